package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The metadata of one file: the list of its tag directories, in the order they were read.
 */
public class Project implements Serializable {

    /**
     * Holds TagDirectory items; the insertion order is the order of iteration.
     */
    private final List directories = new ArrayList();

    /** Adds a directory; an empty one is left out. */
    public void addDirectory(TagDirectory directory) {
        // A directory without tags is dropped, so the iterator never yields an empty one.
        if (directory.getTagCount() > 0) {
            directories.add(directory);
        }
    }

    /** Iterates the directories (TagDirectory items). */
    public Iterator directoryIterator() {
        return directories.iterator();
    }
}
