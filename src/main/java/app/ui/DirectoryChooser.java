package app.ui;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * {@link javax.swing.JFileChooser} with localized title, button text and extension filters.
 */

public class DirectoryChooser extends JFileChooser
{
	public DirectoryChooser(File initialDir, String[] filters)
	{
		// A path that is not a directory, including one that does not exist, starts the chooser in
		// its parent. A bare name with no parent gives null, and JFileChooser then uses its
		// default directory.
		super(directoryOf(initialDir));
		if (filters != null)
			setFileFilters(filters);
	}
    
	/** The same with no button text. */
	public DirectoryChooser(	String initialDir, 
								String[] filters, String dialogTitle, 
								boolean dirSelect, AppContext owner)
	{
		this(initialDir, filters, dialogTitle, null, dirSelect, owner);
	}
	
   	/**
     * initialDir mandatory
     * filters optional or null
     * dialogTitle optional
     * buttonText optional
     * @see #browseInto
     */
	public DirectoryChooser(	String initialDir, 
								String[] filters, String dialogTitle, String buttonText, 
								boolean dirSelect, AppContext owner)
    {
    	// initialDir must not be null, because new File(null) throws NullPointerException.
    	this(new File(initialDir), filters);
         
        if (owner != null) {
			setLocale(owner.getLocale());
		}
        
		// A missing title is only filled in when an owner is given.
		if (dialogTitle == null && owner != null) {
			dialogTitle = dialogTitleFor(dirSelect, owner);	// given key
		}
		if (dialogTitle != null) {
			setDialogTitle(dialogTitle);
		}
		
		// approve button text
		if (buttonText == null && owner != null) {
			// The default button text is always the "open" text, even for save use.
			buttonText = getApproveText (true/*open*/, owner);
		}
		if (buttonText != null) {
			setApproveButtonText(buttonText);
		}
		
		if (dirSelect) setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

   	/**
   	 * If the given file isn't a folder, return the parent folder of this file
   	 * If the given file is a folder, return the file itself.
   	 */
   	private static final File directoryOf (File file) {
   		return file.isDirectory() ? file : file.getParentFile();
   	}
   	
   	/**
     * Let the user select a folder / file.
     * 
     * @return selected or null
     */
	public File chooseFile (Component c) {
        // A null approve text keeps the button text set in the constructor.
        if (showDialog(/*Frame*/c, null/*approveButtonText*/) 
                   == JFileChooser.APPROVE_OPTION)
			return getSelectedFile();

		return null;
	}
    
	/**
	 * Use all given extensions for extension filter.
	 */
	public void setFileFilters(String[] filterLabels)
	{
		// The accept-all filter is removed even when filterLabels is null or empty, so the dialog
		// may show no filter at all.
		setAcceptAllFileFilterUsed(false);
		if (filterLabels != null) {
			for (int i=0; i<filterLabels.length; i++) {
				addChoosableFileFilter(new ExtensionFileFilter(filterLabels[i]));
			}
			if (filterLabels.length > 0)
				setFileFilter(getChoosableFileFilters()[0]);
		}
	}
    
    ///// <Utilities>
	/** Localized title for a file or folder selection dialog. */
	public static String dialogTitleFor(boolean dirSelect, AppContext owner) {
		// Looks up key "f.SelectDir" or "f.SelectFile" and appends " ...".
		return
			DialogUtil.getLocalizedString (
				"f.Select"+(dirSelect ? "Dir" : "File"), 
				owner != null ? owner.getLocale() : Locale.getDefault()) 
			+ " ...";
	}
	
	/** 
	 * To unify "OK" button texts in dialogs.
	 */
	public static String getApproveText (boolean open, AppContext owner) {
		String resource = open ? "f.Open" : "f.Save";
		String lbl;
		try {
			/* Button Text with Mnemonic */
			lbl = DialogUtil.getLocalizedString (resource, 
					owner != null ? owner.getLocale() : Locale.getDefault());
		} catch (Throwable T) { lbl = '"' + resource + '"'; }
		return lbl;
	}
	
	public static boolean browseInto (JTextField field, boolean dirSelect, AppContext owner) {
		return browseInto(field, dirSelect,
			null, // filters
			null, // dialog title
			null, // button text
			owner);
	}
    
	/**
	 * @param field field update and window ancestor
	 * @param filters extensions or null
	 */
	public static boolean browseInto (
			JTextField field,
			boolean dirSelect,
			String[] filters, String dialogTitle, String buttonText, 
			AppContext owner)
	{
        
		// The chooser starts from the path currently typed in the field.
		DirectoryChooser choose = new DirectoryChooser(field.getText(), 
				filters, dialogTitle, buttonText, 
				dirSelect, owner);
					  
		File file = choose.chooseFile(SwingUtilities.getWindowAncestor(field) 
				);
		// On approve the field gets the absolute path. On cancel, focus goes back to the field.
		boolean b = (file != null);
		if (b) {
			field.setText(file.getAbsolutePath());
		} else field.requestFocus();
		
		return b;
	}
    ///// </Utilities>
    
}
