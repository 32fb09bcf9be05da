/*
 * Builds the HTML pages of an album from JSP-like template texts. A factory picks a built-in
 * variant by name, or, for the user template, copies the six texts from the settings. init then
 * binds the instance to a BeanShell engine and a code page. Each page method renders one text:
 * render turns the text into a script once per key, caches it, and lets the engine print it, so
 * what comes out depends on the api context set before the call. The built-in texts are joined
 * from shared pieces and from hook methods that subclasses override, and a hook's text, including
 * its <%= %> tags, becomes part of the template before it is turned into a script.
 */
package app.ui;

import cz.ralronex.ppSee.api.Templates;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the album templates. A template is six JSP-like texts (keys {@code SyS.Template*}):
 * the start page, the index page, the detail page, the slide show intro and show, and the CSS.
 * Each text is turned into a BeanShell script by {@link JspScriptGenerator} and printed by
 * {@link BshScript}. The texts of the base are the THUMBS template; subclasses change the parts
 * through the {@code getIndex...} and {@code getCss...} hooks. The USER template takes its texts
 * from the settings.
 */
public class HtmlTemplate {

    /** Word format tool */
    public PropertyEscaper uTool = null;
    /** Resize calculators of the album (from the api) */
    public ResizeCalculator resizeThumb, resizePict, resizeLogo;

    /**
     * Charset of the pages; getTestPage_ reads its name, so init must have set it before that
     * call.
     */
    protected CodePage codepage;
    /**
     * Engine that prints every text; while it is null, render fails with a LocalizedException.
     */
    protected BshScript bsh;

    /** Texts of the USER template, null for the built-in ones */
    private Map userTexts = null;
    /** Scripts made from the texts */
    private Map scripts = new HashMap();
    /** The thumbnails show the title and the description (DESCR) */
    private boolean expandedDescription = false;

    /**
     * Empty: the state is filled by the getInstance factories and then by init.
     */
    public HtmlTemplate() {
    }

    /** The initial template */
    public static HtmlTemplate getInstance() {
        // Goes through the name lookup, so the initial template is whichever class that name
        // selects there.
        return getInstance(Templates.DEFAULT_TEMPLATE);
    }

    /** Template of the setting Htm.Template; USER reads its texts from the settings */
    public static HtmlTemplate getInstance(ParamList settings) {
        // A USER template keeps the texts as they were at this call; later changes of the settings
        // do not reach it.
        String name = settings.getString("Htm.Template");
        if (!Templates.TEMPL_USER.equals(name)) {
            return getInstance(name);
        }
        // Built as the plain base class: getTemplateItem returns the stored texts before any
        // built-in text or hook is looked at, so no hook has an effect here.
        HtmlTemplate result = new HtmlTemplate();
        result.userTexts = new HashMap();
        for (int i = 0; i < TEMPLATE_KEYS.length; i++) {
            result.userTexts.put(TEMPLATE_KEYS[i], settings.getString(TEMPLATE_KEYS[i]));
        }
        return result;
    }

    /** Built-in template of the name ({@link Templates}); an unknown name gives the initial one */
    public static HtmlTemplate getInstance(String name) {
        // Each name is compared with the constant on the left, so a null name falls through to the
        // plain template like an unknown one.
        HtmlTemplate result;
        if (Templates.TEMPL_SCROLL_L.equals(name)) {
            result = new IndexPageTemplate();
        } else if (Templates.TEMPL_SCROLL_R.equals(name)) {
            result = new WaitingTemplate();
        } else if (Templates.TEMPL_SCROLL_T.equals(name)) {
            result = new ThumbnailPageTemplate();
        } else if (Templates.TEMPL_SCROLL_B.equals(name)) {
            result = new ThumbnailTemplates();
        } else if (Templates.TEMPL_TABLE4.equals(name)) {
            result = new ThumbnailTemplate();
        } else if (Templates.TEMPL_TABLE5.equals(name)) {
            // TABLE5 and TABLE6 reuse ThumbnailTemplate and change only what its getTableColumns
            // returns.
            result = new ThumbnailTemplate() {
                public int getTableColumns() {
                    return 5;
                }
            };
        } else if (Templates.TEMPL_TABLE6.equals(name)) {
            result = new ThumbnailTemplate() {
                public int getTableColumns() {
                    return 6;
                }
            };
        } else {
            // Any other name gets the base texts; DESCR and DESCR2 differ from it only by the
            // expanded description under each thumbnail in getIndexTemplate.
            result = new HtmlTemplate();
            result.expandedDescription = Templates.TEMPL_DESCR.equals(name) || Templates.TEMPL_DESCR2.equals(name);
        }
        return result;
    }

