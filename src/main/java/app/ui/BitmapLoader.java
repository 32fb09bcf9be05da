/*
 * Decodes uncompressed 24-bit and 8-bit palette BMP files into AWT images, but only when a
 * configuration flag allows BMP loading. loadBitmap first tries readBitmap, which parses the
 * 14-byte file header and the 40-byte info header as little-endian integers, checks the declared
 * sizes against the file length, then expands the bottom-up pixel rows into an opaque ARGB int
 * array handed to a MemoryImageSource. An unsupported bit depth, a rejected header or any
 * exception makes readBitmap return null, and loadBitmap then passes the file to
 * BmpReader.loadImage.
 */
package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoader {


    /** Загрузить BMP изображение. */
    public static Image loadBitmap(File bmpFile, AppContext app) throws FileNotFoundException, IOException {
        // The flag is checked before the file is opened, so a disabled setting raises AppError
        // even for a well-formed file.
        if(!(app.getConfig().getBoolean("SyS.BmpEnabled"))) throw new AppError("File \""+bmpFile+"\" is not supported BMP file.");
        Image image = new BitmapLoader().readBitmap(bmpFile); // Стандарт BMP
        // readBitmap reports its failures as null rather than as an exception, so this null test
        // is the only route to the second reader.
        if(image == null) image = BmpReader.loadImage(bmpFile); // запасной вариант
        return image;
    }



    public Image readBitmap(File f) {
        BufferedInputStream instream = null;
        try {
            byte Header[] = new byte[14], InfoHeader[] = new byte[40];
            int  nSize, nBisize, nWidth, nHeight, nPlanes, nBitcount, nCompression,
                 nSizeimage, nXpm, nYpm, nClrused, nClrimp, nWidthpad, nOffset;
            instream = new BufferedInputStream(new FileInputStream(f));

            // After these two reads the stream sits just past byte 54, and every later skip is
            // measured from there.
            instream.read(Header,0,14);
            instream.read(InfoHeader,0,40);
            // read the information of the bitmap file
            nSize  =  (Header[5] & 0xFF) <<24 |
                      (Header[4] & 0xFF) <<16 |
                      (Header[3] & 0xFF) <<8  |
                      (Header[2] & 0xFF);
            // Multi-byte fields are assembled little-endian, with the byte at the highest index
            // shifted into the top bits; masking with 0xFF stops a negative byte from
            // sign-extending into the higher bits.
            nBisize = (InfoHeader[3] & 0xFF) <<24 |
                      (InfoHeader[2] & 0xFF) <<16 |
                      (InfoHeader[1] & 0xFF) <<8  |
                      (InfoHeader[0] & 0xFF);
            nWidth  = (InfoHeader[7] & 0xFF) <<24 |
                      (InfoHeader[6] & 0xFF) <<16 |
                      (InfoHeader[5] & 0xFF) <<8  |
                      (InfoHeader[4] & 0xFF);
            nHeight = (InfoHeader[11]& 0xFF) <<24 |
                      (InfoHeader[10]& 0xFF) <<16 |
                      (InfoHeader[9] & 0xFF) <<8  |
                      (InfoHeader[8] & 0xFF);
            nPlanes = (InfoHeader[13]& 0xFF) <<8  |
                      (InfoHeader[12]& 0xFF);
            nBitcount = (InfoHeader[15]& 0xFF) <<8|
                        (InfoHeader[14]& 0xFF);
            nCompression = InfoHeader[19]      <<24 |
                           InfoHeader[18]      <<16 |
                           InfoHeader[17]      <<8  |
                           InfoHeader[16];
            nSizeimage   = (InfoHeader[23]& 0xFF) <<24 |
                           (InfoHeader[22]& 0xFF) <<16 |
                           (InfoHeader[21]& 0xFF) <<8  |
                           (InfoHeader[20]& 0xFF);
            nXpm         = (InfoHeader[27]& 0xFF) <<24 |
                           (InfoHeader[26]& 0xFF) <<16 |
                           (InfoHeader[25]& 0xFF) <<8  |
                           (InfoHeader[24]& 0xFF);
            nYpm         = (InfoHeader[31]& 0xFF) <<24 |
                           (InfoHeader[30]& 0xFF) <<16 |
                           (InfoHeader[29]& 0xFF) <<8  |
                           (InfoHeader[28]& 0xFF);
            nClrused     = (InfoHeader[35]& 0xFF) <<24 |
                           (InfoHeader[34]& 0xFF) <<16 |
                           (InfoHeader[33]& 0xFF) <<8  |
                           (InfoHeader[32]& 0xFF);
            nClrimp      = (InfoHeader[39]& 0xFF) <<24 |
                           (InfoHeader[38]& 0xFF) <<16 |
                           (InfoHeader[37]& 0xFF) <<8  |
                           (InfoHeader[36]& 0xFF);
            // the pixels start at this offset, past a larger info header, the palette or a gap
            nOffset      = (Header[13] & 0xFF) <<24 |
                           (Header[12] & 0xFF) <<16 |
                           (Header[11] & 0xFF) <<8  |
                           (Header[10] & 0xFF);
            // the palette follows the info header, whatever its size
            instream.skip(nBisize - 40);

            // the declared dimensions cannot describe more pixels than the file holds
            long nFileLength = f.length();
            // Rejects compressed files (BmpReader reads them) and sizes the file could not hold
            // before large arrays are allocated, for example 10000 by 10000 against a 1 KB file.
            if (nWidth <= 0 || nHeight <= 0 || nSizeimage < 0 || nCompression != 0
                    || (long) nWidth * nHeight > nFileLength || nSizeimage > nFileLength) {
                instream.close();
                return null;
            }

            Image l;
            if (nBitcount == 24) {
            	/* there is no colortable for a 24-bit-colorimage */
            	instream.skip(nOffset - 14 - nBisize);
            	// With no declared image size, each row is padded to a multiple of four bytes: a
            	// 5-pixel row gives (120 + 31) & ~31 = 128 bits, which is 16 bytes, so npad below
            	// becomes 16 - 15 = 1.
            	if (nSizeimage == 0)
            		nSizeimage = ((((nWidth * nBitcount) + 31) & ~31) >> 3)*nHeight;
            	// npad is the padding per row in bytes, taken from the declared or computed image
            	// size divided by the row count.
            	int npad = (nSizeimage / nHeight) - nWidth*3;
            	int nData[] = new int[nWidth*nHeight];

		    	byte vScan[] = new byte[(nWidth+npad)*3*nHeight];
				instream.read(vScan, 0, (nWidth+npad)*3*nHeight);
 				int nindex=0;
 				// Rows are stored bottom-up, so scan row j fills image row nHeight - j - 1; each
 				// pixel is read as blue, green, red and packed with a full alpha of 255.
 				for (int j=0;j<nHeight;j++) {
 				    for (int i=0;i<nWidth;i++) {
 			       		nData[nWidth*(nHeight -j-1) + i] = 255<<24 | (vScan[nindex+2]& 0xff) <<16 |
                                                       (vScan[nindex+1]& 0xff) <<8 | (vScan[nindex]& 0xff);
                        nindex += 3;
			       	}
				    // The padding bytes at the end of each scan row are stepped over and never
				    // read as pixels.
				    nindex += npad;
				}

                MemoryImageSource inp = new MemoryImageSource(nWidth, nHeight, nData, 0, nWidth);
                l = createImage(inp);
            } else {
				// Only 24-bit and 8-bit data are decoded here; any other depth yields a null
				// image, so loadBitmap uses its second reader.
				if (nBitcount == 8) {
					/* colortable */
					nWidthpad = 0;
					int nNumcolors;
					// A positive colors-used count sizes the palette; otherwise an 8-bit image
					// gets the full 1 << 8 = 256 entries.
					if (nClrused > 0 )
                        nNumcolors = nClrused;
					else
						nNumcolors = 1 << nBitcount;

					// Like the dimension check, this stops a palette larger than the whole file
					// from being allocated.
					if ((long) nNumcolors * 4 > nFileLength) {
						instream.close();
						return null;
					}

					if (nSizeimage == 0)
						nSizeimage = ((((nWidth * nBitcount) + 31) & ~31) >> 3)*nHeight;

				    int nvColormap[] = new int[nNumcolors];
				    byte vPalete[] = new byte[nNumcolors * 4];

				    instream.read(vPalete, 0, nNumcolors * 4);
                    int m = 0;
				    // Each palette entry is four bytes, blue, green, red and a fourth byte that is
				    // ignored, turned into an opaque ARGB value.
				    for (int i=0;i<nNumcolors;i++){
				     	nvColormap[i] =  255<<24 |
            				            (vPalete[m+2] & 0xff) <<16 |
				   			             (vPalete[m+1] & 0xff) <<8 |
				      			              vPalete[m] & 0xff;
                        m += 4;
				    }
				    // Moves past any gap between the palette and the pixel data start given by the
				    // header offset.
				    instream.skip(nOffset - 14 - nBisize - nNumcolors * 4);

    				// At 8 bits per pixel the padding is counted in bytes: a 5-pixel row takes (40
    				// + 31) & ~31 = 64 bits, which is 8 bytes, leaving nWidthpad = 3.
    				nWidthpad = (nSizeimage / nHeight) - nWidth;

				  	int nData[] = new int[nWidth*nHeight];
					byte vScan[] = new byte[(nWidth+nWidthpad)*nHeight];


					instream.read(vScan, 0, (nWidth+nWidthpad)*nHeight);

					int nindex=0;
					for (int j=0;j<nHeight;j++) {
						for (int i=0;i<nWidth;i++){
							// Each byte is an unsigned palette index; the mask keeps values 128 to
							// 255 from turning into negative indexes.
							nData[nWidth*(nHeight -j-1) + i] = nvColormap[(vScan[nindex]& 0xff)];
							nindex++;
						}
						nindex += nWidthpad;
					}
					MemoryImageSource inp = new MemoryImageSource(nWidth, nHeight, nData, 0, nWidth);
					l = createImage(inp);
				} else l = null;
			}
            instream.close();
            return l;
        } catch (Exception e) {
            // The exception is swallowed after the stream is closed, and null is returned so the
            // caller can try the other reader.
            System.out.println("Caught exception in loadbitmap!");
            try { if (instream != null) instream.close(); } catch (IOException ce) { }
            return null;
        }
    }
    /**
     * Both decoding branches build their image through this method, using the default AWT toolkit.
     */
    public Image createImage(MemoryImageSource memorySource) {
        return Toolkit.getDefaultToolkit().createImage(memorySource);
    }
}
