package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

//  ImageViewer.java

public class ImageViewer extends JLabel implements Scrollable {
	/**
	 * Fills the clip area before every paint, including the area around a picture that is smaller
	 * than the component.
	 */
	public static Color BACKGROUND_COLOR = new Color(120, 120, 120);
		
	// Members
	private int unitSize = 1;
	public PPSee ppsee = null;
	public Point centerPoint = new Point();
	public JViewport viewport = null;
	public FileRecord album = null;
	public FileEntry picture = null;
	public Dimension size = null;
	public Dimension preferredSize = null;
	public boolean fitToWindow = false;
	public float scale = 1;
	public MessageBundle overlay = null;
	private SpeedTester speedTester = new SpeedTester(100000);
	private boolean overflow = false;
	
	public ImageViewer(PPSee ppsee, int unitSize) {
		super();
		this.ppsee = ppsee;
		this.album = ppsee.getDirectoryTree();
		this.unitSize = unitSize;
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		preferredSize= new Dimension(100,100);
		setPreferredSize(preferredSize);
		setOpaque(true);
		findScrollPane(); 
	}
	
	// method of interface Scrollable
	public Dimension getPreferredScrollableViewportSize() { 
		return preferredSize; 
    }

	// method of interface Scrollable
	public int getScrollableUnitIncrement
	   (Rectangle visibleRect, int orientation, int direction) 
    {
		// Returns the distance to the next multiple of unitSize in the scroll direction. With
		// unitSize 10 and position 23, that is 3 backwards and 7 forwards. If the position is
		// already aligned, backwards gives a full unit instead of 0.
		int current = (orientation == SwingConstants.HORIZONTAL)
			? visibleRect.x : visibleRect.y;
		int newPosition;
		if (direction < 0) {
			newPosition = current - (current / unitSize) * unitSize;
			if (newPosition == 0) newPosition = unitSize;
		} else {
			newPosition = ((current / unitSize) + 1) * unitSize - current;
		}
		return newPosition;
    }
		
	// method of interface Scrollable
	public int getScrollableBlockIncrement
	   (Rectangle visibleRect, int orientation, int direction) 
    {
		// Scrolls one visible extent less one unit, so one unit of the old view stays visible.
		return   (orientation == SwingConstants.HORIZONTAL)
			   ? (visibleRect.width  - unitSize)
			   : (visibleRect.height - unitSize);
    }

	// method of interface Scrollable
	public boolean getScrollableTracksViewportWidth() { 
		// Returning false keeps the preferred size, so scroll bars appear when the picture is
		// larger than the viewport.
		return false; 
    }

	// method of interface Scrollable
	public boolean getScrollableTracksViewportHeight() { 
		return false; 
    }
		
	/**
	 *	Only when not FTW (Fit To Window)
	 */
	public void updateCenter() {
		if (!fitToWindow) updateViewCenter();
	}

	/**
	 *	Paints the image on the screen
	 */
    public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// Reads the field once, so the null check and the drawing see the same picture.
		FileEntry pic = picture;
		Image image = pic == null ? null : pic.getThumbnail();
		g2.setColor(BACKGROUND_COLOR);
		Rectangle r = g2.getClipBounds();
		g2.fillRect(r.x, r.y, r.width, r.height);
		
