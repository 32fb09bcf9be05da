/*
 * Orders FileEntry rows for a file list by one of eleven sort types (0 to 10), fixed at
 * construction. Nulls sort first, then directories before files, and only after that is the
 * type-specific comparison applied. The descending flag negates just that last step. Text types go
 * through a locale Collator, while size, date, key and description use compareTo.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class RowComparator implements Comparator {

    /**
     * Created only for the text-based types 0, 1, 6, 7, 8 and 9; it stays null for the other
     * types, which never read it.
     */
    public Collator collator;
    private byte sortType;
    private boolean descending;
    /**
     * Hold the pair from the most recent compare call.
     */
    private FileEntry left, right;
    private boolean enabled = true;

    public RowComparator(int type, boolean descend, Locale locale) {
        sortType = (byte) type;
        descending = descend;

        if (sortType == 0 || sortType == 1 || sortType == 6 || sortType == 7 || sortType == 8 || sortType == 9) {
            collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
            // SECONDARY strength ignores case but not accents: "a" equals "A", while "a" and "á"
            // differ.
            collator.setStrength(Collator.SECONDARY);
        }
    }

    public int compare(Object first, Object second) {
        left = (FileEntry) first;
        right = (FileEntry) second;
        int result = 0;

        // This also covers both arguments being null.
        if (first == second) {
            // no difference
            result = 0;
        } else if (first == null) {
            // null value is less
            result = -1;
        } else if (second == null) {
            // null value is less
            result = 1;
        } else {
            // directories sorted before files
            result = left.isDirectory() == right.isDirectory() ? 0 : (left.isDirectory() ? -1 : 1);

            // The null and directory results bypass the reversal below, so nulls and then
            // directories come first in both directions.
            if (result == 0) {
                switch (sortType) {
                    case 0:
                        result = collator.compare(left.getFile().getName(), right.getFile().getName());
                        break;

                    case 1:
                        result = collator.compare(left.getDisplayName(), right.getDisplayName());
                        break;

                    case 2:
                        result = left.getSize().compareTo(right.getSize());
                        break;

                    case 3:
                        result = left.getLastModified().compareTo(right.getLastModified());
                        break;

                    case 4:
                        if (left.getSortKey().getClass().equals(right.getSortKey().getClass())) {
                            result = left.getSortKey().compareTo(right.getSortKey());
                        } else {
                            // values of different types: strings come first
                            int direction = (left.getSortKey().getClass().equals(String.class)) ? -1 : 1;
                            // Pre-negated because the reversal below negates again, so the mixed-type
                            // order stays the same whichever direction is chosen.
                            result = descending ? -direction : direction;
                        }

                        break;

                    case 5:
                        // by area, then by width
                        long lvalue = left.getWidth() * left.getHeight();
                        long rvalue = right.getWidth() * right.getHeight();
                        // Example: 4x6 and 3x8 both give an area of 24, so the width tie-break
                        // returns 1 and the 4-wide entry sorts after.
                        result = lvalue > rvalue ? 1 : (lvalue < rvalue ? -1 : 0);

                        if (result == 0) {
                            result = left.getWidth() > right.getWidth() ? 1 : (left.getWidth() < right.getWidth() ? -1 : 0);
                        }

                        break;

                    case 6:
                        result = collator.compare(left.getExtension(), right.getExtension());
                        break;

                    case 7:
                        result = compareLabels(left.getCaptionHtml(), right.getCaptionHtml());
                        break;

                    case 8:
                        result = compareLabels(left.getDescriptionHtml(), right.getDescriptionHtml());
                        break;

                    case 9:
                        result = compareLabels(left.getTitleHtml(), right.getTitleHtml());
                        break;

                    // Empty categories sort last in both directions, because the reversal below
                    // undoes these pre-negated values.
                    case 10:
                        // Example ascending: left "" and right "x" give a negative compareTo, but
                        // the empty left is set to 1 and sorts last. Descending sets -1, which the
                        // reversal turns back into 1.
                        result = left.getDescription().compareTo(right.getDescription());

                        if (result != 0) {
                            if (left.getDescription().length() == 0) result = descending ? -1 : 1;

                            if (right.getDescription().length() == 0) result = descending ? 1 : -1;
                        }

                        break;

                    // For an unknown type, only the directory-before-file order remains.
                    default:
                        result = 0;
                }

                // Only the type-specific result is negated here.
                result = descending ? -result : result;
            }
        }

        return result;
    }

    /**
     * The -1 for a label with text is negated in descending order, so empty labels come first
     * there.
     */
    private int compareLabels(Label leftLabel, Label rightLabel) {
        String leftText = leftLabel.getText();
        String rightText = rightLabel.getText();
        boolean hasValue = leftText.length() > 0;

        // labels with text come before empty ones
        if (hasValue != (rightText.length() > 0)) return hasValue ? -1 : 1;

        // Two empty labels reach here and compare as equal.
        return collator.compare(leftText, rightText);
    }

}
