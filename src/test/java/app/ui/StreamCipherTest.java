package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The licence file's format: the cipher, and a damaged payload. */
public class StreamCipherTest {

    private static final long KEY = -9223372034700304507L;

    /** A context that keeps the last reported error. */
    static class ReportingContext extends AppContext {
        Throwable reported;
        public void logError(String s, Throwable e) { reported = e; }
    }

    @Test
    public void roundTrip() {
        byte[] plain = "p = -2133508341\nn = \"LM\"\n".getBytes(StandardCharsets.UTF_8);
        byte[] coded = new StreamCipher(null, 1, KEY).encode(plain);
        // Latin-1 turns each byte into one char, so "LM" shows only if the coded bytes still hold
        // it in plain.
        assertFalse(new String(coded, StandardCharsets.ISO_8859_1).contains("LM"));
        assertArrayEquals(plain, new StreamCipher(null, 2, KEY).decode(coded));
        // Another key does not give the text back.
        assertFalse(new String(new StreamCipher(null, 2, KEY + 1).decode(coded), StandardCharsets.UTF_8).contains("LM"));
    }

    @Test
    public void damagedPayloadIsReported() throws Exception {
        ReportingContext context = new ReportingContext();
        File file = File.createTempFile("damaged", ".lic");
        file.deleteOnExit();
        // Written with the generator name of no licence, so that no check could ever accept it.
        LicenseFile written = new LicenseFile(null, context);
        written.setString("n", "TEST");
        assertTrue(written.save(file));

        // One byte of the coded payload is changed.
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        // The saved layout: an int, two UTF strings, the payload length as an int, then the
        // payload.
        int marker = in.readInt();
        String name = in.readUTF(), version = in.readUTF();
        byte[] coded = new byte[in.readInt()];
        in.readFully(coded);
        in.close();
        // Everything but this payload byte is written back as read, so only the payload differs
        // from the saved file.
        coded[2] ^= 0x55;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeInt(marker);
        out.writeUTF(name);
        out.writeUTF(version);
        out.writeInt(coded.length);
        out.write(coded);
        out.close();

        // Cleared so that only an error from loading the damaged file counts.
        context.reported = null;
        new LicenseFile(file, context);
        assertNotNull("a damaged licence file is reported", context.reported);
        assertTrue(context.reported.getMessage(), context.reported.getMessage().contains("Corrupted"));
    }
}
