/*
 * Tests reading Exif data from JPEG files that the test builds byte by byte. writeJpeg fills the
 * shared tiff buffer in Intel or Motorola order, which put takes from the motorola field. It
 * writes an Interoperability IFD, a maker note IFD, the Exif IFD and IFD0, then wraps them in APP1
 * next to comment, frame and end markers. The tests load these files through DataFileLoader and
 * check the parsed directories and descriptions, the handling of cut and non-JPEG files, and how
 * ThumbnailLoader turns the tags into rotation, sort date and metadata lines on a FileEntry.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

public class DataFileLoaderTest {

    /**
     * Created on the first writeJpeg call and shared by every file of the run, so one FileRecord
     * opened on it finds all three files of the last test.
     */
    private static File folder;
    /**
     * The TIFF block under construction; writeJpeg replaces it and ifd writes into it.
     */
    private byte[] tiff;
    /**
     * Byte order used by put: true writes the most significant byte first ("MM"), false the least
     * significant first ("II").
     */
    private boolean motorola;

    /** Puts a number of n bytes at pos in the byte order of the test. */
    private void put(byte[] to, int pos, long value, int n) {
        // Byte i of the value, counted from the least significant, lands at offset i in Intel
        // order or n-1-i in Motorola order; 42 over two bytes gives 2A 00 or 00 2A.
        for (int i = 0; i < n; i++) {
            to[pos + (motorola ? n - 1 - i : i)] = (byte) (value >> (8 * i));
        }
    }

    /**
     * A SHORT or LONG value as n bytes in the current order.
     */
    private byte[] num(long value, int n) {
        byte[] b = new byte[n];
        put(b, 0, value, n);
        return b;
    }

    /**
     * An 8-byte rational, numerator then denominator, each 4 bytes; rational(28, 10) is read back
     * as F2.8.
     */
    private byte[] rational(long numerator, long denominator) {
        byte[] b = new byte[8];
        put(b, 0, numerator, 4);
        put(b, 4, denominator, 4);
        return b;
    }

    /**
     * Exif ASCII text carries a NUL terminator, so the count given with it must include that byte,
     * e.g. 6 for "Canon".
     */
    private static byte[] ascii(String text) {
        return (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes a directory at pos: groups of tag, type, count and the value's bytes (or the Integer
     * offset of a value written before); values of more than four bytes follow the directory.
     * Returns the end.
     */
    private int ifd(int pos, Object... entries) {
        // Four objects make one entry; a directory is a 2-byte count, 12 bytes per entry and a
        // 4-byte next-directory offset, which stays zero from the fresh buffer and so ends the
        // chain.
        int count = entries.length / 4;
        put(tiff, pos, count, 2);
        // Long values start right after the next-directory offset; for the Interoperability
        // directory at 8 with two entries that is 8 + 2 + 24 + 4 = 38.
        int data = pos + 2 + 12 * count + 4;
        for (int i = 0; i < count; i++) {
            int at = pos + 2 + 12 * i;
            put(tiff, at, (Integer) entries[4 * i], 2);
            put(tiff, at + 2, (Integer) entries[4 * i + 1], 2);
            put(tiff, at + 4, (Integer) entries[4 * i + 2], 4);
            // An Integer is stored as a 4-byte offset rather than copied; the maker note entry
            // uses this to point at its directory.
            if (entries[4 * i + 3] instanceof Integer) {
                put(tiff, at + 8, (Integer) entries[4 * i + 3], 4);  // a value written before
                continue;
            }
            byte[] value = (byte[]) entries[4 * i + 3];
            // Values of up to four bytes sit in the entry's own value field; longer ones are
            // written to the data area, which then grows, and the field gets their offset.
            if (value.length <= 4) {
                System.arraycopy(value, 0, tiff, at + 8, value.length);
            } else {
                put(tiff, at + 8, data, 4);
                System.arraycopy(value, 0, tiff, data, value.length);
                data += value.length;
            }
        }
        // The returned end is where the caller puts the next directory, so the directories follow
        // one another with no overlap.
        return data;
    }

    /**
     * The segment length is big-endian whatever the TIFF order and counts its own two bytes plus
     * the data.
     */
    private static void segment(ByteArrayOutputStream out, int marker, byte[] data) {
        out.write(0xFF);
        out.write(marker);
        out.write((data.length + 2) >> 8);
        out.write((data.length + 2) & 0xFF);
        out.write(data, 0, data.length);
    }

    /** A JPEG whose APP1 holds IFD0, the Exif IFD, the Interoperability IFD and a Canon maker note. */
    private File writeJpeg(boolean motorola, int orientation, String dateTaken) throws Exception {
        // Every put during this build uses this order.
        this.motorola = motorola;
        tiff = new byte[1024];
        // TIFF header: "II" or "MM", then 42 in the same order; the IFD0 offset after it is filled
        // in once IFD0 has been placed.
        tiff[0] = tiff[1] = (byte) (motorola ? 'M' : 'I');
        put(tiff, 2, 42, 2);
        // Directories are written from the innermost outwards, so each one's offset is known
        // before an entry pointing to it is written: the Interoperability one at 8, right after
        // the header, then the maker note, the Exif IFD and IFD0.
        int interop = 8;
        // Interoperability tag 1 is ASCII "R98" and tag 2 is the UNDEFINED "0100"; both fit in
        // four bytes and stay inline.
        int makernote = ifd(interop, 1, 2, 4, ascii("R98"), 2, 7, 4, "0100".getBytes());
        // The maker note directory holds tag 8, the LONG 1001234 the tests look for, and an ASCII
        // tag 9.
        int exif = ifd(makernote, 8, 4, 1, num(1001234, 4), 9, 2, 5, ascii("Anna"));
        // Exposure 1/60, F-number 28/10, ISO 200 and version "0220"; the maker note entry 0x927c
        // counts exif - makernote bytes, the size of the directory just written, at the offset
        // makernote, and 0xa005 points to the Interoperability directory.
        Object[] exifEntries = {0x829a, 5, 1, rational(1, 60), 0x829d, 5, 1, rational(28, 10),
                0x8827, 3, 1, num(200, 2), 0x9000, 7, 4, "0220".getBytes(),
                0x927c, 7, exif - makernote, makernote, 0xa005, 4, 1, num(interop, 4)};
        // The date taken (0x9003, 20 bytes with its NUL) is added only when given; without it the
        // loader falls back to IFD0's Date/Time.
        if (dateTaken != null) {
            exifEntries = java.util.Arrays.copyOf(exifEntries, exifEntries.length + 4);
            System.arraycopy(new Object[] {0x9003, 2, 20, ascii(dateTaken)}, 0, exifEntries, exifEntries.length - 4, 4);
        }
        int ifd0 = ifd(exif, exifEntries);
        // IFD0: make, model, orientation, Date/Time and 0x8769, the offset of the Exif IFD.
        int end = ifd(ifd0, 0x10f, 2, 6, ascii("Canon"), 0x110, 2, 14, ascii("Canon EOS 10D"),
                0x112, 3, 1, num(orientation, 2), 0x132, 2, 20, ascii("2001:02:03 04:05:06"),
                0x8769, 4, 1, num(exif, 4));
        // IFD0 is written last, so the header gets its offset only now.
        put(tiff, 4, ifd0, 4);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        out.write(0xD8);
        ByteArrayOutputStream app1 = new ByteArrayOutputStream();
        // APP1 begins with "Exif" and two NULs; the TIFF offsets count from the byte after them.
        app1.write("Exif\0\0".getBytes(), 0, 6);
        app1.write(tiff, 0, end);
        segment(out, 0xE1, app1.toByteArray());
        segment(out, 0xFE, "A comment".getBytes());
        // SOF0 header: precision 8, height 0x01E0 = 480, width 0x0280 = 640 and one component; the
        // test reads these back as Jpeg tags 1 and 3.
        segment(out, 0xC0, new byte[] {8, 1, (byte) 0xE0, 2, (byte) 0x80, 1, 1, 0x11, 0});
        out.write(0xFF);
        out.write(0xD9);
        if (folder == null) {
            folder = java.nio.file.Files.createTempDirectory("exif").toFile();
            folder.deleteOnExit();
        }
        File file = File.createTempFile("exif", ".jpg", folder);
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }

    /**
     * Keys directories by name; a second directory of the same name would replace the first.
     */
    private static HashMap directories(Project project) {
        HashMap result = new HashMap();
        for (Iterator i = project.directoryIterator(); i.hasNext(); ) {
            TagDirectory dir = (TagDirectory) i.next();
            result.put(dir.getName(), dir);
        }
        return result;
    }

    /** Both byte orders give the same directories and described values. */
    @Test
    public void parsesExifSectionsInBothByteOrders() throws Exception {
        // false builds the file in Intel order, true in Motorola order; both must give the same
        // descriptions.
        for (boolean order : new boolean[] {false, true}) {
            HashMap dirs = directories(DataFileLoader.loadFile(writeJpeg(order, 6, "2004:05:06 07:08:09")));
            TagDirectory exif = (TagDirectory) dirs.get("Exif");
            assertEquals("Canon EOS 10D", exif.getDescription(0x110));
            // Orientation 6 is described as "right side, top".
            assertEquals("right side, top", exif.getDescription(0x112));
            assertEquals("1/60 sec", exif.getDescription(0x829a));
            assertEquals("F2.8", exif.getDescription(0x829d));
            assertEquals("200", exif.getDescription(0x8827));
            // The UNDEFINED version bytes "0220" are described as 2.20.
            assertEquals("2.20", exif.getDescription(0x9000));
            assertEquals("2004:05:06 07:08:09", exif.getDescription(0x9003));
            assertEquals("Date/Time Original", exif.getTagName(0x9003));

            TagDirectory interop = (TagDirectory) dirs.get("Interoperability");
            assertEquals("Recommended Exif Interoperability Rules (ExifR98)", interop.getDescription(1));
            assertEquals("1.00", interop.getDescription(2));
            assertEquals("1001234", ((TagDirectory) dirs.get("Canon Makernote")).getDescription(8));
            assertEquals("A comment", ((TagDirectory) dirs.get("JpegComment")).getDescription(0));
            assertEquals("480", ((TagDirectory) dirs.get("Jpeg")).getDescription(1));
            assertEquals("640", ((TagDirectory) dirs.get("Jpeg")).getDescription(3));
        }
    }

    /** A file cut inside its APP1 section gives no directories; a non-JPEG is refused. */
    @Test
    public void truncatedAndForeignFiles() throws Exception {
        File file = writeJpeg(false, 1, null);
        byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
        // 60 bytes keep the start marker, the APP1 header and the Exif identifier (12 bytes) plus
        // 48 bytes of TIFF, which end inside the maker note before IFD0, the directory written
        // last.
        java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(all, 60));
        assertFalse(DataFileLoader.loadFile(file).directoryIterator().hasNext());

        // These bytes lack the JPEG start marker, and loadFile must throw FormatException for
        // them.
        java.nio.file.Files.write(file.toPath(), "GIF89a".getBytes());
        try {
            DataFileLoader.loadFile(file);
            fail("a GIF is no JPEG");
        } catch (FormatException e) {
            // expected
        }
    }

    /**
     * The loader reads a picture's tags once: orientation 6 turns it by 90 degrees, the date taken
     * (else Date/Time) becomes its sort date, and every tag is a line found by hex id and name.
     */
    @Test
    public void entryGetsRotationDateAndMetadataLines() throws Exception {
        // With user.home moved to a fresh temporary folder, anything PPSee keeps under the home
        // stays out of the real one.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("ppsee-home").toString());
        PPSee app = new PPSee(new String[0]);
        // Three files: Motorola order with a date taken, Intel order with orientation 8 and no
        // date taken, and a copy cut to 60 bytes.
        File taken = writeJpeg(true, 6, "2004:05:06 07:08:09");
        File modified = writeJpeg(false, 8, null);
        File cut = writeJpeg(false, 6, "2004:05:06 07:08:09");
        java.nio.file.Files.write(cut.toPath(), java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(cut.toPath()), 60));
        FileRecord record = new FileRecord(app);
        // All three files sit in the shared folder, so one record holds an entry for each.
        record.open(taken.getParentFile(), false);
        ThumbnailLoader loader = new ThumbnailLoader(app.context, app);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

        FileEntry entry = record.findEntry(taken);
        loader.readExifMetadata(entry);
        assertEquals(90, entry.getRotation());
        assertEquals(format.parse("2004:05:06 07:08:09"), entry.getSortKey());
        // A metadata line is found by its hex tag id ("0110") or by its name; names from other
        // directories carry the directory name and a dash in front.
        assertEquals("Canon EOS 10D", entry.findMetadataValue("0110"));
        assertEquals("Canon EOS 10D", entry.findMetadataValue("Model"));
        assertEquals("F2.8", entry.findMetadataValue("F-Number"));
        assertEquals("1001234", entry.findMetadataValue("Canon Makernote-Image Number"));
        assertEquals("1.00", entry.findMetadataValue("Interoperability-Interoperability Version"));

        entry = record.findEntry(modified);
        loader.readExifMetadata(entry);
        // Orientation 8 gives 270 degrees, and without a date taken the sort key is IFD0's
        // Date/Time.
        assertEquals(270, entry.getRotation());
        assertEquals(format.parse("2001:02:03 04:05:06"), entry.getSortKey());

        entry = record.findEntry(cut);
        loader.readExifMetadata(entry);
        assertFalse(entry.hasMetadata());
        assertEquals(0, entry.getRotation());
        // With no readable tags the sort key is a String, not a Date.
        assertTrue(entry.getSortKey() instanceof String);
    }
}
