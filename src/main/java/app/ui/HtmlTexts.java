package app.ui;

import cz.ralronex.ppSee.api.Note;
import cz.ralronex.ppSee.api.Util;

import java.awt.Color;

/**
 * The class provides methods used by html templates.
 */
public class HtmlTexts implements Util {

    /** A standard key label: Left */
    public final String KEY_LEFT    = "Left";
    /** A standard key label: Right */
    public final String KEY_RIGHT   = "Right";
    /** A standard key label: Space */
    public final String KEY_SPACE   = "Space";
    /** A standard key label: Esc */
    public final String KEY_ESC     = "Esc";

    /** Characters forbidden in generated HTML texts. */
    public static final String FORBIDEN_CHARACTERS = "\"<>&";

    private HtmlApi      api;
    private HtmlTemplate host;
    private AppContext   context;

    /** Word format tool */
    public  PropertyEscaper   uTool = null;

    /** The public code page */
    public CodePage      codePage;

    /** The public message bundle */
    public MessageBundle lm;

    /** The public preferences */
    public ParamList  pp;

    public HtmlTexts
     ( final HtmlApi       api
     , final HtmlTemplate  host
     , final CodePage      codePage
     , final AppContext    context
     , final ParamList     preferences
     )
    {
        this.api         = api;
        this.pp          = preferences;
        this.host        = host;
        this.context     = context;
        this.codePage    = codePage;
        // Context must be non-null; the message bundle comes from it.
        this.lm          = this.context.getResources();
        this.uTool       = new PropertyEscaper(codePage, true);
    }


    public Note getPoweredByText() {
        // Passes "PPSee" and "1.23" as {2}/{3}-wrapped arguments. Placeholders {2} and {3} are
        // replaced below by the opening and closing link markup, and {0} and {1} by null.
        final String text = lm.formatMessage("Htm.GeneratedBy", new String[] { "{2}PPSee{3}", "1.23" } );
        // If the localized message drops the product name or the version, the fixed English text
        // is used, so the footer always shows both.
        final String textFinal = text.indexOf("PPSee") < 0 || text.indexOf("1.23") < 0
                ? "Powered by {2}PPSee{3} version 1.23"
                : text;
        final String linkColor = pp.getString("Htm.FgColor");
        // The anchor sits between a closing and an opening [[/PNOTE]]/[[PNOTE]] marker, so it
        // stays outside the note sections that the last lines wrap around the whole text.
        final String link =
     "[[/PNOTE]]<a href=\"http://viewer.example/\" style=\"color:"+linkColor+";text-decoration:none;font-weight:bold;\">"
        +"[[PNOTE]]";
        final String linkEnd =
         "[[/PNOTE]]</a>"
        +"[[PNOTE]]";
        final String s = DialogUtil.format(textFinal, new String[] { null, null, link, linkEnd });
        final String note = "[[PNOTE]]" + s + "[[/PNOTE]]";
        return new Note("<span style=\"font-style:italic; font-size:11pt;\">" + note + "</span>");
    }

    public Note getPoweredBy() {
        // When this flag is false, or the footer text is literally "<PPSee>", the powered-by
        // credit is shown; otherwise the configured footer text is shown.
        final boolean cfg = pp.getBoolean(SettingsInitializer.randomKey);
        final String s =
                (      !cfg
                    || "<PPSee>".equals(pp.getString("Htm.FooterText"))
                )? getPoweredByText().toString()
                : // (Suggsted footer text):
                "[[PNOTE]]" + pp.getString("Htm.FooterText")+ "[[/PNOTE]]";
        return new Note("<div style=\"font-style:italic; font-size:11.5pt\">" + s + "</div>");
    }


    public Note getText(final String key) {
        return getText(key, null);
    }

    public Note getText(final String key, final String param) {
        // Keys starting with "Htm.", "key." or ".CheckBox." are used as they are. Other keys
        // starting with "." get ".Label", e.g. ".Name" becomes ".Label.Name". All remaining keys
        // get "Htm.", e.g. "SliNext" becomes "Htm.SliNext".
        final String s1 =
                key.startsWith("Htm.")
            ||  key.startsWith("key.")
            ||  key.startsWith(".CheckBox.")
            ? ""
            : (key.startsWith(".") ? ".Label" : "Htm.")
            ;
        final String key2= s1 + key;
        String result;
        try {
            result = param != null
                ? lm.formatMessage(key2, param)
                : lm.getMessage(key2);
        } catch (Throwable t) {
            // Any lookup failure yields the bracketed key, e.g. "[Htm.SliNext]", so a missing text
            // shows in the page instead of stopping rendering.
            result = '[' + key2 + ']';
        }
        return new Note(result);
    }

    /**
     * The method transforms the Note instance into an HTML text.
     */
    public String getHtmlText(final Note taggedText) {
        return  new Label(taggedText).format(uTool, api.getBsh());
    }

    /** Get a current charset */
    public String getCharset() {
        return codePage.getName();
    }

    /** Get an application name */
    public String getApplName() {
        // Must match the literal name used in getPoweredByText.
        return "PPSee";
    }

    /** Get an application version */
    public String getVersion() {
        // Must match the literal version used in getPoweredByText.
        return "1.23";
    }

    public String getLink2Css() {
        return getLink2Css(null);
    }

    public String getLink2Css(final String path) {
        final String p = path != null ? path : "../general/";
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + p + "style.css\" />";
    }

    /** Get a label of key */
    private Note keyLabel(final String keyCode) {
        return new Note("[" + getText("key." + keyCode) + ']');
    }

