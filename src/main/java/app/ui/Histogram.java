package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 256-bin red, green, blue and combined histograms, scaled to byte curves for display.
 */
public class Histogram
{
	/** Image being counted; cleared after use. */
	public BufferedImage image;
	
	/** Peak count used to scale the curves. */
	private int peakValue = 1;
	
	
	public byte[] redCurve = null;
	
	public int[] redCounts = null;
	
	public byte[] greenCurve = null;
	
	public int[] greenCounts = null;
	
	public byte[] blueCurve = null;
	
	public int[] blueCounts = null;
	
	public byte[] masterCurve = null;
	
	/** Curves built from the thumbnail with neighbour smoothing. */
	public boolean smooth;
	
	public boolean ready = false;
	
	
	/**
	 * Get counts of red, green and blue RGB value pixels.
	 * @param source image file 
	 * @param smooth_ use the thumbnail and smooth the curves
	 */
	public synchronized void setSource(final FileEntry source, boolean smooth_)
	{
		// ready stays false on the early returns below. The curves then still hold the previous
		// source's data.
		setReady(false);
		this.smooth = smooth_;
		
			if (source == null) return;
			
			// Thumbnail when smoothing, else the catalog buffer
			if (smooth) 
				image = (source.getThumbnail() instanceof BufferedImage ?
					(BufferedImage)source.getThumbnail() : null);
			else {
				ImageBuffer Catalog = source.getCatalogItem();
				image = (Catalog != null) ? Catalog.getBufferedImage() : null;
		    }
			if (image == null) return;
			
			allocate();
			countPixels();
			
			// Master curve from the summed counts
			buildCurve (combineCounts(), masterCurve, 2, true);
			
			buildCurve (greenCounts, greenCurve, 3, false);
			buildCurve ( blueCounts, blueCurve,  3, false);
			buildCurve (redCounts , redCurve ,   3, false);
			
			// Clean temps
			image = null;
			redCounts = null;
			greenCounts = null;
			blueCounts = null;
		
		setReady(true);
	}
	
	private int[] combineCounts () {
		int[] sum = new int[256];
		for (int i=sum.length-1; i>=0; i--)
			sum[i] = redCounts[i] + greenCounts[i] + blueCounts[i];
		return sum;
	}
	
	public void allocate () {
		redCounts   = new int[256];
		greenCounts = new int[256];
		blueCounts  = new int[256];
		
		// The curve arrays are allocated once and reused. The count arrays are fresh on every
		// call.
		if (masterCurve == null) {
			masterCurve = new byte[256];
			redCurve    = new byte[256];
			greenCurve  = new byte[256];
			blueCurve   = new byte[256];
		}
	}
	
	public void countPixels () {

		// Read and count each pixel's component
		for (int y=image.getHeight()-1; y>=0; y--)
		for (int x=image.getWidth()-1;  x>=0; x--)
		{
			int value = image.getRGB(x, y);
			int alpha = (value >> 24) & 0x000000FF;
			int red   = (value >> 16) & 0x000000FF;
			int green = (value >> 8 ) & 0x000000FF;
			int blue   = value & 0xFF;
			
			redCounts[red]++;
			greenCounts[green]++;
			blueCounts[blue]++;
		}
	}
	