    /** Links the template to an album run; all arguments but the settings may be null. */
    public HtmlTemplate init(ParamList settings, AppContext context, FileRecord project, CodePage codepage, HtmlGenerator generator, BshScript bsh) {
        // Each call replaces the code page, the engine and the word tool, but the resize
        // calculators are taken from the engine's api only when an engine is given; with a null
        // engine they keep their earlier values. Returning this lets a call chain onto
        // getInstance.
        this.codepage = codepage;
        this.bsh = bsh;
        this.uTool = new PropertyEscaper(codepage, true);
        if (bsh != null) {
            resizeThumb = bsh.getApi().resizeThumb;
            resizePict = bsh.getApi().resizePict;
            resizeLogo = bsh.getApi().resizeLogo;
        }
        return this;
    }

    /** The six template texts */
    public static final String[] TEMPLATE_KEYS = {"SyS.TemplateStart", "SyS.TemplateIndex", "SyS.TemplateDetail", "SyS.TemplateIntro", "SyS.TemplateShow", "SyS.TemplateCss"};

    /** Text of the template for a key of TEMPLATE_KEYS */
    public String getTemplateItem(String key) {
        // A USER map answers any key, also one outside TEMPLATE_KEYS, with null when it holds
        // none, so only the built-in templates reach the exception below.
        if (userTexts != null) {
            return (String) userTexts.get(key);
        }
        if ("SyS.TemplateStart".equals(key)) {
            return getStartTemplate();
        } else if ("SyS.TemplateIndex".equals(key)) {
            return getIndexTemplate();
        } else if ("SyS.TemplateDetail".equals(key)) {
            return getDetailTemplate();
        } else if ("SyS.TemplateIntro".equals(key)) {
            return getIntroTemplate();
        } else if ("SyS.TemplateShow".equals(key)) {
            return getShowTemplate();
        } else if ("SyS.TemplateCss".equals(key)) {
            return getCssTemplate();
        }
        // render wraps this exception in a LocalizedException.
        throw new IllegalArgumentException("Bad template key: " + key);
    }

    /** Prints the template of the key with the current context of the api */
    protected String render(String key) throws LocalizedException {
        try {
            // Scripts are cached per key for the life of this instance, so the text and its hooks
            // are read and generated only at the first render of each key.
            String script = (String) scripts.get(key);
            if (script == null) {
                // out and outLn are the output functions that BshScript defines in its engine. The
                // key also goes to bsh.render, which puts it in the text of a script error.
                script = new JspScriptGenerator("out  ", "outLn").generate(getTemplateItem(key), key);
                scripts.put(key, script);
            }
            // bsh.render clears the engine's output buffer and gives the script its own name
            // space, so the run() of one page replaces no other.
            return bsh.render(script, key);
        } catch (Throwable e) {
            // Any failure, such as a null engine or an unknown key, comes out as one
            // LocalizedException with the key in front of the message.
            throw new LocalizedException("Template \"" + key + "\": " + e.getMessage(), e);
        }
    }

    /**
     * The argument is not read: what the script prints depends on the api context the caller has
     * set.
     */
    public String getTopIndex(HtmlPageSet page) throws LocalizedException {
        return render("SyS.TemplateStart");
    }

