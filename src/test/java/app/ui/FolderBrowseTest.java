/*
 * Tests browsing a folder in the shared window: what the folder's record lists with hidden files
 * shown or not, marking files and the status line, sorting by clicks on the file table's header,
 * the column mask setting, the folder chooser, and the list of recent folders. Setup points
 * user.home at a temporary folder and builds the application. It then fills one folder with three
 * small pictures of different sizes and formats, a dot-named text file, a plain text file and an
 * empty subfolder, and every test browses that same folder. choose stands in for a pick in the
 * tree by handing a SelectionEvent to the window. Other helpers turn a record list or the table
 * rows into space-separated names, so a whole ordering can be compared as one string.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** Browsing folders: a folder opened from the tree, the file table's header sort and column mask, the history. */
public class FolderBrowseTest {

    private static PPSee app;
    private static File folder;

    @BeforeClass
    public static void start() throws Exception {
        // Set before the application is built, so its home is a new empty temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("ppsee-home").toString());
        app = new PPSee(new String[0]);
        folder = Files.createTempDirectory("browse").toFile();
        // Different pixel sizes and formats give the files different byte sizes for the size sort.
        picture("b.png", 30, 20, "png");
        picture("a.jpg", 40, 30, "jpg");
        picture("c.gif", 10, 10, "gif");
        // The leading dot makes this the file that Gui.HiddenFiles shows or hides.
        Files.write(new File(folder, ".hidden.txt").toPath(), "h".getBytes());
        Files.write(new File(folder, "readme.txt").toPath(), "a longer text".getBytes());
        new File(folder, "sub").mkdir();
    }

