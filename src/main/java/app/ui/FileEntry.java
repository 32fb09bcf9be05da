package app.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.text.MessageFormat;
import java.util.Date;

/**
 * The class contains detail information about two key file types: Directory and File.
 */
public class FileEntry {

    /**
     * A distinct instance, so the reference test in isPlainJpeg is true only while description was
     * never set, even if it was later set to a literal "".
     */
    public static final String EMPTY_STRING = new String("");

    public FileHandle       file;
    public boolean          directory;
    public boolean          virtualFile;
    public java.util.Date   lastModified =  null;
    public Long             size;

    /** The last path compenent for a mas file or Directory or Volume or Account. */
    public String           name;

    /** The lower-case extension of the file. */
    public String           extension;

    /**
     * True, if an extension of the file match a constant list of image extensions.
    */
    private boolean     isImage     = false;
    public  FileRecord  folder      = null;
    public  Image       thumbnail   = null;
    private Comparable  sortKey     = EMPTY_STRING;
    public  String      description = EMPTY_STRING;
    private Date        overrideDate = null;

    /** An image dimension value in a metric: width x height */
    private String      dimensionText =  "";

    /** Image dimension in pixels */
    private int         width     = 0;

    /** Image dimension in pixels */
    private int         height    = 0;

    /** File metadata */
    public byte[]       metadata    = DialogUtil.EMPTY_BYTES;

    /** The maker note's image number (Canon maker note tag 8) */
    private String      makernote   = "";

    /** File is selected */
    public boolean      selected    = false;

    /**
     * [1] Rotation code of a manual change.
     * [2] Default value 360 - it signalize no setting.
     * [3] Methods: getRotation(), needsRotation()
     */
    public char         rotation     = 360;

    /** A rotation suggested by the image orientation. May differ from a manual rotation. */
    public char         autoRotation = 0;

    /** A marked file */
    public boolean      marked = false;

    /** A path of the file parent directory relative to the folder directory. */
    public String       parentPath = null;

    /** An image title in HTML text format */
    public Label        titleHtml  = FileRecord.EMPTY;

    /** An Image caption in HTLM text format */
    public Label        captionHtml = FileRecord.EMPTY;

    /** File description in HTML format */
    public Label         descriptionHtml  = FileRecord.EMPTY;