    /**
     * pages and index are not read either; the index text takes previous, next and details from
     * api.context, so the context must be the IndexPage.
     */
    public String getIndex(HtmlPageSet[] pages, int index) throws LocalizedException {
        return render("SyS.TemplateIndex");
    }

    public String getDetail(HtmlPageSet page) throws LocalizedException {
        return render("SyS.TemplateDetail");
    }

    public String getShowIntro(HtmlPageSet page) throws LocalizedException {
        return render("SyS.TemplateIntro");
    }

    /**
     * The slides come from api.album, not from the pages argument.
     */
    public String getShow(HtmlPageSet[] pages) throws LocalizedException {
        return render("SyS.TemplateShow");
    }

    public String getCSS() throws LocalizedException {
        return render("SyS.TemplateCss");
    }

    /** Script of the detail pages: it opens the original picture */
    public String getDetailJs() {
        // The detail text loads ../general/detail.js and calls openOriginal only when
        // Htm.LinkToOriginal is set.
        return rowCat(new String[] {
            "function openOriginal(url) {",
            "  window.open(url, \"original\", \"resizable=yes,scrollbars=yes\");",
            "}"
        });
    }

    /** Expands the &amp;bsh. macros of a plain text (the sign of the pictures) */
    public String applyShellScript(String text) {
        // The macros run in this template's engine first, and only the expanded text goes to
        // Label.stripTags, so whatever a macro returns passes through it too.
        return Label.stripTags(Label.expandScripts(text, bsh));
    }

    /** A page for the test of the HTML viewer */
    public String getTestPage_() {
        // Needs init with a non-null code page, whose name goes into the charset meta tag.
        return rowCat(new String[] {
            "<html>",
            "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + codepage.getName() + "\" />",
            "<title>HTML Viewer Test</title></head>",
            "<body><h1>HTML Viewer Test</h1><p>The HTML viewer works.</p></body>",
            "</html>"
        });
    }

    /** Joins the rows by new lines */
    public String rowCat(String[] rows) {
        StringBuffer sb = new StringBuffer(256);
        for (int i = 0; i < rows.length; i++) {
            // A new line goes between rows only, none at the end: {"a", "", "b"} gives "a\n\nb",
            // so an empty hook still adds a blank line to a page.
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(rows[i]);
        }
        return sb.toString();
    }

    /** Script expression of the value of a parameter */
    public String getApiParam(String key) {
        // The key is put between the quotes as it is: getApiParam("Htm.BgColor") gives
        // api.getParam("Htm.BgColor").
        return "api.getParam(\"" + key + "\")";
    }

    // --- Hooks of the index page ------------------------------------------------------------

    /** The header and the prologue float side by side */
    public boolean getIndex_ClassExt() {
        // true gives the CSS class suffix A (h1A, prologueA) in getIndexTemplate, false gives B.
        return false;
    }

    /** JavaScript of the index page */
    public String getIndexJavaScriptsAfter() {
        // Inserted inside the guarded script block after the key functions, so it can call
        // go2prev, go2next and the others.
        return "";
    }

    /** Rest of the body tag */
    public String getIndex_BodyAttr() {
        // Appended right after "<body", so a non-empty value must start with a space.
        return "";
    }

    public String getIndexLoop_Before() {
        return "<div class=\"thumbnails\">";
    }

    public String getIndexLoopImage_Before() {
        // The name anchor set to detail.id is the target that the Escape key of a detail page
        // jumps back to.
        return "<a href=\"<%=detail.detailPageName%>\" name=\"<%=detail.id%>\">";
    }

    public String getIndexLoopImage_After() {
        return "</a>";
    }

    public String getIndexLoop_After() {
        return "</div>";
    }

    /**
     * Placed after the common footer and before </body>.
     */
    public String getIndexFooter() {
        return "";
    }

    /**
     * Appended as the last block of the style sheet.
     */
    public String getCss_After() {
        return "";
    }

    // --- The texts ----------------------------------------------------------------------------

