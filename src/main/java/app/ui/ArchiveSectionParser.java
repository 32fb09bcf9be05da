package app.ui;

import java.util.HashMap;

/**
 * Parses the SOF0 section of a JPEG file, the frame header: sample precision, picture height
 * and width and the number of colour components.
 */
public class ArchiveSectionParser {

    /** Tag names by their Integer ids; an id is the field's offset in the section. */
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(Integer.valueOf(0), "Data Precision");
        tagNames.put(Integer.valueOf(1), "Image Height");
        tagNames.put(Integer.valueOf(3), "Image Width");
        tagNames.put(Integer.valueOf(5), "Number of Components");
    }

    private final byte[] data;

    public ArchiveSectionParser(byte[] data) {
        this.data = data;
    }

    public void parse(Project project) throws FormatException {
        // The six bytes are the precision, two of height, two of width and the component count; a
        // shorter section would index past the array.
        if (data.length < 6) {
            throw new FormatException("Frame header too short");
        }
        TagDirectory jpeg = new TagDirectory("Jpeg", tagNames);
        // Masked to 0..255, so a byte 0xC8 gives 200 and not -56.
        jpeg.setObject(0, new int[] {data[0] & 0xff});
        // Big-endian: the bytes 0x01 0xE0 give 480.
        jpeg.setObject(1, new int[] {(data[1] & 0xff) << 8 | (data[2] & 0xff)});
        jpeg.setObject(3, new int[] {(data[3] & 0xff) << 8 | (data[4] & 0xff)});
        jpeg.setObject(5, new int[] {data[5] & 0xff});
        project.addDirectory(jpeg);
    }
}
