package app.ui;

import cz.ralronex.ppSee.api.Album;
import cz.ralronex.ppSee.api.Api;
import cz.ralronex.ppSee.api.BshRunner;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.Note;
import cz.ralronex.ppSee.api.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * HTML generation 'callback' interface for BeanShell macros. It makes up a facade over a plain generator.
 */

public class HtmlApi implements Api {
	
	public AppContext app;
	public ParamList settings;
	public HtmlGenerator generator;
	public HtmlTemplate layout;
	public MessageBundle profile;
	public boolean slideShowMode = false;
	
	private File targetDirectory;
	private FileRecord source;

	private AlbumModel album = null;
	private Detail currentFile = null;
	/**
	 * A value of -1 means not set yet.
	 */
	private int countOfFiles = -1, countOfImages = -1, imageNumber = -1;
	
	private boolean previewMode = false;
	private BshScript bsh = null;
	private HtmlTexts util;
	private Object context = null;
	
	/**
	 * SimpleDateFormat is not thread-safe, so each of these shared formatters must be used by one
	 * thread at a time.
	 */
	public SimpleDateFormat dFormHeader, dFormPicture, dFormMark;
	public ResizeCalculator resizeThumb, resizePict, resizeLogo;

	public HtmlApi(AppContext newApp, ParamList newSet, HtmlGenerator newGen, HtmlTemplate newTemplate, File newTarget, FileRecord newSource, CodePage enc, boolean previewMode) {
		settings = newSet;
		app = newApp;
		profile = newApp.getResources();
		generator = newGen;
		layout = newTemplate;
		targetDirectory = newTarget;
		source = newSource;
		this.previewMode = previewMode;
		
		// These three receive this before the date formats and resize calculators below are
		// assigned.
		currentFile = new DetailImpl(this);
		util = new HtmlTexts(this, layout, enc, app, newSet);
		album = new AlbumModel(source, this);
		
		dFormHeader = new SimpleDateFormat(settings.getString("Htm.HeaderDateFormat"), app.getLocale());
		dFormPicture = new SimpleDateFormat(settings.getString("Htm.EDateFormat"), app.getLocale());
		// The English locale keeps the output at 12 digits whatever the application locale is.
		dFormMark = new SimpleDateFormat("yyyyMMddHHmm", java.util.Locale.ENGLISH);
		resizeThumb = ResizeCalculator.create("Htm.ThumbSize", settings, app, settings.getString("Htm.ThumbResize"), settings.getBoolean("Htm.ThumbResizeS"));
		resizePict = ResizeCalculator.create("Htm.PictSize", settings, app, settings.getString("Htm.PictResize"), settings.getBoolean("Htm.PictResizeS"));
		resizeLogo = ResizeCalculator.create("Htm.HeaderLogoSize", settings, app, settings.getString("Htm.HeaderLogoResize"), settings.getBoolean("Htm.HeaderLogoResizeS"));

	}

	public void setBsh(BshScript bsh) {
		this.bsh = bsh;
	}
	
	public BshScript getBsh() {
		return this.bsh;
	}
	
	/** Message to Log */
	public void log(Object s) {
		// Does nothing until a script is set. A null message is logged as "null".
		if(bsh!=null) bsh.log(s+"");
	}
	
	/** Error Message to Log */
	public void log(Object s, Throwable t) {
		if(bsh!=null) {
			bsh.log(s+""); bsh.logError(t); 
		}
	}
	
	/** Album target folder */
	public File getTargetDirectory() {
		return targetDirectory;
	}

	/** Locale for date format. */
	public Locale getLocale() {
		return app.getLocale();
	}
	
	/** Get application parameter */
	public Object getParam(String parameterKey) {
		return settings.getDefault(parameterKey);
	}

	/** Album source folder */
	public File getSourceDirectory() {
		return source.getFolderFile();
	}

	/** The file details. */
	public Detail getCurrentFile_DEL() {
		return currentFile;
	}
	
