package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * BmpReader: this class is used to decode a BMP file into
 * an image.
 *
 */
public class BmpReader {

    /**
     * Written by every readBmp call, so it holds the compressed data size of the most recently
     * read file.
     */
    public static int imageSize;

    /**
     * The stream is closed even when decoding throws. Decoding finishes before the close because
     * the pixels are held in memory.
     */
    public static Image loadImage(File f) throws FileNotFoundException,
            IOException {

        Image image = null;

        FileInputStream fis = new FileInputStream(f);
        BufferedInputStream bis = new BufferedInputStream(fis);

        MemoryImageSource src;
        try {
            src = readBmp(bis);
        } finally {
            bis.close();
        }

        Toolkit tk = Toolkit.getDefaultToolkit();
        image = tk.createImage(src);

        return image;
    }


    /**
     * BMP header fields are little-endian, but DataInputStream reads big-endian. Multi-byte fields
     * therefore go through reverseInt or reverseShort.
     */
    public static MemoryImageSource readBmp(InputStream in) throws IOException {
        MemoryImageSource src = null;

        DataInputStream dis = new DataInputStream(in);

        // 2 chars: BM
        int byte1 = dis.read();
        if( byte1 != 'B' ) {
            throw new IOException ("Not a .BMP file");
        }
        int byte2 = dis.read();
        if( byte2 != 'M' ) {
            throw new IOException ("Not a .BMP file");
        }
        // The file header is 14 bytes: the two magic bytes, the size, two reserved shorts and the
        // pixel offset. The later skips subtract these 14 bytes.
        int fileSize    = reverseInt(dis.readInt());

        // Read 2 shorts of reserved data
        int reserved1   = dis.readUnsignedShort();
        int reserved2   = dis.readUnsignedShort();

        // offset to image data in bytes from start of this file
        int offset      = reverseInt(dis.readInt());

        // Read BMP header
        int headerSize  = reverseInt(dis.readInt());
        int width       = reverseInt(dis.readInt());
        int height      = reverseInt(dis.readInt());
        int planes      = dis.readUnsignedShort();
        int bitsPerPixel= reverseShort(dis.readUnsignedShort());
        int compression = reverseInt(dis.readInt());
        imageSize       = reverseInt(dis.readInt());
        int hResolution = dis.readInt();
        int vResolution = dis.readInt();
        int colorsUsed  = reverseInt(dis.readInt());
        int colorsImportant = reverseInt(dis.readInt());

        // The color table follows the header, whatever its size
        dis.skipBytes(headerSize - 40);

        // A negative height (top-down rows) is rejected. The long product keeps width * height
        // from overflowing before the array is allocated.
        if( width <= 0 || height <= 0
                || (long) width * height > Integer.MAX_VALUE ) {
            throw new IOException ("Invalid .BMP dimensions");
        }

        // Reserve space for pixels
        int pixels [] = new int[width * height];

        // For 16, 24 and 32 bits the pixels follow the header directly. With offset 54 and
        // headerSize 40 this skips 0 bytes.
        if( bitsPerPixel >= 16 ) {
            // The pixels start at the offset, past any color table or gap
            dis.skipBytes(offset - 14 - headerSize);
            readUncompressed24(width, height, bitsPerPixel, pixels, dis);
        } else {

            // Default to full number of colors for desired bits/pixel
            if( colorsUsed == 0 ) {
                // For example, 8 bits gives 256 entries and 4 bits gives 16.
                colorsUsed = 1 << bitsPerPixel;
            }

            // The table may not exceed what the pixel bits can index. This keeps a corrupt count
            // from allocating a huge array.
            if( colorsUsed < 0 || ( bitsPerPixel > 0 && bitsPerPixel < 31
                    && colorsUsed > (1 << bitsPerPixel) ) ) {
                throw new IOException ("Invalid .BMP color table");
            }

            int colors [] = new int[colorsUsed];

            for( int i=0; i < colorsUsed; i++ ) {

                // Entries are stored as blue, green, red, reserved. Reversed, this gives
                // 0xXXRRGGBB, and masking off the reserved byte leaves 0x00RRGGBB. Subtracting
                // 0x01000000 then sets the alpha to 0xFF.
                int rgb = reverseInt(dis.readInt());

                // Read each color and make it Fully Opaque
                colors[i] = (rgb & 0x00FFFFFF) - 0x01000000;
            }

            // The pixels start at the offset, past any gap
            dis.skipBytes(offset - 14 - headerSize - colorsUsed * 4);

            // 0 is uncompressed, 1 is RLE8 and 2 is RLE4. Any other value leaves every pixel 0,
            // which is fully transparent black.
            switch(compression) {
                case 0:
                    readPacked(width, height, colors, bitsPerPixel, pixels, dis);
                    break;
                case 1:

                    int maxBits = 8;

                    readRle(width, height, colors, bitsPerPixel,
                        pixels, dis, imageSize, maxBits);
                    break;
                case 2:

                    maxBits = 4;
                    readRle(width, height, colors, bitsPerPixel, 
                        pixels, dis, imageSize, maxBits);
                    break;
                default:
                    break;
            }
        }
        // The scan width equals the image width because the pixel array has no row padding.
        src = new MemoryImageSource(width, height, pixels, 0, width);

        return src;
    }

