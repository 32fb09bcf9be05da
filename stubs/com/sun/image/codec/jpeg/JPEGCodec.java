/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, a JDK-internal JPEG codec that Java 7 removed and
 * no registry serves. Only the members HtmlGenerator calls; the work is handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/** Makes JPEG encoders. */
public class JPEGCodec {

    private JPEGCodec() {
    }

    /** An encoder writing to the stream. */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }
}
