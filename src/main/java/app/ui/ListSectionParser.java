package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Parses the APP13 section of a JPEG file: its Photoshop resource blocks, of which the IPTC
 * block (0x0404) is read into a directory named "Iptc". A tag id is record * 256 + dataset.
 */
public class ListSectionParser {

    /** IPTC tag names by their Integer ids. */
    public static final HashMap tagNames = new HashMap();

    static {
        String[] names = {
            "0200", "Application Record Version", "0205", "Object Name", "020f", "Category", "0214", "Supplemental Category(s)",
            "0219", "Keywords", "0228", "Special Instructions", "0237", "Date Created",
            "023c", "Time Created", "0250", "By-line", "0255", "By-line Title", "025a", "City",
            "025f", "Province/State", "0265", "Country/Primary Location", "0267", "Original Transmission Reference",
            "0269", "Headline", "026e", "Credit", "0273", "Source", "0274", "Copyright Notice",
            "0278", "Caption/Abstract", "027a", "Caption Writer/Editor",
        };
        for (int i = 0; i < names.length; i += 2) {
            // The key is parsed as hex, e.g. "0219" gives 0x0219 = 2*256+25 = 537, record 2
            // dataset 25.
            tagNames.put(Integer.valueOf(names[i], 16), names[i + 1]);
        }
    }

    private final byte[] data;

    public ListSectionParser(byte[] data) {
        this.data = data;
    }

    public void parse(Project project) throws FormatException {
        String header = "Photoshop 3.0\0";
        if (data.length < header.length()
                || !header.equals(new String(data, 0, header.length(), StandardCharsets.ISO_8859_1))) {
            throw new FormatException("No Photoshop resources");
        }
        TagDirectory iptc = new TagDirectory("Iptc", tagNames);
        int pos = header.length();
        // Resource block: "8BIM", id (2 bytes), name (Pascal string padded to even), size (4), data padded to even.
        while (pos + 12 <= data.length && "8BIM".equals(new String(data, pos, 4, StandardCharsets.ISO_8859_1))) {
            int id = getShort(pos + 4);
            int nameLength = data[pos + 6] & 0xff;
            // The name is a length byte plus its characters, padded to even: a length of 0 takes 2
            // bytes, of 4 or 5 takes 6.
            int sizeAt = pos + 6 + ((nameLength + 2) & ~1);
            if (sizeAt + 4 > data.length) break;
            // A 32-bit big-endian size; one with the high bit set becomes negative and is stopped
            // below.
            int size = getShort(sizeAt) << 16 | getShort(sizeAt + 2);
            int start = sizeAt + 4;
            // A truncated block ends the parsing; the values read so far are still added.
            if (size < 0 || start + size > data.length) break;
            if (id == 0x0404) {
                readIptc(iptc, start, start + size);
            }
            // Data is padded to even, e.g. a size of 5 puts the next block at start+6.
            pos = start + ((size + 1) & ~1);
        }
        // The directory is added even when the section holds no IPTC block.
        project.addDirectory(iptc);
    }

    /** Reads the IPTC datasets; a repeated dataset (such as keywords) is joined with ";". */
    private void readIptc(TagDirectory iptc, int pos, int end) {
        while (pos + 5 <= end && data[pos] == 0x1c) {
            // Record in the high byte, dataset in the low, e.g. bytes 0x02 0x19 give 0x0219.
            int tagId = (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
            int length = getShort(pos + 3);
            pos += 5;
            // Stops at the first extended or overrunning dataset; values read before it are kept.
            if ((length & 0x8000) != 0 || pos + length > end) {
                return;  // extended datasets are not used for texts
            }
            // The record version is a number; the other datasets read are texts.
            String value = (tagId & 0xff) == 0 && length == 2
                ? String.valueOf(getShort(pos))
                : new String(data, pos, length, StandardCharsets.ISO_8859_1).trim();
            String before = iptc.getString(tagId);
            // A repeated dataset, e.g. keywords "a" then "b", is stored as "a;b".
            iptc.setObject(tagId, before == null ? value : before + ";" + value);
            pos += length;
        }
    }

    private int getShort(int pos) {
        // Unsigned big-endian 16 bits, 0 to 65535.
        return (data[pos] & 0xff) << 8 | (data[pos + 1] & 0xff);
    }
}
