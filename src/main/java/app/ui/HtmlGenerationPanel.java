/*
 * Builds the panel that generates or previews an HTML album from a project's file entries. It has
 * a Files tab with the file table and output settings, a Parameters tab holding a ParametersPanel,
 * and a row of command buttons. The constructor builds the table and parameters panel, lays out
 * the widgets, binds two checkboxes to settings keys and fills in a default output directory. One
 * ActionHandler routes button, key, mouse and tab events to private handlers; startGenerating
 * validates the output directory, calls setRunning(true) and starts an HtmlGenerator on a new
 * thread, with this panel passed in as its listener. updateProgress, onResult and
 * onGenerationFinished receive the run's progress, results and final status, and the last one
 * calls setRunning(false) to restore the controls; the shared ParamList reaches the application
 * config only through submitSettings.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Html Generate and Preview Panel */
public class HtmlGenerationPanel extends JPanel 
implements TaskListener, ComplementaryComponent {

    /**
     * Application context; it supplies the config, resources, the main frame container, error
     * logging and translation used throughout the panel.
     */
    public AppContext  application;
    /**
     * The one settings object this panel works on, built from the application config in the
     * constructor. The binder, the parameters panel, the file table's sort and the generator all
     * use this same instance, and submitSettings copies it back into the config with copyFrom.
     */
    public ParamList   settings;
    /**
     * The application container cast to PPSee; it supplies the locale bundle, the text panel, the
     * frame title used by updateProgress and the tab visibility used by closeWindow.
     */
    public PPSee       mainFrame;
    /**
     * Its folder is the base of the default output directory and of the file table, and its
     * loader, when present, is paused for the length of a run.
     */
    public FileRecord  project;
    /**
     * Entries handed to the file table; when it is empty the Generate button starts out disabled.
     */
    public EntryList   selection;
    public FileTable   fileTable;
    /**
     * Assigned in the constructor before initComponents, which installs this same object as the
     * Parameters tab content.
     */
    public ParametersPanel parametersPanel = null;

    /*--- private ---*/
    
    private boolean generating         = false;
    /**
     * Non-null while a run is in progress: it is set in startGenerating just before its thread
     * starts and cleared in onGenerationFinished. startGenerating calls abort on it when the
     * generating flag above is already true.
     */
    private HtmlGenerator generator    = null;
    /**
     * Created in bindSettings; collectSettings sets it inactive and nothing in this class makes it
     * active again.
     */
    private SettingsBinder settingsBinder;
    /**
     * A new tracker is made by setRunning(true) for each run and set to null by setRunning(false),
     * so updateProgress fills the time fields only during a run.
     */
    private ProgressInfo progressInfo  = null;
    /**
     * Shared minimum and preferred size of the elapsed and estimated time fields, so both show at
     * the same width.
     */
    private Dimension fieldSize        = new Dimension(70, 20);
    /**
     * True only when the current run was started by the Preview button; setRunning(false) reads it
     * so that a finished preview never closes the panel, even with Go Back checked.
     */
    private boolean previewMode        = false;

    /** Creates new form HtmlGenerationPanel */
    public HtmlGenerationPanel(AppContext application, FileRecord project, EntryList selection) {
        this.application = application;
        this.settings    = new ParamList(application.getConfig());
        this.mainFrame   = (PPSee) application.getContainer();
        this.project     = project;
        this.selection   = selection;
        // The table gets the project folder and the selection, and takes its first sort order from
        // the settings before it is laid out.
        this.fileTable   = new FileTable(application, project.getFolderFile(), selection);
        fileTable.setEnabled(true);
        fileTable.applySortSettings(settings);
        this.parametersPanel = new ParametersPanel(application, settings);
        
        // Order matters here: initComponents installs fileTable and parametersPanel directly as
        // components, so both must exist first. bindSettings must follow, because it binds
        // checkboxes that initComponents creates.
        initComponents(); 
        bindSettings();
        
        ((PPSee) application.getContainer()).getRootPane().setDefaultButton(generateButton);
        // Escape anywhere inside the panel closes it the same way as Cancel. Together with the
        // default button set just above, Enter in the frame triggers Generate.
        DialogUtil.bindEscapeKey(this, new AbstractAction("actionName") {
            public void actionPerformed(ActionEvent e) {
                closeWindow(e);
            }
        });
        
        // Initialize components
        includeSubdirsCheckBox.setVisible(false);
        // Checked only once here: no other code in this class changes the Generate button's
        // enabled state. setRunning swaps its caption and icon instead, so the same button can
        // stop a run.
        generateButton.setEnabled(selection.size() > 0);
        
        // Set the initial values
        String directory = this.project.getFolderFile().getAbsolutePath();
        // The separator is added only when it is missing, so the default subfolder joins cleanly:
        // the folder /photos/trip becomes /photos/trip/ followed by the Sys.HtmlDefaultSDir value,
        // and /photos/trip/ is used as it stands.
        if (!directory.endsWith(AppInfo.fileSeparator)) {
            directory += AppInfo.fileSeparator;
        }
        this.outputDirField.setText( directory + settings.getString("Sys.HtmlDefaultSDir"));
        
        // Subscribe listener for event hub
        application.getResources().addLocaleListener(this);
        
        // The focus request is queued on the event thread so it runs after the constructor returns
        // and the panel has had a chance to be placed in its window; a request on a component that
        // is not yet showing may have no effect.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fileTablePanel.requestFocus();
            }            
        });
        
    }
    
    
    //-------------------------------------------------------------------------------
    
    /** Bind settings */
    public void bindSettings() {
        // The binder wraps the shared settings; the two bind calls tie launchViewerCheckBox and
        // goBackCheckBox to the Gui.HtmlViewerLaunch and Gui.GoBackAfterDone keys.
        this.settingsBinder = new SettingsBinder(settings, 3, application, null);
        try {
            settingsBinder.bind("Gui.HtmlViewerLaunch",  launchViewerCheckBox);
            settingsBinder.bind("Gui.GoBackAfterDone",  goBackCheckBox);
        } catch (Throwable t) {
            // A failed binding is only logged. The binder is still made active below, so the panel
            // opens even when a key cannot be bound.
            application.logError(null, t);
        }
        settingsBinder.setActive(true);
    }    
    
    /**
     * Switches the panel between its idle and running states. startGenerating calls it with true
     * before the generator is created, and onGenerationFinished calls it with false after clearing
     * the generator.
     */
    private void setRunning(boolean yes) {
        this.generating = yes;
        if (yes) {
            // A run always brings the Files tab forward so the progress card and the entries
            // selected by onResult can be seen. The output path is copied into the read-only
            // display as it stood when the run began.
            tabbedPane.setSelectedComponent(filesTab);
            outputDirDisplay.setText(outputDirField.getText());
        } else {
            repaint();
        }
        
        // The caption key comes from the state, ".Button.STOP" while running and
        // ".Button.Generate" when idle. The button stays enabled either way, and during a run
        // startGenerating treats a click on it as a request to abort.
        String caption = ".Button."+(yes?"STOP":"Generate");
        generateButton.setText(mainFrame.getLocaleBundle().getValue(caption));
        generateButton.setIcon(yes ? DialogUtil.getCancelIcon() : DialogUtil.loadPictureIconSafe("html.gif", PPSee.class));
            
        // Shows the progress card while running and the settings card when idle; initComponents
        // adds these as card2 and card1.
        DialogUtil.showCard (cardPanel, (yes ? 2 : 1));
        
        // Preview, Apply, Cancel and the table are disabled during a run, while the Generate
        // button keeps its state so that it can serve as the stop control.
        previewButton.setEnabled(!yes);
        applyButton.setEnabled(!yes);
        cancelButton.setEnabled(!yes);
        fileTablePanel.setEnabled(!yes);
        // The background loader of the folder pauses while the album is generated, and goes on
        // after the run.
        if (project.getLoader() != null) {
            // The pause request follows the generating flag set at the top of this method, so the
            // loader is paused on start and resumed on finish.
            project.getLoader().requestPause(generating);
        }
        
        // Close window
        if (!yes && goBackCheckBox.isSelected() && !previewMode) {
           // Go Back closes the panel only when a real run ends, never at the start of a run or
           // after a preview. It runs before progressInfo is cleared below.
           closeWindow(null);
        }
        
        // A fresh tracker for each run; null when idle, so later progress calls leave the time
        // fields alone.
        progressInfo = (yes) ? new ProgressInfo() : null;
    }

    /**
     * Status 0 means success, and value must then be the File to open; -1 means failure, and value
     * must be the error message String. For any other status only the controls are reset. Clearing
     * the generator and calling setRunning(false), which resets the generating flag, means the
     * next Generate press starts a new run instead of calling abort.
     */
    public void onGenerationFinished(int status, Object value) {
        generator = null;
        setRunning(false);
        
        if (status == 0  &&  launchViewerCheckBox.isSelected()) {
            // The viewer program is read from the main frame's settings under Sys.HtmlViewer, not
            // from this panel's settings object.
            String client  = mainFrame.getSettings().getSettings().getString("Sys.HtmlViewer");
            // The cast assumes a File for status 0; any other type would throw a
            // ClassCastException here.
            new HtmlViewerLauncher(client, application).openFile((File)value);            
        }
        if (status == -1) {
            String title     = mainFrame.getLocaleBundle().getValue ("MsgError");
            String message   = (String) value;
            String[] options = DialogUtil.translateAll(mainFrame.getLocaleBundle(), new String[] {"MsgB.OK"});
            // A single translated OK button is offered, and the dialog's return value is not used.
            JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
        }
    }
    
    public void onResult(Object value) {
        // Every result is echoed as text, including ones that are not FileEntry values; only
        // FileEntry results are selected in the table.
        mainFrame.getTextPanel().addText(value+"");
        if (value instanceof FileEntry) {
            final FileEntry entry = (FileEntry)value;
            fileTable.selectEntry(entry);        
            try {
                // invokeAndWait blocks the calling thread until the repaint has run on the event
                // dispatch thread. Any exception, such as an interruption, is swallowed, so a
                // failed repaint never stops the run.
                SwingUtilities.invokeAndWait( new Runnable() {
                   public void run() {
                      HtmlGenerationPanel.this.repaint();
                   }
                });
            } catch (Throwable t) {
            }
        }
    }
    
    
    /**
     * Used by submitSettings, startGenerating and handleTabChanged. It returns the shared settings
     * object itself, not a copy, so every caller sees the same values, and each call leaves the
     * binder inactive.
     */
    private ParamList collectSettings() {
        // Read settings from 'parameters panel'
        parametersPanel.getValues();
                
        // Disable binder
        settingsBinder.setActive(false);
        
        return settings;
    }
    
    //-------------------------------------------------------------------------------
    
    public void updateProgress(int value) {
        // The value is treated as a percentage. While the frame is minimized and the value is
        // below 100, the title carries it; for example, 42 gives the title followed by " (42%)".
        // At 100, or when the frame is not minimized, the plain translated title is restored, so
        // the final update leaves no percentage behind.
        JFrame  frame = mainFrame;
        String  title = application.translate(".PPSee.PPSee");
        if (frame.getState() == JFrame.ICONIFIED  &&  value < 100) {
            frame.setTitle (title + " ("+value+"%)");
        } else {
            frame.setTitle(title);
        }
        progressBar.setValue(value);
        
        // The time fields change only while a run's tracker exists; the tracker is fed the same
        // percentage as the bar and supplies the elapsed and estimated texts.
        if (progressInfo != null) {
            progressInfo.setTotal(value);
            elapsedTimeField  .setText(progressInfo.getElapsed());
            estimatedTimeField.setText(progressInfo.getEstimated());
        }
        
    }
    
    public void setLocale(Locale locale) {
        // The binder is null until bindSettings runs, so a locale change before that only updates
        // the panel itself.
        super.setLocale(locale);
        if (settingsBinder != null) {
            settingsBinder.setLocale(locale);
        }        
    }

    // ComplementaryComponent
    public Container[] getComplementaryContainers() {
        // The popup menu is built in initComponents but never added to this panel's component
        // tree, so it is returned here as an extra container.
        return new Container[] {popupMenu};
    }
    
    public void submitSettings() {
        // This is the Apply Settings path. It writes the collected values into the application
        // config, and through collectSettings it also leaves the binder inactive.
        application.getConfig().copyFrom(collectSettings());
    }
    
    // --- WINDOW BUILDER ------------------------------------------------------------------

    private void initComponents() {
        // Builds every widget and its layout. fileTablePanel and parametersTab are not created
        // here: they take the fileTable and parametersPanel that the constructor built, so this
        // must run after those exist. One ActionHandler is the listener for all buttons, the menu
        // item, the table and the tabs.
        ActionHandler actionhandler = new ActionHandler();
        popupMenu = new javax.swing.JPopupMenu();
        textPropertiesMenuItem = new javax.swing.JMenuItem();
        menuSeparator = new javax.swing.JSeparator();
        cancelMenuItem = new javax.swing.JMenuItem();
        tabbedPane = new javax.swing.JTabbedPane();
        filesTab = new javax.swing.JPanel();
        verifyHeaderPanel = new javax.swing.JPanel();
        verifyHeaderLabel = new javax.swing.JLabel();
        splitPane = new javax.swing.JSplitPane();
        fileTablePanel = fileTable;
        cardPanel = new javax.swing.JPanel();
        settingsCard = new javax.swing.JPanel();
        settingsPanel = new javax.swing.JPanel();
        includeSubdirsCheckBox = new javax.swing.JCheckBox();
        launchViewerCheckBox = new javax.swing.JCheckBox();
        outputDirPanel = new javax.swing.JPanel();
        outputDirLabel = new javax.swing.JLabel();
        outputDirField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        spacerPanel = new javax.swing.JPanel();
        goBackCheckBox = new javax.swing.JCheckBox();
        generatingCard = new javax.swing.JPanel();
        generatingPanel = new javax.swing.JPanel();
        outputDirCaption = new javax.swing.JLabel();
        outputDirDisplay = new javax.swing.JTextField();
        progressBarLabel = new javax.swing.JLabel();
        elapsedTimeLabel = new javax.swing.JLabel();
        estimatedTimeLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        elapsedTimeField = new javax.swing.JTextField();
        estimatedTimeField = new javax.swing.JTextField();
        parametersTabPanel = new javax.swing.JPanel();
        parametersHeaderPanel = new javax.swing.JPanel();
        parametersHeaderLabel = new javax.swing.JLabel();
        parametersTab = parametersPanel;
        buttonPanel = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        generateButton = new javax.swing.JButton();
        previewButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        fillerPanel = new javax.swing.JPanel();
        descriptionButton = new javax.swing.JButton();

        // Text Properties does the same as the Description button: it opens the info dialog for
        // the table's current entry.
        textPropertiesMenuItem.setText("Text Properties");

        textPropertiesMenuItem.addActionListener(actionhandler);

        popupMenu.add(textPropertiesMenuItem);

        popupMenu.add(menuSeparator);

        cancelMenuItem.setText("Storno");

        popupMenu.add(cancelMenuItem);

        setLayout(new java.awt.GridBagLayout());

        // Tab changes drive handleTabChanged, which initializes the parameters panel and may
        // re-sort the table.
        tabbedPane.addChangeListener(actionhandler);

        filesTab.setLayout(new java.awt.GridBagLayout());

        verifyHeaderPanel.setLayout(new java.awt.GridBagLayout());

        verifyHeaderLabel.setBackground(new java.awt.Color(255, 255, 230));
        verifyHeaderLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        verifyHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        verifyHeaderLabel.setText("Verify Selected Files");
        verifyHeaderLabel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        verifyHeaderLabel.setFocusable(false);
        verifyHeaderLabel.setAutoscrolls(true);
        verifyHeaderLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Labels are transparent by default, so opacity is needed for the pale background color to
        // be painted.
        verifyHeaderLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 15, 0, 15);
        verifyHeaderPanel.add(verifyHeaderLabel, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        // ipady adds 8 pixels of height to the header strip.
        gridBagConstraints2.ipady = 8;
        gridBagConstraints2.weightx = 1.0;
        filesTab.add(verifyHeaderPanel, gridBagConstraints2);

        splitPane.setDividerLocation(-110);
        splitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.7 gives 70 percent of any extra height to the table on top and 30
        // percent to the card panel below.
        splitPane.setResizeWeight(0.7);
         // The listeners go on the FileTable panel, and the handler accepts events only from
         // components inside it.
         fileTablePanel.addKeyListener(actionhandler);

         fileTablePanel.addMouseListener(actionhandler);

        splitPane.setLeftComponent(fileTablePanel);

        // CardLayout holding the settings card, named card1, and the progress card, named card2;
        // setRunning switches between them.
        cardPanel.setLayout(new java.awt.CardLayout());

        settingsCard.setLayout(new java.awt.GridBagLayout());

        settingsPanel.setLayout(new java.awt.GridBagLayout());

        settingsPanel.setBorder(new javax.swing.border.TitledBorder("Settings"));
        includeSubdirsCheckBox.setText("Include subdirectories");
        // Disabled here and hidden by the constructor; no code in this class reads its state.
        includeSubdirsCheckBox.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 0, 5);
        settingsPanel.add(includeSubdirsCheckBox, gridBagConstraints3);

        launchViewerCheckBox.setText("Launch Html Viewer");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsPanel.add(launchViewerCheckBox, gridBagConstraints4);

        outputDirPanel.setLayout(new java.awt.GridBagLayout());

        outputDirLabel.setText("Output Directory:");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.insets = new java.awt.Insets(2, 2, 2, 2);
        outputDirPanel.add(outputDirLabel, gridBagConstraints5);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(2, 2, 2, 2);
        // The field takes all the extra width, while the label and the fixed 30 by 20 browse
        // button keep their own size.
        outputDirPanel.add(outputDirField, gridBagConstraints6);

        browseButton.setText("...");
        browseButton.setMaximumSize(new java.awt.Dimension(30, 20));
        browseButton.setMinimumSize(new java.awt.Dimension(30, 20));
        browseButton.setPreferredSize(new java.awt.Dimension(30, 20));
        browseButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.insets = new java.awt.Insets(2, 2, 2, 2);
        outputDirPanel.add(browseButton, gridBagConstraints7);

        // Row 7 places the output directory below the checkbox rows 1 to 3 and below the spacer's
        // rows 0 to 5.
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 7;
        // REMAINDER makes the panel fill the rest of its row.
        gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
        settingsPanel.add(outputDirPanel, gridBagConstraints8);

        // The spacer is the only component in the settings panel with vertical weight, so extra
        // height goes to the rows it spans and not to the output directory row.
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.gridheight = 6;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        settingsPanel.add(spacerPanel, gridBagConstraints9);

        goBackCheckBox.setText("Go Back");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsPanel.add(goBackCheckBox, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
        settingsCard.add(settingsPanel, gridBagConstraints11);

        cardPanel.add(settingsCard, "card1");

        generatingCard.setLayout(new java.awt.GridBagLayout());

        generatingPanel.setLayout(new java.awt.GridBagLayout());

        generatingPanel.setBorder(new javax.swing.border.TitledBorder("Generating HTML pages"));
        outputDirCaption.setText("Output directory:");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints12.insets = new java.awt.Insets(2, 16, 0, 0);
        generatingPanel.add(outputDirCaption, gridBagConstraints12);

        // Disabled text fields serve as read-only displays: setRunning fills this one with the
        // output path, and updateProgress fills the two time fields.
        outputDirDisplay.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.gridwidth = 2;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(2, 5, 0, 15);
        generatingPanel.add(outputDirDisplay, gridBagConstraints13);

        progressBarLabel.setText("Progress Bar:");
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints14.insets = new java.awt.Insets(9, 16, 2, 0);
        generatingPanel.add(progressBarLabel, gridBagConstraints14);

        elapsedTimeLabel.setText("Elapsed Time:");
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 3;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints15.insets = new java.awt.Insets(4, 16, 0, 0);
        generatingPanel.add(elapsedTimeLabel, gridBagConstraints15);

        estimatedTimeLabel.setText("Estimated Time:");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 4;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints16.insets = new java.awt.Insets(0, 16, 0, 0);
        generatingPanel.add(estimatedTimeLabel, gridBagConstraints16);

        progressBar.setMaximumSize(new java.awt.Dimension(32767, 20));
        progressBar.setPreferredSize(new java.awt.Dimension(148, 20));
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 6;
        gridBagConstraints17.gridwidth = 2;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new java.awt.Insets(9, 5, 2, 15);
        generatingPanel.add(progressBar, gridBagConstraints17);

        // "0" is shown only until the first progress update of a run.
        elapsedTimeField.setText("0");
        elapsedTimeField.setMinimumSize(fieldSize);
        elapsedTimeField.setPreferredSize(fieldSize);
        elapsedTimeField.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 3;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints18.insets = new java.awt.Insets(4, 5, 0, 0);
        generatingPanel.add(elapsedTimeField, gridBagConstraints18);

        estimatedTimeField.setText("0");
        estimatedTimeField.setMinimumSize(fieldSize);
        estimatedTimeField.setPreferredSize(fieldSize);
        estimatedTimeField.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 4;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints19.insets = new java.awt.Insets(0, 5, 0, 0);
        generatingPanel.add(estimatedTimeField, gridBagConstraints19);

        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints20.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 1.0;
        gridBagConstraints20.weighty = 1.0;
        gridBagConstraints20.insets = new java.awt.Insets(5, 5, 5, 5);
        generatingCard.add(generatingPanel, gridBagConstraints20);

        cardPanel.add(generatingCard, "card2");

        splitPane.setRightComponent(cardPanel);

        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints21.weightx = 1.0;
        // The split pane is the only vertically weighted component in the Files tab, so it takes
        // all the extra height below the header.
        gridBagConstraints21.weighty = 10.0;
        filesTab.add(splitPane, gridBagConstraints21);

        tabbedPane.addTab("Files", filesTab);

        parametersTabPanel.setLayout(new java.awt.GridBagLayout());

        parametersHeaderPanel.setLayout(new java.awt.GridBagLayout());

        parametersHeaderLabel.setBackground(new java.awt.Color(255, 255, 230));
        parametersHeaderLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        parametersHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        parametersHeaderLabel.setText("Set Parameters For Album");
        parametersHeaderLabel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        parametersHeaderLabel.setFocusable(false);
        parametersHeaderLabel.setAutoscrolls(true);
        parametersHeaderLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        parametersHeaderLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 0;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.insets = new java.awt.Insets(0, 15, 0, 15);
        parametersHeaderPanel.add(parametersHeaderLabel, gridBagConstraints22);

        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints23.ipady = 8;
        gridBagConstraints23.weightx = 1.0;
        parametersTabPanel.add(parametersHeaderPanel, gridBagConstraints23);

        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 1;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints24.weightx = 1.0;
        gridBagConstraints24.weighty = 1.0;
        parametersTabPanel.add(parametersTab, gridBagConstraints24);

        // The tab's content is the ParametersPanel, which handleTabChanged initializes each time
        // the tab is selected.
        tabbedPane.addTab("Parameters", parametersTabPanel);

        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.weighty = 1.0;
        // The tabbed pane gets all the extra space; the button row added below it at row 1 has no
        // vertical weight.
        add(tabbedPane, gridBagConstraints25);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        applyButton.setText("Apply Settings");
        applyButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        // Button columns run filler 0, Generate 1, Description 2, Preview 3, Apply 4 and Cancel 5;
        // the filler's horizontal weight pushes the buttons to the right edge.
        gridBagConstraints26.gridx = 4;
        gridBagConstraints26.gridy = 1;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints26.insets = new java.awt.Insets(0, 5, 0, 0);
        buttonPanel.add(applyButton, gridBagConstraints26);

        // This is the same icon that setRunning restores when a run ends.
        generateButton.setIcon(DialogUtil.loadPictureIconSafe("html.gif", PPSee.class));
        generateButton.setText("Generate");
        generateButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 1;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints27.insets = new java.awt.Insets(0, 5, 0, 0);
        buttonPanel.add(generateButton, gridBagConstraints27);

        previewButton.setText("Preview");
        previewButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 3;
        gridBagConstraints28.gridy = 1;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints28.insets = new java.awt.Insets(0, 5, 0, 0);
        buttonPanel.add(previewButton, gridBagConstraints28);

        cancelButton.setIcon(DialogUtil.getCancelIcon());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 5;
        gridBagConstraints29.gridy = 1;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints29.insets = new java.awt.Insets(0, 5, 0, 10);
        buttonPanel.add(cancelButton, gridBagConstraints29);

        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridy = 1;
        gridBagConstraints30.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.weightx = 1.0;
        buttonPanel.add(fillerPanel, gridBagConstraints30);

        descriptionButton.setText("Description");
        descriptionButton.addActionListener(actionhandler);

        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 2;
        gridBagConstraints31.gridy = 1;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints31.insets = new java.awt.Insets(0, 5, 0, 0);
        buttonPanel.add(descriptionButton, gridBagConstraints31);

        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 1;
        gridBagConstraints32.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.weightx = 1.0;
        gridBagConstraints32.insets = new java.awt.Insets(4, 0, 4, 0);
        add(buttonPanel, gridBagConstraints32);

    }

    /**
     * One listener for the panel's controls, dispatching on the event source. Generate and Preview
     * share startGenerating, which tells them apart by that same source.
     */
    private class ActionHandler implements ActionListener, KeyListener, MouseListener , ChangeListener  {

        public void actionPerformed(ActionEvent e) {

            if (e.getSource() == textPropertiesMenuItem) {
                openSelectedFile(e);
            } else if (e.getSource() == browseButton) {
                browseOutputDir(e);
            } else if (e.getSource() == applyButton) {
                applySettingsAction(e);
            } else if (e.getSource() == generateButton) {
                startGenerating(e);
            } else if (e.getSource() == previewButton) {
                startGenerating(e);
            } else if (e.getSource() == cancelButton) {
                closeWindow(e);
            } else if (e.getSource() == descriptionButton) {
                onDescriptionClicked(e);
            } 
            
        }

        public void keyPressed(KeyEvent e) {
            // The FileTable hands its listeners on to its inner table, the source of the events.
            if (SwingUtilities.isDescendingFrom((java.awt.Component) e.getSource(), fileTablePanel)) {
                handleKeyEvent(e);
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            // The FileTable hands its listeners on to its inner table, the source of the events.
            if (SwingUtilities.isDescendingFrom((java.awt.Component) e.getSource(), fileTablePanel)) {
                handleMouseEvent(e);
            }
        }

        public void mouseEntered( java.awt.event.MouseEvent evt ) {}    
        public void mouseExited( java.awt.event.MouseEvent evt ) {}    
        public void mousePressed( java.awt.event.MouseEvent evt ) {}    
        public void mouseReleased( java.awt.event.MouseEvent evt ) {}    

        public void stateChanged(ChangeEvent e) {
            // Only selection changes of the tabbed pane are handled.
            if (e.getSource() == tabbedPane) {
                handleTabChanged(e);
            }
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JMenuItem cancelMenuItem;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JTextField elapsedTimeField;
    private javax.swing.JLabel elapsedTimeLabel;
    private javax.swing.JTextField estimatedTimeField;
    private javax.swing.JLabel estimatedTimeLabel;
    /**
     * Holds the FileTable itself, typed as JPanel. handleMouseEvent relies on the table's inner
     * JTable being the source of the events.
     */
    private javax.swing.JPanel fileTablePanel;
    private javax.swing.JPanel fillerPanel;
    private javax.swing.JPanel filesTab;
    private javax.swing.JPanel generatingCard;
    private javax.swing.JPanel generatingPanel;
    private javax.swing.JButton generateButton;
    private javax.swing.JCheckBox goBackCheckBox;
    private javax.swing.JCheckBox includeSubdirsCheckBox;
    private javax.swing.JCheckBox launchViewerCheckBox;
    private javax.swing.JSeparator menuSeparator;
    private javax.swing.JLabel outputDirCaption;
    /**
     * Read-only copy of the output path, filled by setRunning when a run starts.
     */
    private javax.swing.JTextField outputDirDisplay;
    private javax.swing.JTextField outputDirField;
    private javax.swing.JLabel outputDirLabel;
    private javax.swing.JPanel outputDirPanel;
    private javax.swing.JLabel parametersHeaderLabel;
    private javax.swing.JPanel parametersHeaderPanel;
    private javax.swing.JPanel parametersTabPanel;
    private javax.swing.JButton descriptionButton;
    private javax.swing.JLabel verifyHeaderLabel;
    private javax.swing.JPanel verifyHeaderPanel;
    private javax.swing.JButton previewButton;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel progressBarLabel;
    private javax.swing.JPopupMenu popupMenu;
    /**
     * Holds the ParametersPanel itself; handleTabChanged casts it back to call init.
     */
    private javax.swing.JPanel parametersTab;
    private javax.swing.JPanel settingsCard;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JMenuItem textPropertiesMenuItem;
    // End of variables declaration//GEN-END:variables

    private void handleKeyEvent(KeyEvent e) {
        // Enter without modifiers starts a run, or stops one in progress because startGenerating
        // aborts while generating; the null event marks it as not a preview. Consuming the event
        // keeps the JTable's own key bindings, such as Enter moving to the next row, from acting,
        // because JComponent processes bindings only for events the listeners leave unconsumed.
        if (e.getKeyCode() == KeyEvent.VK_ENTER  &&  e.getModifiersEx() == 0) {
            startGenerating(null);
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape closes the panel whatever modifiers are held.
            closeWindow(null);
            e.consume();
        }
    }
    
    private void onDescriptionClicked(ActionEvent e) {
        // Description and the Text Properties menu item lead to the same action.
        openSelectedFile(e);
    }
    
    private void openSelectedFile(ActionEvent e) {
        // The entry comes from the table's getStore; when there is none, nothing happens.
        FileEntry entry = fileTable.getStore();
        if (entry == null) {
            return;
        }
        // 1. Verify dialog
        EntryList list = new EntryList(1);
        list.add(entry);
        FileInfoDialog.showDialog((PPSee) application.getContainer(), project, list);
        
        // 2. Reload
        if (project.isFlagged()) {
            repaint();
            project.saveDescriptions();
        }        
    }
    
    private void handleMouseEvent(MouseEvent e) {
        // The FileTable hands the listener on to its inner table, so the source is that JTable.
        JTable table = (JTable) e.getSource();
        // A disabled table shows no popup.
        if (!table.isEnabled()) {
            return;
        }
        // The popup appears only on a right click.
        if (DialogUtil.showPopupIfRightClick(this.popupMenu, e)) {
        }
    }
    
    private void handleTabChanged(ChangeEvent e) {
        // Selecting Parameters initializes that panel every time. Going back to Files re-sorts the
        // table only when the parameters panel reports a sort change and no run is active, and
        // that path goes through collectSettings, which also leaves the binder inactive.
        if (tabbedPane.getSelectedComponent() == parametersTabPanel) {
            ((ParametersPanel) parametersTab).init();
        } else if ( tabbedPane.getSelectedComponent() == filesTab  &&  parametersPanel.isSortChange() && generating == false) {
            fileTable.applySortSettings(collectSettings());
        }
    }
    
    private void browseOutputDir(ActionEvent e) {
        // The chosen directory is written straight into outputDirField.
        DirectoryChooser.browseInto(outputDirField, true, application);
    }
    
    private void applySettingsAction(ActionEvent e) {
        // Apply Settings copies the collected settings into the application config.
        submitSettings();
    }
    
    private void startGenerating(ActionEvent e) {
        // During a run a second press means stop. The generator is asked to abort, and the panel
        // stays in its running state until onGenerationFinished resets it.
        if (generating) {
            generator.abort();
            return;
        }
        // 0. Validate
        if (outputDirField.getText() == null  ||  outputDirField.getText().trim().length() == 0) {
            String title   = mainFrame.getLocaleBundle().getValue("MsgInfo");
            JOptionPane.showMessageDialog(this, mainFrame.getLocaleBundle().getValue ("Msg.OutDirUndefined"), title, JOptionPane.INFORMATION_MESSAGE);
            outputDirField.requestFocus();
            return;
        }
        
        File file = new File(outputDirField.getText().trim());
        // Only an existing, readable directory with at least one entry needs confirmation. For
        // example, /out holding 3 files brings up the question, while a missing path or an empty
        // directory does not. The settings card is brought forward first, and any answer but Yes,
        // including closing the dialog, cancels the run.
        if (file.isDirectory()  &&  file.listFiles() != null  &&  file.listFiles().length > 0) {
            DialogUtil.showCard (cardPanel, 1);
            String title       = mainFrame.getLocaleBundle().getValue  ("MsgQuest");
            String message     = mainFrame.getLocaleBundle().format ("Msg.OutDirNotEmpty", file.getAbsolutePath(), "\n");
            String[] options   = DialogUtil.translateAll(mainFrame.getLocaleBundle(), new String[] {"MsgB.YES", "MsgB.NO"});
            if (JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != JOptionPane.YES_OPTION) {
                return;
            }

        }
        
        // 1. Call back
        previewMode = (e == null ? false : e.getSource() == previewButton);
        // Must run before the generator is created: it marks the panel busy and pauses the
        // folder's background loader.
        setRunning(true);

        // 2. Go
        generator = new HtmlGenerator(this, application, project, fileTable.getAllEntries(), collectSettings(), new File(outputDirField.getText().trim()), previewMode);
        // The generator receives every entry in the table, the collected settings, the trimmed
        // output folder and the preview flag. The table is then re-sorted with those same
        // settings.
        fileTable.applySortSettings(settings);
        // The generator field is set before the thread starts, so a STOP press during the run has
        // something to abort.
        new Thread(generator).start();
    }
    
    private void closeWindow(ActionEvent e) {
        // Hides the album tab on the main frame. The panel is not disposed, and its locale
        // listener stays registered; the event argument is ignored, so callers may pass null.
        mainFrame.setTabVisibility(false, PPSee.TAB_ALBUM);
    }

}
