/*
 * Tests renaming by a pattern and by a list of names, moving files to the trash folder, hiding the
 * trash in the folder tree, and starting an external editor. One application instance is built
 * once, after user.home points at a new temporary folder. Each test makes its own folder and opens
 * it either in a bare FileRecord or in the window. Helpers write and read UTF-8 files, collect
 * entries, close message boxes from a background thread, and reach private fields of the window by
 * reflection. All tests share the one application, so a test that changes a setting puts it back
 * in a finally block.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** Renaming by pattern, the trash, and the external programs. */
public class FileJobsTest {

    /**
     * Built in start before any test runs; every test and helper uses this same instance.
     */
    private static PPSee app;

    /** The home and the folders of the tries, removed at the end. */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Set before the application is built, so the home folder it sees is a new empty folder
        // that is removed with the rule's folders.
        System.setProperty("user.home", temp.newFolder().toString());
        app = new PPSee(new String[0]);
    }

    /**
     * Writes the text as UTF-8, replacing any old content. text reads with the same charset, so a
     * round trip compares equal.
     */
    static File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Entries are added in the order the files are given, and renameByPattern numbers them in that
     * order. Whatever findEntry returns for a file is added as it is.
     */
    static EntryList entries(FileRecord record, File... files) {
        EntryList list = new EntryList(files.length);
        for (File file : files) list.add(record.findEntry(file));
        return list;
    }

    /**
     * A new record loaded with the folder, separate from the window's own directory tree.
     */
    static FileRecord open(File dir) throws Exception {
        FileRecord record = new FileRecord(app);
        record.open(dir, false);
        return record;
    }

    @Test
    public void renameByThePattern() throws Exception {
        File dir = temp.newFolder();
        // The files are made and passed as c, a, b, so the numbers follow the list and not the
        // names: c becomes 001, a 002, b 003. b.JPG keeps the case of its extension.
        File c = file(dir, "c.jpg", "C"), a = file(dir, "a.jpg", "A"), b = file(dir, "b.JPG", "B");
        FileRecord record = open(dir);
        // The expected names depend on this default pattern; {Number,000} pads to three digits.
        assertEquals("Photo-{Number,000}.{Ext}", app.context.getConfig().getString("Sys.RenamePattern"));
        assertTrue(new FileRenamer(app.context).renameByPattern(entries(record, c, a, b)));
        assertEquals("C", text(new File(dir, "Photo-001.jpg")));
        assertEquals("A", text(new File(dir, "Photo-002.jpg")));
        assertEquals("B", text(new File(dir, "Photo-003.JPG")));
        assertFalse(c.exists() || a.exists() || b.exists());
    }

    @Test
    public void namesSwapWithinTheGroup() throws Exception {
        File dir = temp.newFolder();
        File x = file(dir, "x.jpg", "X"), y = file(dir, "y.jpg", "Y");
        // Names are matched by position, so x gets y.jpg and y gets x.jpg. The swap must pass even
        // though both targets exist, because each target is itself renamed in the same group.
        FileRenamer renamer = new FileRenamer(app.context).withFiles(entries(open(dir), x, y), new String[] { "y.jpg", "x.jpg" });
        assertTrue(renamer.validate());
        renamer.apply();
        assertFalse(renamer.hasLog());
        assertEquals("Y", text(x));
        assertEquals("X", text(y));
        // Exactly two files remain, so no name used during the swap is left behind.
        assertEquals(2, dir.list().length);
    }

    /** Closes the next message box and returns its text. */
    static String[] closeNextMessage() {
        // A one-element array lets the anonymous thread store the text and the caller read it
        // later. It holds null until a box is found.
        final String[] message = { null };
        Thread closer = new Thread() {
            public void run() {
                // Polls up to 200 times, 50 ms apart, which is about ten seconds, and stops once a
                // text is captured. It must be started before the call that shows the modal box,
                // because that call blocks.
                for (int i = 0; i < 200 && message[0] == null; i++) {
                    for (Window w : Window.getWindows()) {
                        final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                        if (pane != null) {
                            // Concatenating with "" turns the message object into a String, and a
                            // null message becomes "null".
                            message[0] = "" + pane.getMessage();
                            // The pane is changed on the event thread. Setting a value ends the
                            // modal dialog's wait as if the user had closed it.
                            SwingUtilities.invokeLater(new Runnable() { public void run() { pane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION)); } });
                        }
                    }
                    DialogUtil.sleep(50);
                }
            }
        };
        // A daemon thread that is still polling, because no box appeared, does not keep the JVM
        // alive.
        closer.setDaemon(true);
        closer.start();
        return message;
    }

    /**
     * Depth-first search of the component tree that returns the first JOptionPane found, or null.
     */
    static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) return (JOptionPane) child;
            JOptionPane pane = child instanceof Container ? find((Container) child) : null;
            if (pane != null) return pane;
        }
        return null;
    }

    @Test
    public void aTargetOutsideTheGroupOrTwoEqualTargetsAreRefused() throws Exception {
        File dir = temp.newFolder();
        File x = file(dir, "x.jpg", "X"), y = file(dir, "y.jpg", "Y");
        // z.jpg exists but is not one of the files being renamed, so renaming x to it must be
        // refused.
        file(dir, "z.jpg", "Z");
        FileRecord record = open(dir);
        String[] message = closeNextMessage();
        // validate refuses and shows the box before any file changes.
        assertFalse(new FileRenamer(app.context).withFiles(entries(record, x), new String[] { "z.jpg" }).validate());
        assertEquals("A file \"z.jpg\" exists already.", message[0]);

        message = closeNextMessage();
        // Two different sources with one shared target is the second kind of refusal.
        assertFalse(new FileRenamer(app.context).withFiles(entries(record, x, y), new String[] { "w.jpg", "w.jpg" }).validate());
        assertEquals("Two files would get the same name \"w.jpg\".", message[0]);
        assertEquals("X", text(x));
        // The string argument makes a failure report "renamed" instead of a bare boolean.
        assertNull(new File(dir, "w.jpg").exists() ? "renamed" : null);
    }

    @Test
    public void theTrashNumbersAClash() throws Exception {
        File dir = temp.newFolder();
        File a = file(dir, "a.jpg", "new");
        // The trash folder's name comes from the configuration key SyS.TrashName, not from a fixed
        // literal.
        File trash = new File(dir, app.context.getConfig().getString("SyS.TrashName"));
        trash.mkdir();
        file(trash, "a.jpg", "old");
        // With a.jpg and a~000.jpg both taken, the moved file is expected under the next number,
        // a~001.jpg.
        file(trash, "a~000.jpg", "older");
        FileRecord record = open(dir);
        record.findEntry(a).moveToTrash(true);
        assertFalse(a.exists());
        assertEquals("new", text(new File(trash, "a~001.jpg")));
        // Once the file has moved, the record no longer finds an entry for it.
        assertNull(record.findEntry(a));
    }

    /** A private part of the window. */
    static Object part(PPSee app, String name) throws Exception {
        // getDeclaredField sees only fields declared on the class itself, and setAccessible lifts
        // private access. A renamed field makes this throw NoSuchFieldException.
        Field field = PPSee.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(app);
    }

    static void openInWindow(final File dir) throws Exception {
        // invokeAndWait blocks until openFolder has finished on the event thread, so the
        // assertions that follow see the loaded folder.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { app.openFolder(dir); } });
    }

    @Test
    public void afterDeleteTheHighlightedRowIsTheCurrentEntry() throws Exception {
        File dir = temp.newFolder();
        File a = file(dir, "a.jpg", "A"), b = file(dir, "b.jpg", "B"), c = file(dir, "c.jpg", "C");
        openInWindow(dir);
        ((FileTable) part(app, "fileTable")).selectEntry(app.getDirectoryTree().findEntry(b));
        PictureViewTest.click(app, "Menu.Trash");
        assertFalse(b.exists());
        // After b is gone, the current entry moves on to the next file, c, and not back to a.
        assertEquals(c, app.getCurrentEntry().getFile());
        // The file table's highlighted entry must be the same object as the current entry.
        assertEquals(app.getCurrentEntry(), ((FileTable) part(app, "fileTable")).getStore());
        // A second Trash removes c, the new current entry, and a stays.
        PictureViewTest.click(app, "Menu.Trash");
        assertFalse(c.exists());
        assertTrue(a.exists());
    }

    @Test
    public void theHighlightedThumbnailFollowsNext() throws Exception {
        File dir = temp.newFolder();
        file(dir, "a.jpg", "A");
        file(dir, "b.jpg", "B");
        File c = file(dir, "c.jpg", "C");
        openInWindow(dir);
        // Two Next steps from the start land on c, the third of a, b, c.
        PictureViewTest.click(app, "Menu.Next");
        PictureViewTest.click(app, "Menu.Next");
        JTable thumbnails = (JTable) part(app, "thumbnailTable");
        assertEquals(c, app.getCurrentEntry().getFile());
        // The selected cell of the thumbnail table must hold the current entry.
        assertEquals(app.getCurrentEntry(), thumbnails.getValueAt(thumbnails.getSelectedRow(), thumbnails.getSelectedColumn()));
    }

    @Test
    public void renameByPatternLeavesFolders() throws Exception {
        File dir = temp.newFolder();
        File sub = new File(dir, "sub");
        sub.mkdir();
        file(dir, "a.jpg", "A");
        openInWindow(dir);
        EntryList all = app.getDirectoryTree().copyAll();
        // Every entry is selected, including the folder sub.
        for (int i = 0; i < all.size(); i++) all.get(i).setSelected(true);
        PictureViewTest.click(app, "Menu.Rename");
        // The folder is neither renamed nor counted: a.jpg gets number 001, not 002.
        assertTrue(sub.isDirectory());
        assertEquals("A", text(new File(dir, "Photo-001.jpg")));
    }

    @Test
    public void renamedFilesKeepTheirTextsUnderTheNewNamesOnly() throws Exception {
        File dir = temp.newFolder();
        file(dir, "alpha.jpg", "A");
        file(dir, "beta.jpg", "B");
        // Each line of the folder's settings file has the form name#KEY=text.
        file(dir, ".ppsee.ini", "alpha.jpg#DESCR=Of alpha\nbeta.jpg#NOTE=Of beta\n");
        openInWindow(dir);
        EntryList all = app.getDirectoryTree().copyAll();
        for (int i = 0; i < all.size(); i++) all.get(i).setSelected(true);
        PictureViewTest.click(app, "Menu.Rename");
        String ini = text(new File(dir, ".ppsee.ini"));
        // alpha.jpg and beta.jpg become Photo-001.jpg and Photo-002.jpg, and their lines follow
        // them to the new names.
        assertTrue(ini, ini.contains("Photo-001.jpg#DESCR=Of alpha") && ini.contains("Photo-002.jpg#NOTE=Of beta"));
        // No line may remain under an old name.
        assertFalse(ini, ini.contains("alpha.jpg#") || ini.contains("beta.jpg#"));
    }

    @Test
    public void theTreeHidesTheTrashExactlyWhenItIsSetHiddenAfterOk() throws Exception {
        String trash = app.context.getConfig().getString("SyS.TrashName");
        FileTreePanel tree = (FileTreePanel) part(app, "folderTree");
        // The current value is kept so the finally block can restore it for the other tests that
        // share the application.
        boolean hidden = app.context.getConfig().getBoolean("SyS.TrashHide");
        try {
            for (boolean hide : new boolean[] { false, true }) {
                app.context.getConfig().setBoolean("SyS.TrashHide", hide);
                // Pressing OK on a new settings panel applies the configuration. After that, the
                // tree's exclusion of the trash name must match the flag.
                new SaveCancelPanel(app.context).okButton.doClick();
                assertEquals(hide, tree.isExcluded(trash));
            }
        } finally {
            app.context.getConfig().setBoolean("SyS.TrashHide", hidden);
        }
    }

    @Test
    public void theEditorGetsThePicturePath() throws Exception {
        // Both the folder name and the picture name contain spaces, which checks that quoting
        // keeps each path as one argument.
        File dir = temp.newFolder("my tools");
        File picture = file(dir, "a b.jpg", "");
        File out = new File(dir, "out.txt");
        // The script writes its second and first arguments, joined by |, to out.txt, and echo adds
        // a newline.
        File script = file(dir, "edit.sh", "#!/bin/sh\necho \"$2|$1\" > \"" + out + "\"\n");
        script.setExecutable(true);
        // A command line with the script path in quotes, %1 in quotes standing for the picture,
        // and then -x.
        HtmlViewerLauncher launcher = HtmlViewerLauncher.create("\"" + script + "\" \"%1\" -x", app.context);
        // The quotes are dropped and %1 is replaced by the absolute path, each path staying one
        // argument in spite of its spaces.
        assertArrayEquals(new String[] { script.getPath(), picture.getAbsolutePath(), "-x" },
            launcher.buildCommand("\"" + script + "\" \"%1\" -x", picture));
        launcher.openFile(picture);
        // The process runs on its own, so the test polls up to 100 times 50 ms, about five
        // seconds, until out.txt has content.
        for (int i = 0; i < 100 && out.length() == 0; i++) DialogUtil.sleep(50);
        // "-x|path" followed by a newline shows that the picture path arrived whole as the first
        // argument and -x as the second.
        assertEquals("-x|" + picture.getAbsolutePath() + "\n", text(out));
    }
}
