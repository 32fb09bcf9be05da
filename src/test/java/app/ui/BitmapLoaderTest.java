package app.ui;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Reads BMP files, written by the test, through BitmapLoader (and BmpReader behind it).
 */
public class BitmapLoaderTest {

    /**
     * Opaque ARGB colours. bmp() writes them with the alpha byte cleared, yet the expected pixels
     * keep 0xFF, so palette colours must read back opaque.
     */
    static final int[] PALETTE = {0xFF000000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    @Test
    public void reads24BitPictureRowsBottomUpWithOrWithoutImageSize() throws Exception {
        // 3 x 2, rows of 9 bytes padded to 12; the first row in the file is the bottom one
        byte[] data = {
            0, 0, (byte) 255,   0, (byte) 255, 0,   (byte) 255, 0, 0,   0, 0, 0,
            (byte) 255, (byte) 255, (byte) 255,   0, 0, 0,   10, 20, 30,   0, 0, 0};
        // PixelGrabber gives the top row first, so the file's second row leads. Bytes 10, 20, 30
        // are blue, green, red, giving 0xFF1E140A.
        int[] expected = {0xFFFFFFFF, 0xFF000000, 0xFF1E140A,
                          0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        assertPixels(expected, read(bmp(3, 2, 24, 0, false, data), 3, 2));
        // the same with the image size field 0, which a 24-bit picture may have
        assertPixels(expected, read(bmp(3, 2, 24, 0, false, data, 40, 0, 0), 3, 2));
    }

    @Test
    public void reads8BitPictureWithPalette() throws Exception {
        // 3 x 2, rows of 3 bytes padded to 4
        byte[] data = {1, 2, 3, 0,   3, 0, 1, 0};
        assertPixels(new int[] {PALETTE[3], PALETTE[0], PALETTE[1],
                                PALETTE[1], PALETTE[2], PALETTE[3]},
                read(bmp(3, 2, 8, 0, true, data), 3, 2));
    }

    @Test
    public void readsRle8WithRunsAbsoluteRunsAndLineEnds() throws Exception {
        // bottom row: a run of 2 x colour 1, an absolute run 2 3 0 (odd: one pad byte), line end;
        // top row: a run of 5 x colour 3 filling the line, line end, picture end
        byte[] data = {2, 1,   0, 3, 2, 3, 0, 0,   0, 0,   5, 3,   0, 0,   0, 1};
        // Compression 1 is RLE8 in the BMP format. Top row first: five of colour 3, then the
        // bottom row 1 1 2 3 0.
        assertPixels(new int[] {PALETTE[3], PALETTE[3], PALETTE[3], PALETTE[3], PALETTE[3],
                                PALETTE[1], PALETTE[1], PALETTE[2], PALETTE[3], PALETTE[0]},
                read(bmp(5, 2, 8, 1, true, data), 5, 2));
    }

    @Test
    public void readsRle4WithNibbleRuns() throws Exception {
        // bottom row: a run of 2 alternating 1 and 2, an absolute run 3 0 2 (two bytes), line end;
        // top row: 5 x colour 3 and a jump (delta) of 0,1 past the end, picture end
        byte[] data = {2, 0x12,   0, 3, 0x30, 0x20,   0, 0,   5, 0x33,   0, 2, 0, 1,   0, 1};
        // Compression 2 is RLE4. The run byte 0x12 alternates high nibble 1 and low nibble 2, so
        // the bottom row reads 1 2 3 0 2.
        assertPixels(new int[] {PALETTE[3], PALETTE[3], PALETTE[3], PALETTE[3], PALETTE[3],
                                PALETTE[1], PALETTE[2], PALETTE[3], PALETTE[0], PALETTE[2]},
                read(bmp(5, 2, 4, 2, true, data), 5, 2));
    }

    @Test
    public void reads4BitPackedPicture() throws Exception {
        // 8 x 1: four bytes of two pixels each, no padding needed
        byte[] data = {0x01, 0x23, 0x32, 0x10};
        // The high nibble comes first: 0x01 gives colours 0 then 1.
        assertPixels(new int[] {PALETTE[0], PALETTE[1], PALETTE[2], PALETTE[3],
                                PALETTE[3], PALETTE[2], PALETTE[1], PALETTE[0]},
                read(bmp(8, 1, 4, 0, true, data), 8, 1));
    }

    @Test
    public void readsPackedPicturesWithPaddedRows() throws Exception {
        // 3 x 2 at 4 bits: rows of 2 bytes padded to 4, the last nibble unused
        byte[] data = {0x12, 0x30, 0, 0,   0x21, 0x00, 0, 0};
        assertPixels(new int[] {PALETTE[2], PALETTE[1], PALETTE[0],
                                PALETTE[1], PALETTE[2], PALETTE[3]},
                read(bmp(3, 2, 4, 0, true, data), 3, 2));
        // 3 x 2 at 1 bit: rows of 1 byte padded to 4
        data = new byte[] {(byte) 0xA0, 0, 0, 0,   0x60, 0, 0, 0};
        // At 1 bit the palette holds min(4, 2) = 2 colours. Bits are read from the top: 0x60 gives
        // 0 1 1, 0xA0 gives 1 0 1.
        assertPixels(new int[] {PALETTE[0], PALETTE[1], PALETTE[1],
                                PALETTE[1], PALETTE[0], PALETTE[1]},
                read(bmp(3, 2, 1, 0, true, data), 3, 2));
    }

    @Test
    public void reads16And32BitPictures() throws Exception {
        // 3 x 2 at 16 bits (5 bits a colour), rows of 6 bytes padded to 8, image size field 0
        byte[] data = {0, 0x7C, (byte) 0xE0, 0x03, 0x1F, 0, 0, 0,
                       (byte) 0xFF, 0x7F, 0, 0, 0x10, 0x42, 0, 0};
        // The 16-bit words are little endian; 0x4210 holds 16 in each 5-bit field. The expected
        // 0x84 is 16 << 3 | 16 >> 2.
        assertPixels(new int[] {0xFFFFFFFF, 0xFF000000, 0xFF848484,
                                0xFFFF0000, 0xFF00FF00, 0xFF0000FF},
                read(bmp(3, 2, 16, 0, false, data, 40, 0, 0), 3, 2));
        // 2 x 1 at 32 bits: blue, green, red and an unused byte
        data = new byte[] {0, 0, (byte) 255, 0,   10, 20, 30, (byte) 255};
        // The fourth byte sets no alpha: 0 and 255 there both give an opaque pixel.
        assertPixels(new int[] {0xFFFF0000, 0xFF1E140A}, read(bmp(2, 1, 32, 0, false, data), 2, 1));
    }

    @Test
    public void readsPicturesWithALargerInfoHeaderAndAGap() throws Exception {
        // Info headers of 108 and 124 bytes plus 0 to 3 gap bytes: the pixels must be found
        // through the offset field, not right after the palette.
        byte[] data = {0x01, 0x23, 0x32, 0x10};
        assertPixels(new int[] {PALETTE[0], PALETTE[1], PALETTE[2], PALETTE[3],
                                PALETTE[3], PALETTE[2], PALETTE[1], PALETTE[0]},
                read(bmp(8, 1, 4, 0, true, data, 108, 3, data.length), 8, 1));
        data = new byte[] {1, 2, 3, 0,   3, 0, 1, 0};
        assertPixels(new int[] {PALETTE[3], PALETTE[0], PALETTE[1],
                                PALETTE[1], PALETTE[2], PALETTE[3]},
                read(bmp(3, 2, 8, 0, true, data, 124, 2, data.length), 3, 2));
        data = new byte[] {(byte) 255, 0, 0,   10, 20, 30,   0, 0};
        // Rows of 6 bytes padded to 8, with no palette; bytes 255, 0, 0 are pure blue.
        assertPixels(new int[] {0xFF0000FF, 0xFF1E140A}, read(bmp(2, 1, 24, 0, false, data, 108, 1, 8), 2, 1));
        data = new byte[] {(byte) 255, 0, 0, 0,   10, 20, 30, 0};
        assertPixels(new int[] {0xFF0000FF, 0xFF1E140A}, read(bmp(2, 1, 32, 0, false, data, 124, 0, 8), 2, 1));
    }

    @Test(expected = java.io.IOException.class)
    public void refusesAFileThatIsNotABmp() throws Exception {
        File f = File.createTempFile("broken", ".bmp");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write("not a picture at all, just some text".getBytes());
        out.close();
        BitmapLoader.loadBitmap(f, context());
    }

    static AppContext context() throws Exception {
        ParamList params = new ParamList(null, "test");
        params.addParameter("SyS.BmpEnabled", Boolean.TRUE);
        return new AppContext("PPSee", "1", null, null, params, null, (byte) 0);
    }

    static int[] read(File f, int w, int h) throws Exception {
        Image image = BitmapLoader.loadBitmap(f, context());
        int[] pixels = new int[w * h];
        // grabPixels waits for the whole image. Its result is not checked, but a pixel left 0
        // never equals an opaque expected value.
        new PixelGrabber(image, 0, 0, w, h, pixels, 0, w).grabPixels();
        return pixels;
    }

    static void assertPixels(int[] expected, int[] actual) {
        assertArrayEquals(expected, actual);
    }

    static File bmp(int w, int h, int bits, int compression, boolean palette, byte[] data) throws Exception {
        return bmp(w, h, bits, compression, palette, data, 40, 0, data.length);
    }

    /** Writes a BMP file with an info header of the size given, the palette when asked, a gap and the data. */
    static File bmp(int w, int h, int bits, int compression, boolean palette, byte[] data,
            int header, int gap, int imageSize) throws Exception {
        // 8-bit and 4-bit pictures get only four palette entries, with the colour count field
        // saying 4; 1-bit pictures get two.
        int colours = palette ? Math.min(PALETTE.length, 1 << bits) : 0;
        // 14 bytes of file header, the info header, 4 bytes per colour, then the gap. Example: 8
        // bits with a palette gives 14 + 40 + 16 = 70.
        int offset = 14 + header + colours * 4 + gap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('B'); out.write('M');
        le(out, offset + data.length, 4); le(out, 0, 4); le(out, offset, 4);
        le(out, header, 4); le(out, w, 4); le(out, h, 4); le(out, 1, 2); le(out, bits, 2);
        // 2835 pixels per metre is about 72 dpi.
        le(out, compression, 4); le(out, imageSize, 4); le(out, 2835, 4); le(out, 2835, 4);
        le(out, colours, 4); le(out, 0, 4);
        // Filler of 0x55 past the 40 known bytes, so the reader must skip by the header size.
        for (int i = 40; i < header; i++) out.write(0x55);
        for (int i = 0; i < colours; i++) le(out, PALETTE[i] & 0xFFFFFF, 4);
        for (int i = 0; i < gap; i++) out.write(0x55);
        out.write(data);
        File f = File.createTempFile("picture", ".bmp");
        f.deleteOnExit();
        FileOutputStream file = new FileOutputStream(f);
        file.write(out.toByteArray());
        file.close();
        return f;
    }

    static void le(ByteArrayOutputStream out, int value, int bytes) {
        // Little endian, lowest byte first; write(int) keeps only the low 8 bits of each shift.
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
