/*
 * Builds a static HTML photo album in an output folder on a worker thread and reports progress
 * through a ProgressReporter. run() drives a fixed sequence: check a bundled picture's CRC32, sort
 * the entries, set up the script engine and templates, split the entries into HtmlPageSet pages,
 * create folders, render thumbnail and detail JPEGs, build the album model for scripts, then write
 * the index, detail and slideshow pages and the support files. Later steps rely on state set by
 * earlier ones: fileNamer and pages come from prepareThumbnails, and templates and scriptEngine
 * come from initEngine. Each HtmlPageSet's index cursor is reset and advanced by every loop that
 * walks it. Failures become a result code and message handed to progress.finish.
 */
package app.ui;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import cz.ralronex.ppSee.PPSee;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Class {@code HtmlGenerator} realizuje samotne vytvareni html stranek alba do
 * dane slozky. V konstruktoru se nastavuje i {@link ProgressReporter} pro
 * zobrazeni postupu. Pri behu se:
 * <ul>
 * <li>overi logo a seradi obrazky</li>
 * <li>inicializuje skriptovaci engine ({@link BshScript}) a sablony {@link HtmlTemplate}</li>
 * <li>obrazky se rozdeli do stranek a vygeneruji se miniatury a detailni obrazky</li>
 * <li>zapisou se html stranky a pomocne soubory</li>
 * </ul>
 */
public class HtmlGenerator implements Runnable, Job {

    /**
     * Own AppContext created from the caller's context in the constructor; the Htm.Language
     * override is applied to its resources, not to the parent's.
     */
    private final AppContext context;
    /**
     * Kodova stranka pro zapis souboru
     */
    public CodePage codepage = null;
    /**
     * Postup prace
     */
    private ProgressReporter progress;
    /**
     * Zdrojovy projekt
     */
    public FileRecord project;
    /**
     * Seznam vyrazenych souboru
     */
    public EntryList pictures;
    /**
     * Zadane nastaveni z GUI
     */
    public ParamList settings;
    /**
     * Lokalizace
     */
    public Locale locale;
    /**
     * "Vystupni adresar hlavni stranky albumu"
     */
    public File outputDir = null;
    /**
     * Hlavni stranka albumu
     */
    public File indexFile = null;
    /**
     * Adresar vystupnich stranek html
     */
    public File htmlDir = null;
    /**
     * Adresar pomocnych obrazku
     */
    public File generalDir = null;
    /**
     * Adresar s kopiemi originalnich obrazku
     */
    public File originalDir = null;
    /**
     * Originalni obrazek - hlavicka
     */
    public File headerLogo = null;
    /**
     * Logo soubor - hlavicka
     */
    public File logoTarget = null;
    /**
     * Sablony HTML stranek
     */
    private HtmlTemplate templates;
    /**
     * Indexove stranky albumu
     */
    public HtmlPageSet[] pages = null;
    /**
     * Prevod jmen souboru
     */
    private FileNamer fileNamer;
    /**
     * Podadresar obsahujici html stranky
     */
    public final String htmlFolderName = "html";
    /**
     * Podadresar obsahujici navigacni prvky a styly
     */
    public final String generalFolderName = "general";
    /**
     * Podadresar obsahujici originalni obrazky
     */
    public final String originalFolderName = "original";
    /**
     * Priznak preview modu
     */
    public boolean preview;
    private ImageLoadWatcher scratchBuffer = new ImageLoadWatcher();
    /**
     * Engine shell skriptu
     */
    private BshScript scriptEngine;
    /**
     * Buffer pro zpravy Bsh skriptu
     */
    public StringBuffer log = new StringBuffer(64);

    /**
     * Settings fall back to the context configuration when parameters is null. The output
     * subfolders are only File objects here; createDirectories makes them later.
     */
    public HtmlGenerator(TaskListener taskListener, AppContext parentContext, FileRecord targetProject, EntryList list,
            ParamList parameters, File outputDirectory, boolean previewMode) {
        progress = new ProgressReporter(taskListener);
        context = new AppContext(parentContext);
        this.project = targetProject;
        this.settings = (parameters != null) ? parameters : context.getConfig();
        this.pictures = list;
        if (previewMode) {
            int previewCount = this.settings.getInt("Gui.CountImgsInPreview");
            // Preview keeps just the first Gui.CountImgsInPreview entries, and only when that
            // number is positive and smaller than the list. For example, 5 with 40 pictures keeps
            // entries 0 to 4, while 0 or 50 keeps all 40.
            if (previewCount > 0 && previewCount < this.pictures.size()) {
                EntryList previewList = new EntryList(previewCount);
                for (int i = 0; i < previewCount; i++) {
                    previewList.add(this.pictures.get(i));
                }
                this.pictures = previewList;
            }
        }
        this.outputDir = outputDirectory;
        this.htmlDir = new File(outputDir, htmlFolderName);
        this.generalDir = new File(outputDir, generalFolderName);
        this.originalDir = new File(outputDir, originalFolderName);
        // The locale field is read before the Htm.Language override is applied, and it is what
        // applySortOrder uses for sorting.
        this.locale = context.getLocale();
        this.preview = previewMode;
        Locale custom = this.settings.getLocale("Htm.Language");
        // A language of "~" means no override, so the context's resources keep their current
        // locale.
        if (custom != null && !custom.getLanguage().equals("~")) {
            context.getResources().setLocale(custom, false);
        }
    }

    /**
     * Ukoncuje chod vlakna
     */
    @Override
    public synchronized void abort() {
        // Cancels the progress reporter. run() reports an ImageLoadException raised during
        // generation as code -2.
        progress.cancel();
    }

