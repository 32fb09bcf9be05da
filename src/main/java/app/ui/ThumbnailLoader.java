package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ThumbnailLoader {

    public BufferedImage image = null;
    private final AppContext config;

    private final PPSee app;
    private int trackerId = 0;
    private Dimension size = new Dimension();
    public ResizeCalculator thumbnailer;

    public ThumbnailLoader(AppContext config, PPSee app) {
        this.config = config;
        this.app = app;
        Dimension d = (Dimension) this.config.getProperty("Gui.ThumbnailerSize");
        this.thumbnailer = new ResizeCalculator(d, this.config);
        this.size = new Dimension(d);
    }

    /**
     * Takes the thumbnail size of the settings.
     * @return true if it changed, so the thumbnails made so far have the old size
     */
    public boolean updateSize() {
        Dimension d = (Dimension) this.config.getProperty("Gui.ThumbnailerSize");
        if (d.equals(this.size)) return false;
        this.size = new Dimension(d);
        this.thumbnailer = new ResizeCalculator(d, this.config);
        return true;
    }

    /**
     * Read the image of the requested FileEntry to a memory and store its scaled thumbnail into the entry.
     * @param loadInfo the load request
     */
    public void loadImage(ImageBuffer loadInfo) throws Exception {
        FileEntry fe = null;

        try {
            // Load the File into memory
            fe = loadInfo.getRequestedFile();
            boolean useToolkit = loadInfo.isLargeRequest();
            BufferedImage res = null;

            if (fe.getFile() == null) {
                config.logErrorWithLevel("Requested File is null", null, ErrorLogger.ERROR_LEVEL);
                return;
            }
            if (! fe.getFile().isFile()) {
                config.logErrorWithLevel("Requested File \"" + fe.getFile() + "\" does not exists.", null, (byte) 2);
                // The request is closed without an image, so it is not asked again.
                loadInfo.completeRequest(null);
                return;
            }

            // Read EXIF metadata from file
            if(!fe.hasMetadata()){
                this.readExifMetadata(fe);
            }

            if (useToolkit) {
                try {
                    // On any failure memory is freed and the load retried once; a second failure
                    // goes to the outer handlers.
                    res = this.loadImageViaToolkit(fe, loadInfo);
                } catch (Throwable t) {
                    if (app != null) app.freeMemory();
                    res = this.loadImageViaToolkit(fe, loadInfo);
                }
            } else {
                try {
                    res = this.loadImageFromReader(fe, loadInfo);
                } catch (Throwable t) {
                    if (app != null) app.freeMemory();
                    res = this.loadImageFromReader(fe, loadInfo);
                }
            }

            if (res == null) {
                return;
            } else {
                // Reference thumbnail of FileEntry.
                fe.setThumbnail(res);
            }

            if (app != null) app.onThumbnailLoaded();

        } catch (OutOfMemoryError e) {
            config.logError("I can't read a \"" + fe + "\" into memory!", e);
            if (fe != null && loadInfo.getRequestedFile() == fe) loadInfo.completeRequest(null);
            // In batch mode an out-of-memory error ends the process with status 1 instead of
            // showing a dialog.
            if (config.getConfig().getBoolean("SyS.BatchMode")) System.exit(1);

            String startupScript = DialogUtil.isWindows() ? "ppsee.vbs" : "ppsee.sh";
            DialogUtil.showMessageWithOptions("Msg.OutOfMemory", new String[]{startupScript, "\n"}, config);

        } catch (Throwable e) {
            // Out of Memory can never be caught here :(
            config.logError("I can't read a \"" + fe + "\" !", e);
            // A picture that cannot be read holds the buffer with no image: the viewer tells it.
            if (fe != null && loadInfo.getRequestedFile() == fe) loadInfo.completeRequest(null);
        }
    }

    /** Read EXIF metadata from the file and fill it into FileEntry. */
    public void readExifMetadata(FileEntry fe) {

        // Holds the date text first and is replaced by a parsed Date on success; "" means no date
        // tag was seen.
        Comparable datePhotoTaken = "";
        String exifDateTime = "";
        String exifOrientation = "";
        String canonMakernote = "";

        // Load EXIF metadata from FILE to MEMORY
        if(fe.isJpeg()) {
            try {
                Project project = DataFileLoader.loadFile(fe.getFile());

                if (project != null) {
                    StringBuffer sb = new StringBuffer(256);

                    for (Iterator i = project.directoryIterator(); i.hasNext(); ) {
                        TagDirectory dir = (TagDirectory) i.next();

                        Iterator systemTags = dir.tagIterator();

                        for (; systemTags.hasNext(); ) {
                            Tag tag = (Tag) systemTags.next();

                            switch (tag.getTagId()) {
                                // Tag 8 is taken only from the Canon Makernote directory, since
                                // the same number means something else elsewhere.
                                case 8:
                                    if ("Canon Makernote".equals(tag.getDirectoryName()))
                                        canonMakernote = tag.getDescription();
                                    break;
                                case 274:       // Orientation
                                    exifOrientation = tag.getDescription();
                                    break;
                                case 306:       // DateTime
                                    exifDateTime = tag.getDescription();
                                    break;
                                case 36867:     // DateTimeOriginal
                                    datePhotoTaken = tag.getDescription();
                                    break;
                                default:
                                    break;
                            }
                            // Non-Exif tags are prefixed with their directory name to tell apart
                            // equal tag names; each line is hex id, name and description
                            // separated by tabs, as FileEntry.findMetadataValue reads it.
                            sb.append(tag.getHexId()); sb.append('\t');
                            if(! tag.getDirectoryName().equals("Exif")) {
                                sb.append(tag.getDirectoryName());
                                sb.append('-');
                            }
                            sb.append(tag.getTagName());
                            sb.append('\t'); sb.append(tag.getDescription());
                            sb.append('\n');
                        }

                    }
                    fe.setMetadata(sb.toString());
                }

                // DateTimeOriginal wins over DateTime; the identity test against "" is true only
                // while no tag has set a value.
                if(datePhotoTaken != "" || exifDateTime != "") {
                    String temp = (String) (datePhotoTaken != "" ? datePhotoTaken : exifDateTime);
                    // A parse failure is caught below and logged, and the date stays the unparsed
                    // string.
                    Date newDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).parse(temp);
                    if(newDate != null) datePhotoTaken = newDate;
                }

            } catch (Throwable e) {
                config.logErrorWithLevel("Can't read Exif from file: " + fe.getFile(), e, (byte) 4);
            }
        }

        // These setters run even when EXIF is unsupported or failed, giving empty values.
        fe.applyAutoRotation(exifOrientation, this.config);
        fe.setSortKey(datePhotoTaken);
        fe.setMakernote(canonMakernote);
    }

    /**
     * Read image and scale it to a memory an window Image
     * @param fe the File to read
     * @param loadInfo the load request
     * @return a constructed image, or null when the orientation changed while loading
     */
    public BufferedImage loadImageViaToolkit(FileEntry fe, ImageBuffer loadInfo) throws FileNotFoundException, MalformedURLException, InterruptedException, IOException {
        BufferedImage res = null;
        Image fullImage = null;
        File memoFile = fe.getFile();

        Image origImage;
        loadInfo.checkCancelled();   // Last chance to bail out before we load all the image into memory
        System.gc();    // Preventive Garbage Collect

        if ("bmp".equalsIgnoreCase(fe.getExtension())) {
            origImage = (DialogUtil.isJavaAtLeast15())
                    ? this.loadGif(fe)
                    : BitmapLoader.loadBitmap(fe.getFile(), this.config);
        } else if ("gif".equalsIgnoreCase(fe.getExtension())) {
            origImage = this.loadGif(fe);
        } else {
            // MediaTracker blocks until the toolkit image is fully decoded, so width and height
            // are known before scaling.
            MediaTracker mt = new MediaTracker(new Frame());
            origImage = Toolkit.getDefaultToolkit().createImage(memoFile.toURI().toURL());
            mt.addImage(origImage, trackerId);
            mt.waitForID(trackerId);
            if (mt.isErrorID(trackerId)) throw new IOException("Can't read a picture from " + memoFile);
            mt.removeImage(origImage, trackerId);
        }
        // The orientation is captured so a change made during rotation can be detected and the
        // result thrown away.
        char orientation = fe.getRotation();

        fullImage = ImageRotator.rotateImage(fe.getRotation(), origImage);

        // The Image is obsolete ?
        if(fe.getRotation() != orientation) return null;
        loadInfo.completeRequest( fullImage);

        // Apply filter
        if(this.app != null && this.app.isFilterEnabled()) {
            loadInfo.applyFilter();
            fullImage = loadInfo.getImage();
        }

        // Dimensions are taken after rotation, so a portrait rotation swaps width and height.
        fe.setHeight(fullImage.getHeight(null));
        fe.setWidth(fullImage.getWidth(null));

        // Scale the image to the thumbnail size
        Dimension finalSize = this.getScaledSize(fe);
        int scaledW = finalSize.width;
        int scaledH = finalSize.height;

        res = DialogUtil.createImage(scaledW, scaledH);
        Graphics2D g2d = res.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        g2d.drawImage(fullImage, 0, 0, scaledW, scaledH, null);

        g2d.dispose();

        return res;
    }

    /**
     * Read image and scale it to a memory an window Image
     * @param fe the File to read
     * @param loadInfo the load request
     * @return a constructed image
     */
    public BufferedImage loadImageFromReader(FileEntry fe, ImageBuffer loadInfo)
            throws FileNotFoundException, IOException, LocalizedException {

        BufferedImage res = null;
        Image origImage = null;
        ImageReadParam readerParams = null;
        File memoFile = fe.getFile();
        Dimension wantedImageSize = null;

        if(!DialogUtil.isJavaAtLeast15() && fe.getExtension().equalsIgnoreCase("bmp")) {
            loadInfo.checkCancelled();   // Last chance to bail out before we load all the image into memory
            System.gc();

            Image bitmap = BitmapLoader.loadBitmap(fe.getFile(), this.config);

            Image rotatedImage = ImageRotator.rotateImage(fe.getRotation(), bitmap);
            fe.setHeight(rotatedImage.getHeight(null));
            fe.setWidth(rotatedImage.getWidth(null));

            wantedImageSize = this.getScaledSize(fe);
            origImage = bitmap;
        } else {
            Iterator iter = ImageIO.getImageReadersBySuffix(fe.getExtension().toLowerCase());
            if (!iter.hasNext())
                throw new LocalizedException("Readers group have not next Reader section (an internal bug).");

            ImageReader reader = (ImageReader) iter.next();
            ImageInputStream imageInputStream = ImageIO.createImageInputStream(memoFile);
            try {
                // Passing true makes the reader read forward only, which is enough for image 0.
                reader.setInput(imageInputStream, true);

                fe.setHeight(reader.getHeight(0));
                fe.setWidth(reader.getWidth(0));

                // A quarter turn swaps the width and height read from the file.
                fe.swapIfRotated(fe.getRotation());

                readerParams = reader.getDefaultReadParam();
                Image thumb = null;

                // Use an embedded thumbnail when the reader offers one
                if(reader.readerSupportsThumbnails() && reader.getNumThumbnails(0) > 0){
                    // Only first found THUMBNAIL is used
                    try {
                        // Only the first embedded thumbnail is tried; a failure is logged and the full
                        // image is read instead.
                        thumb = reader.readThumbnail(0, 0);
                    } catch (Throwable e) {
                        // Bad Thumbnails ?
                        this.config.logError(null, e);
                    }
                }

                if(thumb != null) {
                    wantedImageSize = this.getScaledSize(fe);
                    origImage = thumb;
                } else {
                    wantedImageSize = this.getScaledSize(fe);
                    // Consider using a Subsampled resolution, instead of a Scaled Origin resolution.
                    if (fe.getWidth() >= 2*wantedImageSize.width) {
                        int subsamplingRate = fe.getWidth() / wantedImageSize.width;
                        readerParams.setSourceSubsampling(subsamplingRate, subsamplingRate, 0, 0);
                    }

                    origImage = reader.read(0, readerParams);
                }
            } finally {
                reader.dispose();
                imageInputStream.close();
            }
        }

        // Orientation is applied to the thumbnail or subsampled image, whose size came from the
        // unrotated reader dimensions.
        Image rotatedImage = ImageRotator.rotateImage(fe.getRotation(), origImage);

        int scaledW = wantedImageSize.width;
        int scaledH = wantedImageSize.height;
        res = DialogUtil.createImage(scaledW, scaledH);

        Graphics2D g2d = res.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Scale to the thumbnail size
        g2d.drawImage(rotatedImage, 0, 0, scaledW, scaledH, null);
        g2d.dispose();
        return res;
    }

    public BufferedImage loadGif(FileEntry fe) throws IOException {
        BufferedImage res = null;
        File memoFile = fe.getFile();

        Iterator iter = ImageIO.getImageReadersBySuffix(fe.getExtension().toLowerCase());
        if (!iter.hasNext())
            throw new IOException("Readers group have not next Reader section (an internal bug).");

        ImageReader reader = (ImageReader) iter.next();
        ImageInputStream imageInputStream = ImageIO.createImageInputStream(memoFile);
        try {
            reader.setInput(imageInputStream, true);

            fe.setHeight(reader.getHeight(0));
            fe.setWidth(reader.getWidth(0));

            ImageReadParam readerParams = reader.getDefaultReadParam();
            res = reader.read(0, readerParams);
        } finally {
            reader.dispose();
            imageInputStream.close();
        }

        return res;
    }

    /**
     * The target size depends on the entry's width and height, which must be set before the call.
     */
    private Dimension getScaledSize(FileEntry fe) {
        return this.thumbnailer.calculate(fe.getDimension());
    }
}
