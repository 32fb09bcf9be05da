package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Internal representation of a folder: its entry lists, sorting, selection totals and folder attributes. */
public class FileRecord implements ColumnSortModel, ResultReceiver, Holder  {
   /**
    * Shared empty label; resetDates assigns it to title, custom name and comment.
    */
   public static final Label EMPTY = new Label("");

   public FileEntry currentEntry = null;
   private File folderFile = null;
   /** [0] all entries, [1] image entries only */
   private EntryList[] entryLists = new EntryList[2];
   private int sortColumn = 0;
   private boolean ascending;
   public final ThumbnailLoader thumbnailLoader;
   public BackgroundLoader loader = null;
   public boolean ready = false;
   public ImageBufferCache cache = null;

   public final PPSee app;
   public final AppContext context;
   /**
    * Kept in step by adjustTotals and zeroed by clearMarks.
    */
   public int entryCount = 0;
   public long totalSize = 0;
   public Holder listener = null;
   public boolean hasTrash = false;

   /**
    * Reused by sameSecond for each comparison.
    */
   private Calendar calendar = GregorianCalendar.getInstance();

   /**
    * Both lists start empty; the app acts as listener until loadFolder replaces it.
    */
   public FileRecord(PPSee app) {
      this.app = app;
      this.context = app.context;
      this.thumbnailLoader = app.getThumbnailLoader();
      listener = app;
      ascending = true;
      cache = new ImageBufferCache(this);
      for (int i = 0; i < entryLists.length; i++) {
         entryLists[i] = new EntryList(32);
      }
   }

   /** Ète a vytvoøí soubory rovnou podle Listu.  */
   public void loadFolder(File rootFolder, EntryList entryList, Holder holder) {
      // The old loader is stopped and the cache dropped first. folderFile must be set before
      // resetDates, which derives the date from it. Every entry goes into both lists, so the image
      // list is unfiltered here.
      listener = holder;
      sortColumn = 0;
      resetCache();
      folderFile = rootFolder;
      for (int i = 0; i < entryLists.length; i++) {
         entryLists[i].clear();
      }
      resetDates();
      clearMarks();
      System.gc();
      for (int i = 0; i < entryList.count; i++) {
         for (int j = 0; j < entryLists.length; j++) {
            entryLists[j].add(entryList.get(i));
         }
      }
      // Sign 0 gives the plain order, whatever the previous direction was.
      write(sortColumn, (byte) 0);
   }

