package app.ui;

/** Receives the progress of a long task running in its own thread. */
public interface TaskListener {

    /** Progress in percent (0 - 100) */
    void updateProgress(int value);

    /** A partial result or a status text */
    void onResult(Object value);

    /** End of the task: status 0 = success, -1 = failure, -2 = user break */
    void onGenerationFinished(int status, Object value);
}
