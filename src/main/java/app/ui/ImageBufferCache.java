/*
 * Keeps four image buffers, of which the first bufferCount are used, to hold the images of the
 * current page and the page shown after it. refresh derives visiblePages from the record and
 * recomputes currentIndex from the buffers that already hold those pages. assignBuffer then maps
 * the current page to currentIndex, the following page to the next slot and any other page to the
 * previous slot, wrapping within bufferCount. Pages are compared by identity, and submitBuffer
 * hands a requested buffer to the record's thumbnail loader. After dispose, refresh does nothing
 * and the lookups and acquisitions return null.
 */
package app.ui;

import java.awt.Image;

public class ImageBufferCache {
   //
   private final AppContext context;
   //
   private FileRecord fileRecord = null;
   /**
    * Always four slots; only indexes below bufferCount take part in lookups and slot choice.
    */
   private ImageBuffer []buffers = new ImageBuffer [ 4 ];
   /**
    * The starting value is replaced in the constructor by setBufferCount.
    */
   private int bufferCount = 4;
   /**
    * The slot meant for visiblePages[0]; the next visible page belongs in the slot after it,
    * modulo bufferCount.
    */
   private int currentIndex = 1;
   public FileEntry []visiblePages = new FileEntry [ 2 ];
   public boolean enabled = false;
   private boolean disposed = false;
   //
   public ImageBufferCache(
      final FileRecord fileRecord
      )
   {
      this.context = fileRecord.context;
      this.fileRecord = fileRecord;
      // Must run before setBufferCount, which only replaces slots at or above the count and relies
      // on the lower slots already holding buffers.
      allocateBuffers();
      // Batch mode uses a single buffer, otherwise the configured count.
      setBufferCount (
         context.getConfig().getBoolean("SyS.BatchMode")? 1: -1);
   }
   //
   /**
    * Updates the visible pages from the record and the index of the
    * buffer holding the current page.
    */
   public void refresh(
   )
   {
      if (disposed) {
         return;
      }
      visiblePages [ 0 ] = fileRecord.getStore();
      if ((visiblePages [ 0 ] != null)
      &&  !visiblePages [ 0 ].isImageFile() )
      {
         visiblePages [ 0 ] = null;
      }
      // A second page is looked for only when a first page exists and more than one buffer is in
      // use.
      visiblePages [ 1 ] =
         ((visiblePages [ 0 ] == null) || (bufferCount == 1))? null :
         findAdjacentPage (
            visiblePages [ 0 ] );

      // Update currentIndex to identify current visible page.
      for (int i = 0; (i < visiblePages.length)
      &&  (visiblePages [ i ] != null); ++i)
      {
         for (int j = 0; j < bufferCount; ++j) {
            if (visiblePages [ i ] == buffers [ j ].getCurrentFile())
            {
               // Shifts back by the page's position so that currentIndex names the first page's
               // slot: with 3 buffers, the second page found in slot 0 gives (0+3-1)%3 = 2; a
               // later match overrides an earlier one.
               currentIndex = (j + bufferCount - i) % bufferCount;
               break;
            }
         }
      }
   }
   //
   private FileEntry findAdjacentPage(
      final FileEntry  page
      )
   {
      FileEntry adjacentPage = fileRecord.neighbor (page, true);
      if (adjacentPage == null)  {
         // When the record gives no neighbor, edgeEntry(true, 1) is used instead.
         adjacentPage = fileRecord.edgeEntry (true, 1);
      }
      return adjacentPage;
   }
   //
   public ImageBuffer prepareBuffer(
      final FileEntry page,
      final boolean  active
      )
   {
      // Slot 0 is used whatever the page or buffer count.
      final ImageBuffer fbuffer = buffers [ 0 ];
      fbuffer.request (page, active);
      return fbuffer;
   }
   //
   public ImageBuffer acquireBuffer(
      final FileEntry page
      )
   {
      ImageBuffer fbuffer = null;
      // Fast return if possible:
      if (disposed) {
         return fbuffer;
      }
      if (page != null) {
         int i;
         for (i = bufferCount - 1; i >= 0; --i) {
            if ((buffers [ i ] != null)
            &&  (buffers [ i ].getCurrentFile() == null) )
            {
            }
         }
         // Look for a buffer already holding this page:
         for (i = bufferCount - 1; i >= 0; --i) {
            if (buffers [ i ].getCurrentFile() == page) {
               fbuffer = buffers [ i ];
               fbuffer.request (page, true);
               break;
            }
         }
         // The search loop ends with i at -1 only when no used buffer holds the page, so only then
         // is a slot assigned.
         if (i < 0) {
            fbuffer = assignBuffer (page);
         }
      }  else  {
         // Without a page, findFreeBuffer works from the visiblePages of the last refresh.
         fbuffer = findFreeBuffer();
      }
      return fbuffer;
   }
   //
   public ImageBuffer assignBuffer(
      final FileEntry page
      )
   {
      ImageBuffer fbuffer = null;
      // Fast return if possible:
      if (disposed) {
         return fbuffer;
      }
      refresh();
      if (page == null) {
         fbuffer = findFreeBuffer();
      }  else  {

         // With 3 buffers and currentIndex 0, the current page gets slot 0, the next page slot 1
         // and any other page slot 2.
         final int index = (page == visiblePages [ 0 ])?  currentIndex:
            ((page == visiblePages [ 1 ])? (currentIndex + 1) % bufferCount:
            (currentIndex - 1 + bufferCount) % bufferCount);
         fbuffer = buffers [ index ];
         // The buffer is marked active only when the page is one of the two visible ones.
         fbuffer.request (page, isPageVisible (page));
      }
      return fbuffer;
   }
   //
   private ImageBuffer findFreeBuffer() {
      ImageBuffer fbuffer = null;
      for (int i = 0; (i < visiblePages.length)
      &&  (visiblePages [ i ] != null);  ++i) {
         // Returns the first visible page whose slot does not already hold it, after requesting it
         // there; null when every visible page is already in place.
         int index = (i + currentIndex) % bufferCount;
         if (visiblePages [ i ] != buffers [ index ].getCurrentFile()) {
            fbuffer = buffers [ index ];
            fbuffer.request (visiblePages [ i ], true);
            break;
         }
      }
      return fbuffer;
   }
   //
   private boolean isPageVisible (
      final FileEntry page
      )
   {
      boolean found = false;
      for (int i = 0; (i < visiblePages.length)
      &&  (visiblePages [ i ] != null);  ++i)
      {
         if (visiblePages [ i ] == page) {
            found = true;
            break;
         }
      }
      return found;
   }
   //
   public boolean claimPage (
      final FileEntry page
      )
   {
      if (page == null) {
         return true;
      }
      // Returns true only for a null page or when a buffer holds the page with its image loaded; a
      // page held nowhere becomes the first visible page.
      boolean claimed = false;
      for (int i = bufferCount - 1; i >= 0; --i) {
         if ((buffers [ i ] != null)
            && (buffers [ i ].getCurrentFile() == page))
         {
            claimed = true;
            if (buffers [ i ].getImage() != null) {
               return true;
            }
            break;
         }
      }
      if (!claimed) {
         visiblePages [ 0 ] = page;
      }
      return false;
   }
   //
   /**
    * Submits the buffer to the record.
    * @returns True if submitted; false if the buffer has no requested
    *    file or submitting failed.
    */
   public boolean submitBuffer(
      final ImageBuffer fbuffer
      )
   {
      boolean success = false;
      if ((fbuffer != null)
         && (fbuffer.getRequestedFile() != null))
      {
         try {
            fileRecord.thumbnailLoader.loadImage (fbuffer);
            success = true;
         }
         catch (Throwable exc) {
            // Any failure, including errors, is logged and reported as false rather than thrown.
            context.logError (null, exc);
         }
      }
      return success;
   }
   //
   public ImageBuffer findBuffer(
      final FileEntry page
      )
   {
      if (disposed) {
         return null;
      }
      ImageBuffer fbuffer = null;
      // Only the used slots are searched, and the lowest matching index wins.
      for (int i = 0; i < bufferCount; ++i) {
         if (buffers [ i ].getCurrentFile() == page) {
            fbuffer = buffers [ i ];
            break;
         }
      }
      return fbuffer;
   }
   //
   public java.awt.Image getImage(
      final FileEntry page
      )
   {
      final ImageBuffer fbuffer = findBuffer (page);
      return (fbuffer != null)?  fbuffer.getImage(): null;
   }
   //
   public synchronized boolean getEnabled() {
      // Reads and writes of the flag through these methods share the object lock.
      return enabled;
   }
   //
   public synchronized void setEnabled (
         boolean enable
         )
   {
      this.enabled = enable;
   }
   //
   public void allocateBuffers() {
      for (int i = 0; i < 4; ++i) {
         buffers [ i ] = new ImageBuffer();
      }
   }
   //
   public void refillBuffers(
      final FileEntry page
      )
   {
      // Every buffer not holding the page is emptied, in all four slots and not only the active
      // ones. It is emptied in place, so that a loading in progress still completes into it.
      for (int i = 0; i < 4; ++i) {
         if ((buffers [ i ] == null)
         ||  (buffers [ i ].getCurrentFile() != page) )
         {
            buffers [ i ].reset();
         }
      }
   }
   //
   public void evictPage (
      final FileEntry page
      )
   {
      for (int i = 0; i < 4; ++i) {
         if (buffers [ i ].getCurrentFile() == page) {
            // Replaces the slot with a new buffer instead of resetting the held one, which is
            // unlike refillBuffers.
            buffers [ i ] = new ImageBuffer();
         }
      }
   }
   //
   public void setBufferCount (
      int batchBufferCount
      )
   {
      if (batchBufferCount == -1) {
         // A configured count is taken as read, without the 1..3 limit applied to explicit counts.
         batchBufferCount = readBufferCount();
      }  else  {
         // Explicit counts are clamped to 1..3: 4 or more becomes 3, and 0 or less becomes 1.
         if (batchBufferCount >= 4)  batchBufferCount = 3;
         if (batchBufferCount < 1) batchBufferCount = 1;
      }
      bufferCount = batchBufferCount;
      // The current slot must be one of the used ones, else what it gets is never found.
      currentIndex %= bufferCount;
      // Replace the buffers above the count with fresh ones.
      for (int i = 3; i >= bufferCount; --i) {
         buffers [ i ] = new ImageBuffer();
      }
   }
   //
   public int readBufferCount() {
      return context.getConfig().getInt("Sys.ImageBuffers");
   }
   //
   public void dispose() {
      // Shrinks to a single buffer so slots 1 to 3 get fresh buffers, then empties slot 0; the
      // flag set last makes the other methods return early.
      setBufferCount (1);
      buffers [ 0 ].reset();
      disposed = true;
   }
   //
   /**
    * Passes a rotation to the buffer holding the given page.
    */
   public void applyRotation(
      final FileEntry page,
      final char angle
      )
   {
      // Only the first active buffer holding the page receives the rotation.
      for (int i = 0; i < bufferCount; ++i) {
         if (page == buffers [ i ].getCurrentFile()) {
            buffers [ i ].applyRotation (angle);
            break;
         }
      }
   }
}
