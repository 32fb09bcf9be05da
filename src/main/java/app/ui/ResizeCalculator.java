package app.ui;

import java.awt.Dimension;

/** For calculations of final size. The main point is in getNewSize methods. */
public class ResizeCalculator {

  /** Minimal acceptable size by an image. */
  public int minSize = 2;

  /** current resizing mode. */
  public String mode;

  /** boolean flag - if ratio has to be kept. */
  public boolean keepRatio = false;

  /**
   * Never below 1. The constructor replaces zero or negative sizes, so the ratio divisions in
   * fitNormal and fitExtended do not divide by zero.
   */
  private final int width, height;
  
  /** Application context used for error logging. */
  private AppContext context;

  /** Constructor for the FixNormal mode. 
   * @param area Rectangular area limit of size
   * @param context Application context for error messages. */
  public ResizeCalculator(Dimension area, AppContext context) {
    this("FixNormal", false, area, context);
  }


  /** Return all known modes for resizing. */
  public static String[] modeNames() {
    // calculate compares these names exactly. Any other mode logs an error and returns the box
    // size.
    return new String[] {
      "FixNormal", "FixArea", 
      "FixHeight", "FixHeightExt",
      "FixWidth", "FixWidthExt", 
      "FixWidthHeightDis", "FixWidthHeightCrop", "FixWidthHeightCropBot",
      "FixWidthHeightExt",
      "FixOriginal"};
  }

  /** Copy of another calculator with a different mode. */
  public ResizeCalculator(String mode, ResizeCalculator calc) {
    // The copied width and height are already at least 1.
    this(mode, calc.keepRatio, new Dimension(calc.width, calc.height),  calc.context);
  }

  /** Full constructor
   * @param mode resizing mode
   * @param keepRatio boolean keep ratio flag
   * @param area allowed area dimension
   * @param context calling application context */
  public ResizeCalculator(String mode, 
                        boolean keepRatio,
                        Dimension area,
                        AppContext context) 
  {
    this.mode = mode;
    this.keepRatio = keepRatio;
    this.width = area.width > 0?area.width:1;//illegal to be = 0....
    this.height = area.height > 0?area.height:1;//illegal to be = 0....
    this.context = context;
  }

  /** Creates a new calculator with the area taken from a set of parameters.
   * @param keyDim Custom parameter key from given set of parameters biggerSet
   * @param biggerSet Set of parameters holding the area dimension
   * @param context basic application object
   * @param mode exact resize calculation
   * @param keepRatio if keepRatio = true, than the image will not be expanded to
   *  bigger size.
   * */
  public static ResizeCalculator create(String keyDim,
                                        ParamList biggerSet,
                                        AppContext context,
                                        String mode,
                                        boolean keepRatio) 
  {
    return new ResizeCalculator(mode,keepRatio,biggerSet.getDimension(keyDim),context);
  }





  /** General purpose calculation - returns new dimension. */
  public Dimension calculateFor(FileEntry fe) {
    return calculate(fe.getDimension());
  }

  /** General purpose calculation - returns new dimension. */
  public Dimension calculate(Dimension i) {
    Dimension o;  //output dimension
    if ("FixNormal".equals(mode)) {
      o = fitNormal(i.width, i.height);
    } else if ("FixArea".equals(mode)) {
      o = fitSameArea(i.width, i.height);
    } else if ("FixHeight".equals(mode)) {
      // Integer scaling truncates. Example: 800x600 with height 300 gives 400x300.
      o = new Dimension(i.width * height / i.height, height);
    } else if ("FixHeightExt".equals(mode)) {
      o = fitExtended("FixHeight", i);
    } else if ("FixWidth".equals(mode)) {
      o = new Dimension(width, i.height * width / i.width);
    } else if ("FixWidthExt".equals(mode)) {
      o = fitExtended("FixWidth", i);
    } else if ("FixWidthHeightDis".equals(mode)) {
      // These three modes return the box as it is. Callers tell crop and extend apart with
      // isCropMode, isCropBottomMode and isExtMode.
      o = new Dimension(width, height);
    } else if ("FixWidthHeightCrop".equals(mode) || "FixWidthHeightCropBot".equals(mode)) {
      o = new Dimension(width, height);
    } else if ("FixWidthHeightExt".equals(mode)) {
      o = new Dimension(width, height);
    } else if ("FixOriginal".equals(mode)) {
      // o is the caller's own Dimension here, so the minSize check below writes into it.
      o = i;
    } else {
      o = new Dimension(width, height);
      context.logError("Unsupported parameter: \""+mode+"\".", null);
    }
    
    // With keepRatio, an image that already fits inside the result keeps its own size and is never
    // enlarged. That returned object is again the caller's Dimension.
    if (keepRatio == true && mode.endsWith("Ext") == false) {
      if (i.width <= o.width && i.height <= o.height) {
        o = i;
      }
    }
    // Every result is at least minSize (2) on each side, whatever the mode.
    if (o.width < minSize) {
      o.width = minSize;
    }
    if (o.height < minSize) {
      o.height = minSize;
    }
    return o;
  }


