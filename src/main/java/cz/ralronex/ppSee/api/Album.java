/*
 * The album as a whole, seen through getters only: details (pictures or files), images and index
 * pages by number, as arrays or by count, plus album-wide texts, date, id, logo, hourglass, detail
 * border and doctype.
 */
package cz.ralronex.ppSee.api;

import java.awt.Dimension;
import java.util.Date;

/** The whole album. */
public interface Album
{
	Detail getDetail(int id);
	Detail[] getDetails();
	int getDetailCount();
	
	Detail getImage(int id);
	int getImageCount();
	
	IndexPage getIndexPage(int id);
	IndexPage[] getIndexPages();
	int getIndexPageCount();
	
	Note getAuthor();
	Date getDate();
	Note getDateFormatted();
	Note getPrologue();
	Note getTitle();
	String getId();
	String getLogo();
	String getHourglass();
	Dimension getHourglassArea();
	int getDetailBorder();
	String getDoctype(String doctype);
}