    /** Head of a page: doctype, charset, title, CSS */
    protected String getHead(String title, String css) {
        // Leaves the head open: each page adds its own scripts and the closing tag. title is a
        // script expression whose value must have noteClear; css is a script expression handed to
        // getLink2Css, the quoted folder "general/" on the start page and null on the others.
        return rowCat(new String[] {
            "<%= api.album.getDoctype(null) %>",
            "<html>",
            "<head>",
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%= api.util.charset %>\" />",
            "<meta name=\"generator\" content=\"<%= api.util.applName %> <%= api.util.version %>\" />",
            "<title><%= " + title + ".noteClear %></title>",
            "<%= api.util.getLink2Css(" + css + ") %>"
        });
    }

    /** Script functions go2prev, go2next, go2exit, go2show and their keys */
    protected String getKeyScript(String prev, String next, String exit, String show) {
        // Each argument is the JavaScript body of one function. keyDown sends Left arrow (37),
        // Right arrow (39), Escape (27) and Space (32) to them and returns false to stop the
        // browser's own action; every other key returns true. go2 ignores an empty URL, so a
        // target rendered as "" makes its key do nothing.
        return rowCat(new String[] {
            "function go2(url) { if (url != \"\") document.location.href = url; }",
            "function go2prev() { " + prev + " }",
            "function go2next() { " + next + " }",
            "function go2exit() { " + exit + " }",
            "function go2show() { " + show + " }",
            "function keyDown(e) {",
            "  var k = e ? e.keyCode : window.event.keyCode;",
            "  if (k == 37) go2prev(); else if (k == 39) go2next(); else if (k == 27) go2exit(); else if (k == 32) go2show(); else return true;",
            "  return false;",
            "}",
            "function init() { document.onkeydown = keyDown; }",
            "init();"
        });
    }

    /** Navigation: buttons (Htm.NavigStyle 0) or pictures of Htm.NavigImgLink */
    protected String getNavigation(String menu) {
        // menu completes a method name of api.util: "Menu" calls getButtonTagMenu() and "Index"
        // calls getButtonTagIndex(). Any Htm.NavigStyle other than 0 shows pictures from the
        // Htm.NavigImgLink folder plus a slash, while the show picture always comes from
        // ../general.
        return rowCat(new String[] {
            "<div class=\"navigations\">",
            "<% if (api.settings.getInt(\"Htm.NavigStyle\") == 0) { %>",
            "<%= api.util.buttonTagPrev %> <%= api.util.getButtonTag" + menu + "() %> <%= api.util.buttonTagNext %>",
            "<% if (api.settings.getBoolean(\"Htm.SlideShow\")) { %> <%= api.util.buttonTagShow %><% } %>",
            "<% } else { String img = api.settings.getString(\"Htm.NavigImgLink\") + \"/\"; %>",
            "<a href=\"javascript:go2prev()\"><img src=\"<%= img %>prev.gif\" alt=\"&lt;\" title=\"<%= api.util.keyNameLeft %>\" /></a>",
            "<a href=\"javascript:go2exit()\"><img src=\"<%= img %>index.gif\" alt=\"^\" title=\"<%= api.util.keyNameEsc %>\" /></a>",
            "<a href=\"javascript:go2next()\"><img src=\"<%= img %>next.gif\" alt=\"&gt;\" title=\"<%= api.util.keyNameRight %>\" /></a>",
            "<% if (api.settings.getBoolean(\"Htm.SlideShow\")) { %><a href=\"javascript:go2show()\"><img src=\"../general/show.gif\" alt=\"Show\" title=\"<%= api.util.keyNameSpace %>\" /></a><% } %>",
            "<% } %>",
            "</div>"
        });
    }

    /** Footer of a page */
    protected String getFooter() {
        // Used by every page but the slide show.
        return rowCat(new String[] {
            "<% if (api.settings.getBoolean(\"Htm.Separator2\")) { %><hr /><% } %>",
            "<div class=\"footer\"><%= api.util.poweredBy %></div>"
        });
    }

