/*
 * Drives a real PPSee window over a temporary folder holding a landscape PNG, a portrait JPEG with
 * an EXIF date, and a file that is not a picture. The tests share the window and folder set up in
 * start(). show() makes an entry current and polls until its image buffer holds the picture, and
 * click() finds a menu item by name and presses it on the event thread. The halves() picture, red
 * on the left and blue on the right, lets rotation and scaling be checked by sampling pixels.
 * Tests that change the thumbnail area or the buffer count set them back afterwards.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** Viewing pictures in the main window: zoom, rotation, slide show, histogram and thumbnails. */
public class PictureViewTest {

    private static PPSee app;
    private static File folder;

    @BeforeClass
    public static void start() throws Exception {
        // Done before PPSee is constructed, so the window sees the temporary home from the start.
        System.setProperty("user.home", Files.createTempDirectory("ppsee-home").toString());
        folder = Files.createTempDirectory("pictures").toFile();
        ImageIO.write(halves(400, 200), "png", new File(folder, "land.png"));
        // At 100x300 it is a portrait picture, against the 400x200 landscape PNG, so both
        // orientations are covered.
        writeJpeg(halves(100, 300), new File(folder, "tall.jpg"), "2001:02:03 04:05:06");
        Files.write(new File(folder, "broken.jpg").toPath(), "not a picture".getBytes());
        app = new PPSee(new String[0]);
        app.setSize(900, 700);
        // Opening the folder fills the directory tree that show() searches.
        app.handle(new SelectionEvent(app, folder));
        app.setTabVisibility(true, PPSee.TAB_PICTURE);
        app.validate();
    }