		if (image!=null) {
			// The cached full image replaces the thumbnail when available. Bilinear interpolation
			// is used only for the thumbnail fallback, and only when
			// speedTester.reachesThreshold().
			Image tmp = album.getCache().getImage(pic);
			if (tmp!=null) image = tmp;
			final Object HINT = (tmp == null && speedTester.reachesThreshold()) 
						? RenderingHints.VALUE_INTERPOLATION_BILINEAR 
						: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, HINT);
			if (ppsee.isFitSelected()) {
				drawFitImage(g2, image);
			}
			else {
				drawScaledImage(g2, image, pic);
			}
		} else {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			drawPlaceholder(g2, pic==null);
		}
	}

	private void drawFitImage(Graphics2D g2, Image image) {
		int x = getWidth();
		int y = getHeight();
		int imaW = image.getWidth(null);
		int imaH = image.getHeight(null);
		// Scales by the larger ratio to keep the aspect ratio. A 400x300 component with an 800x400
		// image gives ratios 2 and 1.33, so the image is drawn 400x200 at (0,50).
		final double diffX = imaW/(double)x;
		final double diffY = imaH/(double)y;
		if (diffX > diffY) {
			y = (int)(imaH / diffX);
		} else {
			x = (int)(imaW / diffY);
		}

		g2.drawImage(image, (getWidth()-x)/2, (getHeight()-y)/2, x, y, this);
	}
	
	private void drawScaledImage(Graphics2D g2, Image image, FileEntry pic) {
		final int pictureWidth = (int)(pic.getWidth()*scale);
		final int pictureHeight = (int)(pic.getHeight()*scale);
		// Centers only along an axis where the picture is smaller; otherwise it is drawn at 0 and
		// scrolling reveals the rest.
		final int x = getWidth() > pictureWidth ? (getWidth()-pictureWidth)/2 : 0;
		final int y = getHeight() > pictureHeight ? (getHeight()-pictureHeight)/2 : 0;
		g2.drawImage(image, x, y, pictureWidth, pictureHeight, this);
	}
	
	private void drawPlaceholder(Graphics2D g2, boolean isLogo) {
		int x = getWidth()>>1;
		int y = getHeight()>>1;

		// The key is ".img.start" when there is no picture, ".img.error" for a file that is not a
		// picture or when a buffer holds the picture without an image (its loading failed), and
		// ".img.load" otherwise. If translation fails, the key itself is shown.
		FileEntry pic = picture;
		String message = new StringBuffer().append(".img.").append(isLogo ? "start"
				: !pic.isImageFile() || album.getCache().findBuffer(pic) != null ? "error" : "load").toString();
		try { 
			message = ppsee.getLocaleBundle().translate(message); 
		} catch (Throwable e) {};
		
		// Both branches shift by 4, so the font size is width/16, e.g. 50 for 800 pixels.
		int fontSize = getWidth()>>(!isLogo ? 4 : 4);
		Font font = new Font("Lucida Sans", Font.BOLD, fontSize);
		String fullName = album.getCustomName().getText();
		
		// Is a name bigger than a display width?
		if (isLogo && DialogUtil.isNotEmpty(fullName)) {
			message = fullName;
			FontMetrics fr = g2.getFontMetrics(font);
			x = fr.stringWidth(message); 
			if (x > getWidth()) {
				// We need to shrink the font
				float ratio = (getWidth() * 0.95f) / x;
				font = font.deriveFont(font.getSize() * ratio);
			} 
		}
		
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		x = fm.stringWidth(message);
		x = (getWidth() > x ? getWidth()-x : 0) / 2;
		// Moves the baseline down by a quarter of the font size, roughly centering the text
		// vertically.
		y += (font.getSize()>>2);

		g2.setColor(Color.black);
		// Black is drawn first, then the color one pixel up and left, which leaves a shadow.
		g2.drawString(message, x, y);
		g2.setColor(isLogo ? new Color(217, 75, 75) : new Color(67, 203, 73)); 
		g2.drawString(message, x-1, y-1);
	}
	
	/* ***************************************************************** */
	
	public void setPicture(FileEntry picture) {
		this.picture = picture;
	}
    
	public FileEntry getPicture(){
        return picture;        
    }
	
    /**
     * Returns true when the scaled picture is bigger than the view.
     */
    public boolean isOverflow() {
        return overflow;
    }

	/**
	 * Update center for View
	 */
	private void updateViewCenter()  {
		// The scroll pane may not have been an ancestor at construction, so it is looked up again.
		if (viewport==null) findScrollPane();
		if(viewport != null) {
			// Stores the view center in unscaled picture coordinates. View x 200, width 600, scale
			// 2 gives 250.
			centerPoint.x = (int)(((double)viewport.getViewPosition().x +(viewport.getSize().width>>>1))/scale);
			centerPoint.y = (int)(((double)viewport.getViewPosition().y +(viewport.getSize().height>>>1))/scale);
		}
	}
	
	
    /**
     * Changes the scale: 0 = actual size, 2 = zoom in, 3 = zoom out.
     * @param direction
     */
    public void zoom(byte direction) {
		// Captures the center before the scale changes, so revalidate can restore it.
		updateViewCenter();
        switch (direction) {
			case 0: scale=1; break;
			// 1.2599211 cubed is about 2, so three steps double or halve the scale. Other
			// directions leave the scale unchanged.
			case 2: scale *= 1.2599211f; break;
			case 3: scale /= 1.2599211f; break;
		}
    }

	public float getScale() {
		return scale;
	}
    
	/**
	 * Set the viewport size
	 */
	public void revalidate() {
		super.revalidate();
		if (ppsee==null) return;
		int viewW = ppsee.imagePane.getWidth()-4;
		int viewH = ppsee.imagePane.getHeight()-4;
		FileEntry pic = picture;
        fitToWindow = ppsee.isFitSelected();
		overflow = false;

		// Set new dimension:
		// The size of a picture is known once it is loaded; until then the scale stays.
		if (pic!=null && pic.getWidth() > 0 && pic.getHeight() > 0) {
			if (fitToWindow) {
				// Fit uses the smaller of the width and height ratios. A 600x400 view and a
				// 1200x600 picture give 0.5.
				scale = viewW / (float)pic.getDimension().width;
				final float hs = viewH / (float)pic.getDimension().height;
				if (hs < scale) scale = hs;
			} else {
				final int picW = (int)(pic.getDimension().width * scale);
				final int picH = (int)(pic.getDimension().height * scale);
				// Without fit, the preferred size grows to the scaled picture, which makes it
				// scrollable.
				if (viewW < picW) {viewW = picW; overflow = true;}
				if (viewH < picH) {viewH = picH; overflow = true;}
			}
		}
		// The same instance was given to setPreferredSize and is returned as the scrollable
		// viewport size, so mutating it updates both.
		if (viewW != preferredSize.width || viewH != preferredSize.height) {
			preferredSize.width  = viewW;
			preferredSize.height = viewH;			
		}
		
		// Restores the stored center once; -1 marks it as used. A center at x 0 is never restored.
		// Positions are clamped at 0.
		if (overflow && centerPoint.x > 0 && viewport != null) {
			// The view takes its new size first, else the scroll bars clamp the new position.
			viewport.setViewSize(new Dimension(preferredSize));
			int x = (int)(centerPoint.x * scale) - (viewport.getSize().width>>1);
			int y = (int)(centerPoint.y * scale) - (viewport.getSize().height>>1);
			if (x < 0) x = 0;
			if (y < 0) y = 0;
			viewport.setViewPosition(new Point(x, y));
			centerPoint.x = -1;
		}
	}
	
	public void findScrollPane() {
		JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
		viewport = scroller == null ? null : scroller.getViewport();
	}

	public void setLocale(Locale locale) {
		super.setLocale(locale);
		// Repaints so the placeholder text is translated for the new locale.
		repaint();
	}

}