    /**
     * Overi kontrolnim souctem, ze obrazek splash.gif nebyl pozmenen.
     */
    public void checkSplash() throws Exception {
        // The bytes of the bundled splash.gif must match the fixed CRC32 value, or verifyChecksum
        // throws. run() calls this first, so a mismatch stops generation before any sorting or
        // output.
        checkResource("splash.gif", 3760531890L);
    }

    /**
     * Upravi jmeno souboru
     */
    public String encodeName(String input, boolean isAddHtmlEx) {
        // fileNamer is null until prepareThumbnails has run, so this method and encodeFile depend
        // on that step.
        return fileNamer.encode(input, isAddHtmlEx);
    }

    /**
     * Upravi jmeno souboru v dane ceste
     */
    public File encodeFile(File input, boolean isAddHtmlEx) {
        // A null file passes through unchanged.
        if (input == null) {
            return input;
        }

        String origName = input.getName();
        // Only the last name component is re-encoded; the parent folder is kept as is.
        String targetName = fileNamer.encode(origName, isAddHtmlEx);
        return new File(input.getParentFile(), targetName);
    }

    /**
     * Initalizuje skriptovaci engine. Nasledne negeneruje konkretni stranky
     * ale pouze pripravuje vnitrni strukutry a objekty.
     */
    private void initEngine() throws LocalizedException {
        // Inicializac Bean shell
        String codeName = AppInfo.fileEncoding;
        // If the code page cannot be built, codepage stays null and generation goes on. The null
        // is later passed to HtmlApi, the templates and ImageKernels.writeFile.
        try {
            codepage = new CodePage(codeName);
        } catch (Throwable err) {
            // Chyba se nevyhazuje, pokracuje se bez kodove stranky
            new LocalizedException("Codepage \"" + codeName + "\" is not supported!", err);
        }
        templates = HtmlTemplate.getInstance(settings);
        HtmlApi api = new HtmlApi(context, settings, this, templates, outputDir, project, codepage, preview);
        // The API receives pictures.count, the full count after any preview trimming.
        api.setCountOfFiles(pictures.count);
        scriptEngine = new BshScript(api, context, settings, log);
        api.setBsh(scriptEngine); // Must be after constructor.
        // Templates are initialised only after the script engine exists, because they receive it
        // together with the code page and this generator.
        templates.init(settings, context, project, codepage, this, scriptEngine);
        // Runs the Sys.ScriptInit setting through Label formatting with the template tool and
        // script engine once, before any page or picture is produced.
        new Label(settings.getString("Sys.ScriptInit"), false).format(templates.uTool, scriptEngine);
    }

    /**
     * Rozdeli obrazky do stranek a pripravi logo hlavicky.
     */
    private void prepareThumbnails() {
        // FileNamer is sized from the picture count; encodeName and encodeFile work from this
        // point on.
        fileNamer = new FileNamer(pictures.count, context);
        // Vytvari to nove Fileobjekty
        this.headerLogo = (!settings.getBoolean("Htm.HeaderLogo")) ? null
                : new File(
                        project.getFolderFile().getAbsolutePath()
                        + AppInfo.fileSeparator
                        + settings.getString("Htm.HeaderLogoURL").trim());
        // The logo path is taken relative to the project folder. If it is not an existing file,
        // headerLogo becomes null, which disables the logo for rendering and for getLogoTarget.
        if (headerLogo != null && !headerLogo.isFile()) {
            headerLogo = null;
        }
        if (headerLogo != null) {
            // The logo goes into htmlDir under an encoded name without the html extension.
            logoTarget = encodeFile(new File(htmlDir, headerLogo.getName()), false);
        }

        // Vytvari dily Miniatur
        boolean isRecommend = settings.getBoolean("Htm.CountThumbsOfPageIsRec");
        int intvl = settings.getInt("Htm.CountThumbsOfPage");
        // A page size that is zero, negative or larger than the list means a single page holding
        // every picture.
        if (intvl <= 0 || intvl > pictures.size()) {
            intvl = pictures.size();
        }

        // Recommended mode rounds to the nearest page count, while exact mode takes the ceiling.
        // With 23 pictures and 10 per page, recommended gives round(2.3) = 2 pages and exact gives
        // 23/10 + 1 = 3 pages. A result below 1 is raised to 1.
        int pageCount = (isRecommend)
                ? Math.round((float) pictures.size() / (float) (intvl))
                : (pictures.size() / intvl + ((pictures.size() % intvl == 0) ? 0 : 1)); // Podle veliosti listu
        if (pageCount < 1) {
            pageCount = 1;
        }
        // Average entries per page as a float, for example 23 / 2 = 11.5. Recommended mode spreads
        // the pictures by this value.
        float preciseStep = ((float) pictures.size() / (float) pageCount);
        pages = new HtmlPageSet[pageCount];
        int countOfPage;
        int iFile = 0;
        EntryList pageEntries = (isRecommend) ? new EntryList(1 + (int) preciseStep) : new EntryList(1 + intvl);
        for (int iPage = 0; iPage < pageCount; iPage++) {
            pageEntries.clear();
            // countOfPage is the exclusive end index into pictures after this page. With 23
            // pictures and 10 per page, exact mode gives 10, 20 and 30 (capped to 23), so the
            // pages hold 10, 10 and 3. Recommended mode gives 11 and then 23, so the pages hold 11
            // and 12.
            countOfPage = (isRecommend)
                    ? computeSplitPoint(preciseStep, iPage, intvl)
                    : intvl * (iPage + 1);
            if (countOfPage > pictures.size()) {
                countOfPage = pictures.size();
            }
            // iFile carries over between pages, so each picture lands in exactly one page in list
            // order.
            for (; iFile < countOfPage; iFile++) {
                pageEntries.add(pictures.get(iFile));
            }
            // pageEntries is cleared on the next pass, so each page gets pageEntries.copy(). The pages
            // array is still being filled at this point, so entries after iPage are null here.
            pages[iPage] = new HtmlPageSet(iPage, pageCount, this, pageEntries.copy(), pages);
            Thread.yield();
        }
    }

