/*
 * Checks that Licence.load and Licence.create refuse licence files this test can write. The setup
 * points user.home at a fresh temporary folder before the PPSee window is built. It then records
 * any licence file found there, and the teardown restores or deletes that file after all tests.
 * Valid-format files come from otherGenerator, whose generator name "XG" is the one create
 * refuses.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.ralronex.ppSee.PPSee;

/** The licence check stays in force: no file written here is one that it accepts. */
public class LicenceTest {

    private static PPSee frame;
    private static File licenceFile;
    private static byte[] saved;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("ppsee-home").toString());
        frame = new PPSee(new String[0]);
        licenceFile = frame.getLicenceFile();
        // A null here marks that no file existed, so stop() deletes the file instead of restoring
        // it.
        saved = licenceFile.isFile() ? Files.readAllBytes(licenceFile.toPath()) : null;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (saved != null) Files.write(licenceFile.toPath(), saved);
        else licenceFile.delete();
        frame.dispose();
    }

    /** A licence file in the program's format, made by a generator that no check accepts. */
    private static LicenseFile otherGenerator() throws Exception {
        LicenseFile file = new LicenseFile(null, frame.context);
        file.setString("n", "XG");
        file.setString("L", "user@example.com");
        return file;
    }

    @Test
    public void loadRefusesMissingRandomAndDamagedFiles() throws Exception {
        licenceFile.delete();
        assertNull(Licence.load(frame.context));

        // The fixed seed 7 makes the 300 bytes the same on every run.
        byte[] random = new byte[300];
        new Random(7).nextBytes(random);
        Files.write(licenceFile.toPath(), random);
        assertNull(Licence.load(frame.context));

        otherGenerator().save(licenceFile);
        byte[] damaged = Files.readAllBytes(licenceFile.toPath());
        // XOR with 0x7f changes seven bits of the middle byte in a file that otherwise has the
        // program's format.
        damaged[damaged.length / 2] ^= 0x7f;
        Files.write(licenceFile.toPath(), damaged);
        assertNull(Licence.load(frame.context));
    }

    @Test
    public void createRefusesAnotherGenerator() throws Exception {
        File file = File.createTempFile("other", ".lic");
        file.deleteOnExit();
        otherGenerator().save(file);
        // Reading the file back shows that the format itself is read; only the generator name is
        // refused.
        LicenseFile read = new LicenseFile(file, frame.context);
        assertEquals("XG", read.getString("n"));
        assertEquals("user@example.com", read.getString("L"));
        try {
            Licence.create(frame.context, file, "user@example.com");
            fail("a file of another generator passed");
        } catch (LocalizedException e) {
            assertEquals("Bad Name of Licence Generator", e.getMessage());
        }
    }
}
