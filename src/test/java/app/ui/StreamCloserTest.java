/*
 * Tests StreamCloser as a logger and as a stream closer. Messages below the set level are left out
 * of the log file. A failed close is written to the log only when the level is high enough, here
 * "ALL".
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The log file and its levels, and the quiet close of streams. */
public class StreamCloserTest {

    /**
     * Its close always throws, so the logger's handling of a failed close can be observed.
     */
    static class BusyStream extends InputStream {
        public int read() { return -1; }
        public void close() throws IOException { throw new IOException("busy"); }
    }

    @Test
    public void messagesUnderTheLogLevelAreLeftOutAndCloseFailuresAreLogged() throws Exception {
        File log = new File(Files.createTempDirectory("log").toFile(), ".App/App.log");
        StreamCloser logger = new StreamCloser(null, (byte) 0x0f, new FileHandle(log));
        // Building the logger has already created the file, even inside the new ".App" subfolder.
        assertTrue(log.isFile());

        logger.setLogLevel(StreamCloser.parseLevel(StreamCloser.defaultLevel((byte) 8)));
        // A record at level 2 is below the level set from defaultLevel(8), so it must not reach
        // the file.
        logger.record("minor", null, (byte) 2);
        logger.record("serious", new IOException("disk full"));
        // A null stream is expected to be closed without an exception.
        logger.close(null);
        logger.close(new BusyStream());
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertFalse(text, text.contains("minor"));
        assertTrue(text, text.contains("serious") && text.contains("disk full"));
        // At this level a failed close is not written to the log.
        assertFalse(text, text.contains("busy"));

        logger.setLogLevel(StreamCloser.parseLevel("ALL"));
        logger.close(new BusyStream());
        text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // At "ALL" the same failure is written with its message.
        assertTrue(text, text.contains("Can't close a stream") && text.contains("busy"));
    }
}