    /** The left half red, the right half blue. */
    static BufferedImage halves(int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, w / 2, h);
        g.setColor(Color.BLUE);
        // w - w / 2 covers the extra column when w is odd: w = 5 gives halves of 2 and 3.
        g.fillRect(w / 2, 0, w - w / 2, h);
        g.dispose();
        return image;
    }

    /** Shows the picture and waits until the background loader has read it in full. */
    static FileEntry show(String name) throws Exception {
        FileEntry entry = app.getDirectoryTree().findEntry(new File(folder, name));
        app.setCurrentEntry(entry);
        // Read once: with a single buffer the loader hands it on to the next thumbnail right after.
        ImageBuffer buffer;
        Object image = null;
        // Up to 200 polls 50 ms apart, about ten seconds, before the assertion fails.
        for (int i = 0; i < 200 && ((buffer = entry.getCatalogItem()) == null || (image = buffer.getImage()) == null); i++) Thread.sleep(50);
        assertNotNull(name + " loaded", image);
        return entry;
    }

    /** A JPEG whose APP1, after the JFIF APP0, holds one EXIF tag: Date/Time (0x132). */
    static void writeJpeg(BufferedImage image, File file, String dateTime) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] data = jpeg.toByteArray();
        // 46 bytes: an 8-byte TIFF header, a 2-byte entry count, one 12-byte entry, a 4-byte
        // next-IFD offset of 0, and the 20-byte date with its closing zero.
        ByteBuffer tiff = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
        // Type 2 is ASCII; the count 20 and the offset 26 point at the date string right after the
        // IFD.
        tiff.put("II".getBytes()).putShort((short) 42).putInt(8).putShort((short) 1)
            .putShort((short) 0x132).putShort((short) 2).putInt(20).putInt(26).putInt(0).put((dateTime + "\0").getBytes());
        // Bytes 4 and 5 hold the big-endian APP0 length, which counts its own two bytes. APP0
        // starts after the 2-byte SOI marker and its own 2-byte marker, so it ends at 4 + length.
        int app0End = 4 + ((data[4] & 0xFF) << 8 | (data[5] & 0xFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, app0End);
        // An APP1 marker with length 54: 2 length bytes, 6 for "Exif\0\0" and the 46-byte TIFF
        // block.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xE1, 0, 54});
        out.write("Exif\0\0".getBytes());
        out.write(tiff.array());
        out.write(data, app0End, data.length - app0End);
        Files.write(file.toPath(), out.toByteArray());
    }

    static void click(final String key) throws Exception {
        click(app, key);
    }

    /** Clicks the menu item of the window named by the key. */
    static void click(final PPSee app, final String key) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = app.getJMenuBar();
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    JMenu menu = bar.getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        JMenuItem item = menu.getItem(i);
                        // doClick(0) presses without a pause, and validate() lays out any change
                        // the action made before the test reads sizes.
                        if (item != null && key.equals(item.getName())) { item.doClick(0); app.validate(); return; }
                    }
                }
                throw new AssertionError("no menu item " + key);
            }
        });
    }

    /**
     * Masks off the alpha byte so only the RGB value is compared.
     */
    static boolean isRed(int rgb) { return (rgb & 0xFFFFFF) == 0xFF0000; }
    static boolean isBlue(int rgb) { return (rgb & 0xFFFFFF) == 0x0000FF; }

    @Test
    public void zoomStepsByTheCubeRootOfTwoKeepingTheCentre() throws Exception {
        show("land.png");
        ImageViewer viewer = (ImageViewer) ((JScrollPane) app.imagePane).getViewport().getView();
        click("Menu.ZoomActual");
        assertEquals(1f, viewer.getScale(), 0.001f);
        click("Menu.ZoomIn");
        click("Menu.ZoomIn");
        click("Menu.ZoomIn");
        // Each zoom step multiplies by the cube root of two, about 1.2599, so three steps from 1
        // give 2.
        assertEquals("three steps double", 2f, viewer.getScale(), 0.001f);
        click("Menu.ZoomOut");
        assertEquals(2f / 1.2599211f, viewer.getScale(), 0.001f);

        click("Menu.ZoomIn");
        final JViewport viewport = ((JScrollPane) app.imagePane).getViewport();
        // The view is moved on the event thread, after the layout that the zoom queued.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { viewport.setViewPosition(new Point(100, 0)); } });
        float before = viewer.getScale();
        // The picture x-coordinate at the viewport's centre: the view position plus half the
        // viewport width, divided by the scale.
        double centre = (100 + viewport.getWidth() / 2) / before;
        click("Menu.ZoomIn");
        // A tolerance of 2 picture pixels allows for integer rounding of the new view position.
        assertEquals("the centre stays", centre, (viewport.getViewPosition().x + viewport.getWidth() / 2) / viewer.getScale(), 2);
        assertTrue(viewer.isOverflow());

        click("Menu.Fit");
        Dimension view = app.imagePane.getSize();
        // Fit takes the smaller of the width and height ratios, with 4 pixels of each pane
        // dimension left out of the expected value.
        assertEquals(Math.min((view.width - 4) / 400f, (view.height - 4) / 200f), viewer.getScale(), 0.001f);
        assertFalse(viewer.isOverflow());
    }

    @Test
    public void rotatingTurnsPictureAndThumbnailAndIsKeptWithTheFolder() throws Exception {
        FileEntry entry = show("land.png");
        click("Menu.RotateRight");
        assertEquals(90, entry.getRotation());
        // A quarter turn swaps width and height, from 400x200 to 200x400.
        assertEquals(new Dimension(200, 400), entry.getDimension());
        assertEquals("the Area column turns too", "200 x 400", entry.getDimensionText());
        BufferedImage full = entry.getCatalogItem().getBufferedImage();
        assertEquals(200, full.getWidth());
        // Turning right puts the red left half on top: (100,10) lies near the top and (100,390)
        // near the bottom of the 200x400 picture.
        assertTrue("left half turned to the top", isRed(full.getRGB(100, 10)) && isBlue(full.getRGB(100, 390)));
        BufferedImage thumb = (BufferedImage) entry.getThumbnail();
        assertEquals(new Dimension(50, 100), new Dimension(thumb.getWidth(), thumb.getHeight()));
        assertTrue(isRed(thumb.getRGB(25, 5)) && isBlue(thumb.getRGB(25, 95)));

        // the folder opened again reads the turn from its descriptions
        app.handle(new SelectionEvent(app, folder));
        entry = show("land.png");
        assertEquals(90, entry.getRotation());
        assertTrue(isRed(entry.getCatalogItem().getBufferedImage().getRGB(100, 10)));
        click("Menu.RotateLeft");
        click("Menu.RotateLeft");
        // From 90, two left turns of 90 each give 270, and one right turn then wraps to 0.
        assertEquals(270, entry.getRotation());
        assertTrue("right half turned to the top", isBlue(entry.getCatalogItem().getBufferedImage().getRGB(100, 10)));
        click("Menu.RotateRight");
        assertEquals(0, entry.getRotation());
        click("Menu.Rotate180");
        assertEquals(180, entry.getRotation());
        assertEquals("a half turn keeps the size", new Dimension(400, 200), entry.getDimension());
        assertTrue(isBlue(entry.getCatalogItem().getBufferedImage().getRGB(10, 100)));
        // The second half turn brings the rotation back to 0, so later tests that show land.png
        // see it unturned.
        click("Menu.Rotate180");
    }

    @Test
    public void slideShowRunsThroughTheFolderAndStopsAtTheEnd() throws Exception {
        // A 100 ms interval lets the show finish well inside the five seconds of polling below.
        app.context.getConfig().setValue("Gui.SlideShowInterval", Integer.valueOf(100));
        show("land.png");
        long start = System.currentTimeMillis();
        click("Menu.SlideShow");
        assertTrue(app.isSlideShowRunning());
        for (int i = 0; i < 100 && app.isSlideShowRunning(); i++) Thread.sleep(50);
        assertFalse("stopped", app.isSlideShowRunning());
        // The two-second bound covers the time from the start, so the first change must also wait
        // only the short interval.
        assertTrue("the first slide follows the interval too", System.currentTimeMillis() - start < 2000);
        assertEquals("tall.jpg", app.getCurrentEntry().getDisplayName());
    }

    @Test
    public void tagsReadWithTheThumbnailFillTheNotePanel() throws Exception {
        // The picture is current before its tags are read, as when clicked while the thumbnails load.
        FileRecord record = new FileRecord(app);
        FileEntry tall = new FileEntry(record, new File(folder, "tall.jpg"));
        app.setCurrentEntry(tall);
        JTextArea notes = (JTextArea) ((JScrollPane) ((NotePanel) FileJobsTest.part(app, "notePanel")).getComponent(0)).getViewport().getView();
        // A thumbnail-only load of the entry that is already current, which reads its tags as
        // well.
        new ThumbnailLoader(app.context, app).loadImage(record.getCache().prepareBuffer(tall, false));
        // An empty task on the event thread returns only after the updates queued before it have
        // run.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        assertTrue(notes.getText(), notes.getText().contains("Date/Time\t2001:02:03 04:05:06"));
    }

    @Test
    public void histogramCountsTheColoursOfTheFullPicture() throws Exception {
        // 60 red pixels and 40 mid grey ones, held by a buffer as the background loader holds them
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 10, 6);
        g.setColor(new Color(128, 128, 128));
        g.fillRect(0, 6, 10, 4);
        g.dispose();
        FileEntry entry = new FileEntry(new FileRecord(app), new File(folder, "land.png"));
        ImageBuffer buffer = entry.getCatalog().prepareBuffer(entry, true);
        // completeRequest hands the picture in as the background loader would, without reading the
        // file.
        buffer.completeRequest(image);
        buffer.getHistogram().setSource(entry, false);

        Histogram histogram = entry.getCatalogData();
        assertTrue(buffer.isCurrentLoaded());
        // the busiest bins (0 and 128, 120 counts each) reach the top of the combined curve
        assertEquals(255, histogram.getCurveValue(0, false, null));
        assertEquals(255, histogram.getCurveValue(128, false, null));
        // Bin 255 holds only the red channel's 60 counts, half the combined peak of 120, and is
        // drawn at 128.
        assertEquals(128, histogram.getCurveValue(255, false, null));
        assertEquals(0, histogram.getCurveValue(64, false, null));
        assertEquals(255, histogram.getCurveValue(255, false, Color.RED));
        assertEquals(238, histogram.getCurveValue(128, false, Color.RED));
        assertEquals(0, histogram.getCurveValue(0, false, Color.RED));
        // Green is 0 in all 60 red pixels and 128 in the 40 grey ones, so bin 0 is its peak; blue
        // never reaches 255.
        assertEquals(255, histogram.getCurveValue(0, false, Color.GREEN));
        assertEquals(0, histogram.getCurveValue(255, false, Color.BLUE));
    }

    @Test
    public void histogramOfThePictureSelectedAgainAfterNoneIsDrawn() throws Exception {
        FileEntry entry = new FileEntry(new FileRecord(app), new File(folder, "land.png"));
        // A 40x20 thumbnail and the 400x200 size are set by hand, with no full picture in any
        // buffer.
        entry.setThumbnail(halves(40, 20));
        entry.setHeight(200);
        entry.setWidth(400);
        HistogramPanel panel = new HistogramPanel(app);
        panel.setImage(entry);
        assertTrue(HistogramPanel.getState(panel).isReady());
        // Selecting nothing clears the state, so the second setImage must build it again.
        panel.setImage(null);
        assertFalse(HistogramPanel.getState(panel).isReady());
        panel.setImage(entry);
        assertTrue("from the thumbnail, with no full picture loaded", HistogramPanel.getState(panel).isReady());
    }

    @Test
    public void thumbnailsHaveTheConfiguredSize() throws Exception {
        app.context.getConfig().setValue("Gui.ThumbnailerSize", new Dimension(60, 60));
        ThumbnailLoader loader = new ThumbnailLoader(app.context, app);
        FileRecord record = new FileRecord(app);
        FileEntry land = new FileEntry(record, new File(folder, "land.png"));
        loader.loadImage(record.getCache().prepareBuffer(land, false));
        // The 400x200 picture fits the 60x60 area at 60x30, keeping its 2:1 ratio; the 100x300 one
        // gives 20x60.
        assertEquals(new Dimension(60, 30), size(land.getThumbnail()));
        // A false in prepareBuffer asks for the thumbnail only, while true also keeps the full
        // picture.
        assertNull("a thumbnail only", record.getCache().getImage(land));

        FileEntry tall = new FileEntry(record, new File(folder, "tall.jpg"));
        loader.loadImage(record.getCache().prepareBuffer(tall, true));
        assertEquals(new Dimension(20, 60), size(tall.getThumbnail()));
        assertEquals("and the full picture", new Dimension(100, 300), size(record.getCache().getImage(tall)));
    }

    @Test
    public void settingsOkReloadsTheThumbnailsAtTheNewSize() throws Exception {
        FileEntry land = show("land.png");
        try {
            // The finally block sets the area back to 100x80 even if this check fails, for the
            // tests that follow.
            assertEquals(new Dimension(40, 20), size(thumbnailArea(land, 40, 40)));
        } finally {
            // At 100x80 the 2:1 picture is bound by the width, so it becomes 100x50.
            assertEquals(new Dimension(100, 50), size(thumbnailArea(land, 100, 80)));
        }
    }

    /** Sets the thumbnail area in the settings, presses OK and waits for the entry's new thumbnail. */
    static Image thumbnailArea(FileEntry entry, int width, int height) throws Exception {
        SaveCancelPanel panel = new SaveCancelPanel(app.context);
        // The settings panel binds this key to two spinners, width first and height second.
        JSpinner[] area = (JSpinner[]) ((AlbumSettingsPanel) panel.getComponent(0)).settingsBinder.lookup("Gui.ThumbnailerSize");
        area[0].setValue(width);
        area[1].setValue(height);
        panel.okButton.doClick();
        Image thumb = null;
        // Waits for a thumbnail of the new width, up to 200 polls 50 ms apart.
        for (int i = 0; i < 200 && ((thumb = entry.getThumbnail()) == null || thumb.getWidth(null) != width); i++) Thread.sleep(50);
        return thumb;
    }

    @Test
    public void oneFullPictureBufferStillShowsThePicture() throws Exception {
        // Even with a single buffer, show() must still find the picture in it. The finally block
        // sets the count back to 3 and reopens the folder, so other tests run with the usual
        // setting.
        app.context.getConfig().setValue("Sys.ImageBuffers", Integer.valueOf(1));
        try {
            app.handle(new SelectionEvent(app, folder));
            show("tall.jpg");
        } finally {
            app.context.getConfig().setValue("Sys.ImageBuffers", Integer.valueOf(3));
            app.handle(new SelectionEvent(app, folder));
        }
    }

    @Test
    public void aBrokenFileIsHeldWithoutAPicture() throws Exception {
        ThumbnailLoader loader = new ThumbnailLoader(app.context, app);
        FileRecord record = new FileRecord(app);
        FileEntry broken = new FileEntry(record, new File(folder, "broken.jpg"));
        // The file holds no picture, so it gets no thumbnail and no image. The buffer still keeps
        // the entry as its current file, so the viewer can report the failure.
        loader.loadImage(record.getCache().prepareBuffer(broken, true));
        assertNull(broken.getThumbnail());
        assertSame("the viewer tells the failure", broken, record.getCache().findBuffer(broken).getCurrentFile());
        assertNull(record.getCache().getImage(broken));
    }

    static Dimension size(Image image) {
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }
}