    /**
     * Compute way for division
     */
    private int computeSplitPoint(float preciseStep, int iPage, int intvl) {
        // Returns the cumulative end index for page iPage as round(step × (iPage + 1)). The last
        // page therefore ends at round(pictureCount), which is the whole list.
        int countOfPage = Math.round(preciseStep * (iPage + 1));
        // On the first page only, a step with a fraction of exactly .5 rounds toward the requested
        // page size instead of always up. With step 11.5 and 10 per page, the first page ends at
        // 11 rather than 12.
        if (iPage == 0 && preciseStep - (int) preciseStep == 0.5f) {
            countOfPage = (int) (preciseStep + ((preciseStep < intvl) ? 0.5f : -0.5f));
        }

        return countOfPage;
    }

    /**
     * Zapisuje text do souboru, pri chybe vyhodi {@link LocalizedException}
     */
    private void writeFile(File targetFile, String data) throws LocalizedException {
        try {
            // Any Throwable from writing, including errors, is rewrapped as a LocalizedException
            // that names the target file.
            ImageKernels.writeFile(targetFile, data, codepage);
        } catch (Throwable err) {
            throw new LocalizedException("File \"" + targetFile + "\" cannot be writen.", err);
        }
    }

    /**
     * Zalozi adresare
     */
    private void createDirectories() throws ImageLoadException, LocalizedException {
        // The translated Msg.ErMkdir text keeps a literal {0} placeholder and is passed unchanged
        // to each ensureDirectory call.
        String msgMkdir = context.translateWithArg("Msg.ErMkdir", "{0}");

        // Zalozit adresare
        DialogUtil.ensureDirectory(htmlDir, msgMkdir);
        DialogUtil.ensureDirectory(generalDir, msgMkdir);

        DialogUtil.ensureDirectory(outputDir, msgMkdir);
        // The original folder is needed only when originals are copied; generatePictures checks
        // the same flag before copying into it.
        if (settings.getBoolean("Htm.CopyOriginalPictures")) {
            DialogUtil.ensureDirectory(originalDir, msgMkdir);
        }
    }

    /**
     * Vygeneruje miniatury a detailni obrazky vsech stranek do html adresare,
     * pripadne zkopiruje originalni obrazky. Nakonec vytvori logo.
     */
    private void generatePictures() throws ImageLoadException, LocalizedException, Exception {
        // One loader is reused for every entry of every page.
        ThumbnailLoader thumbLoader = new ThumbnailLoader(context, null);
        int iCount = 0;

        for (int i = 0; i < pages.length; i++) {
            HtmlPageSet pageSet = pages[i];

            // index is the page's shared cursor; currentEntry, currentFileName and
            // currentEntryName read the entry it points to. It is reset here because earlier loops
            // leave it at the end.
            pageSet.index = 0;
            while (pageSet.index < pageSet.entryCount()) {
                scriptEngine.getApi().setContext(pageSet, null);
                // Each entry is loaded through the image cache of the object that owns it.
                ImageBufferCache bufferCache = pageSet.currentEntry().getOwner().getCache();

                // The thumbnail is named by currentFileName and the detail image by
                // currentEntryName, both inside htmlDir.
                File miniFileTarget = new File(htmlDir, pageSet.currentFileName());
                File maxiFileTarget = new File(htmlDir, pageSet.currentEntryName());
                ImageBuffer buFile = bufferCache.prepareBuffer(pageSet.currentEntry(), true);
                // In preview, an entry that already has a thumbnail reuses it through
                // activateRequest instead of loading the full file. renderImage draws from that
                // thumbnail in preview anyway.
                if (preview && buFile.getRequestedFile().getThumbnail() != null) {
                    buFile.activateRequest();
                } else {
                    thumbLoader.loadImage(buFile);
                }

                // The thumbnail is rendered as not big, with its own sharpen level and
                // black-and-white flag. renderImage may still force isBig on for wide outputs.
                renderImage(miniFileTarget, buFile, templates.resizeThumb, false,
                        settings.getInt("Htm.ImgSharpenT"),
                        settings.getBoolean("Htm.ThumbImgBW"));
                // The detail image is rendered from the same loaded buffer with isBig set, so the
                // sign mark can be drawn on it.
                renderImage(maxiFileTarget, buFile, templates.resizePict, true,
                        settings.getInt("Htm.ImgSharpenD"),
                        settings.getBoolean("Htm.DetailImgBW"));

                // Kopirovat do albumu originalni obrazky
                if (settings.getBoolean("Htm.CopyOriginalPictures")) {
                    // The original copy keeps the detail image's encoded name, inside originalDir.
                    File destFile = new File(originalDir, pageSet.currentEntryName());
                    File srcFile = pageSet.currentEntry().getFile();
                    DialogUtil.copyToFile(srcFile, destFile);
                }
                // Integer percentage over pictures.count. For example, the 3rd of 40 pictures
                // reports 300 / 40 = 7.
                progress.report(100 * (++iCount) / pictures.count, pageSet.currentEntry());

                try {
                    Thread.sleep(1000);
                } catch (Throwable err) {
                    ;
                }

                pageSet.index++;
            }
        }
        // The logo is made last because generateLogo borrows the first page's cache and resets its
        // cursor.
        generateLogo();
        return;
    }

