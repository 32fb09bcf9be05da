package app.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.InterruptedIOException;

/** <p>A single-slot image buffer.
 * It encapsulates a file and an associated loaded image.</p>*/
public class ImageBuffer
{
  public FileEntry currentFile;

  /** <p>Buffered data of the loaded file.</p> */
  public Histogram histogram=new Histogram();

  /** The loaded image. */
  private Image image;

  /** A new wanted image. */
  private FileEntry requestedFile = null;

  /** Determines a type of the buffer buffered request - a large buffer loading. */
  public boolean largeRequest;

  public ImageBuffer() { reset(); }

  /**
   * Must follow request(); with no pending request an AppError reports the buffer state.
   */
  public void completeRequest(Image image)
  { if (requestedFile == null)
      throw new AppError(
          "A requestedFile is not defined!\n"
          + " Large Buffer Request:"+largeRequest+"\n"
          + " Old file: "+currentFile);
      setImage(requestedFile, image);
  }


    /** Stores the loaded image of the given file and clears the request. */
    private synchronized void setImage(FileEntry file, Image image)
    {
        this.image=image;
        this.currentFile = file;
        requestedFile = null;
        // Clearing readiness makes isCurrentLoaded false until the histogram is marked ready again.
        histogram.setReady(false);
    }

    /** Destroys content of the buffer. */
    synchronized public void reset()
    { this.currentFile=null;
      this.image=null;
      histogram.setReady(false);
    }

  /**
   * Switches to the requested file without a new image and leaves the request pending.
   */
  public void activateRequest()
  { currentFile = requestedFile; //# Activates new file
  }

  synchronized public FileEntry getCurrentFile() { return currentFile; }
  synchronized public Image getImage() { return image; }
  synchronized public Histogram getHistogram() { return histogram; }
  /** Performs the buffer to use BufferedImage.
   *  Keeps a link to the new object in image=. */
  synchronized public BufferedImage getBufferedImage()
  { if (image == null || image instanceof BufferedImage)
      return (BufferedImage) image;
    else
    {
      // The image must already be set; the copy replaces it, so later calls return the same
      // BufferedImage.
      BufferedImage im = DialogUtil.createImage
          (image.getWidth(null), image.getHeight(null));
      java.awt.Graphics g = im.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      image = im;
      return im;
    }
  }

  /** New unloaded image. */
  public FileEntry getRequestedFile() { return requestedFile; }

  /** Defines a request and a request type.
    */
  public void request(FileEntry fileEntry, boolean forHistogram)
  {
    // Replaces any earlier pending request.
    requestedFile = fileEntry;
    this.largeRequest = forHistogram;
  }

  /** Returns true when current request is a large image loading. */
  public boolean isLargeRequest() { return largeRequest; }

  /** Is the self.currentFile a loaded image and it is properly prepared for viewing? */
  public boolean isCurrentLoaded()
  { return currentFile != null && histogram.isReady();
  }

  public String toString()
  { return "file: " + (currentFile==null?"empty":currentFile.getDisplayName()) + "\t"
        + " requestedFile: " + (requestedFile==null?"empty":requestedFile.getDisplayName());
  }

  /**
   * Replaces the held image with the rotated one; the histogram is not touched.
   */
  public void applyRotation(char angle)
  { image = ImageRotator.rotateImage(angle, image);
  }

  public void refreshHistogram() { histogram.setSource(currentFile, false); }

  /** Stops the loading when the request was withdrawn. */
  public void checkCancelled() throws InterruptedIOException
  { if (requestedFile == null)
      throw new InterruptedIOException("The request of the buffer was cancelled.");
  }

  /** Turns the loaded image to grey, as the black and white album pictures. */
  synchronized public void applyFilter()
  { BufferedImage im = getBufferedImage();
    new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null).filter(im, im);
  }

}
