/*
 * Reads the EXIF block of a JPEG APP1 section into three directories that parse adds to the
 * project: the Exif tags, the Canon maker note and the Interoperability tags. parse checks the
 * six-byte prefix and the TIFF header and sets the byte order. It then walks IFD0 with
 * readDirectory, which recurses through the Exif and Interoperability pointers and reports where
 * the maker note is. The thumbnail directory IFD1 only fills in tags that IFD0 lacks. Each read
 * goes through getUnsignedShort and getInt, which bounds-check against data and apply the byte
 * order found in the header. ExifDescriptor turns the raw values into readable texts.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Parses the APP1 section of a JPEG file, the EXIF data: a TIFF header and its directories
 * (IFD0 with the thumbnail's IFD1, the Exif sub-directory, the Interoperability directory
 * and a Canon maker note), in either byte order.
 */
public class TextSectionParser {

    /** Exif and TIFF tag names by their Integer ids. */
    public static final HashMap tagNames = new HashMap();
    /** Tag names of the Canon maker note. */
    public static final HashMap makernoteTagNames = new HashMap();

    static {
        // Pairs of a hex tag id and its name; the loop below reads them two at a time, so the
        // array must keep an even length.
        String[] names = {
            "0100", "Image Width", "0101", "Image Height", "0102", "Bits Per Sample",
            "0103", "Compression", "0106", "Photometric Interpretation", "010e", "Image Description",
            "010f", "Make", "0110", "Model", "0112", "Orientation", "0115", "Samples Per Pixel",
            "011a", "X Resolution", "011b", "Y Resolution", "0128", "Resolution Unit",
            "0131", "Software", "0132", "Date/Time", "013b", "Artist", "0201", "Thumbnail Offset",
            "0202", "Thumbnail Length", "0213", "YCbCr Positioning", "8298", "Copyright",
            "829a", "Exposure Time", "829d", "F-Number", "8822", "Exposure Program",
            "8827", "ISO Speed Ratings", "9000", "Exif Version", "9003", "Date/Time Original",
            "9004", "Date/Time Digitized", "9101", "Components Configuration",
            "9102", "Compressed Bits Per Pixel", "9201", "Shutter Speed Value",
            "9202", "Aperture Value", "9203", "Brightness Value", "9204", "Exposure Bias Value",
            "9205", "Max Aperture Value", "9206", "Subject Distance", "9207", "Metering Mode",
            "9208", "Light Source", "9209", "Flash", "920a", "Focal Length", "927c", "Makernote",
            "9286", "User Comment", "9290", "Sub-Sec Time", "9291", "Sub-Sec Time Original",
            "9292", "Sub-Sec Time Digitized", "a000", "FlashPix Version", "a001", "Color Space",
            "a002", "Exif Image Width", "a003", "Exif Image Height", "a20e", "Focal Plane X Resolution",
            "a20f", "Focal Plane Y Resolution", "a210", "Focal Plane Resolution Unit",
            "a217", "Sensing Method", "a300", "File Source", "a301", "Scene Type",
            "a401", "Custom Rendered", "a402", "Exposure Mode", "a403", "White Balance",
            "a404", "Digital Zoom Ratio", "a405", "Focal Length 35", "a406", "Scene Capture Type",
            "a420", "Unique Image ID",
        };
        // Integer.valueOf with radix 16 turns each id text into the tag number, so "829a" becomes
        // 0x829a (33434), the key getTagName looks up.
        for (int i = 0; i < names.length; i += 2) {
            tagNames.put(Integer.valueOf(names[i], 16), names[i + 1]);
        }
        // The maker note ids are small numbers of their own and would clash with nothing in
        // tagNames, but they are kept in a separate map for the maker note directory.
        makernoteTagNames.put(Integer.valueOf(0x1), "Camera Settings");
        makernoteTagNames.put(Integer.valueOf(0x4), "Shot Info");
        makernoteTagNames.put(Integer.valueOf(0x6), "Image Type");
        makernoteTagNames.put(Integer.valueOf(0x7), "Firmware Version");
        makernoteTagNames.put(Integer.valueOf(0x8), "Image Number");
        makernoteTagNames.put(Integer.valueOf(0x9), "Owner Name");
        makernoteTagNames.put(Integer.valueOf(0xc), "Camera Serial Number");
    }

