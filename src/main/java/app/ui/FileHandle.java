package app.ui;

import java.io.File;

/**
 * Immutable reference to a file.
 *
 * <p> These {@link FileHandle} objects are immutable, and can
 * therefore be shared freely.  </p>
 */

public final class FileHandle {

    private final String absolutePath;
    private final File file;

    public FileHandle(String pathname) {
        this(new File(pathname));
    }

    public FileHandle(File file) {
        // A null String path never gets here, because new File(null) throws first.
        if (file == null) {
            throw new NullPointerException();
        }
        this.file = file;
        // Computed once, so getAbsolutePath always returns this value.
        this.absolutePath = file.getAbsolutePath();
    }

    public final String getAbsolutePath () {
        return absolutePath;
    }

    public final File getFile () {
        return file;
    }
}