    /**
     * Create logo file. A JPG logo is resized, other files are copied.
     *
     * @throws java.lang.Exception
     */
    public void generateLogo() throws Exception {
        // Nothing is done when no valid header logo was found in prepareThumbnails.
        if (headerLogo == null) {
            return;
        }
        // The extension is compared in lower case, so "JPG" and "jpeg" are resized through the
        // JPEG path and any other type is copied byte for byte.
        String suffix = DialogUtil.getExtension(headerLogo).toLowerCase();
        if (suffix.equals("jpg") || suffix.equals("jpeg")) {
            ThumbnailLoader thumbLoader = new ThumbnailLoader(context, null);
            // The first entry of page 0 lends its owner and image cache to a new FileEntry for the
            // logo. prepareThumbnails always creates at least one page.
            pages[0].index = 0;
            ImageBuffer buFile = pages[0].currentEntry().getOwner().getCache().prepareBuffer(
                    new FileEntry(pages[0].currentEntry().getOwner(), headerLogo), true);
            thumbLoader.loadImage(buFile);
            // The logo uses the logo resize rules with no sharpening and no black-and-white
            // conversion.
            renderImage(logoTarget, buFile, templates.resizeLogo, false, 0, false);
        } else {
            DialogUtil.copyToFile(headerLogo, logoTarget);
        }
    }

    /**
     * Apply sorting from settings
     */
    private void applySortOrder() throws LocalizedException {
        applySortSettings(pictures, settings, locale);
    }

    /**
     * Do sorting
     */
    public static void applySortSettings(SortableModel pictures, ParamList settings, Locale locale) {
        // Three levels, each a column name followed by its descending flag, at even and odd
        // positions.
        String sortNames[] = new String[]{
            "Htm.SortLevel.1",
            "Htm.SortDesc.1",
            "Htm.SortLevel.2",
            "Htm.SortDesc.2",
            "Htm.SortLevel.3",
            "Htm.SortDesc.3",};

        // Walks i = 4, 2, 0, so level 3 is sorted first and level 1 is the last sort performed.
        for (int i = sortNames.length - 2; i >= 0; i -= 2) {
            String targName = settings.getString(sortNames[i]);
            byte modelType = FileTableModel.columnIndexOf(targName);
            // A column name that FileTableModel does not know gives a negative index, and that
            // level is skipped.
            if (modelType < 0) {
                continue;
            }
            boolean isDesc = settings.getBoolean(sortNames[i + 1]);

            // EntryList sorts itself with the locale. Other models get write(column, 1) for
            // descending or write(column, 0) for ascending.
            if (pictures instanceof EntryList) {
                ((EntryList) pictures).sort(modelType, isDesc, locale);
            } else {
                pictures.write(modelType, isDesc ? (byte) 1 : (byte) 0);
            }
        }
    }

