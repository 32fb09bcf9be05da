package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Escapes texts for a file of a code page. In the settings mode each value stays on one line: a
 * backslash, line breaks and tabs are written with a backslash (\\, \n, \r, \t), the characters
 * the code page can't hold and the extra characters asked for as \\uXXXX; unescape turns them
 * back. In the HTML mode those characters are written as entities (&lt; &gt; &amp; &quot; or
 * &#N;) and the rest is left as it is.
 */
public class PropertyEscaper {

    private CodePage codePage;
    private CharsetEncoder encoder;

    /** Entities instead of backslashes */
    public final boolean isHtml;

    public PropertyEscaper() {
        this(CodePage.DEFAULT);
    }

    public PropertyEscaper(CodePage codePage) {
        this(codePage, false);
    }

    public PropertyEscaper(CodePage codePage, boolean isHtml) {
        this.isHtml = isHtml;
        setCodePage(codePage);
    }

    public void setCodePage(CodePage codePage) {
        this.codePage = codePage;
        // An unsupported charset name leaves the encoder null; then no character counts as
        // foreign.
        this.encoder  = Charset.isSupported(codePage.name) ? Charset.forName(codePage.name).newEncoder() : null;
    }

    public CodePage getCodePage() {
        return codePage;
    }

    /**
     * Escapes a text; the characters of extraChars (may be null) are escaped too.
     */
    public String escape(String text, String extraChars) {
        StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean isExtra = extraChars != null && extraChars.indexOf(c) >= 0;
            boolean isForeign = encoder != null && !encoder.canEncode(c);
            if (isHtml) {
                // In HTML mode only extra or foreign characters are changed; a '<' that is neither
                // stays as it is.
                if (!isExtra && !isForeign) out.append(c);
                else if (c == '<') out.append("&lt;");
                else if (c == '>') out.append("&gt;");
                else if (c == '&') out.append("&amp;");
                else if (c == '"') out.append("&quot;");
                else out.append("&#").append((int) c).append(';');
                continue;
            }
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n");  break;
                case '\r': out.append("\\r");  break;
                case '\t': out.append("\\t");  break;
                default:
                    if (c < ' ' || isExtra || isForeign) {
                        String hex = Integer.toHexString(c);
                        out.append("\\u");
                        // Pads the hex to four digits: "a" becomes "000a".
                        for (int j = hex.length(); j < 4; j++) out.append('0');
                        out.append(hex);
                    } else out.append(c);
            }
        }
        return out.toString();
    }

    /** Turns the escapes of a text back into characters; a lone backslash at the end stays. */
    public String unescape(String text) {
        // A text without a backslash is returned as the same object.
        if (text.indexOf('\\') < 0) return text;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            // An unknown escape drops the backslash: "\x" gives "x" and "\\" gives "\".
            c = text.charAt(++i);
            switch (c) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'u':
                    if (i + 4 < text.length() && isHex(text, i + 1, i + 5)) {
                        out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    } else out.append(c);
                    break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int from, int to) {
        for (int i = from; i < to; i++)
            if (Character.digit(text.charAt(i), 16) < 0) return false;
        return true;
    }
}
