package app.ui;

/**
 * Provides the stored file entry.
 */

public interface Holder {

	/**
	 * Returns the FileEntry held by the implementing object.
	 */
	public FileEntry getStore();

}
