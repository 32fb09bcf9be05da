package app.ui;

import java.util.ArrayList;

/**
 * A list of texts as one text, e.g. a command line or a list of the settings file: the items
 * joined by a separator. An item that holds the separator or a quote, or is empty, is written in
 * quotes, with each quote inside doubled; an empty item outside quotes is left out.
 */
public class StringListCodec {

    private final String text;
    private final String separator;

    public StringListCodec(String text, String separator) {
        this.text      = text;
        this.separator = separator;
    }

    /** The items of the text */
    public String[] toArray() {
        ArrayList items = new ArrayList();
        StringBuffer item = new StringBuffer();
        boolean isQuoted = false, wasQuoted = false;
        // The loop runs one past the end, so the last item is closed as if a separator followed
        // it.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || (!isQuoted && text.startsWith(separator, i))) {
                // An empty item is kept only when it was written in quotes. For example, a,,b
                // gives two items and a,"",b gives three.
                if (item.length() > 0 || wasQuoted) items.add(item.toString());
                item.setLength(0);
                wasQuoted = false;
                // Skips the rest of a separator longer than one character. The loop's own i++
                // steps over its last character.
                i += separator.length() - 1;
                continue;
            }
            // A separator inside quotes is not checked for above, so it reaches this point and is
            // kept as text.
            char c = text.charAt(i);
            if (c != '"') item.append(c);
            else if (isQuoted && i + 1 < text.length() && text.charAt(i + 1) == '"') item.append(text.charAt(++i));
            else {
                // Each lone quote opens or closes a quoted run. The quotes themselves are never
                // part of the item.
                isQuoted = !isQuoted;
                wasQuoted = true;
            }
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    /** Joins the items (a null one is empty) into one text. */
    public static String join(Object[] items, String separator) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) out.append(separator);
            String item = items[i] == null ? "" : items[i].toString();
            // An item is written plain only when it is non-empty and holds neither the separator
            // nor a quote. Anything else is quoted, so that toArray gives it back unchanged.
            if (item.length() > 0 && item.indexOf(separator) < 0 && item.indexOf('"') < 0) {
                out.append(item);
                continue;
            }
            out.append('"');
            for (int j = 0; j < item.length(); j++) {
                // A quote inside is doubled: a"b is written as "a""b".
                if (item.charAt(j) == '"') out.append('"');
                out.append(item.charAt(j));
            }
            out.append('"');
        }
        return out.toString();
    }
}
