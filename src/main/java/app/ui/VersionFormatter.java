package app.ui;

/**
 * Formats a version tag, four ASCII digits such as "0220", as the text "2.20".
 */
public class VersionFormatter {

    public static String format(int[] values) {
        if (values == null) {
            // A missing tag gives null, not an empty text.
            return null;
        }
        StringBuffer sb = new StringBuffer(values.length + 1);
        for (int i = 0; i < values.length; i++) {
            char c = (char) values[i];
            // Digits given as numbers (0..9) instead of ASCII digits are accepted too.
            sb.append(c < 10 ? (char) ('0' + c) : c);
        }
        String version = sb.toString().trim();
        // Anything other than four characters starting with two digits is returned as read, e.g.
        // "abc" stays "abc".
        if (version.length() != 4 || !Character.isDigit(version.charAt(0))
                || !Character.isDigit(version.charAt(1))) {
            return version;
        }
        // The major part keeps no leading zero: "0100" is "1.00", "0220" is "2.20".
        return Integer.parseInt(version.substring(0, 2), 10) + "." + version.substring(2);
    }

    private VersionFormatter() {}
}
