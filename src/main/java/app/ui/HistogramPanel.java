package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
* A Histogram panel class. 
*/
public class HistogramPanel extends JLabel {

  /** A color of grid lines (nice grey). */
  public static final Color gridColor = new Color(0xd1, 0xd1, 0xd1);

  /** Source of the currently selected image. */
  public Holder host = null;

  /** The image whose histogram is shown. */
  public FileEntry image = null;

  private Histogram state;
  
  /** Scale of histogram values to the plot height. */
  private float scale;

  /** Height of the plotted graph in pixels. */
  private int plotHeight;

  /** Width of the histogram in pixels. */
  private int histWidth;

  /** X position to start drawing histogram from. */
  private int plotX;

  /** Y position to start drawing histogram from. */
  private int plotY;

  /** Status flag, if using narrow histogram. */
  private boolean narrow;

  /** Graphics object on which the rendering is done. */
  private Graphics2D canvas;

  /** Constructor */
  public HistogramPanel(Holder host) {
    super();
    this.host = host;
    state = new Histogram();
    // Opaque is correct because paint fills the whole clip area before drawing.
    setOpaque(true);
  }


  /** Main drawing routine. */
  public void paint(Graphics gr) {
    // fill the background with gray
    Color darkBack = Color.GRAY;
    gr.setColor(darkBack);
    Rectangle clipBounds = gr.getClipBounds();
    gr.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

    // plot histogram
    setImage(host.getStore());
    
    if (state.isReady()) {
      // 262 is 256 columns plus a 3 px margin on each side. Below that width the plot uses 128
      // columns, and the grid step is halved so there are still four grid intervals.
      narrow = getWidth() < 262;
      histWidth = narrow ? 128 : 256;

      // Example: a width of 400 gives plotX (400-256)>>1 = 72. The value never goes below 3.
      plotX = Math.max(3, (getWidth() - histWidth) >> 1);
      // The top margin is 5% of the height, at least 3, and the same margin is left below. A
      // height of 200 gives plotY 10 and plotHeight 180.
      plotY = Math.max(3, (int) (0.05f * getHeight()));
      plotHeight = super.getSize().height - (plotY << 1);
      scale = (float) plotHeight / state.getMaxValue();
      canvas = (Graphics2D) gr;

      canvas.setColor(Color.BLACK);
      canvas.fillRect(plotX, plotY, histWidth, plotHeight);

      canvas.setColor(Color.WHITE);
      // The painters must be created after plotHeight is set, because their history starts at
      // plotHeight, the zero baseline.
      final CurvePainter gray = new CurvePainter(this,Color.WHITE);
      final CurvePainter red = new CurvePainter(this,Color.RED);
      final CurvePainter green = new CurvePainter(this,Color.GREEN);
      final CurvePainter blue = new CurvePainter(this,Color.BLUE);
      final AlphaComposite translucent = 
        AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, .40f);
      final Composite savedComposite = canvas.getComposite();

      // draw graph & calculate grey
      for (int x = histWidth - 1; x >= 0; x--) {
        int topL = gray.computeY(x, null);
        boolean isGrid = (x > 0 && x % (narrow ? 32 : 64) == 0);

        // draw light area under the curve, full height:
        canvas.setColor( isGrid ? gridColor : Color.WHITE );
        // Fills from the top of the plot down to the gray curve. The black background stays below
        // the curve.
        canvas.fillRect(plotX + x, plotY, 1, topL);

        // draw red, green, blue curves:
        canvas.setComposite(translucent);
        red.drawCurve(x);
        green.drawCurve(x);
        blue.drawCurve(x);
        // The 40% SRC_ATOP composite is restored before the next column, so the grid and white
        // fill stay opaque.
        canvas.setComposite(savedComposite);
      }

      // draw gradient at the bottom of histogram panel:
      canvas.setColor(darkBack);
      canvas.fillRect(plotX, plotY + plotHeight, histWidth, 1);
      // The gradient strip starts 1 px below the dark line, and is 3 px tall.
      gray.drawGradient(1);
    }
  }

  /** Set the image whose histogram is shown. */
  public void setImage(FileEntry img) {
    Histogram catalogData = null;
    boolean wasStored = false;
    // Same image: nothing happens if it is null or the state is already applicable. Otherwise only
    // ready catalog data is used, and a second computation is never started.
    if (img == image) {
      if (img == null || state.isApplicable()) { 
        // no change, it is already rendered correctly!
        return; 
      } else {// image exists, is not empty and is not ready...
        catalogData = img.getCatalogData();
        if (catalogData != null && catalogData.isReady()) {
          wasStored = true;
        } else {
          return;//nothing to do again...
        }
      }

    } else if (img == null) {
      // A null image clears the state and the image; the same image selected again is computed.
      state.setReady(false);
      image = null;
      return;

    } else {
      // img exists and it is the first time for this image...
      image = img;
      // grab catalog data from the image:
      catalogData = img.getCatalogData();
      if (catalogData != null && catalogData.isReady()) {
        wasStored = true;
      }
    }

    // now when we have catalogData..
    // Use catalog data or not?
    if (wasStored) {
      catalogData.copyTo(state);
    } else {
      // flag images with more than 990 pixels
      boolean smooth = image.getWidth() * image.getHeight() > 330 * 3;
      state.setSource(image, smooth);
    }
  }

  /** Clear image data from histogram (= clear the histogram). */
  public final void clear() {
    state.setReady(false);
  }

  /**
   * These static accessors serve CurvePainter. Their values are valid only after a paint in which
   * the state was ready.
   */
  public static int getPlotHeight(HistogramPanel panel) {
    return panel.plotHeight;
  }

  public static float getScale(HistogramPanel panel) {
    return panel.scale;
  }

  public static boolean isNarrow(HistogramPanel panel) {
    return panel.narrow;
  }

  public static Histogram getState(HistogramPanel panel) {
    return panel.state;
  }

  public static Graphics2D getCanvas(HistogramPanel panel) {
    return panel.canvas;
  }

  public static int getPlotX(HistogramPanel panel) {
    return panel.plotX;
  }

  public static int getPlotY(HistogramPanel panel) {
    return panel.plotY;
  }

  public static int getHistWidth(HistogramPanel panel) {
    return panel.histWidth;
  }

}//HistogramPanel
