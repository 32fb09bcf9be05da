/*
 * Fits a frame's saved size and position to the screen and applies them. The constructor caps a
 * saved width or height to the screen, centres the frame when no position was saved and maximises
 * it when the settings ask for that. rememberBounds takes new bounds only while the frame is in
 * its normal state.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * The class provide a management data about a window size and location
 */
public class WindowBounds {

    private Point      location = null;
    private Dimension  size     = null;

    public WindowBounds(final SettingsInitializer si, final JFrame frame)    {
        this.size = si.getWindowSize();
        this.location  = si.getWindowPos();
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // A width of 0, or 3000 on a 1920-wide screen, becomes 1920.
        if ( size.width <= 0 || size.width > screen.width) {
            size.width  = screen.width;
        }

        if ( size.height <= 0 || size.height > screen.height) {
            size.height = screen.height;
        }

        if ( location == null ) {
            // Shifting right by one halves the spare space, so a 1280x720 frame on a 1920x1080
            // screen is placed at (320, 180).
            location = new Point(
               (  screen.width - size.width  ) >> 1,
               (  screen.height- size.height ) >> 1
            );
        }

        frame.pack();
        frame.setSize(size);
        frame.setLocation(location);
        if (si.isWindowMax()) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }

    public void rememberBounds(final JFrame frame) {
        // Bounds of a maximised or iconified frame are ignored, so the last normal bounds are
        // kept.
        if (frame.getExtendedState() == JFrame.NORMAL) {
            this.location = frame.getLocation();
            this.size     = frame.getSize();
        }
    }

    public Dimension getSize() {
        return size;
    }

    public Point getLocation() {
        return location;
    }
}