    private void failUnavailable(File file) throws LocalizedException {
        String message = "The file or directory \"" + file + "\" is not available."; // NOI18N
        String s = context.translateWithArg("MsgFileNotFound", "" + file);
        throw new LocalizedException(message, s);
    }
    /** Returns the file if it is folder-like, else its parent if that one is; fails otherwise. */
    private File resolveExisting(File requested) throws LocalizedException {
        // The requested path may be a non-folder once; its parent must then be folder-like or the
        // call fails. Running past the top gives null.
        int penalty = 1;
        File retVal = requested;
        for(;retVal !=null;retVal = retVal.getParentFile(),penalty--) {
            if (!FileEntry.isFolderLike(retVal) ) {
                 if (penalty<=0) {
                     failUnavailable(requested);
                     break;
                 };
            } else {
                 break;
            }
        }
        // A folder-like path that does not exist also fails.
        if (retVal !=null && !retVal.exists()) failUnavailable(requested);
        return retVal;
    }
   /** Opens the folder (or its nearest usable parent) and builds the entry lists;
    * the background loader is started when hasBatchFeature is true. */
    public void open(File requestedFolder, boolean hasBatchFeature) throws LocalizedException {
        resetCache();
        File folder = resolveExisting(requestedFolder);
        // A null folder lists the filesystem roots; listFiles returns null for an unreadable or
        // non-directory path.
        File[] fileList = folder == null ? File.listRoots() : folder.listFiles();
         if (fileList == null) {
             failUnavailable(requestedFolder);
         }
         folderFile = folder;
         resetDates();
         cache.allocateBuffers();
         for (int i = 0; i < entryLists.length; i++) {
             entryLists[i].clear();
         }
         clearMarks();
         System.gc();
         hasTrash = false;
         final boolean trashHided = context.getConfig().getBoolean("SyS.TrashHide");
         final String trashName = context.getConfig().getString("SyS.TrashName");
         final DescriptionStore descriptionStore = new DescriptionStore(this, context);
         // Folder attributes are applied after resetDates, so stored values override the defaults.
         descriptionStore.applyTo(this);
         for (int i = 0; i < fileList.length; i++) {
             File childFile = fileList[i];
             // The settings file is never listed.
             if (childFile.getName().equals(".ppsee.ini")) {
                 continue;
             }
             if (childFile.getName().equals(trashName) && childFile.isDirectory()) {
                 // hasTrash records only whether the trash directory has children, even when it is
                 // hidden.
                 hasTrash = childFile.list().length > 0;
                 if (trashHided) {
                     continue;
                 }
             }
             // Hidden files show only with the setting, except drive roots, which always show.
             if ((app.getSettings().isHiddenFiles() || DialogUtil.isDriveRoot(childFile) || (!childFile.isHidden()))) {
                 FileEntry entry = new FileEntry(this, childFile);
                 descriptionStore.applyTo(entry);
                 entryLists[0].add(entry);
                 // Image entries go into both lists; all others only into the full list.
                 if (entry.isImageFile()) {
                     entryLists[1].add(entry);
                 }
             }
         }
         write(sortColumn, (byte) 0);
         // The custom name may come from the description store.
         app.showFolderName(customName);
         if (hasBatchFeature) {
             startLoader();
         }
    }

   public final int sizeOf(int modelId) {
      return entryLists[modelId].size();
   }

   public final FileEntry entryAt(int modelId, int index) {
      // Past the end gives null; the index must not be negative.
      return (index < entryLists[modelId].size()) ? entryLists[modelId].get(index) : null;
   }

   /** Returns the current folder */
   public final File getFolderFile() {
      return folderFile;
   }

   public final int getSortColumn() {
      return sortColumn;
   }

   /** Sorts the lists by the column; 2 = toggle on the same column (the plain order on a new one).
    * The flag is handed to EntryList.sort as its descending flag: sign 0 (a folder opened) gives
    * the plain order, A to Z, and 1 the reversed one, the way HtmlGenerator.applySortSettings
    * passes its "descending" levels. */
   public void write(int newSortColumn, byte ascendingSign) {
      // ready stays false while sorting, so neighbor returns null meanwhile.
      ready = false;
      if (ascendingSign == 2) {
         ascending = sortColumn == newSortColumn ? !ascending : false;
      } else {
         ascending = ascendingSign == 1;
      }
      sortColumn = newSortColumn;
      for (int i = 0; i < entryLists.length; i++) {
         entryLists[i].sort(sortColumn, ascending, app.getLocale());
      }
      ready = true;
   }

   /** Vrací TRUE, pokud tøídím stoupavì. */
   public final boolean isAscending() {
      return ascending;
   }

   /** Plánuje spuštìní */
   public void startLoader() {
      // A running loader is asked to break and the cache replaced before the new thread starts; it
      // loads only the image list.
      resetCache();
      loader = new BackgroundLoader(this, entryLists[1], app);
      Thread thread = new Thread(loader);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
   }

   public void receive(int requestId, Object sourcedObject) {
      // Completion callback; a null loader means none is running.
      loader = null;
   }

   public ImageBufferCache getCache() {
      return cache;
   }

   /** Returns the entry of the file, searching the full list. */
   public FileEntry findEntry(File file) {
      FileEntry retVal = null,
              entry;
      int i;
      if (file != null) {
         Thread.yield();
         for (i = entryLists[0].size() - 1; i >= 0; i--) {
            entry = entryLists[0].get(i);
            // Absolute paths are compared, so separate File objects for one path match.
            if (file.getAbsolutePath().equals(entry.getFile().getAbsolutePath())) {
               retVal = entry;
               break;
            }
         }
      }
      return retVal;
   }

