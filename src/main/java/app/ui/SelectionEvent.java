package app.ui;

import java.io.File;
import java.util.EventObject;

/**
 * Tells an AppEventListener which folder was chosen.
 */
public class SelectionEvent extends EventObject {

    private final File file;

    public SelectionEvent(Object source, File file) {
        super(source);
        // Stored as given, without a check.
        this.file = file;
    }

    /** Returns the chosen folder. */
    public File getFile() {
        return file;
    }
}
