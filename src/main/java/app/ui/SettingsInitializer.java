/*
 * Builds the application's parameter list with its defaults, loads saved values only when a
 * licence is found, and gives typed access to window, folder history, table column and locale
 * settings. The constructor registers every parameter first. It then calls updateLicense, which
 * sets a hidden flag under a randomly named key from whether a licence loads, and that flag
 * decides whether the parameter file is read and whether batch mode is allowed. Window positions
 * are kept as Dimension values, and folder history as arrays of path strings. Errors during
 * construction are printed and shown in a dialog instead of being thrown.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Parameters initializer.
 */

public class SettingsInitializer {
	/**
	 * The key is one character chosen at random on each run, with a code from 0 to
	 * Character.MAX_VALUE - 1, so its name differs between runs.
	 */
	public static final String randomKey = new Character((char) new Random().nextInt((int) Character.MAX_VALUE)).toString();
	private ParamList settings;
	
	/** Find a init file parameter on a command line.
	 * @param app The application.
	 * @param args Array of the command line parameters.
	 * @return A parameters file location or NULL. */
	public static File findInitFile(AppContext app, String[] args) {
		File initFile = null;
	    // Scanning runs from the end, so the last "-init" wins: for {"-init","a","-init","b"} the
	    // result is file "b". A trailing "-init" with no value after it gives null.
	    int i = args.length-1;
	
		
		while(i >= 0 && !args[i].equals("-init")) i--;
		if(i >= 0 && i+1 < args.length) initFile = new File(args[i+1]);
		return initFile;
	}