   private int indexOfEntry(FileEntry entry1) {
      int retVal = -1;
      for (int i = entryLists[1].size() - 1; i >= 0; i--) {
         if (entryLists[1].get(i) == entry1) {
            retVal = i;
            break;
         }
      }
      return retVal;
   }

   /** Returns the next or previous image entry; for a null entry the first or last one. */
   public FileEntry neighbor(FileEntry entry, boolean direction) {
      FileEntry retVal = null;
      int index = indexOfEntry(entry);
      if (ready && entryLists.length>0) {
         // An entry not in the image list gives index -1: forward yields the first entry, backward
         // yields null.
         int basis = (entry == null) ? direction ? 0 : entryLists[1].size() -1 :index + (direction?1:-1);
         if (basis>=0 && basis<entryLists[1].size()) {
            retVal = entryLists[1].get(basis);
         }
      }
      return retVal;
   }

   public int getEntryCount() {
      return entryCount;
   }

   public long getTotalSize() {
      return totalSize;
   }

   /**
    * Adds or removes one entry and its size; each deselect must match an earlier select of the
    * same size to keep totals right.
    */
   public void adjustTotals(boolean sel, long size) {
      entryCount = entryCount + (sel ? 1 : -1);
      totalSize = totalSize + (sel ? size : -size);
   }

   /** Returns the selected entries of the full list. */
   public EntryList filterSelected() {
      EntryList retVal = entryLists[0];
      EntryList selected = new EntryList(retVal.size());
      for (int i = 0; i < retVal.size(); i++) {
         FileEntry entry = retVal.get(i);
         if (entry.isSelected()) {
            selected.add(entry);
         }
      }
      return selected;
   }

   public void clearMarks() {
      int i;
      // Clearing the full list also clears image entries, since both lists hold the same objects.
      for (i = entryLists[0].size() - 1; i >= 0; i--) {
         entryLists[0].get(i).setSelected(false);
      }
      entryCount = 0;
      totalSize = 0;
   }

   /** Resets the folder attributes to their defaults. */
   public void resetDates() {
      title = EMPTY;
      customName = EMPTY;
      comment = EMPTY;
      // originalModified shares the reference, so isDateChanged is false right after a reset;
      // dateFixed is set when no date was found.
      modified = dateFromFolderName();
      originalModified = modified;
      dateFixed = modified == null;
   }

   private void resetCache() {
      cache.dispose();
      cache = new ImageBufferCache(this);
      if (loader != null) {
         loader.requestBreak();
         loader = null;
      }
   }

   public int countAll() {
      return entryLists[0].size();
   }

   public int countVisible() {
      return entryLists[1].size();
   }

   private EntryList copyList(int mode) {
      return new EntryList(entryLists[mode]);
   }

   public EntryList copyAll() {
      return copyList(0);
   }

   public EntryList copyVisible() {
      return copyList(1);
   }


    public FileEntry getStore() {
        return listener.getStore();
    }


    public BackgroundLoader getLoader() {
        return loader;
    }
    public Label title;
    public Label customName;
    public Label comment;

   public Date modified;
   /** The date as set when the folder attributes were reset */
   public Date originalModified;
   public boolean dateFixed;
   public boolean flagged;


    /** set New Title */
    public void setTitle(String val) {
        title = new Label(val);
    }

    /** return folder title */
    public Label getTitle() {
        return title;
    }



    /** set New Date; null takes the folder's modification time */
    public void setModified(Date val) {
        // With null, folderFile must already be set.
        modified = val== null ? new Date(folderFile.lastModified()) : val;
    }

    /** return Modified date, a date of the entries or Now */
    public Date getModifiedOrNow() {
        // Fallback order: stored date, first dated entry of the active list, current time.
        Date retVal = modified != null ? modified : scanEntryDate();
        if (retVal == null) {
            retVal = new Date();
        }
        return retVal;
    }

