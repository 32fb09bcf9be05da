/*
 * The "api" object handed to templates and BeanShell macros. It offers logging, source and target
 * directories, locale and language, parameters, wiki-to-HTML conversion, counts of files and
 * images, macro evaluation with an optional context, and access to the album. It also gives
 * background images, date formatting for headers, pictures and marks, and flags for slide show and
 * preview mode.
 */
package cz.ralronex.ppSee.api;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/** The object "api" of the templates and BeanShell macros. */
public interface Api
{
	void log(Object s);
	void log(Object s, Throwable t);
	File getTargetDirectory();
	File getSourceDirectory();
	Locale getLocale();
	String getLang();
	Object getParam(String parameterKey);
	String toHtml(String wikiText);
	int getCountOfFiles();
	int getCountOfImages();
	int getImageNumber();
	Object bsh(String macro);
	Object bsh(String macro, Object context);
	Util getUtil();
	Album getAlbum();
	Object getContext();
	String getBackgroundImage(boolean firstLevel);
	String getBackgroundImageCss(boolean firstLevel);
	Note formatHedader(Date d);
	Note formatPicture(Date d);
	String formatMark(Date d);
	boolean isSlideShowMode();
	boolean isPreviewMode();
}