    public static void readUncompressed24(int width, int height, int bitsPerPixel,
            int pixels [], DataInputStream dis)
            throws IOException {
        // Rows are stored bottom-up, so the first row read fills the last row of the array.
        for( int y = height-1; y >= 0; y-- ) {

            int index = y * width;

            for( int x = 0; x < width; x++ ) {
                int blue, green, red;
                if( bitsPerPixel == 16 ) {
                    // 5 bits each of red, green and blue, the low byte first
                    int rgb = dis.readUnsignedByte() + (dis.readUnsignedByte() << 8);
                    // Scales 0..31 to 0..255 with rounding. For example, 31 gives 255 and 16 gives
                    // (4080 + 15) / 31 = 132.
                    blue    = ((rgb & 0x1F) * 255 + 15) / 31;
                    green   = (((rgb >> 5) & 0x1F) * 255 + 15) / 31;
                    red     = (((rgb >> 10) & 0x1F) * 255 + 15) / 31;
                } else {
                    blue    = dis.readUnsignedByte();
                    green   = dis.readUnsignedByte();
                    red     = dis.readUnsignedByte();
                    // The fourth byte of 32 bits is unused
                    if( bitsPerPixel == 32 ) dis.readUnsignedByte();
                }

                // Builds an opaque ARGB value, 0xFFRRGGBB.
                pixels[index++] = 0xFF000000 + blue + (green << 8) + (red << 16);
            }

            // Skip the padding at the end of each row, which is a multiple of 4 bytes long
            long skip = (((width * bitsPerPixel + 31) >> 5) << 2) - width * bitsPerPixel / 8;
 
            // For example, width 3 at 24 bits gives a 12-byte row with 9 bytes of pixels, so 3
            // bytes are skipped.
            for( int i=0; i < skip; i++ )  {
                dis.readUnsignedByte();
            }
        }
    }

    public static void readPacked(int width, int height, int colors[],
            int bitsPerPixel, int pixels[], DataInputStream dis)
            throws IOException {

        // Used for packed pixels (those less than 8 bits)
        int index = 0;
        // Pixels per byte: 8 for 1 bit, 2 for 4 bits, 1 for 8 bits.
        int chunkSize = 8 / bitsPerPixel; // N bits / pixel
        int bitmask = (1 << bitsPerPixel) - 1;
        int shift[] = new int[chunkSize];

        for( int i=0; i < chunkSize; i++ ) {
            // The leftmost pixel sits in the high bits. At 4 bits the shifts are 4 and then 0.
            shift[i] = 8 - (i+1) * bitsPerPixel;
        }

        int bite = 0;

        // Each row is a multiple of 4 bytes long; the bytes after its pixels are padding
        long skip = (((width * bitsPerPixel + 31) >> 5) << 2) - (width + chunkSize - 1) / chunkSize;

        for( int y = height-1; y >= 0; y-- ) {

            int i = y * width;

            for( int x = 0; x < width; x++ ) {

                if( index == 0 ) {
                    bite = dis.read();
                }
                setPixel(pixels, i++, colors, (bite >> shift[index]) & bitmask);

                index++;

                if( index >= chunkSize ) {
                    index = 0;
                }
            }

            // Each row starts on a byte of its own
            index = 0;

            // Skip any remaining bytes to get the next line
            try {
                // An EOFException here is swallowed, so a last row that lacks its padding still
                // decodes.
                for( int j=0; j < skip; j++ ) {
                    dis.readUnsignedByte();
                }
            } catch ( EOFException e ) { }
        }
    }

