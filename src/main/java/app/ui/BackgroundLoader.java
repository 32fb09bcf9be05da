package app.ui;

import cz.ralronex.ppSee.PPSee;

/**
 * A long action with visual feedback to a progress bar
 * and cancelator.
 */
public class BackgroundLoader implements Runnable, ResultReceiver
{
     /** Used by presentation managemement for log feedback */
    public LogPanel log = null;

     /** Request for break action */
    public ImageLoadWatcher breakRequest;

    /** Request for pause action */
    public ImageLoadWatcher pauseRequest;

    /** if the action is alive */
    private boolean running = false;

    /** Time of the next scan */
    private long lastScanTime = 0;

    /** Current index */
    private int scanIndex = -1;

    /** Yield instead of sleeping while loading */
    private boolean yieldMode = true;

    /** A pending visual update */
    private Handler pendingUpdate = null;

    /** Base application frame */
    public PPSee application = null;

    /** Background Cache. */
    private ImageBufferCache cache = null;

    /** All interesting files. */
    public EntryList imageList = null;

    /** Target error reveiver */
    public ResultReceiver listener = null;

    /** Previous/origin entry */
    public FileEntry currentEntry = null;


    /** Constructor */
    public BackgroundLoader(ResultReceiver aListener, EntryList aImageList, PPSee aApplication)
    {
        this.listener = aListener;
        // Works on its own EntryList, because processImages sets finished slots to null.
        this.imageList = new EntryList(aImageList);
        this.application = aApplication;
        this.cache = aApplication.getDirectoryTree().getCache();
        this.breakRequest = new ImageLoadWatcher();
        this.pauseRequest = new ImageLoadWatcher();
    }


    /** Confirm the release of listening thread */
    public void requestBreak()
    {
        breakRequest.setRequested(true);
    }


     /** Set/Reset the pause */
    public void requestPause(boolean aValue)
    {
        this.pauseRequest.setRequested(aValue);
    }


    /**
     * Call this method periodically to check for a user break or pause.
     * @throws LocalizedException in case of request for break
     */
    public void checkBreak() throws LocalizedException
    {
        // Yields during the first load pass. In the watch loop it sleeps 30 ms per check.
        if (this.yieldMode)
            Thread.yield();
        else
            DialogUtil.sleep(30);

        if (this.breakRequest.isRequested())
        {
            // markVerified records that the break was seen, and run then skips notifying the
            // listener.
            if (!this.breakRequest.isVerified()) this.breakRequest.markVerified();
            throw new LocalizedException("User break");
        }

        // A pending update is applied on this thread at a check point. A newer one set before that
        // replaces the older one; one set while it is applied waits for the next check point.
        Handler update;
        synchronized (this) { update = this.pendingUpdate; this.pendingUpdate = null; }
        if (update != null)
        {
            update.handle(application.getDirectoryTree().getThumbnailLoader());  // ... A changes aply
        }

        // Pausing polls every 300 ms. A break during the pause throws through the nested
        // checkBreak.
        while (this.pauseRequest.isRequested())
        {
            if (!this.pauseRequest.isVerified()) this.pauseRequest.markVerified();
            DialogUtil.sleep(300);
            if (this.breakRequest.isRequested()) checkBreak();
        }
    }


    /**
     * Send log message.
     *
     * @throws LocalizedException in case of request for break
     */
    public void logMessage(String aMessage) throws LocalizedException
    {
        this.sendLog(aMessage);
    }


    final public void sendLog(String aMessage)
    {
        if (this.log != null) this.log.addText(aMessage);
    }


    /** Handler too of the connected entity */
    public void receive(int moduleId, Object obj)
    {
        // instanceof is false for null, so with no listener only a console line is printed.
        if (this.listener instanceof ResultReceiver)
        {
            this.listener.receive(moduleId, obj);
        }
        else
        {
            System.out.println(">>> End of the LongAction (" + moduleId + ") ");
        }
    }


