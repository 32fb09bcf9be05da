/*
 * Reads and writes text files through TextFile, and builds convolution kernels. Blur and sharpen
 * weights are split into center, edge and corner cells by createKernel3x3; zero strength gives
 * null.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.image.Kernel;
import java.io.File;
import java.io.IOException;

public class ImageKernels {
	
	public static String readFile(File file, CodePage codePage) throws IOException{
		return new TextFile(file, codePage).toString();
	}

	public static String readFile(File file, CodePage codePage, int maxLen) throws IOException{
		return new TextFile(file, codePage, maxLen).toString();
	}

	public static void writeFile(File f, CharSequence data, CodePage codePage) throws IOException{
		new TextFile(data).writeFile(f, codePage);
	}

	public static void writeFile(File f, CharSequence data, CodePage codePage, boolean append) throws IOException{
		new TextFile(data).writeFileMode(f, codePage, append);
	}

	public static Kernel blurKernel(final int degree) {
	    if(degree > 0) {
	        final float f = ((float)degree)/100F;
	        final float f2 = f * f * f;
	        // Degree 50: f = 0.5, f2 = 0.125, sum 1.875, so neighbours get 0.067 and the center
	        // 0.467.
	        return createKernel3x3(f2, f2, 1.0F - f2);
	    } else {
	        return null;
	    }
	} 

	public static Kernel sharpenKernel(final int sharpness) {
	    if(sharpness < 0) {
	        return blurKernel(-sharpness);
	    } else if(sharpness > 0) {
	        final float f = ((sharpness * 4f)/100F);
	        // Edges and center cancel, so the sum is 1; sharpness 25 gives edges -1 and center 5.
	        return createKernel3x3(0F, -f, 1.0F + 4F * f);
	    } else {
	        return null;
	    }
	}

	public static Kernel createKernel3x3(final float dil, final float line, final float center) {
		final byte[] k1 = { 0, 0, 0,
				            0, 1, 0,
				            0, 0, 0 };

		final byte[] k2 = { 0, 1, 0,
				            1, 0, 1,
				            0, 1, 0 };
		
		final byte[] k3 = { 1, 0, 1,
				            0, 0, 0,
				            1, 0, 1 };

		float[] a = new float[9];
		float sum = 4 *dil + 4 * line + center;  
		// Weights summing to zero are kept undivided.
		if (sum == 0) sum = 1;
		
		for (int i = a.length - 1; i >= 0; i--) {
			a[i] = (dil * k3[i] + line * k2[i] + center * k1[i])/sum;
		}
		return new Kernel(3, 3, a);
	}
	/**
	 * Creates Kernel for filter to scale down
	 */
	public static Kernel downscaleKernel(final Dimension from, final Dimension to) {
		int n = from.width/to.width;
		int m = from.height/to.height;
		// Integer ratios: 300x200 to 200x150 gives 1 and 1, so null; an axis below 1 is raised to
		// 1.
		if(n<2 && m<2) return null;
		if (n<1) n = 1;
		if (m<1) m = 1;
		final float[] a = new float[n*m];
		final float x = 1F/a.length;
		final int c = a.length>>1;
		for (int i = a.length - 1; i >= 0; i--) {
			// The element at length/2 gets 1 minus the other weights, absorbing float rounding.
			a[i] = i==c ? 1F- (a.length-1)*x : x;	
		}
		return new Kernel(n, m, a);
	}
	
	public static Kernel identityKernel(){
		final float[] a = new float[] {1F};
		return new Kernel(1,1,a);		
	}	
}
