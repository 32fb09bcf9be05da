package app.ui;

import javax.swing.SwingUtilities;

/**
 * Hands the progress of a task on to its {@link TaskListener}. After {@link #cancel()} the next
 * report or status throws {@link ImageLoadException}, which ends the task as a user break.
 */
public class ProgressReporter {

    private final TaskListener listener;
    /**
     * volatile, so a cancel from another thread is seen by the task at its next check.
     */
    private volatile boolean cancelled = false;

    public ProgressReporter(TaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    private void checkCancel() throws ImageLoadException {
        if (cancelled) {
            throw new ImageLoadException();
        }
    }

    /** A status text of the task */
    public void status(String text) throws ImageLoadException {
        checkCancel();
        if (listener != null) {
            listener.onResult(text);
        }
    }

    /** Progress after a processed file */
    public void report(final int percent, FileEntry entry) throws ImageLoadException {
        checkCancel();
        if (listener != null) {
            // The entry goes to the listener on the calling thread; only the percentage is moved
            // to the event thread.
            listener.onResult(entry);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listener.updateProgress(percent);
                }
            });
        }
    }

    /** End of the task, reported on the event thread */
    public void finish(final int code, final String message, final Object value) {
        // No cancel check here, so the end of a task is reported even after cancel.
        if (listener != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listener.onResult(message);
                    listener.onGenerationFinished(code, value);
                }
            });
        }
    }
}