    /** Bytes of one value of each TIFF type (1..12). */
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /**
     * The whole APP1 payload, starting with the "Exif\0\0" prefix; every read adds base to skip
     * that prefix.
     */
    private final byte[] data;
    /** Start of the TIFF header; all offsets count from here. */
    private final int base = 6;
    /**
     * Stays false for Intel ("II") order; parse sets it before any multi-byte read, and
     * getUnsignedShort, getInt and the DOUBLE case all depend on it.
     */
    private boolean motorola;

    public TextSectionParser(byte[] data) {
        this.data = data;
    }

    public void parse(Project project) throws FormatException {
        // The six-byte prefix is what base = 6 skips; at least 8 more bytes are needed for the
        // byte order mark, the magic number and the IFD0 offset.
        if (data.length < base + 8 || !"Exif\0\0".equals(new String(data, 0, base, java.nio.charset.StandardCharsets.ISO_8859_1))) {
            throw new FormatException("No Exif header");
        }
        // "MM" selects big-endian reads, "II" leaves the default little-endian; anything else
        // stops parsing before a directory is created.
        if (data[base] == 'M' && data[base + 1] == 'M') {
            motorola = true;
        } else if (data[base] != 'I' || data[base + 1] != 'I') {
            throw new FormatException("Unknown byte order");
        }
        // Read only after the byte order is known: the magic number 42 reads as 0x2a00 when the
        // order is taken wrongly.
        if (getUnsignedShort(2) != 42) {
            throw new FormatException("No TIFF header");
        }
        // Only the Exif directory gets ExifDescriptor; the maker note keeps the default descriptor
        // of TagDirectory.
        TagDirectory exif = new TagDirectory("Exif", tagNames);
        exif.setLocalizedStrings(new ExifDescriptor(exif));
        TagDirectory interop = new InteroperabilityDirectory();
        TagDirectory makernote = new TagDirectory("Canon Makernote", makernoteTagNames);
        // The finally block adds all three directories even when a FormatException stops the walk,
        // so the tags read before the error still reach the project.
        try {
            // Shared by every readDirectory call of this parse, so a directory offset reached
            // twice, from IFD1 or a pointer loop, is read only once.
            HashSet visited = new HashSet();
            // The IFD0 offset sits at header offset 4 and, like all offsets here, counts from the
            // TIFF header.
            int ifd0 = getInt(4);
            int makernoteOffset = readDirectory(exif, ifd0, visited, exif, interop);
            // IFD1 describes the thumbnail; its tags do not replace those of the picture.
            int ifd1 = getInt(ifd0 + 2 + 12 * getUnsignedShort(ifd0));
            // A next-directory link of 0 means the picture has no thumbnail directory.
            if (ifd1 > 0) {
                TagDirectory thumbnail = new TagDirectory("Exif", tagNames);
                readDirectory(thumbnail, ifd1, visited, thumbnail, thumbnail);
                for (java.util.Iterator i = thumbnail.tagIterator(); i.hasNext(); ) {
                    int tagId = ((Tag) i.next()).getTagId();
                    // Only tags missing from the picture's directories are copied, e.g. the
                    // thumbnail's Image Width never replaces IFD0's.
                    if (!exif.containsTag(tagId)) exif.setObject(tagId, thumbnail.getObject(tagId));
                }
            }
            // Make (0x10f) is read here because the maker note format depends on the camera; only
            // a make starting with "CANON" in any case has its note read.
            String make = exif.getString(0x10f);
            if (makernoteOffset > 0 && make != null && make.toUpperCase().startsWith("CANON")) {
                readDirectory(makernote, makernoteOffset, visited, makernote, makernote);
            }
        } finally {
            // The order of these calls is the order the project receives the directories.
            project.addDirectory(exif);
            project.addDirectory(makernote);
            project.addDirectory(interop);
        }
    }