    private static void picture(String name, int width, int height, String format) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, new File(folder, name));
    }

    /** Picks the folder in the tree, as the user does. */
    private static FileRecord choose(File dir) {
        // The record returned is the window's directory tree as it stands after the event has been
        // handled.
        app.handle(new SelectionEvent(app, dir));
        return app.getDirectoryTree();
    }

    /**
     * As the first test's expectations show, list 0 holds every listed entry and list 1 only the
     * pictures.
     */
    private static String names(FileRecord record, int list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < record.sizeOf(list); i++) text.append(record.entryAt(list, i).getDisplayName()).append(' ');
        return text.toString().trim();
    }

    /**
     * Column 0 holds the FileEntry itself. Rows are read in view order, so the string reflects the
     * current sort.
     */
    private static String rows(ColumnToggleTable table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++) text.append(((FileEntry) table.getValueAt(i, 0)).getDisplayName()).append(' ');
        return text.toString().trim();
    }

    /**
     * Keeps only image entries, so the view order can be compared with the record's picture list.
     */
    private static String pictures(ColumnToggleTable table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++) {
            FileEntry entry = (FileEntry) table.getValueAt(i, 0);
            if (entry.isImageFile()) text.append(entry.getDisplayName()).append(' ');
        }
        return text.toString().trim();
    }

    /** The folder first, then the files by size in the given direction. */
    private static void assertSizes(ColumnToggleTable table, int direction) {
        // Row 0 must be the folder. The loop starts at the pair of rows 1 and 2, so the folder's
        // size is never compared with a file's.
        assertEquals("sub", ((FileEntry) table.getValueAt(0, 0)).getDisplayName());
        for (int i = 2; i < table.getRowCount(); i++) {
            long before = ((FileEntry) table.getValueAt(i - 1, 0)).getSize().longValue();
            long after = ((FileEntry) table.getValueAt(i, 0)).getSize().longValue();
            // signum(after - before) times direction must not be negative. For example, sizes 120
            // then 90 give -1, which fails for ascending (1) and passes for descending (-1); equal
            // sizes pass both ways.
            assertTrue(rows(table), Long.signum(after - before) * direction >= 0);
        }
    }

    /**
     * Depth-first search for the first ColumnToggleTable under the given container, or null.
     */
    private static ColumnToggleTable table(Container parent) {
        for (Component child : parent.getComponents()) {
            if (child instanceof ColumnToggleTable) return (ColumnToggleTable) child;
            if (child instanceof Container) {
                ColumnToggleTable found = table((Container) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickHeader(ColumnToggleTable table, int modelColumn) {
        JTableHeader header = table.getTableHeader();
        // The header is laid out in view positions, while the caller passes a model column, so it
        // is converted first.
        Rectangle cell = header.getHeaderRect(table.convertColumnIndexToView(modelColumn));
        // A synthetic click in the middle of the header cell, 2 px below its top. dispatchEvent
        // delivers it at once on the calling thread.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, cell.x + cell.width / 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void openingAFolderListsItsEntries() throws Exception {
        // The setting takes effect at the next choose, as the later choose with the setting true
        // shows.
        app.getSettings().getSettings().setBoolean("Gui.HiddenFiles", false);
        FileRecord record = choose(folder);
        assertEquals(folder, record.getFolderFile());
        // Folders first, then the files by name; the hidden file is left out.
        assertEquals("sub a.jpg b.png c.gif readme.txt", names(record, 0));
        assertEquals("a.jpg b.png c.gif", names(record, 1));
        // From the first picture, a.jpg, the next picture is b.png, and the last entry of the
        // picture list is c.gif.
        assertEquals("b.png", record.neighbor(record.entryAt(1, 0), true).getDisplayName());
        assertEquals("c.gif", record.edgeEntry(false, 1).getDisplayName());

        app.getSettings().getSettings().setBoolean("Gui.HiddenFiles", true);
        assertEquals("sub .hidden.txt a.jpg b.png c.gif readme.txt", names(choose(folder), 0));
        // Set back to false so the other tests list the folder without the dot file.
        app.getSettings().getSettings().setBoolean("Gui.HiddenFiles", false);

        // The empty subfolder yields a record with no entries.
        assertEquals(0, choose(new File(folder, "sub")).countAll());
    }

    @Test
    public void markingCountsTheMarkedFilesInTheStatusLine() throws Exception {
        FileRecord record = choose(folder);
        // The thumbnail loader tells its files in the same line: it is kept out of it here.
        if (record.getLoader() != null) record.getLoader().log = null;
        JMenu menu = app.getJMenuBar().getMenu(0);
        JMenuItem mark = null;
        // The Mark item is found by its component name. getItem returns null for a separator, so
        // nulls are skipped.
        for (int i = 0; i < menu.getItemCount(); i++) if (menu.getItem(i) != null && "Menu.Mark".equals(menu.getItem(i).getName())) mark = menu.getItem(i);
        FileEntry a = record.findEntry(new File(folder, "a.jpg")), b = record.findEntry(new File(folder, "b.png"));
        app.setCurrentEntry(a);
        // a and b are marked in turn. The third click below hits b again, because b is still the
        // current entry, and unmarks it.
        mark.doClick(0);
        app.setCurrentEntry(b);
        mark.doClick(0);
        // The expected total is formatted with US grouping, for example 1234 becomes "1,234".
        String bytes = NumberFormat.getInstance(Locale.US).format(a.getSize().longValue() + b.getSize().longValue());
        // The status line starts with the marker and the current name, and ends with the total of
        // both marked files.
        assertTrue(status(), status().startsWith("► b.png") && status().endsWith(bytes + " bytes in 2 file(s) ≫"));
        mark.doClick(0);
        assertFalse(b.isSelected());
        // Only a remains marked once b is unmarked.
        assertEquals(1, record.getEntryCount());
        assertTrue(status(), status().startsWith("b.png") && status().contains(" in 1 file(s)"));
    }

    private static String status() throws Exception {
        // An empty task run with invokeAndWait lets pending event-thread updates of the label
        // finish before it is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        return ((JLabel) app.getLogPanel().getComponent(0)).getText();
    }

    @Test
    public void headerClickSortsAndASecondClickReverses() throws Exception {
        choose(folder);
        ColumnToggleTable table = table(app.getContentPane());
        // Row 1 is the first file after the folder; its entry is kept to check that sorting keeps
        // it selected.
        table.changeSelection(1, 0, false, false);
        FileEntry selected = (FileEntry) table.getValueAt(1, 0);

        clickHeader(table, FileTableModel.COLUMN_SIZE);
        assertSizes(table, 1);
        assertEquals(FileTableModel.COLUMN_SIZE, ((ColumnSortModel) table.getSortModel()).getSortColumn());
        // The selection follows the entry and not the row index, which may change with the sort.
        assertSame("the selected entry stays selected", selected, table.getValueAt(table.getSelectedRow(), 0));
        // The picture list follows the sorted rows, so Next steps through pictures in the shown
        // order.
        assertEquals("the next picture follows the rows", pictures(table), names(app.getDirectoryTree(), 1));

        // A second click on the same column reverses the order.
        clickHeader(table, FileTableModel.COLUMN_SIZE);
        assertSizes(table, -1);

        // Sorting by file name gives back the original order, with the folder first.
        clickHeader(table, FileTableModel.COLUMN_FILENAME);
        assertEquals("sub a.jpg b.png c.gif readme.txt", rows(table));
    }

    @Test
    public void columnMaskHidesColumns() throws Exception {
        // The default shows the name, size, dates, area, type and description.
        choose(folder);
        ColumnToggleTable table = table(app.getContentPane());
        // getColumnCount counts every column, shown or not: eleven, the same as the eleven digits
        // of the mask.
        assertEquals(11, table.getColumnCount());
        assertEquals("File Name", table.getColumnName(0));
        assertTrue(table.isColumnVisible(FileTableModel.COLUMN_FILENAME));
        assertFalse(table.isColumnVisible(FileTableModel.COLUMN_PATH));
        assertFalse(table.isColumnVisible(FileTableModel.COLUMN_ORIG));
        assertEquals("11100000010", table.getColumnMaskString());

        // A mask that is shorter than the column count and contains spaces; the next choose builds
        // the table from it, and the checks below show what it is read back as.
        app.context.getConfig().setValue("Gui.TabLColumns", " 1 01");
        try {
            choose(folder);
            table = table(app.getContentPane());
            assertFalse(table.isColumnVisible(FileTableModel.COLUMN_FILENAME));
            assertTrue(table.isColumnVisible(FileTableModel.COLUMN_PATH));
            assertFalse(table.isColumnVisible(FileTableModel.COLUMN_SIZE));
            assertEquals("101", table.getColumnMaskString());
        } finally {
            // Restores the mask read back as the default above, so later tests see the usual
            // columns.
            app.context.getConfig().setValue("Gui.TabLColumns", "11100000010");
        }
    }

    /** Cancels the next file chooser and returns its title and button text. */
    private static String[] cancelNextChooser() {
        // The same one-element array pattern as the message closer: null until a chooser is seen.
        final String[] shown = { null };
        Thread closer = new Thread() {
            public void run() {
                // Polls up to 1200 times 50 ms, about a minute, and stops as soon as a chooser is
                // captured.
                for (int i = 0; i < 1200 && shown[0] == null; i++) {
                    for (Window w : Window.getWindows()) {
                        // Skips windows that are not dialogs, are not showing, or have an empty
                        // content pane.
                        if (!(w instanceof JDialog) || !w.isShowing() || ((JDialog) w).getContentPane().getComponentCount() == 0) continue;
                        // Only a dialog whose first content component is a JFileChooser counts.
                        if (!(((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)) continue;
                        final JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                        shown[0] = ((JDialog) w).getTitle() + " / " + chooser.getApproveButtonText();
                        // cancelSelection runs on the event thread; it closes the dialog, so
                        // browseInto returns false.
                        SwingUtilities.invokeLater(new Runnable() { public void run() { chooser.cancelSelection(); } });
                    }
                    DialogUtil.sleep(50);
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        return shown;
    }

    /** The chooser of a field shows the caller's title and button, with or without an owner; Cancel leaves the field. */
    @Test
    public void chooserShowsTheGivenTitleAndButton() throws Exception {
        JTextField field = new JTextField(folder.getPath());
        String[] shown = cancelNextChooser();
        assertFalse(DirectoryChooser.browseInto(field, true, null, "Album Folder", "Take", app.context));
        assertEquals("Album Folder / Take", shown[0]);
        shown = cancelNextChooser();
        // This call passes no context and an extension filter, and still has to show the given
        // title and button text.
        assertFalse(DirectoryChooser.browseInto(field, false, new String[] { "lic" }, "Licence File", "Take", null));
        assertEquals("Licence File / Take", shown[0]);
        assertEquals(folder.getPath(), field.getText());
    }

    @Test
    public void historyKeepsSixteenExistingFolders() throws Exception {
        JComboBox combo = new JComboBox();
        File gone = new File(folder, "gone");
        gone.mkdir();
        // The first item is a folder that is deleted later, followed by 19 copies of the test
        // folder: 20 items in all.
        combo.addItem(gone);
        for (int i = 0; i < 19; i++) combo.addItem(folder);
        SettingsInitializer settings = app.getSettings();
        settings.saveLastDirs(combo);
        // Only 16 of the 20 are stored.
        assertEquals(16, ((Object[]) settings.getSettings().getDefault("Gui.LastDirs")).length);
        gone.delete();
        // gone was among the 16 stored and no longer exists, so 15 remain when the list is read
        // back.
        assertEquals(15, settings.getLastDirs().length);
    }
}
