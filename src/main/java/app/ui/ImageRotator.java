package app.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Rotates images by the given number of degrees.
 */
public class ImageRotator {
    public static Image rotateImage(char rotation, Image source) {
        // Only 90, 180 and 270 get a translation; any other angle rotates about the origin without
        // one.
        if (rotation == 0 || rotation == 360 || source == null) return source;
        // ensure rotation value is positive so direction switch below is always sensible

        double angle = Math.toRadians((360 + rotation) % 360);
        boolean quarter = ImageRotator.isQuarterTurn(rotation);
        // For quarter turns the output swaps dimensions, so a 100x50 source gives a 50x100 image.
        BufferedImage dest = DialogUtil.createImage(quarter ? source.getHeight(null) : source.getWidth(null), quarter ? source.getWidth(null) : source.getHeight(null));
        Graphics2D graphics = dest.createGraphics();
        AffineTransform transform = graphics.getTransform();

        // Translating before the rotate keeps the rotated image inside the destination bounds.
        switch (rotation) {
            case 180:
                transform.translate(source.getWidth(null), source.getHeight(null));
                break;

            case 90:
                transform.translate(source.getHeight(null), 0);
                break;

            case 270:
                transform.translate(0, source.getWidth(null));
                break;
        }

        transform.rotate(angle);

        graphics.drawImage(source, transform, null);

        graphics.dispose();

        source = dest;

        return source;
    }

    /**
     * Returns true for a rotation of 90 or 270 degrees, where width and height of the image are swapped.
     * @return whether a quarter turn is specified
     */
    public static final boolean isQuarterTurn(char rotation) {
        return rotation == 270 || rotation == 90;
    }
}