	/**
	 * Build a curve of 256 bytes scaled to 0-255.
	 * @param counts raw data
	 * @param curve target array
	 * @param smoothingLeafs neighbour radius; 2 marks the master curve
	 * @param maximum recompute the peak value
	 */
	public void buildCurve (int[] counts, byte[] curve, int smoothingLeafs, boolean maximum)
	{
		final boolean isMaster = smoothingLeafs == 2;
		
		// Smoother curves when pre-averaging neighbors
		if (smooth) {
			int[] Save = new int[256];
			
			for (int i=counts.length-1; i>=0; i--) {
				
				// Sum neighbors to smooth neighbor values
				int sum = 0;
				// Window of 2*radius+1 bins, clamped at the edges. For example, at i=0 with radius
				// 3, counts[0] is added four times.
				for (int s=i-smoothingLeafs; s<=i+smoothingLeafs; s++) {
					// Avoid index overflow
					int index = s < 0 ? 0 : (s >= 256 ? 255 : s);
					sum += counts[index];
				}
				// Weight the neighbour sum
				Save[i] = isMaster ? (sum << 2) + sum : (sum << 1) + sum;
			}
			System.arraycopy(Save, 0/*from*/, counts, 0/*to*/, counts.length/*count*/);
		}
		
		if (maximum)
		{
			int max = 0;
			int count = 0;
			int sum = 0;
			// Find maximum value
			for (int i=counts.length-1; i>=0; i--) {
				int value = counts[i];
				
				// Overflow?
				if (value < 0) {
					value = Integer.MAX_VALUE;
					counts[i] = value;
				}
				if (max < value) max = value;
				
				if (value > 0) {
					count++;
					sum += value;
				}
			}
			
			// Leave out the busiest bin and cap the peak at 2.8 times the average
			
			if (count > 1) {
				count--;
				sum -= max;
			}
			
			// For example, sum 1000 over count 4 gives average 250, so the peak is capped at 700.
			int avgM2_8 = (int)((sum / count) * 2.8f);
			if (max > avgM2_8)
				max = avgM2_8;
			
			if (max < 1) max = 1; // avoid division by zero
			peakValue = max;
		}
		
		// Scale values to byte (0-255)
		float FMul = isMaster ? 255f/peakValue : 255.0f*2.8f/peakValue;
		for (int i=counts.length-1; i>=0; i--) {
			// Adding 0.5 rounds to the nearest integer.
			int value = (int)(FMul * counts[i] + 0.5f);
			
			if (value >= 256)
				value = 255;
			// Values 128-255 are stored as negative bytes, for example 200 becomes -56.
			// unsignedByte reverses this.
			curve[i] = (byte)value;
		}
	}
	
	
	public synchronized void setReady(boolean ready)
	{
		this.ready = ready;
	}
	
	public synchronized boolean isReady()
	{
		return ready;
	}
	
	public int getMaxValue()
	{
		return 256-1;
	}
	
	/**
	 * @param value 0 ... {@link #getMaxValue()}
	 * @param smoothing was smoothing requested?
	 * @param c color
	 */
	public final int getCurveValue (int value, boolean smoothing, Color c)
	{
		final byte[] curve = (c == Color.RED   ? redCurve 
							: (c == Color.GREEN ? greenCurve 
							: (c == Color.BLUE  ? blueCurve  : masterCurve) ));
		if (smoothing && value > 0) {
			// With smoothing, value must be at most 127. For example, 100 averages curve[200] and
			// curve[199].
			value <<= 1; // doubled index, averaged with its lower neighbour
			return (unsignedByte(curve[value]) + unsignedByte(curve[value - 1])) >> 1;
		} else
			return unsignedByte(curve[value]);
	}

	
	public synchronized void copyTo(Histogram target)
	{
		// This histogram must already have curves. Only this object is locked, not target.
		target.setReady(false);
		
		if (target.masterCurve == null) {
			target.masterCurve = new byte[256];
			target.redCurve    = new byte[256];
			target.greenCurve  = new byte[256];
			target.blueCurve   = new byte[256];
		}
		System.arraycopy(masterCurve, 0/*from*/, target.masterCurve, 0/*to*/, 256/*count*/);
		System.arraycopy(redCurve   , 0/*from*/, target.redCurve   , 0/*to*/, 256/*count*/);
		System.arraycopy(greenCurve , 0/*from*/, target.greenCurve , 0/*to*/, 256/*count*/);
		System.arraycopy(blueCurve  , 0/*from*/, target.blueCurve  , 0/*to*/, 256/*count*/);
		
		target.smooth = smooth;
		target.setReady(ready);
	}
	
	/**
	 * @return <code>true</code> if {@link #isReady} and the curves
	 * were not built from a thumbnail.
	 */
	public boolean isApplicable()
	{
		// Curves built from a thumbnail are never applicable.
		return isReady() && !smooth;
	}
	
	/** Unsigned value of a byte.
	 * @return 0-255 int
	 */
	private final int unsignedByte(byte b)
	{
		// For example, -1 becomes 255.
		return (b < 0) ? (256 + b) : b;
	}
}
