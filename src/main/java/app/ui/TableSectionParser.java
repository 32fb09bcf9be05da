package app.ui;

import java.nio.charset.StandardCharsets;

/**
 * Parses the COM section of a JPEG file, its comment text, into a JpegCommentDirectory.
 */
public class TableSectionParser {

    private final byte[] data;

    public TableSectionParser(byte[] data) {
        this.data = data;
    }

    public void parse(Project project) {
        JpegCommentDirectory comment = new JpegCommentDirectory();
        // ISO-8859-1 maps every byte to one char, so any comment bytes decode without loss. trim
        // also drops trailing NULs and blanks. Tag 0 holds the whole text.
        comment.setObject(0, new String(data, StandardCharsets.ISO_8859_1).trim());
        project.addDirectory(comment);
    }
}
