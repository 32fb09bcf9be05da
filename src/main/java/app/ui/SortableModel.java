package app.ui;

/**
 * Receives a sort state for a sequence number.
 */


public interface SortableModel {

	/**
	 * Stores sortState for the entry identified by seq.
	 */
	public void write(int seq, byte sortState);

}
