package app.ui;

public class InteropIndexDescriptor extends BaseDescriptor {

    public InteropIndexDescriptor(TagDirectory dir) {
        super(dir);
    }

    public String getDescription(int tagType) throws MetadataException {
        switch (tagType) {
            // Tag 1 is decoded to a text label; tags other than 1 and 2 use the raw directory
            // string.
            case 1:     // Interoperability index
                return this.readInteropIndex();
            case 2:     // Interoperability version
                return this.readInteropVersion();
            default:
                return directory.getString(tagType);
        }
    }

    private String readInteropVersion() throws MetadataException {
        if (!directory.containsTag(2))
            return null;

        return VersionFormatter.format(directory.getValues(2));
    }

    private String readInteropIndex() {
        if (!directory.containsTag(1))
            return null;

        String interopIndex = directory.getString(1).trim();

        // The match is case-insensitive after trimming; any other value is shown as "Unknown
        // (value)".
        if ("R98".equalsIgnoreCase(interopIndex))
            return "Recommended Exif Interoperability Rules (ExifR98)";
        return "Unknown (" + interopIndex + ")";
    }

}
