/*
 * Tests album generation from the pictures open in a window: page splitting and order, templates
 * supplied through settings, the thumbnail area, the EXIF date, the last row of the table
 * template, JPEG quality, stopping, and the splash check, plus the text file reader and the file
 * namer. Setup writes five noisy JPEGs 320 to 400 pixels wide, gives only the first an EXIF date
 * and the third a description, then builds the window and opens the folder on the event thread.
 * generate builds settings from the window's configuration with changes applied and takes the
 * first count entries. It then runs a generator on the test thread with checkSplash emptied and
 * returns the finish code passed to the listener. Every test writes into its own new temporary
 * folder.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/**
 * Albums written from a folder of the program's window. The runs begin behind the splash check:
 * the generator of a test is a subclass whose checkSplash() does nothing.
 */
public class HtmlGeneratorTest {

    private static PPSee frame;
    private static File pictures;

    @BeforeClass
    public static void openFolderOfPictures() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("album-home").toString());
        pictures = Files.createTempDirectory("album-pictures").toFile();
        // A fixed seed gives the same pixels on every run. Random pixels keep the JPEGs large, so
        // a change of quality shows in the file size.
        Random random = new Random(1);
        for (int i = 1; i <= 5; i++) {
            // Widths come out as 320, 340, 360, 380 and 400, all 200 high.
            BufferedImage image = new BufferedImage(300 + 20 * i, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++)
                for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, random.nextInt());
            // Only p1 carries a date, which the EXIF date test reads.
            if (i == 1) PictureViewTest.writeJpeg(image, new File(pictures, "p1.jpg"), "2001:02:03 04:05:06");
            else ImageIO.write(image, "jpg", new File(pictures, "p" + i + ".jpg"));
        }
        // The description of p3 becomes its title in the user template test.
        Files.write(new File(pictures, ".ppsee.ini").toPath(), "p3.jpg#DESCR=Red Sunrise\n".getBytes("UTF-8"));
        // The window is built and the folder opened on the event thread; invokeAndWait returns
        // once both are done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new PPSee(new String[0]);
                frame.openFolder(pictures);
            }
        });
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /** Settings of the window with a few changes: key, value, key, value ... */
    private static ParamList settings(Object[] changes) throws Exception {
        ParamList settings = new ParamList(frame.context.getConfig());
        // Even indexes hold keys and odd indexes their values. An odd-length array throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < changes.length; i += 2) settings.setValue((String) changes[i], changes[i + 1]);
        return settings;
    }

    /** Runs an album of the first count pictures; returns the status the panel would get. */
    private static int generate(ParamList settings, int count, File out, boolean abort) throws Exception {
        // Takes the first count entries in the tree's order; a count above the number of entries
        // throws.
        EntryList all = frame.getDirectoryTree().copyAll(), list = new EntryList(count);
        for (int i = 0; i < count; i++) list.add(all.get(i));
        // 99 is never a finish code, so it shows that onGenerationFinished was not called.
        final int[] status = {99};
        TaskListener listener = new TaskListener() {
            public void updateProgress(int value) {}
            public void onResult(Object value) {}
            public void onGenerationFinished(int code, Object value) { status[0] = code; }
        };
        HtmlGenerator generator = new HtmlGenerator(listener, frame.context, frame.getDirectoryTree(), list, settings, out, false) {
            // Emptying checkSplash lets the run go on; the unchanged generator in
            // splashCheckStopsTheRunOfTheWindow finishes with -1.
            public void checkSplash() {}
        };
        // The stop is requested before run starts, so the run ends at once with code -2.
        if (abort) generator.abort();
        generator.run();
        // An empty task run with invokeAndWait lets any listener call posted to the event thread
        // happen before the status is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        return status[0];
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void defaultTemplateWritesLinkedPagesSplitSortedWithMacros() throws Exception {
        File out = Files.createTempDirectory("album").toFile();
        ParamList settings = settings(new Object[] {
            "Htm.CountThumbsOfPage", Integer.valueOf(2), "Htm.SortDesc.1", Boolean.TRUE,
            "Htm.ThumbTootipTxt", "&bsh.myTip();",
            "SyS.BshScript", BshScript.defaultScript() + "Object myTip() { return \"tip-\" + detail.fileName; }"});
        assertEquals(0, generate(settings, 5, out, false));

        File html = new File(out, "html");
        // Five pictures by two, rounded: three pages of 2, 1 and 2; descending names.
        String[][] pages = {{"index.html", "p5", "p4"}, {"index2.html", "p3"}, {"index3.html", "p2", "p1"}};
        for (int i = 0; i < pages.length; i++) {
            String index = read(new File(html, pages[i][0]));
            // Splitting on the marker gives one more piece than there are thumbnails: two
            // thumbnails give three pieces, hence the minus one.
            assertEquals(pages[i].length - 1, index.split("class=\"indexImg\"").length - 1);
            for (int j = 1; j < pages[i].length; j++) {
                String name = pages[i][j];
                assertTrue(index, index.contains("href=\"" + name + ".html\""));
                // The bsh macro myTip returns "tip-" plus the file name, so p5 gets
                // title="tip-p5.jpg".
                assertTrue(index, index.contains("title=\"tip-" + name + ".jpg\""));
                String detail = read(new File(html, name + ".html"));
                // Each detail page shows its own picture and links back to its index page with an
                // anchor named after it, for example index.html#p5.
                assertTrue(detail.contains("src=\"" + name + ".jpg\"") && detail.contains(pages[i][0] + "#" + name));
                BufferedImage picture = ImageIO.read(new File(html, name + ".jpg"));
                BufferedImage thumbnail = ImageIO.read(new File(html, name + "_1.jpg"));
                // Every picture comes out 770 wide whatever its source width of 320 to 400.
                // Thumbnails carry the suffix _1 and fit 140 by 110.
                assertEquals(770, picture.getWidth());
                assertTrue(thumbnail.getWidth() <= 140 && thumbnail.getHeight() <= 110);
            }
        }
        assertTrue(read(new File(out, "index.html")).contains("html/index.html"));
        assertTrue(new File(out, "general/style.css").isFile());
        assertTrue(read(new File(html, "show.html")).contains("\"p1.jpg\""));
    }

    @Test
    public void userTemplateTakesItsTextsFromTheSettings() throws Exception {
        File out = Files.createTempDirectory("album").toFile();
        // The template writes each detail's file name in brackets, so with two per page three
        // pictures give [p1.jpg][p2.jpg] and then [p3.jpg].
        String list = "<% for (Detail d : api.context.details) { %>[<%= d.fileName %>]<% } %>";
        ParamList settings = settings(new Object[] {
            "Htm.Template", "USER", "Htm.CountThumbsOfPage", Integer.valueOf(2), "Htm.CountThumbsOfPageIsRec", Boolean.FALSE,
            "SyS.TemplateStart", "start", "SyS.TemplateIndex", list, "SyS.TemplateDetail", "<%= detail.title %>",
            "SyS.TemplateIntro", "intro", "SyS.TemplateShow", "show", "SyS.TemplateCss", "css"});
        assertEquals(0, generate(settings, 3, out, false));
        assertEquals("[p1.jpg][p2.jpg]", read(new File(out, "html/index.html")));
        assertEquals("[p3.jpg]", read(new File(out, "html/index2.html")));
        // Without a description, the title is the name without its extension, here p2.
        assertEquals("p2", read(new File(out, "html/p2.html")));
        // The title typed in Properties (DESCR) is the detail's title.
        assertEquals("Red Sunrise", read(new File(out, "html/p3.html")));
        assertEquals("css", read(new File(out, "general/style.css")));
    }

    @Test
    public void maxThumbAreaIsTheLargestThumbnailAndTen() throws Exception {
        File out = Files.createTempDirectory("album").toFile();
        ParamList settings = settings(new Object[] {
            "Htm.Template", "USER", "SyS.TemplateStart", "start", "SyS.TemplateDetail", "detail",
            "SyS.TemplateIndex", new ThumbnailTemplate().getMaxThumbArea() + "<%= thumbArea.width %>x<%= thumbArea.height %>",
            "SyS.TemplateIntro", "intro", "SyS.TemplateShow", "show", "SyS.TemplateCss", "css"});
        assertEquals(0, generate(settings, 2, out, false));
        // 150x97 agrees with the largest thumbnail plus ten: p1 (320 by 200) scaled to 140 wide is
        // 87.5 high, taken as 87, and ten is added to 140 and 87.
        assertEquals("150x97", read(new File(out, "html/index.html")).trim());
    }

    @Test
    public void pictureDateIsTheExifDateTimeAsInTheFileTable() throws Exception {
        File out = Files.createTempDirectory("album").toFile();
        ParamList settings = settings(new Object[] {
            "Htm.Template", "USER", "SyS.TemplateStart", "start", "SyS.TemplateIndex", "index",
            "SyS.TemplateDetail", "<%= new java.text.SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss\").format(detail.date) %>",
            "SyS.TemplateIntro", "intro", "SyS.TemplateShow", "show", "SyS.TemplateCss", "css"});
        assertEquals(0, generate(settings, 1, out, false));
        // The date in p1's EXIF data comes out unchanged through the template's format.
        assertEquals("2001-02-03 04:05:06", read(new File(out, "html/p1.html")));
    }

    @Test
    public void tableTemplateCentersItsLastRow() throws Exception {
        File out = Files.createTempDirectory("album").toFile();
        assertEquals(0, generate(settings(new Object[] {"Htm.Template", "TABLE4"}), 5, out, false));
        String index = read(new File(out, "html/index.html"));
        // Five pictures in four columns: the second row is two blanks, p5 and one blank.
        String lastRow = index.substring(index.lastIndexOf("<tr>"), index.indexOf("</tr></table>"));
        // Splitting on the cell tag gives one more piece than cells, so the last row holds four
        // cells.
        assertEquals(4, lastRow.split("<td>").length - 1);
        assertTrue(lastRow, lastRow.startsWith("<tr><td>&nbsp;</td><td>&nbsp;</td>\n<td><a href=\"p5.html\""));
        assertTrue(lastRow, lastRow.trim().endsWith("<td>&nbsp;</td>"));
    }

    @Test
    public void jpegQualityFollowsTheSetting() throws Exception {
        long[] sizes = new long[2];
        // Quality 10 against 95 for the same picture p1.
        int[] qualities = {10, 95};
        for (int i = 0; i < 2; i++) {
            File out = Files.createTempDirectory("album").toFile();
            assertEquals(0, generate(settings(new Object[] {"Htm.JpgCompress", Integer.valueOf(qualities[i])}), 1, out, false));
            sizes[i] = new File(out, "html/p1.jpg").length();
        }
        // The low-quality file must be under a third of the size of the high-quality one.
        assertTrue(sizes[0] + " < " + sizes[1], sizes[0] * 3 < sizes[1]);
    }

    @Test
    public void stopEndsTheRunAsUserBreak() throws Exception {
        // The output folder does not exist beforehand, and a stopped run must not create it.
        File out = new File(Files.createTempDirectory("album").toFile(), "out");
        assertEquals(-2, generate(settings(new Object[0]), 2, out, true));
        assertFalse(out.exists());
    }

    @Test
    public void splashCheckStopsTheRunOfTheWindow() throws Exception {
        File out = new File(Files.createTempDirectory("album").toFile(), "out");
        final int[] status = {99};
        // A plain generator keeps its splash check, which ends the run with -1 before anything is
        // written.
        new HtmlGenerator(new TaskListener() {
            public void updateProgress(int value) {}
            public void onResult(Object value) {}
            public void onGenerationFinished(int code, Object value) { status[0] = code; }
        }, frame.context, frame.getDirectoryTree(), frame.getDirectoryTree().copyAll(), settings(new Object[0]), out, false).run();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertEquals(-1, status[0]);
        assertFalse(out.exists());
    }

    /** The text files of the album: a long text in a multi-byte code page is read whole. */
    @Test
    public void aTextFileIsReadWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // 3000 lines of multi-byte characters make a text of tens of kilobytes, so it is not read
        // in one small piece. Exact equality catches a character dropped or split anywhere.
        for (int i = 0; i < 3000; i++) text.append("Žluťoučký kůň ").append(i).append('\n');
        File file = File.createTempFile("text", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        assertEquals(text.toString(), new TextFile(file, new CodePage("UTF-8")).toString());
    }

    @Test
    public void namesAreSafeAndUnique() {
        FileNamer namer = new FileNamer(4, frame.context);
        // true appends .jpg and turns the space into an underscore: "a b.png" becomes
        // "a_b.png.jpg".
        String detail = namer.encode("a b.png", true);
        assertEquals("a_b.png.jpg", detail);
        // Asking again for a name already handed out gives a different one.
        assertNotEquals(detail, namer.encode(detail, true));
        // false keeps the name's own extension and case.
        assertEquals("A_B.html", namer.encode("A B.html", false));
        // a_b.html differs from A_B.html only in case, yet it gets the suffix _1.
        assertEquals("a_b_1.html", namer.encode("a_b.html", false));
    }
}