    public boolean isDateChanged() {
        // Same reference, including both null, means unchanged; otherwise equals decides, and a
        // null against a date counts as changed.
        return modified != originalModified && (modified == null || !modified.equals(originalModified));
    }


    /** Scans the active list and returns the date of the first entry whose sort key is a date. */
    public Date scanEntryDate() {
        Date retVal = null;
        final EntryList vector = app.getActiveList();
        for (int i = 0; i < vector.count; i++) {
            FileEntry item = vector.get(i);
            // The first dated entry wins, so the result follows the active list's current sort.
            if (item.hasMetadata() && item.getSortKey() instanceof Date) {
                retVal = (Date) item.getSortKey();
                break;
            }
        }
        return retVal;
    }


    /** Returns the folder date, never null. */
    public Date getDisplayDate() {
        // An unfixed date is recomputed from the folder name on every call; any failure in the
        // scan falls back to the current time.
        Date retVal = dateFixed ? modified : dateFromFolderName();
        if (retVal == null) {
            try {
                retVal = scanEntryDate();
                if (retVal == null) {
                    retVal = new Date();
                }
            } catch (Throwable e) {
                retVal = new Date();
            }
        }
        return retVal;
    }


    /** Reads a date from the leading characters of the parent folder name
     * (yyyyMMdd, yyMMdd or yyMM; a leading letter stands for a decade from 2000).
     * Returns the current date without a folder and null if no date is found. */
    private Date dateFromFolderName() {
            // Tried in order: eight digits, then a letter or digit plus five digits, then four
            // characters.
            if (folderFile==null) {
                return new Date();
            }
            Date result = null;
            int i = 0;
            File parentFolder = folderFile.getParentFile();
            String folderName = parentFolder != null && parentFolder.isDirectory() ? parentFolder.getName() : "";
            int length = 8;
            if (result == null && folderName.length() >= length) {
               for (i = 0; i < length && Character.isDigit(folderName.charAt(i)); i++) {}
               if (i >= length) {
                  result = parseDate(folderName, length);
               }
            }
            length = 6;
            if (result == null && folderName.length() >= length && Character.isLetterOrDigit(folderName.charAt(0))) {
               for (i = 1; i < length && Character.isDigit(folderName.charAt(i)); i++) {}
               if (i >= length) {
                  result = parseDate(folderName, length);
               }
            }
            length = 4;
            if (result == null && folderName.length() >= length && Character.isLetterOrDigit(folderName.charAt(0))) {
               for (i = 1; i < length && Character.isDigit(folderName.charAt(i)); i++) {}
               if (i >= length) {
                  result = parseDate(folderName, length);
               }
            }
            return result;
      }



      /** Parses the datetime based on limited group of formats. */
    private Date parseDate(String sourceDate, int length) {
       String value = sourceDate.substring(0,length);
       final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
       Date retVal = null;
        try {
          final char ch = Character.toUpperCase(value.charAt(0));
          // E.g. "9805" becomes "980501", then "19980501"; "B50612" becomes "201" + "50612", 12
          // June 2015.
          if (length ==4) value = value + "01";
          if (length !=8) {
             value = Character.isDigit(ch) ? ("19" +value ) : (""+(200 + ch -'A')+value.substring(1));
          }

          // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
          // instead of failing.
          retVal = format.parse(value);
        } catch (Throwable ex) {
            // Failures are logged and give null, so the caller tries the next shorter form.
            context.logError("Value: \"" + value + "\"", ex);
        }
        return retVal;
    }

    /** set true if date is fixed */
    public void setDateFixed(boolean val) {
        dateFixed = val;
    }

    /** return TRUE if date is fixed */
    public boolean isDateFixed() {
        return dateFixed;
    }


    /** set New Custom name */
    public void setCustomName(String val) {
        customName = new Label(val);
        app.showFolderName(customName);
    }