    /**
     * Prepise cteci buffer do cileneho souboru - JPEG
     */
    public void renderImage(File targetFile,
            ImageBuffer readBuffer,
            ResizeCalculator resize,
            boolean isBig,
            int sharpenLevel,
            boolean isBlackAndWhite) throws Exception {
        boolean isMonochromeToner = settings.getBoolean("Htm.MonochromeToneSet");
        // The target size comes from the resize rules applied to the current file.
        Dimension targetSize = resize.calculateFor(readBuffer.getCurrentFile());
        // Crop and crop-bottom both use the centred-window drawing below. Ext mode uses a wider
        // window, and anything else is a plain stretch.
        boolean isFixMode = (resize.isCropMode() || resize.isCropBottomMode());
        boolean isExtMode = resize.isExtMode();
        // When the SettingsInitializer.randomKey setting is false, any output at least 300 pixels
        // wide is treated as big, so it also gets the fixed sign mark below.
        if (!settings.getBoolean(SettingsInitializer.randomKey) && targetSize.width >= 300 && targetSize.width >= 200) {
            isBig = true;
        }

        // Vytvor nove Images do ktereho bude prekopirovan puvodni
        BufferedImage outputImage = DialogUtil.createImage(targetSize.width, targetSize.height);
        Graphics2D g2 = outputImage.createGraphics();

        // Preview uses nearest-neighbour interpolation, which costs less; final output uses
        // bicubic.
        if (preview) {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        }
        // Antialiasing also smooths the sign-mark and preview text drawn later.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Preview draws from the stored thumbnail, so the crop math below then works in thumbnail
        // pixels rather than full-size pixels.
        Image sourceImage = (preview) ? readBuffer.getCurrentFile().getThumbnail() : readBuffer.getImage();

        Kernel downKernel;
        // Kvalitni zmenseni nebo prevod na cernobily obrazek (BW nebo Downscaling)
        if (!preview && (isBlackAndWhite || settings.getBoolean("Htm.ImgHqResampling"))
                && (downKernel = ImageKernels.downscaleKernel(readBuffer.getCurrentFile().getDimension(), targetSize)) != null) {

            // This filter pass runs only outside preview, when black-and-white or HQ resampling is
            // on and downscaleKernel returns a kernel for this size ratio. The full-size image is
            // convolved at its own dimensions before the scaled draw.
            BufferedImage filterIn = readBuffer.getBufferedImage();
            BufferedImage filterOut = DialogUtil.createImage(readBuffer.getCurrentFile().getDimension().width, readBuffer.getCurrentFile().getDimension().height);
            if (downKernel == null) {
                downKernel = ImageKernels.identityKernel();
            }
            // EDGE_NO_OP copies border pixels that the kernel cannot cover unchanged into the
            // output.
            ConvolveOp cop = new ConvolveOp(downKernel, ConvolveOp.EDGE_NO_OP, null);
            cop.filter(filterIn, filterOut);
            if (isBlackAndWhite) {
                // Conversion to the gray colour space is done in place on the filtered image, then
                // optional toning follows.
                ColorConvertOp opBw = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
                opBw.filter(filterOut, filterOut);
                if (isMonochromeToner) {
                    // applyMonochrome checks Htm.MonochromeToneSet again itself, so it also works
                    // when called directly.
                    applyMonochrome(filterOut);
                }
            }
            // Replaces the source, so every drawing branch below works from the filtered full-size
            // image.
            sourceImage = filterOut;
        }

        // Do stred a kopirovat stred z obrazku
        if (isFixMode) {
            // partialSize is the source window that the FixNormal rules fit to the target.
            Dimension sourceDimension = new Dimension(sourceImage.getWidth(null), sourceImage.getHeight(null));
            Dimension partialSize = new ResizeCalculator("FixNormal", false, sourceDimension, context).calculate(targetSize);
            int g2DestX1 = 0;
            int g2DestY1 = 0;
            int g2DestX2 = targetSize.width;
            int g2DestY2 = targetSize.height;
            int g2SourX1 = 0;
            int g2SourY1 = 0;
            int g2SourX2 = partialSize.width;
            int g2SourY2 = partialSize.height;
            // A source wider than the window is cropped evenly left and right; otherwise it is
            // cropped top and bottom. Crop-bottom mode instead keeps Y1 at 0, so the top rows stay
            // and the excess is cut from the bottom. For example, a 1200x800 source with an
            // 800x800 window gives X from 200 to 1000.
            if (sourceDimension.width > partialSize.width) // Kratit - Crop
            {
                g2SourX1 = (sourceDimension.width - partialSize.width) >> 1; // half
                g2SourX2 += g2SourX1;
            } else if (!resize.isCropBottomMode()) // Crop normal or crop with markers
            {
                g2SourY1 = (sourceDimension.height - partialSize.height) >> 1; // half
                g2SourY2 += g2SourY1;
            }
            // The chosen source window is scaled onto the whole target image.
            g2.drawImage(
                    sourceImage,
                    g2DestX1, g2DestY1, g2DestX2, g2DestY2,
                    g2SourX1, g2SourY1, g2SourX2, g2SourY2, null);
        } else if (isExtMode) {
            Dimension sourceDimension = new Dimension(sourceImage.getWidth(null), sourceImage.getHeight(null));
            Dimension partialSize = new ResizeCalculator("FixNormal", false, sourceDimension, context).calculate(targetSize);
            int g2DestX1 = 0;
            int g2DestY1 = 0;
            int g2DestX2 = targetSize.width;
            int g2DestY2 = targetSize.height;
            int g2SourX1 = 0;
            int g2SourY1 = 0;
            int g2SourX2 = partialSize.width;
            int g2SourY2 = partialSize.height;
            // Ext mode trims only a quarter of the excess from each side, so the window is wider
            // than partialSize and is squeezed into the target. For example, a 1200-wide source
            // with an 800 window takes X from 100 to 1100.
            if (sourceDimension.width > partialSize.width) // Kratit - Crop
            {
                g2SourX1 = (sourceDimension.width - partialSize.width) >> 2; // quarter
                g2SourX2 = sourceDimension.width - g2SourX1;
            } else {
                g2SourY1 = (sourceDimension.height - partialSize.height) >> 2; // quarter
                g2SourY2 = sourceDimension.height - g2SourY1;
            }
            g2.drawImage(
                    sourceImage,
                    g2DestX1, g2DestY1, g2DestX2, g2DestY2,
                    g2SourX1, g2SourY1, g2SourX2, g2SourY2, null);
        } else {
            // Plain mode stretches the whole source to the target size; the aspect ratio comes
            // only from the resize rules.
            g2.drawImage(
                    sourceImage,
                    0, 0, targetSize.width, targetSize.height, null);
        }

        // Matches the built-in marker text exactly, with no trimming. That text selects the fixed
        // mark instead of a custom one.
        boolean isSignOld = settings.getString("Htm.SignMark").equals("<PPSee>");
        // The custom mark is drawn only on big images, with randomKey set and a non-blank mark
        // that is not the marker. Its text is first run through the template shell script.
        if (isBig && settings.getBoolean(SettingsInitializer.randomKey) && settings.getString("Htm.SignMark").trim().length() > 0 && !isSignOld) {
            String signText = settings.getString("Htm.SignMark");
            signText = templates.applyShellScript(signText);
            int baseSize = settings.getInt("Htm.SignMarkSize");
            g2.setFont(new Font("Lucida Sans Typewriter", Font.BOLD | Font.ITALIC, baseSize));

            int stringWidth = g2.getFontMetrics().stringWidth(signText);
            int stingHeight = g2.getFontMetrics().getHeight();
            int stingOneCharWidth = g2.getFontMetrics().stringWidth(" ");

            // The text is right-aligned with one space's width of margin, and its baseline sits
            // half a line above the bottom edge. The shadow offset is an eighth of the line height
            // with a minimum of 1: a 20-pixel line gives 2, and a 6-pixel line gives 1.
            int baseX = targetSize.width - stringWidth - stingOneCharWidth;
            int baseY = targetSize.height - g2.getFontMetrics().getHeight() / 2;
            int shadowOffset = (g2.getFontMetrics().getHeight()) >> 3;
            shadowOffset = Math.max(1, shadowOffset);

            // The shadow is drawn first in the background colour, then the text in the foreground
            // colour on top of it.
            g2.setColor(ParametersPanel.convHtml2Color("Htm.SignMarkColorBg", this.settings));
            g2.drawString(signText, baseX + shadowOffset, baseY + shadowOffset);
            g2.setColor(ParametersPanel.convHtml2Color("Htm.SignMarkColorFg", this.settings));
            g2.drawString(signText, baseX, baseY);
        } else if (isBig && !settings.getBoolean(SettingsInitializer.randomKey) || isBig && isSignOld) {
            // Klasicky pevny text
            String signText = "PPSee 1.23";
            // The fixed mark is a constant text at size 17 in black shadow and white, followed by
            // the bundled splash.gif icon that checkSplash verifies.
            ImageIcon ikona = DialogUtil.loadPictureIconSafe("splash.gif", PPSee.class);
            int baseSize = 17;
            g2.setFont(new Font("Lucida Sans Typewriter", Font.BOLD | Font.ITALIC, baseSize));

            int stringWidth = g2.getFontMetrics().stringWidth(signText);
            int stingHeight = g2.getFontMetrics().getHeight();
            int iconSize = 35;
            int stingOneCharWidth = g2.getFontMetrics().stringWidth(" ");

            // Leaves room right of the text for a space, the 35-pixel icon and another space.
            int baseX = targetSize.width - stringWidth - stingOneCharWidth - iconSize - stingOneCharWidth;
            int baseY = targetSize.height - g2.getFontMetrics().getHeight() / 2;
            int shadowOffset = (g2.getFontMetrics().getHeight()) >> 3;
            shadowOffset = Math.max(1, shadowOffset);

            g2.setColor(Color.black);
            g2.drawString(signText, baseX + shadowOffset, baseY + shadowOffset);
            g2.setColor(Color.white);
            g2.drawString(signText, baseX, baseY);
            // The whole icon is scaled into a box about 35 pixels square. It ends one space from
            // the right edge, and its lower side is near the text baseline.
            g2.drawImage(ikona.getImage(),
                    targetSize.width - iconSize - stingOneCharWidth,
                    baseY - iconSize,
                    targetSize.width - stingOneCharWidth + (stingOneCharWidth >> 3),
                    baseY + (stingOneCharWidth >> 3),
                    0, 0, ikona.getIconWidth(), ikona.getIconHeight(), null);
        }

        // The translated preview label is drawn only on outputs at least 300 pixels wide, centred
        // horizontally with its baseline at mid-height.
        if (preview && targetSize.width >= 300 && targetSize.width >= 200) {
            String signText = context.translate(".Button.Preview");
            int baseSize = 32;
            g2.setFont(new Font("Lucida Sans Typewriter", Font.BOLD | Font.ITALIC, baseSize));
            int stringWidth = g2.getFontMetrics().stringWidth(signText);
            int stingHeight = g2.getFontMetrics().getHeight();
            int baseX = (targetSize.width - stringWidth) >> 1;
            // Text wider than the image would give a negative x, so it is clamped to the left
            // edge.
            baseX = (baseX >= 0) ? baseX : 0;
            int baseY = targetSize.height >> 1;
            baseY = (baseY >= 0) ? baseY : 0;
            int shadowOffset = (g2.getFontMetrics().getHeight()) >> 3;
            shadowOffset = Math.max(1, shadowOffset);

            g2.setColor(ParametersPanel.convHtml2Color("Htm.SignMarkColorBg", this.settings));
            g2.drawString(signText, baseX + shadowOffset, baseY + shadowOffset);
            g2.setColor(ParametersPanel.convHtml2Color("Htm.SignMarkColorFg", this.settings));
            g2.drawString(signText, baseX, baseY);
        }

        // Drawing is finished, so the graphics context is released before sharpening.
        g2.dispose();

        // Doostreni obrazku
        BufferedImage convertOut;
        // Sharpening is skipped at level 0 and in preview. Otherwise it writes into a new image,
        // because ConvolveOp cannot filter an image onto itself.
        if (sharpenLevel == 0 || preview) {
            convertOut = outputImage;
        } else {
            convertOut = DialogUtil.createImage(targetSize.width, targetSize.height);
            Kernel sharpenKernel = ImageKernels.sharpenKernel(sharpenLevel);
            ConvolveOp cop = new ConvolveOp(sharpenKernel, ConvolveOp.EDGE_NO_OP, null);
            cop.filter(outputImage, convertOut);
        }

        // Ulozit jako JPEG
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
        try {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(convertOut);
            // Quality is clamped to 0–100 and scaled to 0–1: 85 gives 0.85, 150 gives 1.0, and -5
            // gives 0.0.
            int iValue = settings.getInt("Htm.JpgCompress");
            iValue = Math.max(0, Math.min(iValue, 100));
            param.setQuality((float) iValue / (float) 100, false);
            encoder.setJPEGEncodeParam(param);
            encoder.encode(convertOut);
        } finally {
            // The stream is closed even when encoding throws; the target file may then be left
            // partly written.
            out.close();
        }
    }

