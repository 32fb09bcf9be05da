package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Tints a grey picture in place: black stays black, white stays white
 * and the middle grey gets the tone colour.
 */
public class MonochromeFilter
{
    /** The tone for each grey level 0..255 and each channel (r, g, b) */
    private final int[][] table = new int[3][256];


    /** Constructor with the tone colour */
    public MonochromeFilter(Color aTone)
    {
        int[] tone = {aTone.getRed(), aTone.getGreen(), aTone.getBlue()};
        for (int c = 0; c < 3; c++)
        {
            for (int level = 0; level < 256; level++)
            {
                // Two straight ramps: levels 0..127 run from black up to the tone, and 128..255
                // run from the tone up to white. For a tone channel of 200, level 64 gives 100,
                // level 128 gives 200 and level 255 gives 255.
                table[c][level] = (level < 128)
                    ? tone[c] * level / 128
                    : tone[c] + (255 - tone[c]) * (level - 128) / 127;
            }
        }
    }


    /** Tint the picture; its grey level is read from the green channel. */
    public void apply(BufferedImage aImage)
    {
        for (int y = aImage.getHeight() - 1; y >= 0; y--)
        {
            for (int x = aImage.getWidth() - 1; x >= 0; x--)
            {
                int rgb = aImage.getRGB(x, y);
                int level = (rgb >> 8) & 0xFF;
                // The alpha byte of the pixel is kept; only red, green and blue are replaced from
                // the table.
                aImage.setRGB(x, y, (rgb & 0xFF000000) | (table[0][level] << 16) | (table[1][level] << 8) | table[2][level]);
            }
        }
    }
}