    /** The start page in the album folder */
    protected String getStartTemplate() {
        // Its links lead into html/ and it passes "general/" to the CSS link, while the other
        // pages pass null.
        return rowCat(new String[] {
            getHead("api.album.title", "\"general/\""),
            "</head>",
            "<body>",
            "<h1><%= api.album.title %></h1>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderAuthor\")) { %><div class=\"author\"><%= api.album.author %></div><% } %>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderDate\")) { %><div class=\"date\"><%= api.album.dateFormatted %></div><% } %>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderDescription\")) { %><div class=\"prologue\"><%= api.album.prologue %></div><% } %>",
            "<div class=\"navigations\"><a href=\"html/<%= api.album.getIndexPage(0).fileName %>\"><%= api.util.getText(\"MoveIndex\") %></a>",
            "<% if (api.settings.getBoolean(\"Htm.SlideShow\")) { %> | <a href=\"html/showintro.html\"><%= api.util.getText(\"Show\") %></a><% } %></div>",
            getFooter(),
            "</body>",
            "</html>"
        });
    }

    /** An index page; the context is the IndexPage */
    protected String getIndexTemplate() {
        String ext = getIndex_ClassExt() ? "A" : "B";
        // Escape leads to Htm.Link2ExitUrl only when Htm.Link2Exit is set, else to an empty URL
        // that go2 ignores. With expandedDescription each thumbnail always shows its title and
        // description at the thumbnail's width; otherwise it shows only the title, and only when
        // Htm.ThumbDescription is set.
        return rowCat(new String[] {
            "<%!",
            "String tip(String key, Detail current) {",
            "  global.detail = current; // the macros read the global detail",
            "  return api.settings.getBoolean(key) ? api.util.getHtmlText(new Note(api.settings.getString(key + \"Txt\"), Note.FORMAT_TIP)) : \"\";",
            "}",
            "%>",
            getHead("api.album.title", "null"),
            "<script type=\"text/javascript\">",
            "<!-- /*[CDATA[*/",
            getKeyScript(
                "go2(\"<%= api.context.previous != null ? api.context.previous.fileName : \"\" %>\");",
                "go2(\"<%= api.context.next != null ? api.context.next.fileName : \"\" %>\");",
                "go2(\"<%= api.settings.getBoolean(\"Htm.Link2Exit\") ? api.settings.getString(\"Htm.Link2ExitUrl\") : \"\" %>\");",
                "go2(\"showintro.html\");"),
            getIndexJavaScriptsAfter(),
            "/*]]*/ //-->",
            "</script>",
            "</head>",
            "<body" + getIndex_BodyAttr() + ">",
            "<% if (api.album.logo != null) { %><div class=\"logo\"><img src=\"<%= api.album.logo %>\" alt=\"Logo\" /></div><% } %>",
            "<div class=\"h1" + ext + "\"><h1><%= api.album.title %></h1>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderAuthor\")) { %><div class=\"author\"><%= api.album.author %></div><% } %>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderDate\")) { %><div class=\"date\"><%= api.album.dateFormatted %></div><% } %>",
            "</div>",
            "<% if (api.settings.getBoolean(\"Htm.HeaderDescription\")) { %><div class=\"prologue" + ext + "\"><div class=\"prologue\"><%= api.album.prologue %></div></div><% } %>",
            "<% if (api.settings.getBoolean(\"Htm.Separator1\")) { %><hr style=\"clear: both;\" /><% } %>",
            getNavigation("Menu"),
            getIndexLoop_Before(),
            "<% for (Detail detail : api.context.details) { %>",
            getIndexLoopImage_Before()
                + "<img src=\"<%= detail.thumbnailImageName %>\" width=\"<%= detail.thumbnailArea.width %>\" height=\"<%= detail.thumbnailArea.height %>\""
                + " class=\"indexImg\" alt=\"<%= detail.title.noteTip %>\" title=\"<%= tip(\"Htm.ThumbTootip\", detail) %>\" />"
            + (expandedDescription
                ? "<div class=\"descr\" style=\"width: <%= detail.thumbnailArea.width %>px;\"><b><%= detail.title %></b><br /><%= detail.description %></div>"
                : "<% if (api.settings.getBoolean(\"Htm.ThumbDescription\")) { %><div class=\"descr\"><%= detail.title %></div><% } %>")
            + getIndexLoopImage_After(),
            "<% } %>",
            getIndexLoop_After(),
            getFooter(),
            getIndexFooter(),
            "</body>",
            "</html>"
        });
    }