    /** return Custom name */
    public Label getCustomName() {
        return customName;
    }
        /** return Display name */
    public Label getDisplayName() {
        // A null or empty custom name falls back to the folder's own name.
        return (customName != null && customName.getLength() > 0) ? customName : new Label(folderFile.getName());
    }

    /** set New Comment */
    public void setComment(String val) {
        comment = new Label(val);
    }

    /** return Comment */
    public Label getComment() {
        return comment;
    }



    public boolean isFlagged() {
        return flagged;
    }


    public void setFlagged(boolean val) {
        this.flagged = val;
    }


   public void saveDescriptions() {
       saveDescriptions(false);
   }

   public void saveDescriptions(boolean purge) {
      new DescriptionStore(this,context).save(purge);
   }

   public String toString() {
      return ""+folderFile;
   }

    /** Odstraní entry ze všech listù */
    public void removeEntry(FileEntry target) {
        for(int i = entryLists.length - 1;i>=0; i-- ) {
            entryLists[i].remove(target);
        }
    }

    /** Removes the entry of the file from all lists, if the folder lists it. */
    public void removeFile(File file) {
        FileEntry entry = findEntry(file);
        if (entry != null) {
            removeEntry(entry);
        }
    }



    /** Returns true if this folder is the trash folder. */
    public boolean isTrash() {
        String trashName = context.getConfig().getString("SyS.TrashName");
        // folderFile must be set.
        return folderFile.getName().equals(trashName);
    }

    /** Returns true if a non-empty trash folder was found when the folder was opened. */
    public boolean hasTrashEntries() {
        return hasTrash;
    }


    public void addFile(File file) {
        addFiles(new File[] {file});
    }

    /** Adds the files to the full list and re-sorts. */
    public void addFiles(File[] files) {
       final boolean trashHided = context.getConfig().getBoolean("SyS.TrashHide");
       final String trashName = context.getConfig().getString("SyS.TrashName");
       for(int i = 0;i<files.length; i++ ) {
          FileEntry child = new FileEntry(this,files[i]);
           // Only directories are added, and only to the full list; the trash folder is skipped
           // when hidden, compared by display name.
           if (!child.isDirectory()) continue;
           if (trashHided && child.getDisplayName().equals(trashName)) continue;
          entryLists[0].add(child);
          app.getToolBarPanel().fileAdded(files[i]);
       }
       // Sign 0 leaves the plain order after each add.
       write(sortColumn, (byte) 0);
    }

    public FileEntry neighborIn(boolean direction, FileEntry entry1, int modelId) {
        FileEntry retVal = null;
        final EntryList eList = entryLists[modelId];
        int i = eList.count-1;
        // Searches by identity; an entry not in the list gives null.
        for(;i >= 0 && eList.get(i) != entry1;i--) {};

        if (i>=0) {
            int index = i + (direction ? 1 :-1);
            if (index >=0 && index<eList.count) {
                retVal = eList.get(index);
            }
        }
        return retVal;
    }

    /** Vrací první nebo poslední entry of List */
    public FileEntry edgeEntry(boolean direction, int modelId) {
        final EntryList eList = entryLists[modelId];
        FileEntry retVal = null;
        // An empty list gives null.
        if (eList.count == 0) {
        } else if (direction) {
            retVal = eList.get(0);
        } else {
            retVal = eList.get(eList.count-1);
        }
        return retVal;
    }

    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoader;
    }


    /** Compares dates for same second. It's not fast method.
     * @return true if seconds are same */
    public boolean sameSecond(Date date1, Date date2) {
        // Only date1 is truncated, so 10:00:00.500 against 10:00:00.000 is true, but the reverse
        // is false.
        boolean retval = false;
        if (date1!=null && date2!=null) {
            calendar.setTime(date1);
            calendar.set(Calendar.MILLISECOND,0);
            retval = calendar.getTimeInMillis() == date2.getTime();
        }
        return retval;
    }
}
