package app.ui;

import java.io.Serializable;

/**
 * Represents a single directory tag.
 * <p/>
 */
public class Tag  
      implements Serializable
{
    /** Tag by identifier */
    private final int tagId;
    /** Appcontext which handles this tag */
    private final TagDirectory directory;
    
    public Tag(int tagId, TagDirectory directory)
    {
        this.tagId = tagId;
        this.directory = directory;
    }

    public int getTagId() { return tagId; }

    /**
     * Gets a hex representation of the tag value.
     */
    public String getHexId() 
    {
        String hex = Integer.toHexString(tagId);
        while (hex.length() < 4) hex = '0' + hex;
        return "0x"+hex;
    }



    /**
     * Gets a description of measured tag values.
     *
     * @return a description of the measured tag value
     */
    public String getDescription() throws PageException
    {
        return directory.getDescription(tagId);
    }

    /**
     * Gets the name that for this tag.
     *
     * @return the tag's name
     */
    public String getTagName()
    { return directory.getTagName(tagId); }

    /**
     * The name of the context that holds this tag.
     *
     * @return this tag's context name
     */
    public String getDirectoryName()
    { return directory.getName(); }

    public String toString()
    {
        String description;
        try {
          description = getDescription();
        } catch (PageException e) {
          // Falls back to the context's string for the id, so toString does not throw
          // PageException when no description can be built.
          description = directory.getString(getTagId())
             + " (unable to formulate description)";
        }

        // Produces "[context] name - description".
        return "[" + directory.getName() + "] " +
                     getTagName() + " - " + description;
    }

} // end class Tag
