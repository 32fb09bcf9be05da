package app.ui;

/**
 * A request flag set from the user interface thread and polled by a loading thread.
 * The polling thread marks the request as verified once it has seen it.
 */
public class ImageLoadWatcher
{
    /** The request is set */
    private volatile boolean requested = false;

    /** The request was seen by the polling thread */
    private volatile boolean verified = false;


    /** Set or reset the request; a new value is not yet verified. */
    public synchronized void setRequested(boolean aValue)
    {
        this.requested = aValue;
        // A new or reset request must be seen again by the polling thread before isVerified is
        // true.
        this.verified = false;
    }


    /** Is the request set? */
    public boolean isRequested()
    {
        // Both flags are volatile, so these reads take no lock and still see the last value set.
        return this.requested;
    }


    /** Was the request seen by the polling thread? */
    public boolean isVerified()
    {
        return this.verified;
    }


    /** The polling thread confirms the request. */
    public synchronized void markVerified()
    {
        this.verified = true;
    }
}
