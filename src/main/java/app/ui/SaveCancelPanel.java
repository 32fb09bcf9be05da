/*
 * Embeds the album settings panel above a bar of OK, Save and Cancel buttons in the main window.
 * Construction shows the wait cursor while the settings panel and layout are built, then enables
 * Save from a configuration flag. One ButtonListener routes clicks back here: OK and Save both
 * collect the settings and apply them to the logger and the main window, Save also has the window
 * save them, and OK and Cancel hide the settings tab. Every method that reaches the main window
 * casts the context's container to PPSee, so it must be one.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A parameter management panel, embedded in the main window
 */
public class SaveCancelPanel extends JPanel
{
     private AppContext context;
     private AlbumSettingsPanel settingsPanel;

     /** Creates new form SaveCancelPanel */
     public SaveCancelPanel(AppContext context)
     {
         this.context = context;
         initialize();
     }

     public void initialize()
     {
         context.showWaitCursor();
         // The settings panel must exist before initComponents runs, because that method places it
         // as listView.
         settingsPanel = new AlbumSettingsPanel(context.getConfig(), context);
         initComponents();
         // Save is clickable only when the config's boolean under SettingsInitializer.randomKey is
         // true.
         saveButton.setEnabled(context.getConfig().getBoolean(SettingsInitializer.randomKey));
         context.getResources().addLocaleListener(this);
         context.showDefaultCursor();
     }

     /** Closes this panel. */
     public void close()
     {
         ((PPSee) context.getContainer()).setTabVisibility(false, PPSee.TAB_SETTINGS);
     }

     /** Applies the configured log level to the logger. */
     public static void applyLogLevel(AppContext app)
     {
         // The level text comes from the Sys.LogLevel config entry; the cast requires the
         // context's logger to be a StreamCloser, which is what the AppContext constructors build.
         byte level = StreamCloser.parseLevel(app.getConfig().getString("Sys.LogLevel"));
         ((StreamCloser) app.getLogger()).setLogLevel(level);
     }

     /**
      * Collects the panel's settings first, and only then reads the log level and the trash name
      * from the config and refreshes the window.
      */
     public void save()
     {
         settingsPanel.collectSettings();
         applyLogLevel(context);

         //## Apply changed values to the window
         PPSee see = (PPSee) context.getContainer();
         see.applyReadOnly();
         // The toolbar receives a one-element array holding the SyS.TrashName value.
         String names[] = { context.getConfig().getString("SyS.TrashName") };
         see.getToolBarPanel().setItems(names);
     }

     private void initComponents()
     {

        listView = settingsPanel;
        buttonBar = new JPanel();
        okButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        filler = new JPanel();
        // One listener serves all three buttons and tells them apart by the event source.
        var buttonListener = new ButtonListener(this);

        setLayout(new GridBagLayout());
        var gridBagConstraints3 = new GridBagConstraints();
        // The settings view takes all extra space in both directions, with a 4-pixel gap above it.
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new Insets(4, 0, 0, 0);
        add(listView, gridBagConstraints3);

        buttonBar.setLayout(new GridBagLayout());
        okButton.setIcon(DialogUtil.getCoreIcon("b_ok.gif"));
        okButton.setText("OK");
        okButton.addActionListener(buttonListener);
        GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(0, 5, 0, 0);
        buttonBar.add(okButton,gridBagConstraints4);

        saveButton.setText("Save");
        saveButton.addActionListener(buttonListener);
        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 2;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = GridBagConstraints.EAST;
        gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
        buttonBar.add(saveButton,gridBagConstraints5);

        cancelButton.setIcon(DialogUtil.getCoreIcon("b_canc.gif"));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(buttonListener);
        GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 3;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        // Cancel is the rightmost button, so it alone gets a 10-pixel right margin.
        gridBagConstraints7.insets = new Insets(0, 5, 0, 10);
        buttonBar.add(cancelButton,gridBagConstraints7);

        GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        // The filler in column 0 absorbs the bar's extra width, which pushes the buttons in
        // columns 1 to 3 to the right edge.
        buttonBar.add(filler,gridBagConstraints8);

        GridBagConstraints gridBagConstraints10;
        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(4, 0, 4, 0);
        // The button bar sits in row 1 below the settings view and stretches horizontally only.
        add(buttonBar, gridBagConstraints10);

     }

     /**
      * Applies the settings as OK does, then has the main window save them, passing true; the
      * panel stays open.
      */
     void onSaveClicked(ActionEvent e)
     {
            save();
            ((PPSee) context.getContainer()).saveSettings(true);
     }

     /**
      * Shared by OK and Cancel: only a click from okButton saves first, and both then hide the
      * settings tab.
      */
     void onOkClicked(ActionEvent evt)
     {
    	if(evt.getSource() == okButton){
    		save();
    	}
        close();
     }

     private javax.swing.JPanel listView;
     private javax.swing.JPanel buttonBar;
     private javax.swing.JPanel filler;
     /**
      * These buttons are package-private so that ButtonListener can match event sources against
      * them.
      */
     JButton cancelButton;
     JButton okButton;
     JButton saveButton;
}
