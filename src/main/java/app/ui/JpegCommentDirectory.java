package app.ui;

import java.util.HashMap;

public class JpegCommentDirectory extends TagDirectory {
    /** The tag type names mapped by their integer tag type identifiers. */
    public static final HashMap tagNames = new HashMap();

    static {
        // Tag 0 is the only registered name, and this map is shared by every instance.
        tagNames.put(new Integer(0), "Jpeg Comment");
    }

    public JpegCommentDirectory() {
        setLocalizedStrings(new LocalizedStrings(this));
    }

    public String getName() {
        return "JpegComment";
    }

    public HashMap getTagNameMap() {
        return tagNames;
    }
}
