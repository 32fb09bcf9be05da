package app.ui;

import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;

/**
 * Index page of the album for the scripts: its details and the neighbouring pages.
 */
public class IndexPageImpl implements IndexPage {

    /** The album of the page */
    public AlbumModel model;
    private String fileName;
    private DetailImpl[] details = new DetailImpl[0];

    public IndexPageImpl(AlbumModel model, String baseFileName) {
        this.model = model;
        this.fileName = baseFileName;
    }

    public void setDetails(DetailImpl[] details) {
        this.details = details;
    }

    public Detail[] getDetails() {
        // The array itself is returned, so a caller's change to it changes this page.
        return details;
    }

    public Detail getDetail(int id) {
        // An id outside 0 to getDetailCount()-1 throws ArrayIndexOutOfBoundsException.
        return details[id];
    }

    public int getDetailCount() {
        return details.length;
    }

    public String getFileName() {
        return fileName;
    }

    /** Position of the page in the album, -1 before the album holds it */
    public int getNumber() {
        IndexPage[] pages = model.getIndexPages();
        for (int i = 0; pages != null && i < pages.length; i++) {
            // Compared by identity, so an equal but distinct page object is not found.
            if (pages[i] == this) {
                return i;
            }
        }
        return -1;
    }

    public IndexPage getPrevious() {
        int i = getNumber();
        // The first page and a page not in the album both have no previous page.
        return (i > 0) ? model.getIndexPage(i - 1) : null;
    }

    public IndexPage getNext() {
        int i = getNumber();
        // A page not in the album (-1) gets null, not page 0.
        return (i >= 0 && i + 1 < model.getIndexPageCount()) ? model.getIndexPage(i + 1) : null;
    }
}
