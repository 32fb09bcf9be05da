/*
 * Tests how a folder's texts are stored and edited. Setters on FileRecord and FileEntry are saved
 * by saveDescriptions to .ppsee.ini, then read back by a new FileRecord. Other tests check that
 * descript.ion captions are read when no ini exists, and that a bad date line is skipped. They
 * also check which entry is current after PPSee opens a folder, and how FileInfoDialog applies
 * edits to one or several entries. The class rule temp supplies the home and every folder; start
 * points user.home there before building the one PPSee all tests share.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** The folder's description file (.ppsee.ini, descript.ion) and the properties dialog that edits it. */
public class DescriptionStoreTest {

    private static PPSee app;

    /** The home and the folders of the tries, removed at the end. */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Set before PPSee is created, so any files it keeps under the home go into the temporary
        // folder.
        System.setProperty("user.home", temp.newFolder().toString());
        app = new PPSee(new String[0]);
    }

    /** A new folder with the given (empty) files. */
    static File folder(String... names) throws Exception {
        File dir = temp.newFolder();
        for (String name : names) new File(dir, name).createNewFile();
        return dir;
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static FileRecord open(File dir) throws Exception {
        FileRecord record = new FileRecord(app);
        record.open(dir, false);
        return record;
    }

    static FileEntry entry(FileRecord record, File dir, String name) {
        return record.findEntry(new File(dir, name));
    }

    @Test
    public void textsGoToTheIniFileAndComeBack() throws Exception {
        File dir = folder("a.jpg", "b.jpg");
        FileRecord record = open(dir);
        // The "=" inside the name must survive the key=value lines of the ini, as the check after
        // reopening shows.
        record.setCustomName("Trip = fun");
        record.setTitle("Jan");
        record.setComment("Prologue");
        // One date serves as both the folder's fixed date and a's override date.
        Date date = new Date(1500000000000L);
        record.setModified(date);
        record.setDateFixed(true);
        FileEntry a = entry(record, dir, "a.jpg");
        a.setCaptionHtml("Beach");
        a.setDescriptionHtml("Note of a");
        a.setTitleHtml("Eva");
        a.setOverrideDate(date);
        // An author equal to the folder's is stored empty: the file inherits it.
        entry(record, dir, "b.jpg").setTitleHtml("Jan");
        record.saveDescriptions();

        String ini = new String(Files.readAllBytes(new File(dir, ".ppsee.ini").toPath()), "UTF-8");
        // a's description is stored under the key "a.jpg#NOTE".
        assertTrue(ini, ini.contains("a.jpg#NOTE=Note of a"));
        assertFalse(ini, ini.contains("b.jpg#AUTHOR2"));

        // A second record reads the ini from disk, so the checks below test the full round trip.
        FileRecord again = open(dir);
        assertEquals("Trip = fun", again.getCustomName().getText());
        assertEquals("Jan", again.getTitle().getText());
        assertEquals("Prologue", again.getComment().getText());
        assertTrue(again.isDateFixed());
        assertEquals(date, again.getDisplayDate());
        a = entry(again, dir, "a.jpg");
        assertEquals("Beach", a.getCaptionHtml().getText());
        assertEquals("Note of a", a.getDescriptionHtml().getText());
        assertEquals("Eva", a.getTitleHtml().getText());
        // a's override date becomes its sort key.
        assertEquals(date, a.getSortKey());
        // b's author comes back empty, the form that inherits the folder's.
        assertEquals("", entry(again, dir, "b.jpg").getTitleHtml().getText());
        assertEquals(2, again.countAll());
    }

    @Test
    public void descriptIonIsReadWithoutAnIniFile() throws Exception {
        File dir = folder("my pic.jpg", "b.jpg");
        // Each descript.ion line holds a file name, quoted when it has a space, then the caption;
        // lines end in CRLF.
        write(new File(dir, "descript.ion"), "\"my pic.jpg\" Sunset at sea\r\nb.jpg Beach\r\n");
        FileRecord record = open(dir);
        assertEquals("Sunset at sea", entry(record, dir, "my pic.jpg").getCaptionHtml().getText());
        assertEquals("Beach", entry(record, dir, "b.jpg").getCaptionHtml().getText());
    }

    @Test
    public void aMalformedDate2LineDoesNotStopTheFolder() throws Exception {
        File dir = folder("a.jpg");
        // The DATE2 value can't be parsed, yet the DESCR line after it is still read as the
        // caption.
        write(new File(dir, ".ppsee.ini"), "a.jpg#DATE2=yesterday\na.jpg#DESCR=Still read\n");
        FileEntry a = entry(open(dir), dir, "a.jpg");
        assertEquals("Still read", a.getCaptionHtml().getText());
        // The sort flag stays true because no valid manual date was read.
        assertTrue("no manual date", a.getSortFlag().booleanValue());
    }

    /** Properties act on the current entry: after a folder opens it is the row the table selected. */
    @Test
    public void theSelectedRowOfAFolderWithoutPicturesIsCurrent() throws Exception {
        final File dir = folder("notes.txt");
        new File(dir, "sub").mkdir();
        // openFolder runs on the Swing event thread; invokeAndWait returns only after it has
        // finished, so the current entry is settled for the check.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { app.openFolder(dir); }
        });
        // With no pictures, the row the table selected, the subfolder, is the current entry.
        assertEquals("sub", app.getCurrentEntry().getDisplayName());
    }

    static Object field(Object owner, String name) throws Exception {
        // Only fields declared in the object's own class are found, not inherited ones;
        // setAccessible lets the test read private dialog fields.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void severalFilesWithDifferingValues() throws Exception {
        File dir = folder("a.jpg", "b.jpg");
        FileRecord record = open(dir);
        // The two entries differ in caption and agree in description.
        FileEntry a = entry(record, dir, "a.jpg"), b = entry(record, dir, "b.jpg");
        a.setCaptionHtml("One");
        b.setCaptionHtml("Two");
        a.setDescriptionHtml("Same");
        b.setDescriptionHtml("Same");
        EntryList list = new EntryList(2);
        list.add(a);
        list.add(b);

        FileInfoDialog dialog = new FileInfoDialog(app, record, list);
        JTextField title = (JTextField) field(dialog, "fileTitleField");
        JCheckBox allTitles = (JCheckBox) field(dialog, "allTitlesBox");
        // Differing captions show the translated MsgDifferent text in a disabled field next to an
        // unticked All box; equal descriptions need no All box.
        assertEquals(app.context.translate("MsgDifferent"), title.getText());
        assertFalse(title.isEnabled());
        assertTrue(allTitles.isVisible() && !allTitles.isSelected());
        assertFalse(((JCheckBox) field(dialog, "allDescriptionsBox")).isVisible());

        ((JTextArea) field(dialog, "fileDescriptionArea")).setText("New note");
        ((JTextField) field(dialog, "dirTitleField")).setText("Folder title");
        ((JButton) field(dialog, "okButton")).doClick();

        // OK flags the record, writes the new description and folder title, and leaves the
        // differing captions untouched.
        assertTrue(record.isFlagged());
        assertEquals("One", a.getCaptionHtml().getText());
        assertEquals("Two", b.getCaptionHtml().getText());
        assertEquals("New note", a.getDescriptionHtml().getText());
        assertEquals("New note", b.getDescriptionHtml().getText());
        assertEquals("Folder title", record.getCustomName().getText());

        // Ticking "All" turns the field on with the longest value; OK then writes it to both.
        dialog = new FileInfoDialog(app, record, list);
        allTitles = (JCheckBox) field(dialog, "allTitlesBox");
        allTitles.doClick();
        title = (JTextField) field(dialog, "fileTitleField");
        assertTrue(title.isEnabled());
        title.setText("Both");
        ((JButton) field(dialog, "okButton")).doClick();
        assertEquals("Both", a.getCaptionHtml().getText());
        assertEquals("Both", b.getCaptionHtml().getText());
    }

    @Test
    public void oneFileWithAFolderWritesTheFileAlone() throws Exception {
        File dir = folder("a.jpg");
        new File(dir, "sub").mkdir();
        FileRecord record = open(dir);
        FileEntry a = entry(record, dir, "a.jpg"), sub = entry(record, dir, "sub");
        // The list holds the subfolder, the file and a null slot.
        EntryList list = new EntryList(3);
        list.add(sub);
        list.add(a);
        list.add(null);
        FileInfoDialog dialog = new FileInfoDialog(app, record, list);
        ((JTextField) field(dialog, "fileTitleField")).setText("Red one");
        ((JButton) field(dialog, "okButton")).doClick();
        // The caption reaches the file alone; the subfolder keeps an empty caption.
        assertEquals("Red one", a.getCaptionHtml().getText());
        assertEquals("", sub.getCaptionHtml().getText());
    }

    /** The date field of the dialog; built without arguments it holds the text field alone. */
    @Test
    public void aValueEditorOfTextAloneTakesTheEnabledStateAndSize() {
        // The enabled state must reach the panel's active component, and the preferred width set
        // is the one reported back.
        ValueEditorPanel panel = new ValueEditorPanel();
        panel.setEnabled(false);
        panel.setPreferredSize(new java.awt.Dimension(90, 20));
        assertFalse(panel.activeComponent.isEnabled());
        assertEquals(90, panel.getPreferredSize().width);
    }
}