    /**
     * aFile and folder must be non-null, because refresh() reads this.file and folder.context.
     */
    public FileEntry(FileRecord folder, File aFile) {
        this.folder  = folder;
        this.file    = aFile != null ? new FileHandle(aFile) : null;
        refresh();
        if (aFile==null) try {
            throw new LocalizedException("aFile==null (2)");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Refresh handle */
    public void refresh() {
        final File file  = this.file.getFile();
        // virtualFile here still holds the value from the previous refresh; it is updated below.
        final java.util.Date lastModifiedNew = new java.util.Date(virtualFile? 0 : file.lastModified());
        if (lastModified!=null && !lastModified.equals(lastModifiedNew)) {
            // The reset applies only when a previous date exists, and sets 0 rather than the unset
            // marker.
            rotation = 0; // Restart rotation for a changed file
        }

        lastModified= lastModifiedNew;
        virtualFile = DialogUtil.isDriveRoot(file);
        directory   = isFolderLike(file);
        // Drive roots report size 0.
        size        = new Long(virtualFile ? 0 : file.length());
        name        = file.getName() ;
        extension   = DialogUtil.getExtension(file).toLowerCase();
        isImage    = isSupportedImage(extension);
        // Cleared so getParentPath recomputes it after a rename.
        parentPath = null;
    }

    public final Date getLastModified()  { return lastModified; }

    public final Long getSize()          { return size; }

    public final boolean isDirectory()   { return directory; }

    /** True for a directory or a drive root. */
    public static boolean isFolderLike(final File file) {
        return file != null && (DialogUtil.isDriveRoot(file) || file.isDirectory());
    }

    /** The absolute path for a virtual file, otherwise the file name. */
    public String getDisplayName() {
        return virtualFile ? file.getAbsolutePath() : name;
    }

    /** A name without extension */
    public String getBaseName() {
        final String name = getDisplayName();
        final String ext  = getExtension();
        // Strips the extension and its dot, e.g. "Photo.JPG" with extension "jpg" gives "Photo".
        return ext.length()>0
        ?  name.substring(0, name.length() - ext.length() -1)
        :  name;
    }

    /** En extension without preceding dot character. */
    public String getExtension() {
        return extension;
    }

    /** An extension of the file in its original case. */
    public String getOriginalExtension() {
        // Used when naming trash copies, so the original case of the extension is kept.
        return DialogUtil.getExtension(file.getFile());
    }

    public ImageBuffer getCatalogItem() {
        return folder.cache.findBuffer(this);
    }

    /** Get a image catalog data. */
    public Histogram getCatalogData() {
        final ImageBuffer buffer = getCatalogItem();
        return buffer != null
            ?  buffer.getHistogram()
            :  null;
    }

    public Image getThumbnail(){
        return thumbnail;
    }

    public void setThumbnail(final Image image){
        // Thumbnails are never kept in batch mode.
        if (!folder.context.getConfig().getBoolean("SyS.BatchMode")) {
            thumbnail = image;
        }
    }

    public File getFile() {
        return file.getFile();
    }

    public String getFileName() {
        return file.getAbsolutePath();
    }

    /** Test if the extension is a supported image extension. */
    public boolean isSupportedImage(final String extension) {
        return isImageExtension(extension, folder.context);
    }

    public static boolean isImageExtension(final String extension, final AppContext context) {
        // && binds tighter than ||, so the Java-version and SyS.BmpEnabled condition applies only
        // to "bmp".
        return (extension.equalsIgnoreCase("jpg")
            ||  extension.equalsIgnoreCase("jpeg")
            ||  extension.equalsIgnoreCase("gif")
            ||  extension.equalsIgnoreCase("png")
            ||  extension.equalsIgnoreCase("bmp") && (DialogUtil.isJavaAtLeast15()
                || context.getConfig().getBoolean("SyS.BmpEnabled")
            )
        );
    }

    /** Test if the file is image. */
    public boolean isImageFile() { return isImage; }


    /** Get a dimension. */
    public Dimension getDimension() {
        return new Dimension(width, height);
    }

    /** Get a text of dimension in an user-friendly metric: width x height */
    public String getDimensionText() { return dimensionText; }

    /** Getif with of image */
    public int getWidth() {
        return width;
    }

    /** Set with of image */
    public void setWidth(int width) {
        this.width = width;
        // Reads the current height, so call setHeight before setWidth for dimensionText to be
        // right.
        this.dimensionText = "" + width + " x " + height;
    }

    /** Get height of image */
    public int getHeight() {
        return height;
    }

    /** Set height of image */
    public void setHeight(int height) {
        this.height = height;
    }

    /** Get a dimension. */
    public Dimension toDimension() {
        return new Dimension(width, height);
    }

    /** Get a image sort key. */
    public Comparable getSortKey() {
        return overrideDate != null
             ? overrideDate
             : sortKey;
    }

    /** Get a image sort flag. */
    public Boolean getSortFlag() {
        return  overrideDate != null
            ?   Boolean.FALSE
            :   Boolean.TRUE;
    }

    public void setOverrideDate(final Date date) {
        this.overrideDate = date;
    }

    public void setSortKey(final Comparable sortKey) {
        this.sortKey = sortKey;
    }

    /** Get File description. */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Test if the instance is equal to second parameter determined by the file instance. */
    public boolean isSameFile(File file) {
        return getFile().equals(file);
    }

    @Override
    public boolean equals(Object object) {
        boolean  result = false;
        // Entries are equal when their absolute paths are equal. An entry without a file equals
        // only itself.
        if(  this  == object) {
            result = true;
        } else if (null != object && null != file) {
            final FileEntry item =  (FileEntry)  object;
            result = this.getFileName().equals(item.getFileName());
        }
        return result;
    }

    public String toString() {
        return getFileName() + (isImageFile() ? " (Image)" : "");
    }

    /** Get a image catalog data. */
    public final ImageBufferCache getCatalog()          { return  folder.cache; }

    public void setMetadata(final String metadata) {
        // Stored as ASCII bytes. Null or empty text gives an empty array.
        this.metadata =DialogUtil.isNotEmpty(metadata)
            ? CodePage.ASCII.encode(metadata)
            : DialogUtil.EMPTY_BYTES;
    }

    public void setMakernote(final String makernote) {
        this.makernote = makernote;
    }

    /** File metadata */
    public String getMetadataText() {
        return CodePage.ASCII.decode(this.metadata);
    }

    public boolean hasMetadata() {
        return metadata.length > 0;
    }

    /** Test if the text value is hexadecimal string. */
    private boolean isHexString(final String hexa) {
        try {
            Integer.parseInt(hexa, 16);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Find a metadata value. */
    public String findMetadataValue(String key) {
        String result  = "";
        final String metadata = getMetadataText();
        // Four hex digits become a tag, e.g. "0110" searches "0x0110\t". A four-letter name made
        // only of hex letters is treated the same way.
        if (key.length()==4 && isHexString(key)) {
            key = "0x" + key;
        } else
        if (!key.startsWith("0x")) {
            // The leading tab makes the name match a whole field, e.g. "Model" searches
            // "\tModel\t".
            key = "\t" + key;
        }
        final String s = key + '\t';
        int p = metadata.indexOf(s);
        if (p >= 0) {
            final int p0 = p + s.length();
            final int p9 = metadata.indexOf('\n', p0);
            // The value is the last tab-separated field before '\n'. In "0x0110\tModel\tABC\n" it
            // is "ABC". A match with no following newline gives "".
            p = p9 > p0
                ? 1 + metadata.lastIndexOf('\t', p9-1)
                : -1;
            if (p >= p0) {
                result = metadata.substring(p, p9);
            }
        }
        return result;
    }

    /** Sets a selection flag. */
    public void setSelected(final boolean selected) {
        // Totals change only on an actual flip, so repeated calls do not count the size twice.
        if (selected != this.selected) {
            this.selected = selected;
            folder.adjustTotals(this.selected, size.longValue());
        }
    }

    /** Is a file entry currently selected. */
    public final boolean isSelected() { return selected; }


    public String getParentPath() {
        if (null == parentPath) {
            final java.io.File folder = this.folder.getFolderFile();
            final java.io.File file   = this.file.getFile();
            final java.io.File parent = file.getParentFile();
            // Gives the folder's absolute path when the parent is the folder itself, a relative
            // path for subdirectories, and "" when either is missing. The result is cached until
            // refresh().
            parentPath = folder != null && parent != null
                ? folder.equals(parent)
                    ? folder.getAbsolutePath()
                    : DialogUtil.relativePath(folder, parent)
                : "";
        }
        return parentPath;
    }


    /** Return an owner of the FileEntry record. */
    public FileRecord getOwner() { return folder; }

    /** An image title in HTML text format */
    public void setTitleHtml(final String titleHtml) {
        // titleHtml must be non-null. A title equal to the folder title is stored as empty.
        this.titleHtml = new Label(titleHtml.equals(folder.getTitle().getText()) ? "" : titleHtml);
    }

    public Label getTitleHtml() {
        return titleHtml;
    }

    /** Ann Image caption in HTLM text format */
    public void setCaptionHtml(final String captionHtml) {
        this.captionHtml = new Label(captionHtml==null ? "" : captionHtml);
    }

    /** Get an image caption in HTML text format */
    public Label getCaptionHtml() {
        return captionHtml;
    }

    /** File description in HTML format */
    public void setDescriptionHtml(final String text) {
        descriptionHtml = new Label(text);
    }

    /**
     * Move the file to a Trash situated in the same diretory as the file,
     * or to the parent of the file directory.
     * If the moving is unsuccessful, an exception is thrown.
     * @param localTrash true to move the file to the Trash in the current
     * directory, false to move it to the parent of the current directory.
     */
    public void moveToTrash(final boolean localTrash) throws LocalizedException {
        final ParamList config = folder.context.getConfig();
        final String trashName    = config.getString("SyS.TrashName");
        final File   source = getFile();
        // Without localTrash, the target directory is the grandparent of the file.
        final File   trash  = localTrash
             ? new File(source.getParentFile(), trashName)
             : source.getParentFile().getParentFile();

        if (localTrash && !trash.isDirectory()) {
            try {
                if (!trash.mkdir()) {
                  throw new Exception("A mkdir() faulure.");
                }
                folder.removeFile(trash);
            } catch (Throwable e) {
                 final String[] params = { "\n", trash.getAbsolutePath() };
                 throw new LocalizedException("Msg.ErTrashCreate", params, folder.context, e);
            }
        }

        File target = new File(trash, getDisplayName());
        if (target.exists()) {
            // On a name clash this tries "Name~000.ext" up to "Name~999.ext" and throws when all
            // 1000 are taken.
            final MessageFormat format = new MessageFormat(getBaseName() + "~{0,number,000}."+getOriginalExtension());
            final Object[] param = new Object[1];
            final int max = 1000;
            for (int cnt = 0; cnt < max; cnt++) {
                param[0] = new Integer(cnt);
                String altName = format.format(param);
                target  = new File(trash, altName);
                if (!target.exists()) {
                    break;
                }
                if (cnt + 1 == max) {
                 final String msg = "Alternative file names where occupied before.\n" + "(" + target.getAbsoluteFile() + ")";
                 throw new LocalizedException(msg, msg);
                }
            }
        }

        Throwable ex = null;
        boolean success = false;
        // Up to 5 rename attempts, with a 200 ms pause before each retry.
        for (int loop=0; loop < 5  &&  !success; loop++) {
            if (loop > 0) DialogUtil.sleep(200);
            try {
                success  = getFile().renameTo(target);
            } catch (Throwable e) {
                ex = e;
            }
        }

        if (!success && ex == null) {
            ex = new Exception("A \"renameTo\" failure.");
        }

        if (!success) {
            ex.printStackTrace();
            final String msg = "Can't move a file \n" + source.getAbsolutePath() + " to \n" + target.getAbsolutePath();
            throw new LocalizedException(msg, ex);
        }

        // The entry leaves its owner only after the move succeeded.
        folder.removeEntry(this);

    }

    /** File description in HTML format */
    public Label getDescriptionHtml() {
        return descriptionHtml;
    }

    /** Rotate image. */
    public void rotate(final char angle) {
        // Adds the angle modulo 360. From the unset 360, adding 90 gives 90. From 270, adding 180
        // gives 90.
        rotation  = (char) ((360 + angle + rotation) % 360);
        thumbnail = ImageRotator.rotateImage(angle, thumbnail);
        if (ImageRotator.isQuarterTurn(angle)) swapDimensions();
    }

    /**
     * Set a rotation . */
    public void applyRotationIfCurrent( final char  rotation, final java.util.Date lastModified) {
        // A stored rotation applies only to images whose modification time is in the same second.
        // Otherwise it becomes 0.
        this.rotation = isImageFile()  && folder.sameSecond(this.lastModified, lastModified)
                ? rotation
                : 0;
    }

    public void applyAutoRotation(final String position, final AppContext context) {
        if (!context.getConfig().getBoolean("SyS.AutoRotation")) {
            return;
        }

        // Unmatched text leaves autoRotation unchanged.
        if ("right side, top".equals(position)) {
            this.autoRotation = 90;
        } else if ("bottom, right side".equals(position)) {
            this.autoRotation = 180;
        } else if ("left side, bottom".equals(position)) {
            this.autoRotation = 270;
        }

        // Adjust a manual rotation value by the suggested one.
        if (this.rotation == 360 && position != "" && this.autoRotation != 0) {
            this.rotation = this.autoRotation;
        }
    }

    /**
     * The method provides cumulative angle ranges 0, 90, 180 or 270 degree.
     */
    public char getRotation() {
        // The unset marker is reported as 0.
        return rotation == 360 ? 0 : rotation;
    }

    /** True if the rotation differs from the auto rotation. */
    public boolean needsRotation() {
        return rotation % 360 != autoRotation;
    }

    /** Swap dimensions in a dedend on a rotation value. */
    public void swapIfRotated(final char angle) {
        // Only 90 and 270 degrees swap width and height.
        if (angle==270 || angle==90) {
           swapDimensions();
        }
    }

    public void swapDimensions() {
        final int wh = width;
        this.width   = height;
        this.height  = wh;
        // The text of a size not read yet stays empty.
        if (dimensionText.length() > 0) this.dimensionText = "" + width + " x " + height;
    }

    public boolean rename(final File newFile) {
        return renameWithRetries(newFile, 4);
    }

    public boolean renameWithRetries(final File newFile, int limit) {
        // Pauses 150 ms after every failed attempt, the last one included. On success the handle
        // is replaced and all file data is re-read.
        for (; limit > 0; limit--) {
            if (file.getFile().renameTo(newFile)) {
                file = new FileHandle(newFile);
                refresh(); // Refresh the file data
                return true;
            }
            DialogUtil.sleep(150);
        }
        return false;
    }

    public boolean isJpeg() {
        return extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg");
    }

    /** Test the condition: JPEG image with the default description. */
    public boolean isPlainJpeg() {
        return description == EMPTY_STRING && isJpeg();
    }

}
