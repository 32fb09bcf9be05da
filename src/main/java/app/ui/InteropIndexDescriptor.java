/*
 * Renders interoperability tags as text: tag 1 becomes a readable index name, tag 2 a formatted
 * version, and any other tag the context's plain string; tags 1 and 2 give null when absent.
 */
package app.ui;

public class InteropIndexDescriptor extends ItemRenderer {

    public InteropIndexDescriptor(TagDirectory dir) {
        super(dir);
    }

    public String renderItem(int tagType) throws PageException {
        switch (tagType) {
            case 1:     // Interoperability index
                return this.readInteropIndex();
            case 2:     // Interoperability version
                return this.readInteropVersion();
            default:
                return context.getString(tagType);
        }
    }

    private String readInteropVersion() throws PageException {
        if (!context.containsTag(2))
            return null;

        return VersionFormatter.format(context.getValues(2));
    }

    private String readInteropIndex() {
        if (!context.containsTag(1))
            return null;

        String interopIndex = context.getString(1).trim();

        // Trimmed and compared ignoring case, so " r98 " also gives the ExifR98 text; anything
        // else is reported as Unknown with the trimmed value.
        if ("R98".equalsIgnoreCase(interopIndex))
            return "Recommended Exif Interoperability Rules (ExifR98)";
        return "Unknown (" + interopIndex + ")";
    }

}
