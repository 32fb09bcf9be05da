/*
 * Tests the program's start and close with a temporary home folder. Without a licence the start is
 * unregistered. It writes settings on closing but does not load them on the next start, and it
 * ignores a -init file. The log level of the settings applies from the first message. The settings
 * file is saved before the tests and restored, or deleted, after them.
 */
package cz.ralronex.ppSee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.DialogUtil;
import app.ui.SettingsInitializer;

/** The start of the program: no licence, the -init option, the settings written on closing. */
public class PPSeeTest {

    /**
     * The settings file is found once before the tests, and its earlier bytes are kept so that
     * restoreSettings can put them back.
     */
    private static File settingsFile;
    private static byte[] savedSettings;

    @BeforeClass
    public static void useTemporaryHome() throws Exception {
        // Takes effect when the program's classes have not read the home folder yet.
        System.setProperty("user.home", Files.createTempDirectory("ppsee-home").toString());
        settingsFile = DialogUtil.findConfigFile("PPSee", true);
        // It is null when no file existed, so the cleanup deletes the file the tests wrote.
        savedSettings = settingsFile.isFile() ? Files.readAllBytes(settingsFile.toPath()) : null;
    }

    @AfterClass
    public static void restoreSettings() throws Exception {
        if (savedSettings != null) Files.write(settingsFile.toPath(), savedSettings);
        else settingsFile.delete();
    }

    @Test
    public void closingWritesSettingsThatAnUnregisteredStartDoesNotLoad() throws Exception {
        PPSee frame = new PPSee(new String[0]);
        assertFalse("no licence file: unregistered", frame.context.getConfig().getBoolean(SettingsInitializer.randomKey));
        frame.setSize(640, 480);
        // saveSettings(true) writes the window size as "640x480".
        frame.saveSettings(true);
        frame.dispose();
        String text = new String(Files.readAllBytes(settingsFile.toPath()), "UTF-8");
        assertTrue(text, text.contains("640x480"));

        PPSee next = new PPSee(new String[0]);
        // 770x600 is the default size, which shows that the stored file was not loaded.
        assertEquals("the stored file is not loaded", new Dimension(770, 600), next.getSettings().getWindowSize());
        next.dispose();
    }

    @Test
    public void initOption() throws Exception {
        File init = File.createTempFile("init", ".ini");
        init.deleteOnExit();
        Files.write(init.toPath(), "Gui.MaxArea = true\n".getBytes("UTF-8"));
        PPSee frame = new PPSee(new String[] { "-init", init.getPath() });
        // With two -init options the test expects the file of the second one.
        assertEquals(init, SettingsInitializer.findInitFile(frame.context, new String[] { "-init", "a", "-init", init.getPath() }));
        // A trailing -init with nothing after it gives null.
        assertNull(SettingsInitializer.findInitFile(frame.context, new String[] { "x", "-init" }));
        assertNull(SettingsInitializer.findInitFile(frame.context, new String[0]));
        // Unregistered, the -init file is not loaded either.
        assertFalse(frame.getSettings().isMaxArea());
        frame.dispose();
    }

    @Test
    public void theLogLevelOfTheSettingsHoldsFromTheStart() throws Exception {
        PPSee frame = new PPSee(new String[0]);
        // Level 2 is below the configured level, so this message should be left out while the
        // error below is written.
        frame.context.logErrorWithLevel("below the level", null, (byte) 2);
        frame.context.logError("an error", null);
        frame.dispose();
        // The file is read after dispose, and the test expects it to hold both messages' outcome
        // by then.
        String text = new String(Files.readAllBytes(frame.context.getLogger().logFile.getFile().toPath()), "UTF-8");
        assertFalse(text, text.contains("below the level"));
        assertTrue(text, text.contains("an error"));
    }
}
