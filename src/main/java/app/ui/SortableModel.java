package app.ui;

/**
 * Receives a sort column and its sort state.
 */


public interface SortableModel {

	/**
	 * Sorts by the column in the given sortState.
	 */
	public void write(int column, byte sortState);

}