    /**
     * i counts the bytes consumed against imageSize. lines is the current output row, starting at
     * the bottom (height - 1) and moving up.
     */
    public static void readRle(int width, int height, int colors[],
            int bitsPerPixel, int pixels[], DataInputStream dis,
            int imageSize, int maxBits) throws IOException {

        int index = 0;
        int lines = height - 1;

        // Run length encoding
        for( int i = 0; i < imageSize; i++ ) {

            int length = dis.read();
            int color = dis.read();

            // Each code is a two-byte pair, so i advances twice per pass.
            i++;

            // Escape codes
            if( length == 0 ) {

                // Length 0 indicates a special case
                switch(color) {

                case 0:
                    // Indicates end of line, unless a run has just wrapped to the next line
                    if( index > 0 ) {
                        index = 0;
                        lines--;
                    }
                    break;

                case 1:
                    // Indicates end of image
                    return;

                case 2:
                    // next 2 bytes are x and y jumps
                    int deltaX = dis.read();
                    i++;
                    int deltaY = dis.read();
                    i++;
                    index += deltaX;
                    lines = lines - deltaY;
                    break;

                // An absolute run: the next color pixels are given literally. In RLE4 they are two
                // to a byte, high nibble first.
                default:
                    int nibble = 0;

                    int bite = 0;

                    for( int j=0; j < color; j++ ) {

                        if( maxBits == 4 ) {

                            if( nibble == 0 ) {
                                bite = dis.read();
                                i++;
                                setPixel(pixels, lines * width + index, colors, (bite >> 4) & 0x0F);
                            } else {
                                setPixel(pixels, lines * width + index, colors, bite & 0x0F);
                            }
                            nibble ^= 1;
                        } else {
                            bite = dis.read();
                            i++;
                            setPixel(pixels, lines * width + index, colors, bite);
                        }

                        index++;
                        if( index >= width ) {
                            index = 0;
                            lines = lines - 1;
                        }
                    }

                    // If odd count of bytes, skip the padding byte
                    if( ((maxBits == 4 ? (color + 1) >> 1 : color) & 0x01) == 0x01 ) {
                        dis.read();
                        i++;
                    }
                    break;
                }
            } else { // Encoded

                for( int j = 0; j < length; j++ ) {

                    if( maxBits == 4 ) {

                        // An encoded RLE4 run alternates the high and low nibble of the color
                        // byte.
                        if( (j & 1) == 0 ) {
                            setPixel(pixels, lines * width + index, colors, (color >> 4) & 0x0F);
                        } else {
                            setPixel(pixels, lines * width + index, colors, color & 0x0F);
                        }
                    } else {
                        setPixel(pixels, lines * width + index, colors, color);
                    }

                    index++;

                    if( index >= width ) {
                        index = 0;
                        lines = lines - 1;
                    }
                }
            }
        }
    }

    private static void setPixel(int pixels[], int pos, int colors[],
            int colorIndex) throws IOException {
        // Any position or color index from corrupt data ends decoding with an IOException instead
        // of writing outside pixels or reading outside colors.
        if( pos < 0 || pos >= pixels.length
                || colorIndex < 0 || colorIndex >= colors.length ) {
            throw new IOException ("Corrupt .BMP file");
        }
        pixels[pos] = colors[colorIndex];
    }

    /**
     * Reverse the byte order of a short
     */
    public static int reverseShort(int s) {
        // For example, 0x1800 (24 bits read big-endian) becomes 0x0018.
        return ((s >> 8) & 0x00FF) + ((s << 8) & 0xFF00);
    }

    /**
     * Reverse the byte order of an int
     */
    public static int reverseInt(int s) {
        // For example, 0x28000000 becomes 0x00000028, which is 40.
        return ((s & 0xFF) << 24) +  ((s & 0xFF00) << 8) +
               ((s & 0xFF0000) >> 8) +((s >> 24) & 0xFF);
    }
}