	/** Nastaví detail k aktuálnímu obrázku. */
	public void setContext(HtmlPageSet page, IndexPageImpl index) {
		this.setContext(new DetailImpl(page.currentEntry(), page.currentAltFileName(), page.currentEntryName(), page.currentFileName(), index));
	}
	
	
	/** Returns the text unchanged. */
	public String toHtml(String wikiText) {
		return wikiText;	
	}

	/** Set an overall number of files in the current album */
	public void setCountOfFiles(int cnt) {
		this.countOfFiles = cnt;
	}

	/** Returns an overall number of files in the current album */
	public int getCountOfFiles() {
		return countOfFiles;
	}

	/** Set an overall number of images in the current album */
	public void setCountOfImages(int cnt) {
		this.countOfImages = cnt;
	}

	/** Returns an overall number of images in the current album */
	public int getCountOfImages() {
		return countOfImages;
	}

	/** Set an image number in the current album (0, 1, 2 ...) */
	public void setImageNumber(int cnt) {
		this.imageNumber = cnt;
	}

	/** Returns an image number (0, 1, 2 ...) */
	public int getImageNumber() {
		return imageNumber;
	}

	// #############################
	// ###        Util           ###
	// #############################
	
	/** Execute a BeanShell macro. */
	public Object bsh(String macro) {
		return bsh(macro, BshRunner.EMPTY_VALUE);
	}
	
	/** Execute a BeanShell macro. */
	public Object bsh(String macro, Object context) {
		return bsh.eval(macro, context);
	}
	
	/** It contains a useful (simple) UTILITY. */
	public Util getUtil() {
		return util;
	}
	
	/** Image or color for background */
	public String getBackgroundImage(boolean firstLevel) {
		String result = null;
		// Type 1 uses the bundled image, reached through "../" from pages below the first level. A
		// type above 1 applies only below the first level. Otherwise the result is null.
		if(settings.getInt("Htm.BgColorType")==1) result = (firstLevel ? "" : "../")+"general/bg.jpg"; 
		else if(firstLevel==false && settings.getInt("Htm.BgColorType")>1) result = settings.getString("Htm.BgTextureExt");
		return result; 
	}
	
	/** Image or color for background */
	public String getBackgroundImageCss(boolean firstLevel) {
		String data = getBackgroundImage(firstLevel);
		// No image gives "none"; otherwise the path is quoted inside url().
		return data!=null ? "url("+"\""+data+"\""+")" : "none";
	}
	
	/** Album files. */
	public Album getAlbum() {
		return album;
	}
	
	public String getLang() {
		return this.profile.getLocale().getLanguage();
	}

	/** Context for the macro - file, description or index. */
	public Object getContext() {
		return context;
	}
	
	/** Set the context for the macro - file, description or index. */
	public void setContext(Object context) {
		this.context = context;
		// Only a Detail is exposed to the script as "detail". A failure is logged at level 2, and
		// the context stays stored.
		if(this.context instanceof Detail) {
			try {
				getBsh().setVariable("detail", this.context);
			} catch(Throwable e) {
				app.logErrorWithLevel(null, e, (byte) 2);
			}
		}
	}
	
	/** Formats a date for the header. */
	public Note formatHedader(Date d) {
		return new Note(dFormHeader.format(d));
	}

	/** Formats a date for a picture. */
	public Note formatPicture(Date d) {
		return new Note(dFormPicture.format(d));
	}
	
	/** Formats a date as a compact mark (yyyyMMddHHmm). */
	public String formatMark(Date d) {
		return dFormMark.format(d);
	}
	
	public HtmlGenerator getGenerator() { return generator; }

	public void setSlideShowMode(boolean slideShowMode) {
		this.slideShowMode = slideShowMode;
	}

	public boolean isSlideShowMode() { return slideShowMode; }

	public boolean isPreviewMode() { return previewMode; }
	
}