    /**
     * Reads one directory into dir, following the Exif and Interoperability pointers.
     * @return the offset of the maker note, or 0
     */
    private int readDirectory(TagDirectory dir, int offset, HashSet visited,
                              TagDirectory exif, TagDirectory interop) throws FormatException {
        // HashSet.add returns false for an offset already present, which stops cycles of pointers.
        if (!visited.add(Integer.valueOf(offset))) {
            return 0;  // a directory that points back to one already read
        }
        int makernoteOffset = 0;
        // The count comes first, then count entries of 12 bytes each: tag id (2), type (2),
        // component count (4) and the value or its offset (4).
        int count = getUnsignedShort(offset);
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + 12 * i;
            int tagId = getUnsignedShort(entry);
            int type = getUnsignedShort(entry + 2);
            int components = getInt(entry + 4);
            // A negative count appears when the 4-byte count field is at least 0x80000000, since
            // getInt returns it as a signed int.
            if (type < 1 || type >= TYPE_SIZES.length || components < 0) {
                continue;  // unknown type, not readable
            }
            // Computed as long so that a huge component count cannot overflow; e.g. 3 SHORTs take
            // 6 bytes and so sit at an offset, 2 SHORTs take 4 and sit in the entry itself.
            long size = (long) components * TYPE_SIZES[type];
            // Values of up to 4 bytes are stored inside the entry's last field; longer ones are
            // stored elsewhere and that field holds their offset.
            int valueOffset = size > 4 ? getInt(entry + 8) : entry + 8;
            // The value must end within data; an entry that fails is skipped while the rest of the
            // directory is still read.
            if (size > data.length || valueOffset < 0 || base + valueOffset + size > data.length) {
                continue;  // points outside the section
            }
            // The Exif pointer is followed into the same exif directory, and its maker note offset
            // is kept; Math.max keeps a nonzero offset found earlier in this directory.
            if (tagId == 0x8769) {
                makernoteOffset = Math.max(makernoteOffset,
                        readDirectory(exif, getInt(valueOffset), visited, exif, interop));
            } else if (tagId == 0xa005) {
                // Interoperability tags go to their own directory, also for any pointer found
                // inside it.
                readDirectory(interop, getInt(valueOffset), visited, interop, interop);
            } else if (tagId == 0x8825) {
                ;  // GPS directory, not read
            } else {
                // The maker note's offset is returned for parse to read later, and its raw bytes
                // are stored as the tag's value as well.
                if (tagId == 0x927c) makernoteOffset = valueOffset;
                dir.setObject(tagId, readValue(type, components, valueOffset));
            }
        }
        return makernoteOffset;
    }

    /**
     * Returns the value in the form TagDirectory expects: String, Rational[], double[] or int[];
     * count is at least 0 and the bytes are already bounds-checked by readDirectory.
     */
    private Object readValue(int type, int count, int offset) throws FormatException {
        switch (type) {
            // The text ends at the first NUL or after count bytes, whichever comes first; trim
            // drops padding spaces.
            case 2: {   // ASCII, up to the first NUL
                int end = offset;
                while (end < offset + count && data[base + end] != 0) end++;
                return new String(data, base + offset, end - offset,
                        java.nio.charset.StandardCharsets.ISO_8859_1).trim();
            }
            // Each fraction takes two 4-byte words, numerator first, hence the step of 8 per
            // value.
            case 5:     // RATIONAL
            case 10: {  // SRATIONAL
                TagDirectory.Rational[] values = new TagDirectory.Rational[count];
                for (int i = 0; i < count; i++) {
                    long n = getInt(offset + 8 * i), d = getInt(offset + 8 * i + 4);
                    // RATIONAL masks the words to unsigned and SRATIONAL keeps the sign: the word
                    // 0xffffffff gives 4294967295 for type 5 and -1 for type 10.
                    values[i] = type == 5
                        ? new TagDirectory.Rational(n & 0xffffffffL, d & 0xffffffffL)
                        : new TagDirectory.Rational(n, d);
                }
                return values;
            }
            case 11:    // FLOAT
            case 12: {  // DOUBLE
                // FLOAT values take 4 bytes each, DOUBLE values 8.
                double[] values = new double[count];
                for (int i = 0; i < count; i++) {
                    if (type == 11) {
                        values[i] = Float.intBitsToFloat(getInt(offset + 4 * i));
                    } else {
                        // The word that comes first is the high one in Motorola order only.
                        long first = getInt(offset + 8 * i), second = getInt(offset + 8 * i + 4);
                        // In Intel order the 8 bytes are little-endian, so the second word holds
                        // the high 32 bits; the low word is masked so its sign bit does not fill
                        // the high half.
                        values[i] = Double.longBitsToDouble(motorola
                            ? first << 32 | (second & 0xffffffffL)
                            : second << 32 | (first & 0xffffffffL));
                    }
                }
                return values;
            }
            // Reaches types 1, 3, 4, 6, 7, 8 and 9, whose sizes are 1, 2 or 4 bytes.
            default: {  // BYTE, UNDEFINED, SHORT, LONG and their signed forms
                int[] values = new int[count];
                int size = TYPE_SIZES[type];
                for (int i = 0; i < count; i++) {
                    int at = offset + size * i;
                    // SBYTE (6) keeps the byte's sign and SSHORT (8) the short's, e.g. 0xff gives
                    // -1 for SBYTE and 255 for BYTE; 4-byte types come as signed ints from getInt.
                    values[i] = size == 1 ? (type == 6 ? data[base + at] : data[base + at] & 0xff)
                              : size == 2 ? (type == 8 ? (short) getUnsignedShort(at) : getUnsignedShort(at))
                              : getInt(at);
                }
                return values;
            }
        }
    }

    /**
     * e.g. the bytes 0x12 0x34 read as 0x1234 in Motorola order and 0x3412 in Intel order.
     */
    private int getUnsignedShort(int offset) throws FormatException {
        check(offset, 2);
        int b0 = data[base + offset] & 0xff, b1 = data[base + offset + 1] & 0xff;
        return motorola ? (b0 << 8 | b1) : (b1 << 8 | b0);
    }

    private int getInt(int offset) throws FormatException {
        check(offset, 4);
        // Each half is already in the right byte order; only which half is high differs, e.g.
        // Intel bytes 01 00 00 00 give hi 1 and lo 0, so the result is 1.
        int hi = getUnsignedShort(offset), lo = getUnsignedShort(offset + 2);
        return motorola ? (hi << 16 | lo) : (lo << 16 | hi);
    }

    private void check(int offset, int length) throws FormatException {
        // Offsets are relative to the TIFF header, so base is added before comparing with data's
        // length; a negative offset from a corrupt field fails here too.
        if (offset < 0 || base + offset + length > data.length) {
            throw new FormatException("Offset " + offset + " outside the Exif section");
        }
    }

    /** Describes the values of the Exif directory. */
    static class ExifDescriptor extends ItemRenderer {

        /** The orientation as the rows and columns of the stored picture run, 1..8. */
        private static final String[] ORIENTATIONS = {
            "top, left side", "top, right side", "bottom, right side", "bottom, left side",
            "left side, top", "right side, top", "right side, bottom", "left side, bottom",
        };
        /**
         * Indexed by the Metering Mode value 0..6; 255 is handled separately in describe.
         */
        private static final String[] METERING_MODES = {
            "Unknown", "Average", "Center weighted average", "Spot", "Multi-spot",
            "Multi-segment", "Partial",
        };

        /**
         * The directory goes to ItemRenderer, whose context field describe reads the tag values
         * from.
         */
        ExifDescriptor(TagDirectory directory) {
            super(directory);
        }

        /**
         * Any value that does not fit the tag's expected type falls back to the plain value text
         * instead of failing.
         */
        public String renderItem(int tagId) {
            try {
                return describe(tagId);
            } catch (PageException e) {
                return context.getString(tagId);  // a value of another type than the tag's
            }
        }

        private String describe(int tagId) throws PageException {
            switch (tagId) {
                case 0x0112:    // Orientation
                    // Values run 1..8 and the array from 0, so 1 gives "top, left side" and 9
                    // gives "Unknown (9)" through pick.
                    return pick(ORIENTATIONS, context.getInt(tagId) - 1, tagId);
                case 0x0103:    // Compression
                    int compression = context.getInt(tagId);
                    // Only 1, 6 and 7 have names; e.g. 5 gives "Unknown (5)".
                    return compression == 1 ? "Uncompressed"
                         : compression == 6 ? "JPEG compression"
                         : compression == 7 ? "JPEG" : "Unknown (" + compression + ")";
                case 0x0128:    // Resolution Unit
                case 0xa210:    // Focal Plane Resolution Unit
                    int unit = context.getInt(tagId);
                    // 2 is inches and 3 centimetres; any other value, 1 included, reads as no
                    // unit.
                    return unit == 2 ? "Inch" : unit == 3 ? "cm" : "(No unit)";
                case 0x829a: {  // Exposure Time
                    TagDirectory.Rational time = context.getRational(tagId);
                    // A fraction below one second is shown as its reciprocal, e.g. 1/250 gives
                    // "1/250 sec" and 10/2500 gives "1/250 sec" too; 10/1 gives "10 sec".
                    if (time.numerator > 0 && time.numerator < time.denominator) {
                        return "1/" + Math.round((double) time.denominator / time.numerator) + " sec";
                    }
                    return format("0.##", time.doubleValue()) + " sec";
                }
                case 0x9201:    // Shutter Speed Value, APEX
                    // The APEX value v means 2^-v seconds, e.g. 8 gives 1/256 and "1/256 sec", and
                    // -1 gives 2 and "2 sec".
                    double shutter = Math.pow(2, -context.getRational(tagId).doubleValue());
                    return shutter < 1 ? "1/" + Math.round(1 / shutter) + " sec"
                                       : format("0.##", shutter) + " sec";
                case 0x829d:    // F-Number
                    return "F" + format("0.0", context.getRational(tagId).doubleValue());
                case 0x9202:    // Aperture Value, APEX
                case 0x9205:    // Max Aperture Value
                    // The APEX value v means an F-number of sqrt(2)^v, e.g. 4 gives "F4.0" and 5
                    // gives "F5.7".
                    return "F" + format("0.0", Math.pow(Math.sqrt(2), context.getRational(tagId).doubleValue()));
                case 0x920a:    // Focal Length
                    return format("0.0", context.getRational(tagId).doubleValue()) + " mm";
                case 0x9207:    // Metering Mode
                    int mode = context.getInt(tagId);
                    // 255 is checked before pick, since the array covers only 0..6.
                    return mode == 255 ? "Other" : pick(METERING_MODES, mode, tagId);
                case 0x9209:    // Flash
                    // Only bit 0 is tested; the other bits of the value are not described.
                    return (context.getInt(tagId) & 1) != 0 ? "Flash fired" : "Flash did not fire";
                case 0x9000:    // Exif Version
                case 0xa000:    // FlashPix Version
                    return VersionFormatter.format(context.getValues(tagId));
                case 0x9286: {  // User Comment: 8 bytes naming the code, then the text
                    int[] bytes = context.getValues(tagId);
                    StringBuffer sb = new StringBuffer();
                    // The first 8 bytes name the character code and are skipped; the text ends at
                    // the first NUL and each byte is taken as one char.
                    for (int i = 8; i < bytes.length && bytes[i] != 0; i++) sb.append((char) bytes[i]);
                    return sb.toString().trim();
                }
                default:
                    return context.getString(tagId);
            }
        }

        /**
         * The unknown case shows the raw value text, not the index, e.g. an Orientation of 0 gives
         * "Unknown (0)".
         */
        private String pick(String[] texts, int index, int tagId) {
            return index >= 0 && index < texts.length
                ? texts[index] : "Unknown (" + context.getString(tagId) + ")";
        }

        private static String format(String pattern, double value) {
            // Locale.ENGLISH fixes the decimal point, so "F5.6" never becomes "F5,6" under another
            // default locale.
            return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        }
    }
}