    /** A detail page; the context and the variable detail are the Detail */
    protected String getDetailTemplate() {
        // exif writes a row only when its setting is on and the value is not empty, and wraps the
        // value in a Note so that out writes it as HTML. The firmware row falls back from 0007 to
        // 0131, since getExif gives null for an empty value. The original link goes to
        // ../original/ when originals are copied, else to the URI of the source file. Escape
        // returns to the index page at the anchor detail.id.
        return rowCat(new String[] {
            "<%!",
            "String tip(String key, Detail current) {",
            "  global.detail = current; // the macros read the global detail",
            "  return api.settings.getBoolean(key) ? api.util.getHtmlText(new Note(api.settings.getString(key + \"Txt\"), Note.FORMAT_TIP)) : \"\";",
            "}",
            "void exif(String key, String value) {",
            "  if (api.settings.getBoolean(key) && value != null && value.length() > 0) {",
            "    outLn(\"<tr><td class=\\\"exifLabel\\\">\");",
            "    out(api.util.getText(key));",
            "    out(\"</td><td>\");",
            "    out(new Note(value));",
            "    outLn(\"</td></tr>\");",
            "  }",
            "}",
            "%>",
            "<% boolean original = api.settings.getBoolean(\"Htm.LinkToOriginal\"); %>",
            getHead("detail.title", "null"),
            "<% if (original) { %><script type=\"text/javascript\" src=\"../general/detail.js\"></script><% } %>",
            "<script type=\"text/javascript\">",
            "<!-- /*[CDATA[*/",
            getKeyScript(
                "go2(\"<%= detail.previous != null ? detail.previous.detailPageName : \"\" %>\");",
                "go2(\"<%= detail.next != null ? detail.next.detailPageName : \"\" %>\");",
                "go2(\"<%= detail.indexPage.fileName %>#<%= detail.id %>\");",
                "go2(\"showintro.html\");"),
            "/*]]*/ //-->",
            "</script>",
            "</head>",
            "<body>",
            getNavigation("Index"),
            "<h2 class=\"title\"><%= detail.title %></h2>",
            "<div class=\"detail\">",
            "<% if (original) { %><a href=\"javascript:openOriginal('<%= api.settings.getBoolean(\"Htm.CopyOriginalPictures\") ? \"../original/\" + detail.detailImageName : new java.io.File(api.sourceDirectory, detail.fileName).toURI() %>')\"><% } %>"
                + "<img src=\"<%= detail.detailImageName %>\" width=\"<%= detail.detailArea.width %>\" height=\"<%= detail.detailArea.height %>\""
                + " class=\"detailImg\" alt=\"<%= detail.title.noteTip %>\" title=\"<%= tip(\"Htm.DetailTootip\", detail) %>\" />"
                + "<% if (original) { %></a><% } %>",
            "</div>",
            "<% if (api.settings.getBoolean(\"Htm.EUserDescription\")) { %><div class=\"description\"><%= detail.description %></div><% } %>",
            "<table class=\"exif\">",
            "<% exif(\"Htm.EFileName\", detail.fileName);",
            "exif(\"Htm.EDateOriginal\", detail.date != null ? api.formatPicture(detail.date).toString() : null);",
            "exif(\"Htm.EExposureTime\", api.util.getCleanExposureTime(detail.getExif(\"829a\")));",
            "exif(\"Htm.EApeture\", detail.getExif(\"829d\"));",
            "exif(\"Htm.EIso\", detail.getExif(\"8827\"));",
            "exif(\"Htm.EOrigPictSize\", detail.sourceArea.width + \" x \" + detail.sourceArea.height);",
            "exif(\"Htm.ECameraMake\", detail.getExif(\"010f\"));",
            "exif(\"Htm.ECameraModel\", detail.getExif(\"0110\"));",
            "exif(\"Htm.EAuthor\", detail.getExif(\"013b\"));",
            "exif(\"Htm.EFirmwareVersion\", detail.getExif(\"0007\") != null ? detail.getExif(\"0007\") : detail.getExif(\"0131\"));",
            "exif(\"Htm.EImageNumber\", detail.getExif(\"0008\"));",
            "exif(\"Htm.EOwnerName\", detail.getExif(\"0009\"));",
            "exif(\"Htm.ECompressionT\", detail.getExif(\"0103\"));",
            "exif(\"Htm.EMeteringMode\", detail.getExif(\"9207\"));",
            "exif(\"Htm.EVersion\", detail.getExif(\"9000\")); %>",
            "</table>",
            getFooter(),
            "</body>",
            "</html>"
        });
    }

