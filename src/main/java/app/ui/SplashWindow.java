package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
* Visualizing splash window on the screen.
*/
public class SplashWindow extends Window implements Runnable {

  /** Splash image */
  private Image image;

  /** Private constructor, create window from image. */
  private SplashWindow(Image image) {
    // A Window needs a Frame owner, so a new hidden frame is used.
    super(new Frame());
    this.image = image;
    // No close widget to click on - instead, the user will just click
    // anywhere on the window to dispose of the splash screen.
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        dispose();
      }
    });
  }

  /** Dispose the splash and its hidden owner frame. */
  public void dispose() {
    // The owner disposes its windows, this one too, again: only the first call goes on to it.
    boolean shown = isDisplayable();
    super.dispose();
    if (shown) getOwner().dispose();
  }

  /** Load image, center, show splash window. */
  private void loadAndShow() {
    // Load the image, and when it is loaded, display the splash screen
    try {
      MediaTracker t = new MediaTracker(this);
      t.addImage(image, 0);
      // Blocks until the image is loaded so that its size is known. After an interrupt the size
      // may still be -1.
      t.waitForID(0);
    } catch (InterruptedException e) {
      // do nothing
    }

    // Now that the image is loaded, size the window and center it.
    int imageWidth  = image.getWidth(this) + 2;
    // The extra 2 px leave a 1 px edge on each side. paint draws the image at (1,1) and the frame
    // rectangle around it.
    int imageHeight = image.getHeight(this) + 2;
    setSize(imageWidth, imageHeight);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation( (screenSize.width - imageWidth) / 2,
                 (screenSize.height - imageHeight) / 2  );

    // We're done with the window, so make it appear on the screen
    show();
  }

  /** Call the loadAndShow method; run on the Event Dispatching Thread
   * (see SwingUtilities). */
  public void run() {
    loadAndShow();
  }

  /** Paint the splash image and a rectangle around it. */
  public void paint(Graphics g) {
    g.drawImage(image, 1, 1, this);
    g.setColor(Color.DARK_GRAY);
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

  /** Create and show the splash window.
   * @param splash Splash imageicon for visualization.
   * @return reference to splash window instance. */
  public static SplashWindow showSplash(ImageIcon splash) {
    SplashWindow frame = new SplashWindow(splash.getImage());
    try {
      // Blocks the caller until the window is shown. Called on the event dispatch thread,
      // invokeAndWait throws. The error is ignored and the window comes back unshown.
      SwingUtilities.invokeAndWait(frame);
    } catch (Throwable th) {
      // do nothing
    }
    // The caller closes the splash with this reference, unless the user has already clicked it
    // away.
    return frame;
  }

}// class SplashWindow