    /**
     * Tones an already gray image with the colour from Htm.MonochromeTone, working in place on the
     * given image.
     */
    public void applyMonochrome(BufferedImage filterOut) {
        // Pokud neni povolen filtr, tak vypadni.
        if (!settings.getBoolean("Htm.MonochromeToneSet")) {
            return;
        }
        Color maskColor = null;
        String colorName = settings.getString("Htm.MonochromeTone");
        // An unparsable colour is logged and replaced with light gray, so toning still happens.
        try {
            maskColor = DialogUtil.parseColor(colorName);
        } catch (Throwable err) {
            context.logError("Bad Color: " + colorName, err);
            maskColor = Color.LIGHT_GRAY;
        }
        MonochromeFilter mf = new MonochromeFilter(maskColor);
        mf.apply(filterOut);
    }

    /**
     * Verify that a bundled picture was not changed.
     *
     * @param justName kind of file.
     * @param crcValue required crc number.
     */
    private void checkResource(String justName, long crcValue) throws IOException, LocalizedException {
        // Loads the picture from the /pictures/ resource folder beside the main application class.
        URL resource = DialogUtil.getResource(PPSee.class, "/pictures/" + justName);
        InputStream stream = resource.openStream();
        verifyChecksum(stream, crcValue);
    }

    /**
     * Compare the CRC32 checksum of the stream with the required value.
     *
     * @param stream data stream.
     * @param crcValue required crc number.
     * @throws java.io.IOException
     */
    private void verifyChecksum(InputStream stream, long crcValue) throws IOException, LocalizedException {
        // Reads one byte at a time; CRC32.update(int) uses only the low eight bits of each value.
        int junk;
        CRC32 crc = new CRC32();
        while ((junk = stream.read()) >= 0) {
            crc.update(junk);
        }
        // A mismatch throws a LocalizedException whose message is built from the byte array, with
        // suppress() applied before throwing.
        if (crc.getValue() != crcValue) {
            byte brokenSplash[] = {
                65, 32, 80, 80, 83, 101, 101, 32, 108, 111,
                103, 111, 32, 105, 115, 32, 99, 111, 114, 114,
                117, 112, 116, 101, 100};
            throw new LocalizedException(new String(brokenSplash)).suppress();
        }
    }