    /** The intro page of the slide show; the context is the Album */
    protected String getIntroTemplate() {
        // Left does nothing; Right and Space both open show.html and Escape opens the first index
        // page, the same targets as the two links of the page.
        return rowCat(new String[] {
            getHead("api.album.title", "null"),
            "<script type=\"text/javascript\">",
            "<!-- /*[CDATA[*/",
            getKeyScript("", "go2(\"show.html\");", "go2(\"<%= api.album.getIndexPage(0).fileName %>\");", "go2(\"show.html\");"),
            "/*]]*/ //-->",
            "</script>",
            "</head>",
            "<body>",
            "<h1><%= api.album.title %></h1>",
            "<div class=\"detail\"><a href=\"show.html\">",
            "<% if (api.settings.getInt(\"Htm.NavigStyle\") >= 1) { %><img src=\"../general/show.gif\" alt=\"Show\" /><br /><% } %>",
            "<%= api.util.getText(\"SliShow\") %></a> <%= api.util.keyNameSpace %></div>",
            "<div class=\"navigations\"><a href=\"<%= api.album.getIndexPage(0).fileName %>\"><%= api.util.getText(\"SliIdx\") %></a> <%= api.util.keyNameEsc %></div>",
            getFooter(),
            "</body>",
            "</html>"
        });
    }

    /** The slide show over the images of the album; the context is the Album */
    protected String getShowTemplate() {
        // The loop sets the api context to each slide while its Htm.SlideDescr text is formatted,
        // then sets the album back. A comma follows every element but the last: with 3 images,
        // after elements 0 and 1. current runs from 0 up to slides.length, where the end picture
        // shows and the timer stops. The opacity drops to 0 and rises 10 ms later, so the image
        // fades in over fade ms, 0 when transitions are off. onload shows the first slide and
        // calls go2show, which starts the timer; Space toggles it.
        return rowCat(new String[] {
            getHead("api.album.title", "null"),
            "<script type=\"text/javascript\">",
            "<!-- /*[CDATA[*/",
            "var slides = new Array(",
            "<% for (int i = 0; i < api.album.imageCount; i++) { Detail slide = api.album.getImage(i); api.setContext(slide); %>",
            "  new Array(\"<%= slide.detailImageName %>\", <%= slide.detailArea.width %>, <%= slide.detailArea.height %>, \"<%= api.util.getHtmlText(new Note(api.settings.getString(\"Htm.SlideDescr\"), Note.FORMAT_JS)) %>\")<%= i + 1 < api.album.imageCount ? \",\" : \"\" %>",
            "<% } api.setContext(api.album); %>",
            ");",
            "var current = 0;",
            "var timer = null;",
            "var fade = <%= api.settings.getBoolean(\"Htm.TransEnabled\") ? api.settings.getInt(\"Htm.TransTime\") : 0 %>;",
            "function showSlide() {",
            "  var img = document.getElementById(\"slideImg\");",
            "  if (current >= slides.length) {",
            "    img.src = \"../general/end.gif\"; img.width = 100; img.height = 100;",
            "    document.getElementById(\"slideText\").innerHTML = \"<%= api.settings.getBoolean(\"Htm.ShowFinalDescr\") ? api.util.getHtmlText(api.album.title.noteJs) : \"\" %>\";",
            "    if (timer) { clearInterval(timer); timer = null; }",
            "    return;",
            "  }",
            "  img.style.opacity = 0;",
            "  img.src = slides[current][0]; img.width = slides[current][1]; img.height = slides[current][2];",
            "  document.getElementById(\"slideText\").innerHTML = slides[current][3];",
            "  img.style.transition = \"opacity \" + fade + \"ms\";",
            "  setTimeout(function() { img.style.opacity = 1; }, 10);",
            "}",
            getKeyScript(
                "if (current > 0) current--; showSlide();",
                "if (current < slides.length) current++; showSlide();",
                "go2(\"<%= api.album.getIndexPage(0).fileName %>\");",
                "if (timer) { clearInterval(timer); timer = null; } else { timer = setInterval(go2next, <%= api.settings.getInt(\"Htm.ShowTimeInterval\") %>); }"),
            "/*]]*/ //-->",
            "</script>",
            "</head>",
            "<body onload=\"showSlide(); go2show();\">",
            getNavigation("Index"),
            "<div class=\"detail\"><img id=\"slideImg\" class=\"slideImg\" src=\"../general/hourglass.gif\" alt=\"\" /></div>",
            "<div id=\"slideText\" class=\"description\"></div>",
            "</body>",
            "</html>"
        });
    }

