package app.ui;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Gives the output files of an album names that are safe on every OS and unique in the album:
 * a name that was given already gets a number, so encoding an encoded name gives a new name.
 */
public class FileNamer {

    private final Set used;

    public FileNamer(int count, AppContext context) {
        this.used = new HashSet(4 * count + 16);
    }

    /**
     * @param name source file name
     * @param isAddHtmlEx the file is written as a JPEG picture: a name without the jpg
     *        extension gets it
     */
    public synchronized String encode(String name, boolean isAddHtmlEx) {
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Only ASCII letters, digits, dot, minus and underscore stay: "Léto 1.JPG" becomes
            // "L_to_1.JPG".
            sb.append((c < 128 && (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_')) ? c : '_');
        }
        String safe = sb.toString();
        String lower = safe.toLowerCase(Locale.ENGLISH);
        if (isAddHtmlEx && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
            safe += ".jpg";
        }
        int p = safe.lastIndexOf('.');
        // No dot, or only a leading one: the number goes at the end.
        if (p <= 0) {
            p = safe.length();
        }
        String result = safe;
        // Names are compared without case, as on Windows file systems.
        for (int i = 1; !used.add(result.toLowerCase(Locale.ENGLISH)); i++) {
            result = safe.substring(0, p) + '_' + i + safe.substring(p);
        }
        return result;
    }
}
