package app.ui;

import cz.ralronex.ppSee.api.Attribute;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;
import cz.ralronex.ppSee.api.Note;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;

/**
 * One file of the album for the scripts (the variable "detail"): its names, sizes and texts.
 */
public class DetailImpl implements Detail {

    /** The api of the last album started; a detail made without an index page reads it */
    private static HtmlApi currentApi;

    private HtmlApi api;
    private FileEntry entry;
    private String detailPageName, detailImageName, thumbnailImageName;
    private IndexPageImpl indexPage;

    /** An empty detail of a new api, before any file is processed */
    public DetailImpl(HtmlApi api) {
        // The static field is shared by all details; later details made without an index page take
        // this api.
        this.api = currentApi = api;
    }

    public DetailImpl(FileEntry entry, String detailPageName, String detailImageName, String thumbnailName, IndexPageImpl indexPage) {
        // A detail made without an index page before any DetailImpl(HtmlApi) has a null api.
        this.api = (indexPage != null) ? indexPage.model.api : currentApi;
        this.entry = entry;
        this.detailPageName = detailPageName;
        this.detailImageName = detailImageName;
        this.thumbnailImageName = thumbnailName;
        this.indexPage = indexPage;
    }

    /** Detail of the current entry of the page */
    public DetailImpl(HtmlPageSet page, IndexPageImpl indexPage) {
        this(page.currentEntry(), page.currentAltFileName(), page.currentEntryName(), page.currentFileName(), indexPage);
    }

    /** The page name without its extension; the names are unique in the album */
    public String getId() {
        int p = detailPageName.lastIndexOf('.');
        // p > 0 keeps a name whose only dot is the first char whole: "img_1.html" gives "img_1",
        // ".html" stays ".html".
        return (p > 0) ? detailPageName.substring(0, p) : detailPageName;
    }

    public String getDetailPageName() {
        return detailPageName;
    }

    public String getDetailImageName() {
        return detailImageName;
    }

    public String getThumbnailImageName() {
        return thumbnailImageName;
    }

    public Dimension getDetailArea() {
        return api.resizePict.calculateFor(entry);
    }

    public Dimension getThumbnailArea() {
        return api.resizeThumb.calculateFor(entry);
    }

    public Dimension getSourceArea() {
        return entry.getDimension();
    }

    public String getFileName() {
        return entry.getFile().getName();
    }

    /** The title of the file (its caption), else its name */
    public Note getTitle() {
        Label title = entry.getCaptionHtml();
        // An empty caption counts as none, so the base name is used.
        return (title != null && title.getLength() > 0) ? title.toNote() : new Note(entry.getBaseName());
    }

    public Note getDescription() {
        Label text = entry.getDescriptionHtml();
        return (text != null && text.getLength() > 0) ? text.toNote() : new Note(entry.getDescription());
    }

    /** The date of the picture as the file table shows it (EXIF), else the date of the file */
    public Date getDate() {
        return (entry.getSortKey() instanceof Date) ? (Date) entry.getSortKey() : entry.getLastModified();
    }

    public String getExif(String key) {
        String value = entry.findMetadataValue(key);
        // An empty value becomes null, so scripts can test it with != null.
        return (value.length() > 0) ? value : null;
    }

    /** Items of the metadata, one per line "tag TAB name TAB value" */
    public Attribute[] getAttributes() {
        ArrayList result = new ArrayList();
        String[] lines = entry.getMetadataText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Items are split at tabs: "a\tb\tc\td" gives key and label "b", exif "a" and value
            // "d", the last item.
            final String[] item = lines[i].split("\t");
            // Lines with fewer than three items are skipped.
            if (item.length >= 3) {
                result.add(new Attribute() {
                    public String getKey() { return item[1]; }
                    public String getExif() { return item[0]; }
                    public Note getLabel() { return new Note(item[1]); }
                    public Note getValue() { return new Note(item[item.length - 1]); }
                });
            }
        }
        return (Attribute[]) result.toArray(new Attribute[result.size()]);
    }

    public boolean isImage() {
        return entry.isImageFile();
    }

    public IndexPage getIndexPage() {
        return indexPage;
    }

    public Detail getPrevious() {
        return neighbour(-1);
    }

    public Detail getNext() {
        return neighbour(1);
    }

    /** Detail beside this one in the album, or null */
    private Detail neighbour(int step) {
        // The search is by identity over the details of the album; no index page, or a detail not
        // among them, gives null.
        Detail[] all = (indexPage != null) ? indexPage.model.getDetails() : null;
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i] == this) {
                // The first detail has no previous and the last no next.
                return (i + step >= 0 && i + step < all.length) ? all[i + step] : null;
            }
        }
        return null;
    }

    public String toString() {
        // The empty detail of a new api has no entry.
        return (entry != null) ? getFileName() : "";
    }
}
