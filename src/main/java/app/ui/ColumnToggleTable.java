/*
 * Extends JTable so columns can be hidden by squeezing their widths to zero, with the hidden set
 * stored as a bitmask or binary string. A header click passes the clicked model column to the sort
 * model, refreshes the data, then finds and reselects the previously selected value, scrolling to
 * it when scrollToFound is set. A right mouse press selects the row and column under the pointer,
 * and column-selection changes go on to an optional listener.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ColumnToggleTable extends JTable implements MouseListener{
	public ColumnToggleTable() {
		super();
		installHeaderRenderer();
		installMouseListener();
	}
	/**
	 * Read by selectValue to decide whether a found row is also scrolled into view.
	 */
	public boolean scrollToFound = false;
	public ColumnSortModel sortModel = null;
	/**
	 * @param sortModel The sortModel to set.
	 */
	public void setSortModel(ColumnSortModel sortModel) {
		// The header listener reads the field, so a later model needs no second listener.
		boolean listening = this.sortModel != null;
		// listening was taken before this assignment, so a header listener is added whenever the
		// previous model was null, including after setSortModel(null).
		this.sortModel = sortModel;
		setColumnSelectionAllowed(false);
		getTableHeader().setDefaultRenderer(new SortAwareHeaderRenderer(sortModel));
		if (!listening) getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
			    int col = getColumnModel().getColumnIndexAtX(evt.getX());
			    int colModel = convertColumnIndexToModel(col);
			    if(evt.getClickCount() == 1 && (evt.getModifiers() & MouseEvent.BUTTON1_MASK) > 0){
			    	if (isEnabled()) {
			    		// Remember the selected value so it can be selected again after sorting
			    		int n = getSelectedRow();
			    		boolean keepSelected = (getRowSelectionAllowed() && n >= 0);
			    		Object value = keepSelected ? getValueAt(n,-1) : null;
		                ColumnToggleTable.this.sortModel.write(colModel,(byte) 2);
		                // The view re-reads the rows, so the remembered value is searched for
		                // again because its row index may have changed.
		                refreshData();
		                if( keepSelected && value!= null)
		                	selectValue(value);
		                getTableHeader().repaint();
			    	}
			    }
			}		    	
		});   	
	}
	public ColumnSortModel getSortModel() {
		return sortModel;
	}
	@Override
	public void updateUI() {
		super.updateUI();
		TableCellRenderer renderer = getTableHeader()==null? null : getTableHeader().getDefaultRenderer();
		// The header renderer is not in the component tree, so without this it would keep the old
		// look and feel after a switch; the null check covers a table without a header.
		if (renderer instanceof Component) SwingUtilities.updateComponentTreeUI((Component) renderer);
	}
	public ListSelectionListener selectionListener = null;
	public void setSelectionListener(ListSelectionListener listener){
		selectionListener = listener;
	}
	@Override
	public void columnSelectionChanged(ListSelectionEvent event) {
		super.columnSelectionChanged(event);
		// Only column-selection changes reach selectionListener, and only after JTable's own
		// handling.
		if(selectionListener!= null) selectionListener.valueChanged(event);
	}
	public final boolean trySelectValue(Object value){
		return selectValue(value);
	}
	public boolean selectValue(Object value){
		return findAndSelect(value,scrollToFound);
	}	
	/**
	 * Searches from the last row upward, so with duplicates the highest matching row wins; a null
	 * value leaves the selection alone and returns false, a miss clears the selection, and an
	 * exception is printed and found is returned as it stood.
	 */
	public boolean findAndSelect(Object value, boolean doScroll){
		boolean found = false;
		int n,i = -1;
		try{
			if (value != null) {
				// 0: search every column of a row, otherwise compare the row value only
				int from = getColumnSelectionAllowed() ? 0 : 1;
				for(n = getRowCount()-1; n>=0; n--){
					if (from==0){
						for(i=getColumnCount()-1;i>=0;i--){
							if (value.equals(getValueAt(n,i))){
								found = true;
								break;
							}
						}
					}else{
						if (value.equals(getValueAt(n,i))){
							found = true;
							break;
						}
					}
					if (found) break;
				}
				if (found){
					if (doScroll) scrollToRow(n,i);
					changeSelection(n,i, false, false);
				}else{
					clearSelection();
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		return found;
	}
	public void scrollToRow(int row, int col){
	    javax.swing.JScrollPane scrollPane  = (javax.swing.JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class,this);
	    // Without a scroll pane there is nothing to scroll, and the row is still selected.
	    if (scrollPane == null) return;
	    // Only the vertical position matters: the view jumps to x 0 with the row on top when the
	    // row starts above or ends below it. Example: row height 16, margin 1, view top 0, height
	    // 100; row 6 has y 96 and 96+16+1 = 113 > 100, so the view moves to y 96.
	    Rectangle cellRect =  getCellRect(row, 0, true);
	    JViewport viewPort = scrollPane.getViewport();
	    Dimension viewPortSize = viewPort.getSize();
	    int visibleHeight = viewPortSize.height;
	    int topY = viewPort.getViewPosition().y;
	    if (cellRect.y < topY || cellRect.y+getRowHeight()+getRowMargin() > topY+visibleHeight){
	    	viewPort.setViewPosition(new Point(0,cellRect.y));
	    }
	}
	public void setScrollToFound(boolean value){
		scrollToFound = value;
	}
	public void setColumnVisible(int modelIndex, boolean visible){
		int index = convertColumnIndexToView(modelIndex);
		TableColumn column = columnModel.getColumn(index);
		// Showing restores fixed widths of 15, unbounded and 50, so a width set before hiding is
		// not brought back.
		column.setMinWidth(visible?15:0);
		column.setMaxWidth(visible?Integer.MAX_VALUE:0);
		column.setPreferredWidth(visible?50:0);
	}
	public boolean isColumnVisible(int modelIndex){
		int index = convertColumnIndexToView(modelIndex);
		if (index<0) return false;
		// A column absent from the view counts as hidden, and otherwise a positive maximum width
		// means visible.
		return columnModel.getColumn(index).getMaxWidth() > 0;
	}
	public void setColumnMaskFromString(String mask) throws NumberFormatException{
		setColumnMask(parseColumnMask(mask));
	}
	/**
	 * Each set bit of the mask marks a hidden column.
	 */
	public void setColumnMask(int mask){
		int ith = 1;
		for(int i=0; i<columnModel.getColumnCount(); i++){
			// Bit i stands for model column i; mask 5 (binary 101) with three columns hides
			// columns 0 and 2 and shows 1, and only columns whose state differs are touched. Bit
			// 31 gives a negative AND, and ith is 0 from column 32 on.
			boolean hidden = (mask&ith)>0; 
			if (hidden == isColumnVisible(i)) setColumnVisible(i,!hidden);
			ith <<= 1;
		}
	}
	public int getColumnMask(){
		int mask = 0;
		int ith = 1;
		for(int i=0; i<columnModel.getColumnCount(); i++, ith <<= 1){
			if(!isColumnVisible(i)){
				mask|=ith;
			}
		}
		return mask;
	}
	public String getColumnMaskString(){
		// Column 0 is the rightmost digit, so hidden columns 0 and 2 give "101".
		return DialogUtil.stripSpaces(Integer.toString(getColumnMask(),2));
	}
	public static int parseColumnMask(String txt) throws NumberFormatException{
		// Text that is not base 2 makes parseInt throw NumberFormatException, leaving
		// setColumnMaskFromString before any column changes.
		return  Integer.parseInt(DialogUtil.stripSpaces(txt),2); 						
	}
	private void installHeaderRenderer() {
		getTableHeader().setDefaultRenderer(new TableCellRenderer() {
		    // Initialized before setDefaultRenderer swaps this renderer in, so it holds the
		    // earlier default renderer.
		    private TableCellRenderer delegate =getTableHeader().getDefaultRenderer();

		    public Component getTableCellRendererComponent(JTable jtable, Object value, 
		            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
			    int modelIndex = convertColumnIndexToModel(colIndex);
		        // colIndex is a view index; converting it keeps the title with its model column
		        // after reordering, replacing the value JTable passes.
		        String s = ColumnToggleTable.this.dataModel.getColumnName(modelIndex);
		        return delegate.getTableCellRendererComponent(jtable, s, isSelected, hasFocus, rowIndex, colIndex);
		    }
		});
	}
	public void refreshData(){
		TableModel tableModel = getModel();
		if (tableModel instanceof AbstractTableModel){
			((AbstractTableModel)tableModel).fireTableDataChanged();
		}else if (tableModel instanceof ListenableTableModel){
			((ListenableTableModel)tableModel).fireTableChanged(null);
		}
	}
	private void installMouseListener(){
		addMouseListener(this);
	}
	public void mousePressed(MouseEvent evt) {
		if (isEnabled()) {
    		if(evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3){
    			int row = rowAtPoint(evt.getPoint());
    			int col = columnAtPoint(evt.getPoint());
    			// A selection that already includes the pressed row is kept; rowAtPoint gives -1
    			// outside any row, which this check skips.
    			if (row >= 0 && !getSelectionModel().isSelectedIndex(row)) {
        			getSelectionModel().setSelectionInterval(row,row);    			
        		}
		    	if (col >= 0 && !isColumnSelected(col)) {
		    		setColumnSelectionInterval(col,col);
		    	}    			
    		}
		}
	}
	/**
	 * Only presses are handled; the other MouseListener methods are empty.
	 */
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
}