  /** Get normal size by respecting the limit width and height and ratio.
   * @return the fit size. */
  private Dimension fitNormal(int w, int h) {
    // Scales by the larger of the two ratios. Example: 1600x1200 into 800x800 gives ratios 2 and
    // 1.5, so the result is 800x600. Smaller images are enlarged the same way.
    Dimension out = new Dimension(width, height);
    double myratio = (1. * w) / out.width;
    double area2ratio = (1. * h) / out.height;
    if (myratio > area2ratio) {
      out.height = (int) (h / myratio);
    } else {
      out.width = (int) (w / area2ratio);
    }
    return out;
  }

  /** Get smaller size with the same area and ratio.
   * @return the fit size.
   */
  private Dimension fitSameArea(int w, int h) {
    // Keeps the box area and the image ratio. Example: box 400x300 (area 120000) and image
    // 1600x900 give sqrt(120000*1.778) ≈ 462 and 120000/462 ≈ 260.
    Dimension out;
    try {
      // Keep the area of the box and the ratio of the image:
      double ow = 1. * width;
      double oh = 1. * height;
      double oratio = 1. * w / h;
      double ow2 = Math.sqrt(ow * oh * oratio);
      double oh2 = (ow * oh) / ow2;
      out = new Dimension(Math.round((float) ow2), Math.round((float) oh2));
      System.err.println("Statistika: ");
      System.err.println("Original (w,h): " + w + "," + h);
      System.err.println("ratio: " + oratio);
      System.err.println("area: " + ow * oh);
      System.err.println("Result (w,h): " + out.width + "," + out.height);
      System.err.println("--------------------------------------");
    } catch (Throwable th) {
      context.logError("ResizeCalculator.getNewSizeSameArea(" + w + "," + h + ")", th);
      out = fitNormal(w, h);
    }
    return out;
  }


  /** "FixHeightExt", "FixWidthExt", ... */
  private Dimension fitExtended(String pattern, Dimension img) {
    // Square or landscape counts as true. When the image and the box differ in orientation, the
    // box is turned before the pattern is applied.
    boolean imageRatio = ( ((float) img.width) / img.height >= 1.0 );
    boolean boxRatio = ( ((float) width) / height  >= 1.0 );

    ResizeCalculator calculator;
    if (imageRatio == boxRatio) {
      // the ratios (positions) are equivalent
      calculator = new ResizeCalculator(pattern, this);
    } else {
      // the ratios (positions) are reverse - align again!
      Dimension reverted = new Dimension(height, width);
      // Example: box 800x600 and portrait 600x900 under FixHeightExt. The box becomes 600x800, and
      // FixHeight gives 533x800. The nested calculate applies keepRatio and minSize as well.
      calculator = new ResizeCalculator(pattern, keepRatio, reverted, context);
    }
    return calculator.calculate(img);
  }




  /** @return true if image mode is FixWidthHeightCrop. */
  public boolean isCropMode() {
    return mode.equals("FixWidthHeightCrop");
  }

  /** @return true if image mode is FixWidthHeightCropBot. */
  public boolean isCropBottomMode() {
    return mode.equals("FixWidthHeightCropBot");
  }

  /**
   * True only for FixWidthHeightExt, not for FixHeightExt or FixWidthExt.
   */
  public boolean isExtMode() {
    return mode.equals("FixWidthHeightExt");
  }


  public String toString() {
    return "Area: " + width + "x" + height + " (WxH) : mode: " + mode;
  }

}//class