    public Note getKeyNameLeft() {
        return keyLabel(KEY_LEFT);
    }

    public Note getKeyNameRight() {
        return keyLabel(KEY_RIGHT);
    }

    public Note getKeyNameEsc() {
        return keyLabel(KEY_ESC);
    }

    public Note getKeyNameSpace() {
        return keyLabel(KEY_SPACE);
    }

    /** Returns a button tag */
    public Note getButtonTag(final String key, final String code) {
        // Codes are compared by reference, so only the KEY_* values or identical literals pick an
        // action. Any other code gets an empty onclick.
        final String action = code==KEY_ESC
            ? "go2exit()"
            : code==KEY_LEFT
            ? "go2prev()"
            : code==KEY_RIGHT
            ? "go2next()"
            : code==KEY_SPACE
            ? "go2show()"
            : ""
            ;
        // Only the Space button gets the id "show".
        final String s =
            "<input type=\"button\" onclick=\"" + action +
            "\" value=\"" + getText(key) + "\" title=\"" + keyLabel(code) + "\"" +
            (code==KEY_SPACE ? " id=\"show\"" : "") +
            " />"
            ;
        return new Note(s);
    }

    /** Returns a button tag - Prev */
    public Note getButtonTagPrev() {
        final String key = api.isSlideShowMode() ? "SliPrev" : "MovePrev";
        return getButtonTag(key, KEY_LEFT);
    }

    /** Returns a button tag - Next */
    public Note getButtonTagNext() {
        final String key = api.isSlideShowMode() ? "SliNext" : "MoveNext";
        return getButtonTag(key, KEY_RIGHT);
    }

    /** Returns a button tag - Menu */
    public Note getButtonTagMenu() {
        final String key = api.isSlideShowMode() ? "SliIdx" : "MoveMenu";
        return getButtonTag(key, KEY_ESC);
    }

    /** Returns a button tag - Index */
    public Note getButtonTagIndex() {
        // In slide-show mode, Menu and Index produce the same "SliIdx" button bound to Esc.
        final String key = api.isSlideShowMode() ? "SliIdx" : "MoveIndex";
        return getButtonTag(key, KEY_ESC);
    }

    /** Returns a button tag - Show */
    public Note getButtonTagShow() {
        final String key = api.isSlideShowMode() ? "SliShow" : "Show";
        return getButtonTag(key, KEY_SPACE);
    }

    /** Removes common trailing zeros of an exposure fraction: "10/100 sec" -> "1/10 sec" */
    public String getCleanExposureTime(final String exposureText) {
        // Null is returned as null. Text without "/" or not ending in " sec" comes back unchanged.
        if (exposureText==null) return exposureText;
        final char   DASH = '/';
        final char   ZERO = '0';
        final String SEC  = " sec";
        String result = exposureText;
        int posDash =  exposureText.indexOf(DASH);

        if (posDash >= 0  && exposureText.endsWith(SEC) ) {
            int posFirst = posDash - 1;
            int posLast  = exposureText.length() - 1 - SEC.length();
            // Drops one zero from the end of the numerator and one from the end of the denominator
            // per pass. For "10/100 sec": posFirst 1, posLast 5, then 0 and 4, where '1' stops the
            // loop.
            while( posFirst >= 0
                && exposureText.charAt(posFirst)==ZERO
                && exposureText.charAt(posLast) ==ZERO
            ) {
                posFirst--;
                posLast--;
            }

            if (posFirst < posDash -1) {
                ++posFirst;
                ++posLast;
                // Continuing the example: "1" + "/10" + " sec" gives "1/10 sec".
                result = exposureText.substring(0, posFirst)
                          + exposureText.substring(posDash, posLast)
                          + SEC;
            }

            // Remove a "/1" denominator
            final String s1X1 = "/1" + SEC;
            // "10/10 sec" first becomes "1/1 sec" and then "1 sec".
            if (result.endsWith(s1X1)) {
                result = result.substring(0, result.length() - s1X1.length()) + SEC;
            }

        }
        return result;
    }

    /** Get a similar color. */
    public String getSimilarColor(final String color) {
        // The default change is 12 percent.
        return getSimilarColor(color, 12);
    }

    public String getSimilarColor(final String colorText, final int change) {
        try {
        final Color color = DialogUtil.parseColor(colorText);
        return '#' + DialogUtil.toHex(getSimilarColor_(color, change));
        } catch (Throwable e) {
            this.context.logError(null, e);
            return "[SimilarColorError:"+ colorText + ']';
        }
    }

    /** Compute similar color. */
    public Color getSimilarColor_(final Color color, final int change) {
        // Change is clamped to 0..100 percent.
        final int ch = change < 0 ? 0 : (change > 100 ? 100 : change);
        final int r1 = adjustChannel(color.getRed(),   ch);
        final int g1 = adjustChannel(color.getGreen(), ch);
        final int b1 = adjustChannel(color.getBlue(),  ch);
        return new Color(r1, g1, b1);
    }

    /** Adjust color channel  */
    private int adjustChannel(final int ch, final int change) {
        // Channels below 0x80 move toward 256 and others toward 0. The integer division truncates
        // before Math.round. With 12%, 64 gives 64+23=87 and 200 gives 200-24=176.
        final int delta = (ch < 0x80 ? 256 - ch : -ch);
        return Math.min(255, ch + Math.round(delta * change / 100));
    }

    public static void main(String[] args) {
    }

}
