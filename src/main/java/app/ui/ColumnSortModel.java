/*
 * Exposes which column a model is sorted by and in which direction.
 */
package app.ui;

public interface ColumnSortModel extends SortableModel {

   public boolean isAscending();

   public int getSortColumn();
}