    /** A first stage form load the files in background */
    private void processImages() throws Exception
    {
        ImageBuffer buffer = null;

        // i advances only when no buffer was assigned for the user's current entry, so that entry
        // takes priority and the same list item is tried again.
        for (int i = 0; i < this.imageList.count; )
        {
            this.logMessage(this.imageList.get(i).getFile().getName());
            buffer = null;

            // Check if preferred image is in cache
            this.currentEntry = application.getCurrentEntry();
            // The entry taken before the check and the one after it must be the same object.
            // Otherwise the user moved on during the sleep or pause.
            this.checkBreak();
            FileEntry current = application.getCurrentEntry();
            if (current != null && current == currentEntry && current.isImageFile())
            {
                if (application.getViewMode() == PPSee.TAB_ALBUM) 
                    buffer = this.cache.assignBuffer(null);
                else
                {
                    // && binds tighter than ||, so a running slide show alone is enough here.
                    if (application.getViewMode() == PPSee.TAB_PICTURE && cache.getEnabled() || application.isSlideShowRunning())
                        buffer = this.cache.assignBuffer(null);
                    else
                    {
                        // A buffer holds the page once it is loaded, or once its loading failed.
                        if (this.cache.findBuffer(current) == null)
                        {
                            buffer = this.cache.assignBuffer(current);
                        }
                    }
                }
            }

            // The list entry is moved on only when no preferred buffer was assigned
            if (buffer == null)
            {
                // Entries that already have a thumbnail are skipped, and loaded ones are cleared
                // from the list.
                if (this.imageList.get(i).getThumbnail() == null)
                {
                    buffer = this.cache.assignBuffer(this.imageList.get(i));
                    this.imageList.set(i, null);
                }
                i++;
            }


            // Load image if needed
            this.loadImage(buffer);
        }
    }


    /** Load a preview */
    private void loadImage(ImageBuffer buffer)
    {
        if (buffer == null) return;

        try
        {
            // Load failures are reported and swallowed so the loop goes on. If reporting fails
            // too, the stack trace is printed.
            this.cache.submitBuffer(buffer);
        }
        catch (Throwable catched)
        {
            try {application.errorLog.logError("Can't load image: " + buffer.getCurrentFile().getFile().getAbsolutePath(), catched);}
            catch (Throwable e) { e.printStackTrace(); }
        }
    }


    /** Watch the images in currrent directory */
    private void pollModifiedImages()
    {
        // Scans at most once every 500 ms.
        if (this.lastScanTime < System.currentTimeMillis())
        {
            this.lastScanTime  = System.currentTimeMillis() + 500;
            this.scanIndex++;

            EntryList entryList = application.getDirectoryTree().copyAll();
            for (int i = 0; i < entryList.count; i++)
            {
                // Each pass visits every entry once, starting one further on than the pass before:
                // from scanIndex 3 with 10 entries, the visits are 3, 4, ..., 9, 0, 1, 2. An empty
                // list runs no iterations.
                FileEntry entry = entryList.get((this.scanIndex + i) % entryList.count);
                // A missing file ends this pass.
                if (!entry.getFile().exists()) return; // Break this.
                if (entry.getFile().canRead() && entry.getFile().lastModified() != entry.getLastModified().getTime()) 
                {
                    entry.refresh();
                    if (entry.isImageFile())
                    {
                        application.refreshHistogram();
                        this.loadImage(cache.acquireBuffer(entry));
                    } 
                    else application.refreshLater();
                    // Only the first changed file is handled per pass.
                    return;
                }
                Thread.yield();
            }
        }
    }


    /** A common job of background loader */
    private void watchLoop() throws Exception
    {
        for (;;)
        {
            this.pollModifiedImages();
            this.checkBreak();
            this.checkBreak();

            ///Inspect the current
            FileEntry current = this.application.getCurrentEntry();
            // Acts only when the current entry is unchanged since the previous pass.
            if (current != null && current == this.currentEntry)
            {
                this.loadImage(cache.assignBuffer(null));
                ImageBuffer buffer = current.getCatalogItem();
                
                // The current entry is checked again because loading may have taken time.
                if (current == this.application.getCurrentEntry())
                { 
                    // ########################
                    // Calculate the histogram
                    // ########################
                    if (this.application.isHistogramShown()
                         && buffer != null
                         && !buffer.isCurrentLoaded()
                            )
                    {
                        buffer.getHistogram().setSource(current, false);
                        this.application.repaintHistogram();
                    }
                }
            }
            this.currentEntry = current;
        }
    }


    /** The is body of the background loading layer */
    public void run()
    {
        int returnedValue; this.running = true;
        this.yieldMode = true;
        this.breakRequest.setRequested(false);
        this.pauseRequest.setRequested(false);

        try
        {
            this.logMessage("Starting ...");
            this.processImages();
            this.logMessage("Finished");
            returnedValue = 0;
            // watchLoop returns only by exception, so a user break ends the run as -1 and other
            // failures as -2.
            this.yieldMode = false;

            // ########################
            // Observers and calculator
            // ########################
            this.watchLoop();
        }
        catch (LocalizedException e)
        {
            this.sendLog("Error: " + e.getMessage());
            returnedValue = -1;
        }
        catch (Throwable e)
        {
            application.errorLog.logError(null, e);
            this.sendLog("Error " + e.getClass().getName() + ": " + e.getMessage());
            returnedValue = -2;
        }

        /** Properly only if the break is not cached */
        if (!this.breakRequest.isVerified()) this.receive(returnedValue, null);
        this.running = false;
    }


    /** Assign a changes. */
    public synchronized void setPendingUpdate(Handler newValue)
    {
        this.pendingUpdate  = newValue;
    }

}
