package app.ui;

public class HtmlPageSet
{
    /** Index of the current item */
    public int index = 0;

    /** Page number (Start with 0) */
    private int pageNumber;

    /** Base file radix */
    private String baseName;

    /** Is first page ? */
    private boolean first;

    /** Is last page ? */
    private boolean last;

    /** Content list */
    private FileEntry[] entries;

    /** Pages */
    private HtmlPageSet[] pages;

    /** File names of the content list */
    private String[] fileNames;

    /** File names with the extension of the page */
    private String[] altFileNames;

    /** Entry names of the content list */
    private String[] entryNames;

    /** Number of entries */
    private int entryCount;

    /** Parent generator for settings */
    private HtmlGenerator context;


    /** Base constructor */
    public HtmlPageSet(int pageNumber, int pageCount, HtmlGenerator context, FileEntry[] entries, HtmlPageSet[] pages)
    {
        this.pageNumber = pageNumber;
        this.context = context;
        this.entries = entries;
        this.pages = pages;

        this.first = this.pageNumber == 0;
        // Any page at or beyond pageCount - 1 is last. With a pageCount of 1, page 0 is both first
        // and last.
        this.last = this.pageNumber >= pageCount - 1;

        this.entryCount = this.entries.length;

        // Compute the base Name of the page
        this.baseName = this.resolveName(this.buildBaseName(), false);

        // index selects the entry that every current* accessor returns, and it must stay within 0
        // to entryCount - 1.
        this.index = 0;
        this.computeNames();
    }


    /** Set proper names for OS */
    private void computeNames()
    {
        this.fileNames = new String[this.entryCount];
        this.altFileNames = new String[this.entryCount];
        this.entryNames = new String[this.entryCount];

        for (int i = 0; i < this.entryCount; i++)
        {
            // entryNames hold the name encoded once, and fileNames hold that result encoded again.
            String fileName = this.resolveName(this.entries[i].getFile().getName(), this.entries[i].isImageFile());
            this.entryNames[i] = fileName;
            this.fileNames[i] = this.resolveName(fileName, this.entries[i].isImageFile());
            int p = fileName.lastIndexOf('.');
            if (p < 0) p = fileName.length();
            int m = this.baseName.lastIndexOf('.');
            if (m < 0) m = this.baseName.length();
            // Replaces the entry's extension with the page's: "a.jpg" with base "index2.html"
            // gives "a.html". A name without a dot just gets the extension added.
            String altFileName = fileName.substring(0, p) + this.baseName.substring(m);
            this.altFileNames[i] = this.resolveName(altFileName, false);
        }
    }


    /** Create a FileSystem name */
    private String resolveName(String aName, boolean aImage)
    {
        return context.encodeName(aName, aImage);
    }


    /** A setting shorcat */
    private ParamList settings()
    {
        return this.context.settings;
    }


    /** Return the base file name */
    public String baseFileName()
    {
        return baseName;
    }


    /** A base File Name */
    private String buildBaseName()
    {
        String nameTmplat = this.settings().getString("Htm.BasicHtmlPage");
        // An empty or null string setting falls back to getValue.
        if (nameTmplat == null || nameTmplat.length() == 0)
            nameTmplat = (String) this.settings().getValue("Htm.BasicHtmlPage");

        int i = 1 + nameTmplat.lastIndexOf(AppInfo.fileSeparator);
        if (i >= nameTmplat.length())
            i = 1 + (nameTmplat = nameTmplat.substring(0, i - 1)).lastIndexOf(AppInfo.fileSeparator);

        String extension;
        int j = nameTmplat.lastIndexOf('.');
        if (j < i)
        {
            // A name without a dot gets ".html".
            j = nameTmplat.length();
            extension = ".html";
        }
        else
        {
            extension = nameTmplat.substring(j);
        }
        // Page 0 is not numbered, and page n gets n + 1: "index.html", "index2.html",
        // "index3.html".
        return (nameTmplat.substring(i, j) + (this.pageNumber == 0 ? "" : ( "" + (1 + this.pageNumber))) + extension);
    }


    /** Return the file name */
    public String currentFileName()
    {
        return fileNames[index];
    }


    /** Return the alt file name */
    public String currentAltFileName()
    {
        return altFileNames[index];
    }


    /** Return the entry name */
    public String currentEntryName()
    {
        return entryNames[index];
    }


    /** Number of entries */
    public int entryCount()
    {
        return entryCount;
    }


    /** An entry context */
    public FileEntry currentEntry()
    {
        return this.entries[index];
    }


}
