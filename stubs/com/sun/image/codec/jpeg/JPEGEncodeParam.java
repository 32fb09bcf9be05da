/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, a JDK-internal class that Java 7 removed and
 * no registry serves. Only the members HtmlGenerator calls: the quality handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

/** Parameters of a JPEG encoding: the quality (0.0 - 1.0). */
public class JPEGEncodeParam {

    private float quality = 0.75f;

    /**
     * @param quality 0.0 (smallest file) to 1.0 (best picture)
     * @param forceBaseline kept for the callers; javax.imageio writes baseline JPEG
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = Math.max(0f, Math.min(quality, 1f));
    }

    public float getQuality() {
        return quality;
    }
}
