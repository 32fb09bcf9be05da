package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Ordered list of folder entries; count is the number of entries held.
 */
public class EntryList implements SortableModel {

    public int count = 0;
    private FileEntry[] items;

    public EntryList(int capacity) {
        // At least 1, so the doubling in add() never grows a zero-length array.
        items = new FileEntry[Math.max(capacity, 1)];
    }

    /** Copy of the source; later changes of either list do not reach the other. */
    public EntryList(EntryList source) {
        items = source.copy();
        count = items.length;
        // The same floor of 1 for an empty source.
        if (count == 0) items = new FileEntry[1];
    }

    public int size() {
        return count;
    }

    public FileEntry get(int index) {
        checkIndex(index);
        return items[index];
    }

    public void set(int index, FileEntry entry) {
        checkIndex(index);
        items[index] = entry;
    }

    public void add(FileEntry entry) {
        if (count == items.length) {
            // Doubling: capacity 4 becomes 8 when the fifth entry comes.
            items = Arrays.copyOf(items, count * 2);
        }
        items[count++] = entry;
    }

    public FileEntry remove(int index) {
        FileEntry retVal = get(index);
        // Shifts the tail left: removing index 1 of 5 moves 3 entries.
        System.arraycopy(items, index + 1, items, index, count - index - 1);
        // The freed slot is cleared so the list keeps no reference to the removed entry.
        items[--count] = null;
        return retVal;
    }

    /** Removes the entry itself (compared by identity); returns false when it is not held. */
    public boolean remove(FileEntry entry) {
        for (int i = 0; i < count; i++) {
            if (items[i] == entry) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Arrays.fill(items, 0, count, null);
        count = 0;
    }

    public FileEntry[] copy() {
        return Arrays.copyOf(items, count);
    }

    /**
     * Sorts by a FileTableModel column. The sort is stable, so entries equal in this column keep
     * the order of an earlier sort.
     */
    public void sort(int column, boolean descending, Locale locale) {
        // Only the first count slots are sorted; the free slots hold null.
        Arrays.sort(items, 0, count, new RowComparator(column, descending, locale));
    }

    /** Sorts by the column; sortState 1 gives the descending order, as in FileRecord.write. */
    public void write(int column, byte sortState) {
        sort(column, sortState == 1, Locale.getDefault());
    }

    /** Returns a file that occurs twice in the list, or null. */
    public static File findDuplicate(List<File> files) {
        HashSet<File> seen = new HashSet<File>();
        for (File file : files) {
            // add() returns false for a file already seen, compared with File.equals.
            if (!seen.add(file)) return file;
        }
        return null;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= count) throw new ArrayIndexOutOfBoundsException(index);
    }
}