    /**
     * Builds the album model that scripts read: one IndexPageImpl per page, one DetailImpl per
     * entry, and flat arrays of all details and of image details only. writeHtmlPages later looks
     * entries up by the same page and entry indices.
     */
    private void linkAlbumStructure() {
        ArrayList images = new ArrayList(32);
        ArrayList details = new ArrayList(32);
        AlbumModel model = (AlbumModel) scriptEngine.getApi().getAlbum();
        scriptEngine.getApi().setContext(model);
        IndexPage[] indexPages = new IndexPage[pages.length];
        // The array is given to the model while still empty and filled in by the loop below.
        model.setIndexPages(indexPages);
        IndexPageImpl p;
        DetailImpl d;
        for (int i = 0; i < pages.length; i++) {
            HtmlPageSet page = pages[i];
            p = new IndexPageImpl(model, page.baseFileName());
            indexPages[i] = p;
            DetailImpl[] thumbs = new DetailImpl[page.entryCount()];
            p.setDetails(thumbs);
            // Each DetailImpl is created while page.index points at its entry, so the cursor must
            // be reset and advanced here in step with thumbs.
            page.index = 0;
            while (page.index < page.entryCount()) {
                d = new DetailImpl(page, p);
                thumbs[page.index] = d;
                if (d.isImage()) {
                    images.add(d);
                }
                details.add(d);
                page.index++;
            }
        }
        // Details keep page order and then entry order within each page.
        Detail[] detail = new Detail[details.size()];
        for (int i = 0; i < detail.length; i++) {
            detail[i] = (Detail) details.get(i);
        }
        model.setDetails(detail);

        // The image-only array reuses the variable, and only its length, the number of images,
        // goes to the API as the image count.
        detail = new Detail[images.size()];
        for (int i = 0; i < detail.length; i++) {
            detail[i] = (Detail) images.get(i);
        }
        model.setImages(detail);
        scriptEngine.getApi().setCountOfImages(detail.length);
    }

    /**
     * Write all output files.
     */
    private void writeHtmlPages() throws ImageLoadException, LocalizedException {
        AlbumModel model = (AlbumModel) scriptEngine.getApi().getAlbum();
        scriptEngine.getApi().setContext(model);

        // The top-level index sits in outputDir under the first page's base name, with content
        // from the top-index template.
        indexFile = new File(outputDir, pages[0].baseFileName());
        String content = templates.getTopIndex(pages[0]);
        writeFile(indexFile, content);

        // The image number runs across all pages: if page 0 holds 11 entries, page 1 starts at 11.
        int imageNumber = 0;
        for (int i = 0; i < pages.length; i++) {
            HtmlPageSet pageSet = pages[i];

            // Index pages
            scriptEngine.getApi().setContext(model.getIndexPage(i));
            // The index template gets the whole page array plus the position, so it can link to
            // the other pages.
            content = templates.getIndex(pages, i);
            writeFile(new File(htmlDir, pageSet.baseFileName()), content);

            // Detail pages
            pageSet.index = 0;
            while (pageSet.index < pageSet.entryCount()) {
                // The script context is the DetailImpl that linkAlbumStructure stored at the same
                // page and entry index.
                scriptEngine.getApi().setContext(model.getIndexPage(i).getDetail(pageSet.index));
                scriptEngine.getApi().setImageNumber(imageNumber++);
                content = templates.getDetail(pageSet);
                // Detail pages are named by currentAltFileName, separate from the thumbnail and
                // detail image names.
                writeFile(new File(htmlDir, pageSet.currentAltFileName()), content);
                pageSet.index++;
            }
        }

        // Intro & Show
        if (settings.getBoolean("Htm.SlideShow")) {
            // Slideshow mode is on only while the intro and show pages are generated, and is
            // switched off after them.
            scriptEngine.getApi().setSlideShowMode(true);
            scriptEngine.getApi().setContext(model);
            content = templates.getShowIntro(pages[0]);
            writeFile(new File(htmlDir, "showintro.html"), content);

            content = templates.getShow(pages);
            writeFile(new File(htmlDir, "show.html"), content);
            scriptEngine.getApi().setSlideShowMode(false);
        }
    }

