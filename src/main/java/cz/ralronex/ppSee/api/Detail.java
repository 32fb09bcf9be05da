package cz.ralronex.ppSee.api;

import java.awt.Dimension;
import java.util.Date;

/** One picture (or file) of the album with its pages and texts. */
public interface Detail
{
	/** Unique id of the detail in the album (0, 1, 2 ...). */
	String getId();
	
	/** Name of the detail html page. */
	String getDetailPageName();
	
	/** Name of the detail image. */
	String getDetailImageName();
	
	/** Name of the thumbnail image. */
	String getThumbnailImageName();
	
	/** Size of the detail image. */
	Dimension getDetailArea();
	
	/** Size of the thumbnail image. */
	Dimension getThumbnailArea();
	
	/** Size of the source picture. */
	Dimension getSourceArea();
	
	/** Original file name. */
	String getFileName();
	
	/** Title of the picture. */
	Note getTitle();
	
	/** Description of the picture. */
	Note getDescription();
	
	/** Date of the picture (EXIF date or the file date). */
	Date getDate();
	
	/** EXIF items of the picture. */
	Attribute[] getAttributes();
	
	/** Value of the EXIF item, or null. */
	String getExif(String key);
	
	/** Is it an image? */
	boolean isImage();
	
	/** Index page holding the detail. */
	IndexPage getIndexPage();
	
	/** Previous detail or null. */
	Detail getPrevious();
	
	/** Next detail or null. */
	Detail getNext();
}