	/** Create application settings. */
	public SettingsInitializer(ParamList settings, AppContext app, File initFile) {
		try {
			this.settings = settings;
	
			// -- Parameters
			this.settings.addFlaggedParameter(randomKey, Boolean.FALSE, Boolean.class, true);
			
			this.settings.addFlaggedParameter("Cor.Debug", Boolean.FALSE, Boolean.class, true);
			
			this.settings.addFlaggedParameter("SyS.BmpEnabled", Boolean.FALSE, Boolean.class, true);

			this.settings.addFlaggedParameter("SyS.BatchMode", Boolean.FALSE, Boolean.class, true);
	
			this.settings.addParameter("SyS.SaveModif", Boolean.TRUE);
            
            this.settings.addParameter("Gui.HiddenFiles", Boolean.FALSE);
            
            this.settings.addParameter("Gui.WindowMax", Boolean.FALSE);
            
			this.settings.addParameter("Gui.WindowSize", new Dimension(770,600));
			
			this.settings.addTypedParameter("Gui.WindowPos", null, Dimension.class);
            
			this.settings.addTypedParameter("Gui.Locale", null, ParamList.objectArrayClass);

			this.settings.addTypedParameter("Gui.LastDirs", null, ParamList.objectArrayClass);
			
            this.settings.addParameter("Gui.MaxArea", Boolean.FALSE);

			this.settings.addParameter("Gui.TabLColumns", "11100000010");

			this.settings.addParameter("SyS.DescrDialogSize", new Dimension(550,450));

			this.settings.addTypedParameter("SyS.DescrDialogPosi", null, Dimension.class);
            
            this.settings.addParameter("SyS.ReadOnly", Boolean.FALSE);
            
            this.settings.addParameter("SyS.AutoRotation", Boolean.TRUE);

            this.settings.addParameter("SyS.TrashName", "_DELETED_FILES");

            this.settings.addParameter("SyS.TrashHide", Boolean.TRUE);
            
			ParametersPanel.createParameters(this.settings);
			AlbumSettingsPanel.populateDefaults(this.settings);
			// -- End of Parameters

			updateLicense(app);
			// The flag comes from updateLicense just above, so saved parameters are loaded only
			// with a licence; otherwise the defaults stay.
			boolean wasActive = this.settings.getBoolean(randomKey); 
			if(wasActive) {
				if(initFile != null) {
					// A failure while reading an explicit init file is only logged, and
					// construction goes on. A failure in the plain load below reaches the outer
					// catch instead.
					try {
						this.settings.setFile(initFile);
						this.settings.load();
					} catch(Throwable t) {
						app.logError("Can't load a parameter file: "+initFile, t);
					}
				} else {
					this.settings.load();
				}
			}
			// Loading may overwrite the flag with a stored value, so whenever it changed, the
			// licence is checked again and the flag is set anew.
			if(wasActive != this.settings.getBoolean(randomKey)) updateLicense(app);
	
		} catch(Throwable t) {
			t.printStackTrace();
			JOptionPane.showMessageDialog(null, "Can't create parameters:\n" + t.getMessage(), "INFO", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private void updateLicense(AppContext app) {
		// The flag becomes true exactly when Licence.load returns a non-null licence.
		Licence l = Licence.load(app);
		settings.setBoolean(randomKey, l != null);
		settings.resetParameter(randomKey);
		if(settings.getBoolean(randomKey) == false) settings.updateFromCurrent("Htm.FooterText");
	}
	
	/** Indicate save modified file parameters. */
	public boolean save() {
		return settings.saveToFile(settings.getBoolean("SyS.SaveModif"));
	}

	/** Parameters of the application. */
	public ParamList getSettings() {
		return this.settings;
	}
	
	/** Show hidden files? */
	public boolean isHiddenFiles() {
		return settings.getBoolean("Gui.HiddenFiles");
    }
    
	/** Set the batch mode. */
	public void setBatchMode(boolean batchMode) {
		// Asking for batch mode without the licence flag prints a notice and ends the JVM with
		// status 1, so the parameter is never set.
		if(batchMode && settings.getBoolean(randomKey) == false) {
			System.err.println("PPSee 1.23\nINFORMATION: The \"batch mode\" is enabled for a registered user only.");
			System.exit(1);
		}
		settings.setBoolean("SyS.BatchMode", batchMode);
	}
	
	/** Save the main window state? */
	public boolean isWindowMax() {
		return settings.getBoolean("Gui.WindowMax");
    }

	/** Save a window state. */
	public void updateWindowMax(JFrame window) {
		// True only when the frame is maximized both horizontally and vertically.
		settings.setBoolean("Gui.WindowMax", window.getExtendedState() == JFrame.MAXIMIZED_BOTH);
	}
    
	/** Default size of the main window. */
	public Dimension getWindowSize() {
		return (Dimension)settings.getDefault("Gui.WindowSize");
	}
	public void setWindowSize(Dimension ws) {
		settings.setValue("Gui.WindowSize", ws);
	}

	/** Default position of the main window. */
	public Point getWindowPos() {
		// The position is stored in a Dimension whose width holds x and whose height holds y. It
		// is null when no position was ever stored.
		Dimension position = (Dimension)settings.getDefault("Gui.WindowPos");
		return position==null ? null : new Point(position.width, position.height);
	}
	public void setWindowPos(Point ws) {
		settings.setValue("Gui.WindowPos", new Dimension(ws.x, ws.y));
	}

	/** Store the window state into a memory. */
	public void storeWindow(JFrame window, WindowBounds bounds) {
		// Position and size are taken from the given bounds, not from the frame, while the
		// maximized state is read from the frame.
		updateWindowMax(window);
		setWindowPos(bounds.getLocation());
		setWindowSize(bounds.getSize());
	}
	
	/** Fill history of albums */
	public void fillLastDirs(JComboBox jComboBoxLastDirs) {
		Object[] oldValues = getLastDirs();
		// An empty or missing history leaves the combo box model as it was.
		if(oldValues != null && oldValues.length > 0)
			jComboBoxLastDirs.setModel(new DefaultComboBoxModel(oldValues));
	}
	
	/** History of folders */
	public Object[] getLastDirs() {
		// Stored paths are turned into File objects, which saveLastDirs expects, and paths that no
		// longer exist on disk are dropped.
		Object[] paras = (Object[])settings.getDefault("Gui.LastDirs");
		if(paras==null) return null;
		ArrayList result = new ArrayList(paras.length); 
		for(int i = 0; i < paras.length; i++) {
			File lastDirs = new File((String)paras[i]);
			if(lastDirs.exists()) result.add(lastDirs);
		}
		return result.toArray();
	}
	public void saveLastDirs(JComboBox jComboBoxLastDirs) {
		// Only the first 16 items are considered, and of those only File items are saved, as
		// absolute paths.
		int count = Math.min(jComboBoxLastDirs.getItemCount(), 16);
		ArrayList result = new ArrayList(count); 
		for(int i = 0; i < count; i++) {
			Object lastDirs = jComboBoxLastDirs.getItemAt(i);
			if(lastDirs instanceof File) result.add(((File)lastDirs).getAbsolutePath());
		}
		settings.setValue("Gui.LastDirs", result.toArray());
	}
    
    public boolean isMaxArea() {
        return settings.getBoolean("Gui.MaxArea");
    }
    public void setMaxArea(boolean selected) {
        settings.setBoolean("Gui.MaxArea", selected);
    }
	public int getTabLColumns() {
		// getString is tried first. If it throws, the raw value is cast to String and parsed; if
		// that fails too, the mask is 0.
		try {
			return ColumnToggleTable.parseColumnMask(settings.getString("Gui.TabLColumns"));
		} catch(Throwable e) {
			try { return ColumnToggleTable.parseColumnMask((String)settings.getValue("Gui.TabLColumns")); }
			catch(Throwable e2) { }
		}
		return 0;
	}
    
	public void setTabLColumns(String maskOrArray) {
		settings.setValue("Gui.TabLColumns", maskOrArray);
	}

/**
 * Language
 */
    
public Locale getLocale() {
	Locale locale = null;
	// The locale is stored as exactly two strings, language then country. Any other length, or no
	// value, gives null.
	String[] languageCountry = settings.getStrings("Gui.Locale");
	if(languageCountry != null && languageCountry.length == 2)
		locale = new Locale(languageCountry[0], languageCountry[1]);
	return locale;	
}

public void setLocale(Locale locale) {
	String[] languageCountry = locale != null ?
		new String[]{locale.getLanguage(), locale.getCountry()}: null;
	settings.setStrings("Gui.Locale", languageCountry);
}

}
