package app.ui;

import java.util.HashMap;

public class InteroperabilityDirectory extends TagDirectory
{

    /**
     * This static tag name dictionary is shared between all instances of this
     * directory meta data class type.
     * The map stores the tag identifiers mapped to their string names.
     */
    public static final HashMap tagNames = new HashMap<Integer, String>();

    /**
     * The tag table is static, and getTagNameMap returns this same map, so any change through it
     * affects every instance.
     */
    static
    {
        // Keys are Integer tag ids, e.g. 0x1001 is 4097.
        tagNames.put(new Integer(0x1), "Interoperability Index");
        tagNames.put(new Integer(0x2), "Interoperability Version");
        tagNames.put(new Integer(0x1000), "Related Image File Format");
        tagNames.put(new Integer(0x1001), "Related Image Width");
        tagNames.put(new Integer(0x1002), "Related Image Length");
    }

    public InteroperabilityDirectory()
    {
        // Each instance gets its own index descriptor bound to itself.
        setLocalizedStrings(new InteropIndexDescriptor(this));
    }

    public String getName()
    {
        return "Interoperability";
    }

    public HashMap getTagNameMap()
    {
        return tagNames;
    }
}