    /** The style sheet; the context is the Album */
    protected String getCssTemplate() {
        // A rule whose setting is off renders as an empty line. The width of the detail border
        // comes from api.album.detailBorder and its colour from Htm.BorderColor whether or not
        // Htm.BorderColorSet is on; the slide border is 6px only when Htm.SlideBorderColorSet is
        // set.
        return rowCat(new String[] {
            "body\t{",
            "\tcolor: <%= api.settings.getString(\"Htm.FgColor\") %>;",
            "\tbackground-color: <%= api.settings.getString(\"Htm.BgColor\") %>;",
            "\tbackground-image: <%= api.getBackgroundImageCss(false) %>;",
            "\tfont-family: Verdana, Arial, sans-serif;",
            "\t}",
            "a, a:visited\t{ color: <%= api.settings.getString(\"Htm.ColorLink\") %>; }",
            "h1, h2\t{ color: <%= api.settings.getString(\"Htm.TitleColor\") %>; }",
            "img\t{ border: 0; }",
            ".navigations\t{ text-align: center; margin: 5px; }",
            ".thumbnails\t{ text-align: center; }",
            ".thumbnails a\t{ display: inline-block; vertical-align: top; }",
            ".indexImg\t{ margin: 4px; padding: 3px; vertical-align: top;",
            "<% if (api.settings.getBoolean(\"Htm.BorderColorSet\")) { %>\tborder: 1px solid <%= api.settings.getString(\"Htm.BorderColor\") %>;<% } %>",
            "<% if (api.settings.getBoolean(\"Htm.PaddingColorSet\")) { %>\tbackground-color: <%= api.settings.getString(\"Htm.PaddingColor\") %>;<% } %>",
            "\t}",
            ".detail\t{ text-align: center; }",
            ".detailImg\t{ border: <%= api.album.detailBorder %>px solid <%= api.settings.getString(\"Htm.BorderColor\") %>; }",
            ".slideImg\t{ border: <%= api.settings.getBoolean(\"Htm.SlideBorderColorSet\") ? \"6px solid \" + api.settings.getString(\"Htm.SlideBorderColor\") : \"0\" %>; }",
            ".descr\t{ display: inline-block; font-size: 9pt; vertical-align: top; }",
            ".description, .exif, .footer\t{ margin: 8px auto; text-align: center; }",
            ".exifLabel\t{ font-weight: bold; text-align: right; }",
            ".error\t{ color: red; }",
            getCss_After()
        });
    }
}