    /**
     * Write a symbol files.
     */
    private void writeGeneralFiles() throws ImageLoadException, LocalizedException, Exception {
        // Same folder as generalDir. The fixed general resources are copied first, and the
        // optional pieces below go into the same folder.
        File generalFileTarget = new File(outputDir, generalFolderName);
        SymbolResources generalSymbol = new SymbolResources(null, "/html/pslidecore/etc/general/", context);
        {
            generalSymbol.copyDirectory((byte) 0, generalFileTarget);
        }
        {
            // The show icon is needed only with a navigation style of 1 or more and the slideshow
            // enabled. It is saved as show.gif whatever its source name.
            if (settings.getInt("Htm.NavigStyle") >= 1 && settings.getBoolean("Htm.SlideShow")) {
                generalSymbol.copyFile((byte) 3, settings.getString("Htm.ShowIcon") + ".gif", generalFileTarget, "show.gif");
            }
        }
        {
            if (settings.getBoolean("Htm.SlideShow")) {
                // The end-of-show icon is copied only with the slideshow and is saved as end.gif.
                generalSymbol.copyFile((byte) 4, settings.getString("Htm.ShowFinalIcon") + ".gif", generalFileTarget, "end.gif");
            }
        }
        {
            if (settings.getInt("Htm.BgColorType") == 1) {
                // A background texture is copied as bg.jpg only when Htm.BgColorType is 1.
                generalSymbol.copyFile((byte) 2, settings.getString("Htm.BgTextureInt") + ".jpg", generalFileTarget, "bg.jpg");
            }
        }
        {
            if (settings.getInt("Htm.NavigStyle") == 1) {
                // Navigation button images from the group Htm.NavigImgGroup are copied only when
                // the navigation style is exactly 1.
                SymbolResources listSymbol = new SymbolResources("listBtn", "/html/pslidecore/etc/general/", context);
                listSymbol.copyFiles(listSymbol.listEntries((byte) 1), (byte) 1, settings.getString("Htm.NavigImgGroup"), generalFileTarget);
            }
        }
        String content;
        // Zapis detail.js
        if (settings.getBoolean("Htm.LinkToOriginal")) {
            // detail.js is written only when linking to originals; style.css is always written.
            content = templates.getDetailJs();
            writeFile(new File(generalDir, "detail.js"), content);
        }
        // Zapis CSS
        content = templates.getCSS();
        writeFile(new File(generalDir, "style.css"), content);
    }

    /**
     * Runnable interface
     */
    @Override
    public void run() {
        // Result codes: 0 on success, -2 for an ImageLoadException, -1 for any other Throwable.
        int code = 0;
        String message = null;

        try {
            progress.status("Starting ...");
            checkSplash();
            applySortOrder();
            initEngine();
            progress.status("Init ...");
            prepareThumbnails();
            progress.status("Generate ...");
            createDirectories();
            generatePictures(); // Proces generace
            // Před příchodem do Bsh je nezbytný tato fáze.
            linkAlbumStructure();
            writeHtmlPages();
            writeGeneralFiles();
            // On success, indexFile is set to the first index page in htmlDir, replacing the
            // top-level path set in writeHtmlPages. This is what finish receives.
            this.indexFile = new File(htmlDir, pages[0].baseFileName());
            message = "OK - Finished";
            // The Sys.ScriptFinish script runs only after every step has succeeded.
            new Label(settings.getString("Sys.ScriptFinish"), false).format(templates.uTool, scriptEngine);
        } catch (ImageLoadException err) {
            // Any ImageLoadException, from any step, is reported with this fixed message.
            code = -2;
            message = "User Breakpoint.";
        } catch (Throwable err) {
            context.logError("Generation a HTML pages bug.", err);
            code = -1;
            // The message joins the translated Msg.ErAlbum text with the cause's localized
            // message.
            message = context.translate("Msg.ErAlbum") + " (" + LocalizedException.localizedMessageOf(err) + ")";
        }
        try {
            // Script messages are shown after failures too, through a dialog queued on the Swing
            // event thread because run executes on a worker thread. If initEngine never ran, the
            // exception from the null engine is only logged.
            if (scriptEngine.hasMessages()) {
                if (false) {
                    System.out.println("BSH MESSAGES:\n " + scriptEngine.getMessages());
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            new ResultDialog(scriptEngine.getMessages(), context).show();
                        }
                    });
                }
            }
        } catch (Throwable err) {
            context.logError(null, err);
        }

        // On success, finish receives the index file; on failure it receives the message text.
        progress.finish(code, message, (code == 0) ? indexFile : message);
    }

    /**
     * Null when no usable header logo was found.
     */
    public File getLogoTarget() {
        return logoTarget;
    }
}
