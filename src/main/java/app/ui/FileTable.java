/*
 * Shows a folder's file entries in a single-selection table inside a split pane, with a status
 * label on the left, and passes each selected entry on to the owning container. The constructor
 * loads the folder through a FileRecord, builds the layout, then installs the model, renderer and
 * column mask. The same FileRecord serves as both the table's data source and its sort model.
 * valueChanged repaints the status label and hands the selected FileEntry to
 * PPSee.setCurrentEntry. The constructor and selectEntry also call valueChanged(null) directly
 * right after selecting a row.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class FileTable extends JPanel
	implements Holder, ListSelectionListener
{
   	public AppContext owner;
   	public PPSee ppSee;
	
   	/** Data loader for the current folder of files. */
	public FileRecord entryLoader;
	/** Data table cell-renderer for display. */
	public FileCellRenderer renderer;
	   	
    private JPanel labelPanel;
    private JScrollPane tableScroll;
    private JSplitPane splitPane;
    private JLabel statusLabel;
    private JTable table;
	
    public FileTable(AppContext owner, File from, EntryList entries) {
    	this.owner=owner;
    	// The owner's container must be a PPSee, or this cast throws ClassCastException.
    	this.ppSee=(PPSee)owner.getContainer();
    	
    	entryLoader = new FileRecord(ppSee);
    	entryLoader.loadFolder(from, entries, this);
    	
    	// The table is created in initLayout, so this call must come before any line that uses the
    	// table.
    	initLayout();
    	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
    	setupTable();
    	// This runs after setupTable, so the FileTableModel already exists and its column names
    	// get localized.
    	setLocale(ppSee.getLocale());
    	
    	// select the first row
		if (table.getRowCount() > 0) {
			((ColumnToggleTable)table).selectValue(table.getValueAt(0, 0));
			// The event argument is never read by valueChanged, so null is accepted here.
			this.valueChanged(null);
			table.requestFocus();
		}
    }

    private void setupTable() {
    	table.setModel(new FileTableModel(table, entryLoader));

		renderer=new FileCellRenderer(false);
		table.setDefaultRenderer(FileTableModel.stringClass,
								 renderer);

		ColumnToggleTable c = (ColumnToggleTable)table;
		// Passing the loader again as the sort model means that sorting reorders the same rows the
		// model shows.
		c.setSortModel(entryLoader);
		c.setColumnMaskFromString((String)owner.getProperty("Gui.TabLColumns"));
    }
    
    /** Switch all locales. */
    public void setLocale (Locale l) {
		super.setLocale(l);
		// The null check covers calls that come before initLayout has created the table.
		if (table != null)
			((FileTableModel)table.getModel()).localizeColumns(ppSee.getLocaleBundle());
    }
    
    ///// <ListSelectionListener>
    /** {@link javax.swing.event.ListSelectionListener} */
	public void valueChanged(ListSelectionEvent selectionEvent) {
		statusLabel.repaint();
		ppSee.setCurrentEntry(getStore());
	}
	
	/** 
	 * Return the entry of the selected row.
     * @return File descriptor.
     * @see ColumnToggleTable#selectValue
     */
	public FileEntry getStore() {
		// With no row selected, getSelectedRow returns -1, and that index is passed to the model
		// as it is.
		return (FileEntry)(table.getModel()
				.getValueAt(table.getSelectedRow(), 0/*column*/));
	}
	
	/**	Change value programmatically.
     * @see ColumnToggleTable#selectValue
     */
	public void selectEntry(FileEntry fe) {
		((ColumnToggleTable)table).selectValue(fe);
		valueChanged(null);
	}
	
    ///// <Container>
	
	public void setEnabled (boolean enable) {
		super.setEnabled   (enable);
		table.setEnabled (enable);
	}
   	
   	/**
     * @see ColumnToggleTable#setScrollToFound
   	 */
   	public void setScrollToFound (boolean on) {
		((ColumnToggleTable)table).setScrollToFound (on);
   	}
   	
   	/** Return all entries in the whole table directly from table data. */
	public EntryList getAllEntries() {
		TableModel m = table.getModel();
		// The list is presized to the model's row count, with one entry added per row in model
		// order.
		EntryList l = new EntryList(m.getRowCount());
		for (int i=0; i < m.getRowCount(); i++)
			l.add((FileEntry)m.getValueAt(i, -1));
		return l;
	}
    
	/** Passes the table's sort model together with the given parameters. */
	public void applySortSettings(ParamList p) {
		HtmlGenerator.applySortSettings(((ColumnToggleTable)table).getSortModel(), p, null);
	}
	
	/**
	 * Listeners are attached to the inner table, so mouse and key events come from the table
	 * rather than from the panel.
	 */
	public void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }
	
	public void addKeyListener(KeyListener ml) {
		table.addKeyListener(ml);
	}

	public void requestFocus() {
		// The panel asks for focus first and the table second, so keyboard focus ends on the
		// table.
		super.requestFocus();
    	table.requestFocus();
	}
    ///// </Container>
    
    private void initLayout() {
        splitPane = new JSplitPane();
        tableScroll = new JScrollPane();
        table = new ColumnToggleTable();
        labelPanel = new JPanel();
        statusLabel = new ImageLabel(this);

        setLayout(new BorderLayout());

        // A weight of 0.8 gives 80% of any extra width to the left component, which is the status
        // label panel.
        splitPane.setResizeWeight(0.8);
        tableScroll.setViewportView(table);
        splitPane.setRightComponent(tableScroll);
        // One row with any number of columns, so the single label fills the whole panel.
        labelPanel.setLayout(new GridLayout(1, 0));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        labelPanel.add(statusLabel);
        splitPane.setLeftComponent(labelPanel);
        add(splitPane, BorderLayout.CENTER);
    }
}
