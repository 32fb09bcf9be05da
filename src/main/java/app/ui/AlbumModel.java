/*
 * Adapts a directory record and an HTML API object to the Album interface used while generating
 * album pages. The detail, image and index page arrays start null and are filled by their setters.
 * Their getters index into them directly, so a getter called before the matching setter throws
 * NullPointerException, and a bad id throws ArrayIndexOutOfBoundsException. Author, date, prologue
 * and title are read from the directory record on each call. Formatting, preview state,
 * translation and settings come from the API object.
 */
package app.ui;

import cz.ralronex.ppSee.api.Album;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;
import cz.ralronex.ppSee.api.Note;

import java.awt.Dimension;
import java.io.File;
import java.util.Date;

/**
 * AlbumModel ...
 */
public class AlbumModel implements Album {

    // Private data:
    private Detail[] details;
    private Detail[] images;
    private IndexPage[] indexPages;

    // Public data:

    public FileRecord dir;
    public HtmlApi api;

    // Initialization:

    {
        images = null;
        details = null;
        indexPages = null;
    }


    public AlbumModel(FileRecord dir, HtmlApi api) {
        super();
        this.dir = dir;
        this.api = api;
    }

    public void setDetails(Detail[] details) {
        this.details = details;
    }

    // getters:

    public Detail getDetail(int id) {
        return details[id];
    }

    public Detail[] getDetails() {
        return details;
    }

    public int getDetailCount() {
        return details.length;
    }

    public void setImages(Detail[] images) {
        this.images = images;
    }

    public Detail getImage(int id) {
        return images[id];
    }

    public int getImageCount() {
        return images.length;
    }

    public void setIndexPages(IndexPage[] indexPages) {
        this.indexPages = indexPages;
    }

    public IndexPage getIndexPage(int id) {
        return indexPages[id];
    }

    public int getIndexPageCount() {
        return indexPages.length;
    }

    // implementation:

    public Note getAuthor() {
        return dir.getTitle().toNote();
    }

    public Date getDate() {
        return dir.getDisplayDate();
    }

    public Note getDateFormatted() {
        // The header format used here and the mark format used by getId both format the same
        // display date from getDate, so the two results describe one date.
        return new Note(api.dFormHeader.format(getDate()));
    }

    public Note getPrologue() {
        return dir.getComment().toNote();
    }

    public Note getTitle() {
        Note result = dir.getDisplayName().toNote();
        // In preview mode the title gets a prefix: an italic, underlined span holding the
        // translated ".Button.Preview" label and a colon between [[PNOTE]] markers, then a line
        // break, with the display name added after it.
        if (api.isPreviewMode()) {
            String title =
                new StringBuffer()
                    .append("<span class=\"i\" style=\"text-decoration:underline;\">[[PNOTE]]")
                    .append(
                        api.profile.translate(
                            ".Button.Preview"))
                                .append(": ")
                                    .append("[[/PNOTE]]")
                                    .append("</span><br />")
                                    .toString();
            result = new Note(title).add(result);
        }
        return result;
    }

    public IndexPage[] getIndexPages() {
        return indexPages;
    }

    public String getId() {
        return api.dFormMark.format(getDate());
    }

    /** Logo file of the generator */
    private File getLogoFile() {
        return api.getGenerator().getLogoTarget();
    }

    /** Name of the logo file */
    public String getLogo() {
        File result = getLogoFile();
        // Gives only the file name, without its directory, or null when the generator has no logo
        // target.
        return result!=null ?  result.getName() : null;
    }

    /** It´s static small picture in the wait mode */
    public String getHourglass() {
        return "../general/hourglass.gif";
    }

    /** It´s static small picture in the wait mode */
    public Dimension getHourglassArea() {
        return new Dimension(100, 100);
    }

    /** It´s static	 */
    public int getDetailBorder() {
        // The border width is 6 when the "Htm.BorderColorSet" setting is on and 0 otherwise.
        return api.settings.getBoolean("Htm.BorderColorSet")
            ? 6
            : 0;
    }

    /** getDoctype	 */
    public String getDoctype(String doctype) {
         StringBuffer result = new StringBuffer (128);

         // An argument that DialogUtil.isNotEmpty rejects falls back to the HTML 4.01 Transitional
         // doctype.
         if (!DialogUtil.isNotEmpty (doctype )) {
             doctype = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
         }
         // With the "Htm.WriteXmlHeader" setting, an XML declaration naming the charset from the
         // API utilities comes first, then a line separator, then the doctype; otherwise the
         // doctype is returned alone.
         if (api.settings.getBoolean ("Htm.WriteXmlHeader")) {
             result.append ("<?xml version=\"1.0\" encoding=\"");
             result.append (api.getUtil ().getCharset ());
             result.append ("\"?>");
             result.append (AppInfo.lineSeparator);
             result.append (doctype);
             return result.toString ();
         }
         else {
             return doctype;
         }
    }

}
