/*
 * Builds a two-tab Swing panel that edits album and application settings held in a ParamList. The
 * constructor lays out every widget, then a SettingsBinder ties each settings key to its widget
 * and is switched on. collectSettings switches the binder off, has the ParametersPanel write its
 * values, and returns the same ParamList it was given. populateDefaults and the two default
 * helpers fill a ParamList with starting values, taking the viewer and editor commands from system
 * properties when those are set. A single ActionListener sends button, field and menu events to
 * handlers by checking the event source; the test and browse handlers work on the viewer and
 * editor fields.
 */
package app.ui;

import cz.ralronex.ppSee.PPSee;
import cz.ralronex.tools.Core;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Panel to set album parameters
 *
 */
final public class AlbumSettingsPanel
    extends javax.swing.JPanel
    implements ComplementaryComponent, GuiRefreshListener
{
    /**
     * Settings shared with the binder and the ParametersPanel; collectSettings returns this same
     * instance rather than a new list.
     */
    public ParamList settings;
    /**
     * Editor shown on the HTML tab; buildComponents places it under the album title, and the
     * constructor calls its init only after layout.
     */
    public ParametersPanel settingsEditor;
    /**
     * Null until createSettingsBinder runs in the constructor, which is why setLocale checks it
     * before use.
     */
    public SettingsBinder settingsBinder;

    /**
     * Size for the two browse buttons; it is non-null only while buildComponents runs, because the
     * constructor clears it right after layout.
     */
    private Dimension buttonSize;
    private Object selectedValue = null;
    /**
     * Draws the log level combo items; it must exist before buildComponents, which installs it on
     * logLevelCombo.
     */
    private ListCellRenderer logLevelRenderer;
    /**
     * Built from Core.class in the constructor, passed to the log level renderer, and given a new
     * locale in setLocale.
     */
    private MessageBundle translator;
    /**
     * Application context passed to the spinners, launchers, binder and error logging.
     */
    private final AppContext context;
    /**
     * Minimum and preferred size given to the preview, slide interval and thumbnail spinners.
     */
    private Dimension fieldSize = PPSee.TEXT_FIELD_SIZE;

    /**
     * Constructor
     */
    public AlbumSettingsPanel(ParamList settings, AppContext context)
    {
        // Order matters in this constructor: the context is stored first because the renderer,
        // editor and spinners all take it.
        this.context = context;
        this.settings = settings;
        // The translator must exist before the renderer, which takes it as an argument.
        translator = new MessageBundle(null, Core.class, false);
        logLevelRenderer = new IconComboRenderer(this.context, translator, "LogLevel.");
        // The editor must exist before buildComponents, which adds it to the HTML tab as
        // settingsEditorPanel.
        settingsEditor = new ParametersPanel(this.context, this.settings);
        // The browse buttons read buttonSize during buildComponents, so it is set just for that
        // call, 30 by 20 pixels.
        buttonSize = new Dimension(30, 20);
        buildComponents();
        // init runs only once the editor is already part of the component tree.
        settingsEditor.init();
        // Dropped after layout; no later code reads it.
        buttonSize = null;
        // The bind calls read the widget fields, which stay null until buildComponents has run, so
        // binding must come after layout.
        createSettingsBinder();
        // Activation comes last, after every bind call has run or the first failing one has been
        // logged.
        activateBindings();
    } // AlbumSettingsPanel


    /** Fills the default values of the settings edited by this panel */
    public static void populateDefaults(ParamList settings)
        throws LocalizedException
    {
        // Text-typed keys go through parseValue, which takes their string form; typed keys use
        // addParameter with a boxed Integer, a Boolean or a Dimension. Keys bound in
        // createSettingsBinder but not set here, Htm.WriteXmlHeader and those with the SyS prefix,
        // get no default from this method.
        settings.parseValue("Sys.HtmlViewer", AlbumSettingsPanel.defaultHtmlViewer());
        settings.parseValue("Sys.ImageEditor", AlbumSettingsPanel.defaultImageEditor());
        settings.parseValue("Sys.RenamePattern", "Photo-{Number,000}.{Ext}");
        // Preview count starts at 3; the No Limit button later sets the bound spinner to 0.
        settings.addParameter("Gui.CountImgsInPreview",  DialogUtil.boxInteger(3));
        // Slide show interval starts at 3500, shown in the panel beside an [ms] label.
        settings.addParameter("Gui.SlideShowInterval",  DialogUtil.boxInteger(3500));
        settings.addParameter("Gui.HtmlViewerLaunch", Boolean.TRUE);
        settings.addParameter("Gui.GoBackAfterDone", Boolean.FALSE);
        settings.parseValue("Sys.HtmlDefaultSDir", "Album");
        // Thumbnail area starts 100 wide by 80 high; this single key is bound to both the width
        // and the height spinner.
        settings.addParameter("Gui.ThumbnailerSize", new Dimension(100,80));
        // Three image buffers by default, the same number the buffer spinner is given when it is
        // built.
        settings.addParameter("Sys.ImageBuffers", DialogUtil.boxInteger(3));
        settings.addParameter("Sys.Autosave", Boolean.TRUE);
        // The log level default comes from StreamCloser.defaultLevel applied to
        // ErrorLogger.ERROR_LEVEL.
        settings.addParameter("Sys.LogLevel", StreamCloser.defaultLevel(ErrorLogger.ERROR_LEVEL));
        // Both script keys start as empty text.
        settings.parseValue("Sys.ScriptInit", "");
        settings.parseValue("Sys.ScriptFinish", "");
    }

    /** HTML viewer from the "htmlView" system property, or a platform default */
    public static String defaultHtmlViewer()
    {
        String usrValue;
        String retVal;

        // With the default argument, a missing property reads as an empty string, not null.
        usrValue = System.getProperty("htmlView", "");
        // Single quotes become double quotes so both quoting styles are handled alike below; for
        // example the value 'my viewer' becomes "my viewer".
        if (usrValue != null) usrValue = usrValue.replace('\'', '"');

        // An empty value or a bare pair of quotes, from either '' or "", counts as unset and picks
        // a platform default: a fixed executable path on Windows, a fixed command name elsewhere.
        if (usrValue.length() == 0 || usrValue.equals("\"\""))
        {
            retVal = DialogUtil.isWindows()
                ? "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE"
                : "mozilla";
        }
        else if (usrValue.charAt(0) == '"' && usrValue.charAt(usrValue.length()-1) == '"')
        {
            // Only the outer pair of quotes is removed: "my viewer" yields my viewer, and any
            // quotes inside stay.
            retVal = usrValue.substring(1, usrValue.length()-1);
        }
        else
        {
            // An unquoted value is used exactly as given, spaces and arguments included.
            retVal = usrValue;
        }

        return retVal;
    }


    /** Image editor from the "imageEdit" system property, or a platform default */
    public static String defaultImageEditor()
    {
        String usrValue;
        String retVal;

        // Parsed the same way as the viewer command, but read from the imageEdit property.
        usrValue = System.getProperty("imageEdit", "");
        if (usrValue != null) usrValue = usrValue.replace('\'', '"');

        if (usrValue.length() == 0 || usrValue.equals("\"\""))
        {
            // Unlike the viewer, Windows gets an empty default here, while other platforms get a
            // fixed command name.
            retVal = DialogUtil.isWindows() ? "" : "gimp";
        }
        else if (usrValue.charAt(0) == '"' && usrValue.charAt(usrValue.length()-1) == '"')
        {
            // For example 'my editor' becomes "my editor" after the quote swap and then my editor
            // here.
            retVal = usrValue.substring(1, usrValue.length()-1);
        }
        else
        {
            retVal = usrValue;
        }

        return retVal;
    }


    public void refreshGuiAfterLinkerModification() {}
    /**
     * Returns an empty array rather than null, so callers can loop over it without a check.
     */
    public Container[] getComplementaryContainers() { return new Container[0]; }


    /**
     * Create an instance of SettingsBinder
     */
    public void createSettingsBinder()
    {
        // The binder is built over the shared settings, with the context and this panel passed in
        // as well.
        settingsBinder = new SettingsBinder(settings, 64, context, this);

        // One try covers every bind, so if a bind throws, the error is logged and the binds after
        // it are skipped; the order of the calls decides which keys are still bound.
        try
        {
        // Each call ties one settings key to one widget; the keys down to Sys.LogLevel are the
        // same ones populateDefaults writes.
        settingsBinder.bind("Sys.HtmlViewer", this.htmlViewerField);
        settingsBinder.bind("Gui.CountImgsInPreview", this.countPreviewSpinner);
        settingsBinder.bind("Gui.SlideShowInterval", this.slideIntervalSpinner);
        settingsBinder.bind("Sys.ImageEditor", this.imageEditorField);
        settingsBinder.bind("Gui.HtmlViewerLaunch", this.launchViewerCheck);
        settingsBinder.bind("Gui.GoBackAfterDone", this.goBackCheck);
        settingsBinder.bind("Sys.HtmlDefaultSDir", this.outputDirField);
        settingsBinder.bind("Sys.ImageBuffers", this.bufferCountSpinner);
        settingsBinder.bind("Sys.Autosave", this.autoSaveCheck);
        settingsBinder.bind("Sys.LogLevel", this.logLevelCombo);

        // The thumbnail Dimension key is bound to two spinners, width first and height second.
        settingsBinder.bind("Gui.ThumbnailerSize", this.thumbnailWidthSpinner, this.thumbnailHeightSpinner);
        settingsBinder.bind("Sys.ScriptInit", this.initScriptField);
        settingsBinder.bind("Sys.ScriptFinish", this.finishScriptField);
        // The keys from here on get no default from populateDefaults.
        settingsBinder.bind("Htm.WriteXmlHeader", this.writeXmlHeaderCheck);
        settingsBinder.bind("SyS.ReadOnly", this.readOnlyCheck);
        settingsBinder.bind("SyS.TrashName", this.trashDirField);
        settingsBinder.bind("SyS.TrashHide", this.hideTrashCheck);
        settingsBinder.bind("SyS.AutoRotation", this.autoRotationCheck);
        }
        catch (Throwable e) {context.logError(null, e);}
    } // createSettingsBinder()


    /**
     * Activates the bindings. The method is called after initialization
     */
    public void activateBindings()
    {
        // Bindings act only while active; collectSettings turns them off again.
        settingsBinder.setActive(true);
        onInitialized();
    } // activateBindings()


    /**
     * This method returns collected settings.
     *
     * @return collected settings in ParamList object
     */
    public ParamList collectSettings()
    {
        // The binder is switched off before the editor writes its values, and it stays off until
        // activateBindings is called again.
        settingsBinder.setActive(false);
        settingsEditor.getValues();
        // This is the same instance the constructor received, now holding the collected values.
        return settings;
    } // collectSettings()


    /** Called after the bindings are activated */
    public void onInitialized()
    {
        ;
    } // onInitialized()


    /** Pass the locale to the translator and SettingsBinder */
    public void setLocale(Locale locale)
    {
        // The component's own locale is set first, then the helpers are updated.
        super.setLocale(locale);
        translator.setLocale(locale);
        // The binder may not exist yet if this runs before createSettingsBinder.
        if (settingsBinder != null) settingsBinder.setLocale(locale);
    } // setLocale(java.util.Locale)


    /** Find a text field assigned to the source */
    private JTextField findTextField(Object source)
    {
        // Maps a test or browse button to the text field it works on, viewer or editor; any other
        // source gives null, so callers must pass only those four buttons.
        return this.htmlTestButton == source || this.htmlBrowseButton == source ? htmlViewerField
             : this.editorTestButton == source || this.editorBrowseButton == source ? imageEditorField
             : null;
    } // findTextField(java.lang.Object)


    /**
     * Builds the components of this panel
     */
    private void buildComponents()
    {
        // Every widget is created first and laid out afterwards; the spinners come from
        // DialogUtil.createNumberSpinner with the context, and the rest are plain Swing
        // components.
        this.buttonGroup = new javax.swing.ButtonGroup();
        this.popupMenu = new javax.swing.JPopupMenu();
        this.setLastValueItem = new javax.swing.JMenuItem();
        this.setDefaultValueItem = new javax.swing.JMenuItem();
        this.menuSeparator = new javax.swing.JSeparator();
        this.cancelItem = new javax.swing.JMenuItem();
        this.tabbedPane = new javax.swing.JTabbedPane();
        this.htmlPanel = new javax.swing.JPanel();
        this.albumTitlePanel = new javax.swing.JPanel();
        this.albumTitleLabel = new javax.swing.JLabel();
        // The HTML tab shows the ParametersPanel made in the constructor, not a new panel.
        this.settingsEditorPanel = this.settingsEditor;
        this.commonPanel = new javax.swing.JPanel();
        this.generalTitlePanel = new javax.swing.JPanel();
        this.generalTitleLabel = new javax.swing.JLabel();
        this.scrollPane = new javax.swing.JScrollPane();
        this.contentPanel = new javax.swing.JPanel();
        this.systemPanel = new javax.swing.JPanel();
        this.systemFieldsPanel = new javax.swing.JPanel();
        this.htmlViewerLabel = new javax.swing.JLabel();
        this.htmlViewerField = new javax.swing.JTextField();
        this.htmlBrowseButton = new javax.swing.JButton();
        this.htmlTestButton = new javax.swing.JButton();
        this.countPreviewSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_ZERO, null, DialogUtil.INT_ONE, context);
        this.slideShowLabel = new javax.swing.JLabel();
        this.slideIntervalSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_ZERO, null, DialogUtil.boxInteger(100), context);
        this.launchViewerCheck = new javax.swing.JCheckBox();
        this.goBackCheck = new javax.swing.JCheckBox();
        this.autoSaveCheck = new javax.swing.JCheckBox();
        this.readOnlyCheck = new javax.swing.JCheckBox();
        this.autoRotationCheck = new javax.swing.JCheckBox();
        this.outputDirLabel = new javax.swing.JLabel();
        this.outputDirField = new javax.swing.JTextField();
        this.relativePathLabel = new javax.swing.JLabel();
        this.imageEditorLabel = new javax.swing.JLabel();
        this.imageEditorField = new javax.swing.JTextField();
        this.editorBrowseButton = new javax.swing.JButton();
        this.editorTestButton = new javax.swing.JButton();
        this.countPreviewLabel = new javax.swing.JLabel();
        this.noLimitButton = new javax.swing.JButton();
        this.msLabel = new javax.swing.JLabel();
        this.systemRightSpacer = new javax.swing.JPanel();
        this.systemLeftSpacer = new javax.swing.JPanel();
        this.systemSpacerPanel = new javax.swing.JPanel();
        this.guiPanel = new javax.swing.JPanel();
        this.guiLeftSpacer = new javax.swing.JPanel();
        this.guiRightSpacer = new javax.swing.JPanel();
        this.thumbnailAreaLabel = new javax.swing.JLabel();
        this.thumbnailWidthSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, null, DialogUtil.INT_ONE, context);
        this.thumbnailHeightSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_TEN, null, DialogUtil.INT_ONE, context);
        this.sizeSeparatorLabel = new javax.swing.JLabel();
        this.sizeHintLabel = new javax.swing.JLabel();
        this.restartLabel = new javax.swing.JLabel();
        this.corePanel = new javax.swing.JPanel();
        this.coreLeftSpacer = new javax.swing.JPanel();
        this.coreRightSpacer = new javax.swing.JPanel();
        this.initScriptLabel = new javax.swing.JLabel();
        this.initScriptField = new javax.swing.JTextField();
        this.finishScriptLabel = new javax.swing.JLabel();
        this.finishScriptField = new javax.swing.JTextField();
        this.bufferCountLabel = new javax.swing.JLabel();
        // The buffer spinner is the only spinner given a non-null second argument, 3; the others
        // pass null there.
        this.bufferCountSpinner = DialogUtil.createNumberSpinner(DialogUtil.INT_ONE, DialogUtil.boxInteger(3), DialogUtil.INT_ONE, context);
        this.recommendationLabel1 = new javax.swing.JLabel();
        this.recommendationLabel2 = new javax.swing.JLabel();
        this.logLevelLabel = new javax.swing.JLabel();
        this.logLevelCombo = new javax.swing.JComboBox();
        this.trashDirLabel = new javax.swing.JLabel();
        this.trashDirField = new javax.swing.JTextField();
        this.hideTrashCheck = new javax.swing.JCheckBox();
        this.writeXmlHeaderCheck = new javax.swing.JCheckBox();
        // One listener serves every action source and picks the handler by the identity of the
        // event source. Both browse buttons share onBrowse, which tells them apart through
        // findTextField. A source with no branch here does nothing.
        java.awt.event.ActionListener listener = new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent event) {

                if (event.getSource() == AlbumSettingsPanel.this.setLastValueItem)
                    onSetLastValue(event);
                else if (event.getSource() == AlbumSettingsPanel.this.setDefaultValueItem)
                    onSetDefaultValue(event);
                else if (event.getSource() == AlbumSettingsPanel.this.htmlViewerField)
                    onHtmlFieldChanged(event);
                else if (event.getSource() == AlbumSettingsPanel.this.htmlBrowseButton)
                    onBrowse(event);
                else if (event.getSource() == AlbumSettingsPanel.this.htmlTestButton)
                    onHtmlViewerTest(event);
                else if (event.getSource() == AlbumSettingsPanel.this.launchViewerCheck)
                    onLaunchViewerToggled(event);
                else if (event.getSource() == AlbumSettingsPanel.this.editorBrowseButton)
                    onBrowse(event);
                else if (event.getSource() == AlbumSettingsPanel.this.editorTestButton)
                    onImageEditorTest(event);
                else if (event.getSource() == AlbumSettingsPanel.this.noLimitButton)
                    onNoLimit(event);
            }
        };

        // The first two popup items report to the shared listener.
        this.setLastValueItem.setText("Set Last Value");
        this.setLastValueItem.addActionListener(listener);
        this.popupMenu.add(this.setLastValueItem);

        this.setDefaultValueItem.setText("Set Default Value");
        this.setDefaultValueItem.addActionListener(listener);
        this.popupMenu.add(this.setDefaultValueItem);

        this.popupMenu.add(this.menuSeparator);

        // The cancel item gets no listener, so choosing it only closes the menu.
        this.cancelItem.setText("Storno");
        this.popupMenu.add(this.cancelItem);
        // The panel holds only the tabbed pane, placed in the center of a BorderLayout so it fills
        // all the space.
        this.setLayout(new java.awt.BorderLayout());

        this.htmlPanel.setLayout(new java.awt.GridBagLayout());

        this.albumTitlePanel.setLayout(new java.awt.GridBagLayout());

        // Title bar: a bold, centered label with a light background and a raised etched border.
        this.albumTitleLabel.setBackground(new java.awt.Color(255, 255, 230));
        this.albumTitleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        this.albumTitleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        this.albumTitleLabel.setText("Set Parameters For Album");
        this.albumTitleLabel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        this.albumTitleLabel.setFocusable(false);
        this.albumTitleLabel.setAutoscrolls(true);
        this.albumTitleLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // A JLabel is not opaque by default, so without this its background color would not be
        // painted.
        this.albumTitleLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.weightx = 1.0D;
        // 15-pixel side insets keep the title bar away from the panel edges.
        gridBagConstraints6.insets = new java.awt.Insets(0, 15, 0, 15);
        this.albumTitlePanel.add(this.albumTitleLabel, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        // ipady adds 8 pixels to the height of the title row.
        gridBagConstraints2.ipady = 8;
        gridBagConstraints2.weightx = 1.0D;
        this.htmlPanel.add(this.albumTitlePanel, gridBagConstraints2);

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0D;
        // Only the editor row has weighty, so all spare height goes to the editor and the title
        // keeps its size.
        gridBagConstraints3.weighty = 1.0D;
        this.htmlPanel.add(this.settingsEditorPanel, gridBagConstraints3);

        // The first tab has the title in row 0 and the editor in row 1.
        this.tabbedPane.addTab("HTML", this.htmlPanel);

        this.commonPanel.setLayout(new java.awt.GridBagLayout());

        this.generalTitlePanel.setLayout(new java.awt.GridBagLayout());

        // The Common tab title, styled the same way as the album title.
        this.generalTitleLabel.setBackground(new java.awt.Color(255, 255, 230));
        this.generalTitleLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        this.generalTitleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        this.generalTitleLabel.setText("Set General Parameters");
        this.generalTitleLabel.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
        this.generalTitleLabel.setFocusable(false);
        this.generalTitleLabel.setAutoscrolls(true);
        this.generalTitleLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        this.generalTitleLabel.setOpaque(true);
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0D;
        gridBagConstraints10.insets = new java.awt.Insets(0, 15, 0, 15);
        this.generalTitlePanel.add(this.generalTitleLabel, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints7.ipady = 8;
        gridBagConstraints7.weightx = 1.0D;
        this.commonPanel.add(this.generalTitlePanel, gridBagConstraints7);

        // The scroll pane's default border is removed; the content inside keeps its own 2-pixel
        // side margins.
        this.scrollPane.setBorder(null);
        this.contentPanel.setLayout(new java.awt.GridBagLayout());
        this.contentPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 2, 0, 2)));
        this.systemPanel.setLayout(new java.awt.GridBagLayout());
        // System group: its inputs go in systemFieldsPanel, a grid with labels in column 1, inputs
        // in columns 2 and 3, browse buttons in column 4 and test buttons in column 5.
        this.systemPanel.setBorder(new javax.swing.border.TitledBorder("System"));
        this.systemFieldsPanel.setLayout(new java.awt.GridBagLayout());
        this.htmlViewerLabel.setText("Html Viewer:");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        this.systemFieldsPanel.add(this.htmlViewerLabel, gridBagConstraints4);

        // Pressing Enter in the viewer field sends an action event to the shared listener.
        this.htmlViewerField.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 2;
        gridBagConstraints14.gridy = 1;
        // Spans columns 2 and 3 and takes all spare width because its weightx is 1.
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.weightx = 1.0D;
        gridBagConstraints14.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.htmlViewerField, gridBagConstraints14);

        this.htmlBrowseButton.setText("...");
        // Setting the maximum, minimum and preferred size all to buttonSize fixes the button at 30
        // by 20.
        this.htmlBrowseButton.setMaximumSize(buttonSize);
        this.htmlBrowseButton.setMinimumSize(buttonSize);
        this.htmlBrowseButton.setPreferredSize(buttonSize);
        this.htmlBrowseButton.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 4;
        gridBagConstraints17.gridy = 1;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints17.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.htmlBrowseButton, gridBagConstraints17);

        this.htmlTestButton.setText("Test");
        this.htmlTestButton.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 5;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.htmlTestButton, gridBagConstraints18);

        // The spinner is held at fieldSize so the layout does not squeeze it.
        this.countPreviewSpinner.setMinimumSize(fieldSize);
        this.countPreviewSpinner.setPreferredSize(fieldSize);
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 2;
        gridBagConstraints19.gridy = 2;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints19.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.countPreviewSpinner, gridBagConstraints19);

        // The slide interval row is row 3: label, spinner, then the [ms] unit in column 3.
        this.slideShowLabel.setText("Slide Show Interval2:");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(0, 0, 0, 2);
        this.systemFieldsPanel.add(this.slideShowLabel, gridBagConstraints5);

        this.slideIntervalSpinner.setMinimumSize(fieldSize);
        this.slideIntervalSpinner.setPreferredSize(fieldSize);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints12.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.slideIntervalSpinner, gridBagConstraints12);

        // Checkboxes fill rows 4 to 6 in columns 1 and 3, each two cells wide; the 7-pixel top
        // inset on row 4 separates them from the spinners above.
        this.launchViewerCheck.setText("Launch Html Viewer");
        this.launchViewerCheck.setMargin(new java.awt.Insets(2, 2, 0, 2));
        // Toggling this box also reaches the shared listener.
        this.launchViewerCheck.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 4;
        gridBagConstraints20.gridwidth = 2;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints20.insets = new java.awt.Insets(7, 0, 0, 0);
        this.systemFieldsPanel.add(this.launchViewerCheck, gridBagConstraints20);

        this.goBackCheck.setText("Go Back");
        this.goBackCheck.setMargin(new java.awt.Insets(0, 2, 0, 2));
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 5;
        gridBagConstraints21.gridwidth = 2;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;
        this.systemFieldsPanel.add(this.goBackCheck, gridBagConstraints21);

        this.autoSaveCheck.setText("Auto Save");
        this.autoSaveCheck.setMargin(new java.awt.Insets(0, 2, 0, 2));
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 3;
        gridBagConstraints27.gridy = 4;
        gridBagConstraints27.gridwidth = 2;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints27.insets = new java.awt.Insets(7, 2, 0, 2);
        this.systemFieldsPanel.add(this.autoSaveCheck, gridBagConstraints27);

        this.readOnlyCheck.setText("Read Only");
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 3;
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.gridwidth = 2;
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints25.insets = new java.awt.Insets(0, 2, 0, 0);
        this.systemFieldsPanel.add(this.readOnlyCheck, gridBagConstraints25);

        this.autoRotationCheck.setText("Image Auto Rotation");
        this.autoRotationCheck.setMargin(new java.awt.Insets(0, 2, 0, 2));
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 6;
        gridBagConstraints31.gridwidth = 2;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
        this.systemFieldsPanel.add(this.autoRotationCheck, gridBagConstraints31);

        // Row 8 has a 7-pixel top inset; row 7 holds nothing, and GridBagLayout gives empty rows
        // no height, so the inset alone makes the gap.
        this.outputDirLabel.setText("Output directory:");
        java.awt.GridBagConstraints gridBagConstraints39 = new java.awt.GridBagConstraints();
        gridBagConstraints39.gridx = 1;
        gridBagConstraints39.gridy = 8;
        gridBagConstraints39.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints39.insets = new java.awt.Insets(7, 0, 0, 0);
        this.systemFieldsPanel.add(this.outputDirLabel, gridBagConstraints39);

        java.awt.GridBagConstraints gridBagConstraints36 = new java.awt.GridBagConstraints();
        gridBagConstraints36.gridx = 2;
        gridBagConstraints36.gridy = 8;
        gridBagConstraints36.gridwidth = 2;
        gridBagConstraints36.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints36.weightx = 1.0D;
        gridBagConstraints36.insets = new java.awt.Insets(7, 5, 0, 0);
        this.systemFieldsPanel.add(this.outputDirField, gridBagConstraints36);

        this.relativePathLabel.setText("relative path");
        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 4;
        gridBagConstraints26.gridy = 8;
        gridBagConstraints26.gridwidth = 2;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints26.insets = new java.awt.Insets(7, 5, 0, 0);
        this.systemFieldsPanel.add(this.relativePathLabel, gridBagConstraints26);

        this.imageEditorLabel.setText("External Image Editor:");
        java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
        gridBagConstraints40.gridx = 1;
        // The editor row, row 10, mirrors the viewer row, row 1: label, field over columns 2 and
        // 3, browse in 4, test in 5.
        gridBagConstraints40.gridy = 10;
        gridBagConstraints40.anchor = java.awt.GridBagConstraints.WEST;
        this.systemFieldsPanel.add(this.imageEditorLabel, gridBagConstraints40);

        java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
        gridBagConstraints41.gridx = 2;
        gridBagConstraints41.gridy = 10;
        gridBagConstraints41.gridwidth = 2;
        gridBagConstraints41.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.weightx = 1.0D;
        gridBagConstraints41.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.imageEditorField, gridBagConstraints41);

        this.editorBrowseButton.setText("...");
        this.editorBrowseButton.setMaximumSize(buttonSize);
        this.editorBrowseButton.setMinimumSize(buttonSize);
        this.editorBrowseButton.setPreferredSize(buttonSize);
        this.editorBrowseButton.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints42 = new java.awt.GridBagConstraints();
        gridBagConstraints42.gridx = 4;
        gridBagConstraints42.gridy = 10;
        gridBagConstraints42.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints42.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.editorBrowseButton, gridBagConstraints42);

        this.editorTestButton.setText("Test");
        this.editorTestButton.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints43 = new java.awt.GridBagConstraints();
        gridBagConstraints43.gridx = 5;
        gridBagConstraints43.gridy = 10;
        gridBagConstraints43.insets = new java.awt.Insets(0, 5, 0, 0);
        this.systemFieldsPanel.add(this.editorTestButton, gridBagConstraints43);

        // This label is added late but goes to row 2, column 1, beside its spinner in column 2.
        this.countPreviewLabel.setText("Count Preview:");
        java.awt.GridBagConstraints gridBagConstraints44 = new java.awt.GridBagConstraints();
        gridBagConstraints44.gridx = 1;
        gridBagConstraints44.gridy = 2;
        gridBagConstraints44.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints44.insets = new java.awt.Insets(0, 0, 0, 2);
        this.systemFieldsPanel.add(this.countPreviewLabel, gridBagConstraints44);

        this.noLimitButton.setText("No Limit");
        this.noLimitButton.addActionListener(listener);
        java.awt.GridBagConstraints gridBagConstraints45 = new java.awt.GridBagConstraints();
        gridBagConstraints45.gridx = 3;
        gridBagConstraints45.gridy = 2;
        gridBagConstraints45.anchor = java.awt.GridBagConstraints.WEST;
        // weightx 1 on the No Limit cell also gives column 3 a share of the spare width.
        gridBagConstraints45.weightx = 1.0D;
        gridBagConstraints45.insets = new java.awt.Insets(0, 2, 0, 0);
        this.systemFieldsPanel.add(this.noLimitButton, gridBagConstraints45);

        this.msLabel.setText("[ms]");
        java.awt.GridBagConstraints gridBagConstraints46 = new java.awt.GridBagConstraints();
        gridBagConstraints46.gridx = 3;
        gridBagConstraints46.gridy = 3;
        gridBagConstraints46.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints46.insets = new java.awt.Insets(0, 6, 0, 0);
        this.systemFieldsPanel.add(this.msLabel, gridBagConstraints46);

        // In systemPanel the fields grid sits in column 2 with weightx 1 between two spacers of
        // weightx 0.5, so spare width splits 0.5 to 1 to 0.5; with 200 spare pixels that is 50,
        // 100 and 50, which keeps the fields centered.
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.gridheight = 3;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0D;
        gridBagConstraints9.insets = new java.awt.Insets(0, 5, 0, 5);
        this.systemPanel.add(this.systemFieldsPanel, gridBagConstraints9);

        // A zero minimum size lets the spacer shrink to nothing when space is short.
        this.systemRightSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints48 = new java.awt.GridBagConstraints();
        gridBagConstraints48.gridx = 3;
        gridBagConstraints48.gridy = 2;
        gridBagConstraints48.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints48.weightx = 0.5D;
        this.systemPanel.add(this.systemRightSpacer, gridBagConstraints48);

        this.systemLeftSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints47 = new java.awt.GridBagConstraints();
        gridBagConstraints47.gridx = 0;
        gridBagConstraints47.gridy = 2;
        gridBagConstraints47.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints47.weightx = 0.5D;
        this.systemPanel.add(this.systemLeftSpacer, gridBagConstraints47);

        this.systemSpacerPanel.setLayout(new java.awt.GridBagLayout());
        this.systemPanel.add(this.systemSpacerPanel, new java.awt.GridBagConstraints());

        // contentPanel stacks the groups in rows 1 to 3, system, GUI and core, each with weight 1
        // in both directions.
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 1;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints23.weightx = 1.0D;
        gridBagConstraints23.weighty = 1.0D;
        this.contentPanel.add(this.systemPanel, gridBagConstraints23);

        this.guiPanel.setLayout(new java.awt.GridBagLayout());
        // GUI group: one row with spacers in columns 0 and 8 of weightx 0.5 each; the widgets
        // between them have no weight, so spare width splits evenly on both sides and the row
        // stays centered.
        this.guiPanel.setBorder(new javax.swing.border.TitledBorder("Graphical User Interface"));
        this.guiLeftSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints49 = new java.awt.GridBagConstraints();
        gridBagConstraints49.gridx = 0;
        gridBagConstraints49.gridy = 2;
        gridBagConstraints49.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints49.weightx = 0.5D;
        this.guiPanel.add(this.guiLeftSpacer, gridBagConstraints49);

        this.guiRightSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints50 = new java.awt.GridBagConstraints();
        gridBagConstraints50.gridx = 8;
        gridBagConstraints50.gridy = 2;
        gridBagConstraints50.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints50.weightx = 0.5D;
        this.guiPanel.add(this.guiRightSpacer, gridBagConstraints50);

        // The row reads label, width, x, height, hint and restart note, in columns 1 to 6.
        this.thumbnailAreaLabel.setText("Image Thumnail Area in GUI:");
        java.awt.GridBagConstraints gridBagConstraints52 = new java.awt.GridBagConstraints();
        gridBagConstraints52.gridx = 1;
        gridBagConstraints52.gridy = 2;
        gridBagConstraints52.insets = new java.awt.Insets(0, 5, 0, 0);
        this.guiPanel.add(this.thumbnailAreaLabel, gridBagConstraints52);

        this.thumbnailWidthSpinner.setMaximumSize(fieldSize);
        this.thumbnailWidthSpinner.setMinimumSize(fieldSize);
        this.thumbnailWidthSpinner.setPreferredSize(fieldSize);
        java.awt.GridBagConstraints gridBagConstraints53 = new java.awt.GridBagConstraints();
        gridBagConstraints53.gridx = 2;
        gridBagConstraints53.gridy = 2;
        // ipadx 20 makes the spinner 20 pixels wider than fieldSize inside the grid.
        gridBagConstraints53.ipadx = 20;
        gridBagConstraints53.insets = new java.awt.Insets(0, 5, 0, 0);
        this.guiPanel.add(this.thumbnailWidthSpinner, gridBagConstraints53);

        this.thumbnailHeightSpinner.setMaximumSize(fieldSize);
        this.thumbnailHeightSpinner.setMinimumSize(fieldSize);
        this.thumbnailHeightSpinner.setPreferredSize(fieldSize);
        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
        gridBagConstraints33.gridx = 4;
        gridBagConstraints33.gridy = 2;
        gridBagConstraints33.ipadx = 20;
        gridBagConstraints33.insets = new java.awt.Insets(0, 5, 0, 5);
        this.guiPanel.add(this.thumbnailHeightSpinner, gridBagConstraints33);

        this.sizeSeparatorLabel.setText("x");
        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
        gridBagConstraints34.gridx = 3;
        gridBagConstraints34.gridy = 2;
        gridBagConstraints34.insets = new java.awt.Insets(0, 5, 0, 0);
        this.guiPanel.add(this.sizeSeparatorLabel, gridBagConstraints34);

        this.sizeHintLabel.setText("(width x height)");
        java.awt.GridBagConstraints gridBagConstraints55 = new java.awt.GridBagConstraints();
        gridBagConstraints55.gridx = 5;
        gridBagConstraints55.gridy = 2;
        gridBagConstraints55.insets = new java.awt.Insets(0, 0, 0, 5);
        this.guiPanel.add(this.sizeHintLabel, gridBagConstraints55);

        // The restart note is drawn in red.
        this.restartLabel.setForeground(new java.awt.Color(204, 0, 51));
        this.restartLabel.setText("restart it");
        java.awt.GridBagConstraints gridBagConstraints56 = new java.awt.GridBagConstraints();
        gridBagConstraints56.gridx = 6;
        gridBagConstraints56.gridy = 2;
        gridBagConstraints56.insets = new java.awt.Insets(0, 0, 0, 5);
        this.guiPanel.add(this.restartLabel, gridBagConstraints56);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0D;
        gridBagConstraints1.weighty = 1.0D;
        this.contentPanel.add(this.guiPanel, gridBagConstraints1);

        this.corePanel.setLayout(new java.awt.GridBagLayout());
        // Core group: script fields in rows 0 and 1, log level in row 2, buffers in row 3 with a
        // two-line note over rows 3 and 4, and the trash and XML options in columns 4 and 5.
        this.corePanel.setBorder(new javax.swing.border.TitledBorder("Core"));
        // Spacers in columns 0 and 6 weigh 0.3 each, less than the script fields' 1.0, so those
        // fields take most of the spare width.
        this.coreLeftSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints54 = new java.awt.GridBagConstraints();
        gridBagConstraints54.gridx = 0;
        gridBagConstraints54.gridy = 4;
        gridBagConstraints54.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints54.weightx = 0.3D;
        this.corePanel.add(this.coreLeftSpacer, gridBagConstraints54);

        this.coreRightSpacer.setMinimumSize(new java.awt.Dimension(0, 0));
        java.awt.GridBagConstraints gridBagConstraints64 = new java.awt.GridBagConstraints();
        gridBagConstraints64.gridx = 6;
        gridBagConstraints64.gridy = 4;
        gridBagConstraints64.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints64.weightx = 0.3D;
        this.corePanel.add(this.coreRightSpacer, gridBagConstraints64);

        this.initScriptLabel.setText("Initialize Script:");
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 0;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints29.insets = new java.awt.Insets(5, 5, 0, 0);
        this.corePanel.add(this.initScriptLabel, gridBagConstraints29);

        // A fixed 110 by 20 minimum and preferred size keeps the script field from collapsing when
        // space is short.
        this.initScriptField.setMinimumSize(new java.awt.Dimension(110, 20));
        this.initScriptField.setPreferredSize(new java.awt.Dimension(110, 20));
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 0;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints16.weightx = 1.0D;
        // A 30-pixel right inset leaves a gap before the trash column.
        gridBagConstraints16.insets = new java.awt.Insets(5, 5, 0, 30);
        this.corePanel.add(this.initScriptField, gridBagConstraints16);

        this.finishScriptLabel.setText("Finish Script:");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints11.insets = new java.awt.Insets(0, 0, 6, 0);
        this.corePanel.add(this.finishScriptLabel, gridBagConstraints11);

        this.finishScriptField.setMinimumSize(new java.awt.Dimension(110, 20));
        this.finishScriptField.setPreferredSize(new java.awt.Dimension(110, 20));
        java.awt.GridBagConstraints gridBagConstraints4444 = new java.awt.GridBagConstraints();
        gridBagConstraints4444.gridx = 2;
        gridBagConstraints4444.gridy = 1;
        gridBagConstraints4444.gridwidth = 2;
        gridBagConstraints4444.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4444.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4444.weightx = 1.0D;
        gridBagConstraints4444.insets = new java.awt.Insets(0, 5, 6, 30);
        this.corePanel.add(this.finishScriptField, gridBagConstraints4444);

        this.bufferCountLabel.setText("Count of Picture Buffers:");
        java.awt.GridBagConstraints gridBagConstraints59 = new java.awt.GridBagConstraints();
        gridBagConstraints59.gridx = 1;
        gridBagConstraints59.gridy = 3;
        gridBagConstraints59.anchor = java.awt.GridBagConstraints.EAST;
        this.corePanel.add(this.bufferCountLabel, gridBagConstraints59);

        java.awt.GridBagConstraints gridBagConstraints565 = new java.awt.GridBagConstraints();
        gridBagConstraints565.gridx = 2;
        gridBagConstraints565.gridy = 3;
        // ipadx 40 widens the buffer spinner, which unlike the other spinners is given no explicit
        // size.
        gridBagConstraints565.ipadx = 40;
        gridBagConstraints565.insets = new java.awt.Insets(0, 4, 0, 0);
        this.corePanel.add(this.bufferCountSpinner, gridBagConstraints565);

        // The two recommendation labels stack in rows 3 and 4, each three columns wide, to the
        // right of the buffer spinner.
        this.recommendationLabel1.setText("Recommendation: set 1 if your PC");
        this.recommendationLabel1.setName("~RecRAM1");
        java.awt.GridBagConstraints gridBagConstraints66 = new java.awt.GridBagConstraints();
        gridBagConstraints66.gridx = 3;
        gridBagConstraints66.gridy = 3;
        gridBagConstraints66.gridwidth = 3;
        gridBagConstraints66.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints66.insets = new java.awt.Insets(0, 10, 0, 0);
        this.corePanel.add(this.recommendationLabel1, gridBagConstraints66);

        this.recommendationLabel2.setText("have got 128 MB RAM or lesser.");
        this.recommendationLabel2.setName("~RecRAM2");
        java.awt.GridBagConstraints gridBagConstraints67 = new java.awt.GridBagConstraints();
        gridBagConstraints67.gridx = 3;
        gridBagConstraints67.gridy = 4;
        gridBagConstraints67.gridwidth = 3;
        gridBagConstraints67.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints67.insets = new java.awt.Insets(0, 10, 0, 0);
        this.corePanel.add(this.recommendationLabel2, gridBagConstraints67);

        this.logLevelLabel.setText("Logging Level:");
        java.awt.GridBagConstraints gridBagConstraints595 = new java.awt.GridBagConstraints();
        gridBagConstraints595.gridx = 1;
        gridBagConstraints595.gridy = 2;
        gridBagConstraints595.anchor = java.awt.GridBagConstraints.EAST;
        this.corePanel.add(this.logLevelLabel, gridBagConstraints595);

        // Combo items are the names from StreamCloser.levelNames(), drawn by the renderer built in
        // the constructor.
        this.logLevelCombo.setModel(
            new javax.swing.DefaultComboBoxModel<>(StreamCloser.levelNames())
        );
        this.logLevelCombo.setRenderer(this.logLevelRenderer);
        java.awt.GridBagConstraints gridBagConstraints5555 = new java.awt.GridBagConstraints();
        gridBagConstraints5555.gridx = 2;
        gridBagConstraints5555.gridy = 2;
        gridBagConstraints5555.gridwidth = 2;
        gridBagConstraints5555.ipadx = 30;
        gridBagConstraints5555.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5555.insets = new java.awt.Insets(0, 4, 0, 0);
        this.corePanel.add(this.logLevelCombo, gridBagConstraints5555);

        this.trashDirLabel.setText("Trash Bin Dir");
        java.awt.GridBagConstraints gridBagConstraints666 = new java.awt.GridBagConstraints();
        gridBagConstraints666.gridx = 4;
        gridBagConstraints666.gridy = 0;
        gridBagConstraints666.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints666.insets = new java.awt.Insets(5, 3, 0, 0);
        this.corePanel.add(this.trashDirLabel, gridBagConstraints666);

        // No size is set and there is no fill, so the field's width follows this initial text.
        this.trashDirField.setText("Trash Bin Dir");
        java.awt.GridBagConstraints gridBagConstraints6666 = new java.awt.GridBagConstraints();
        gridBagConstraints6666.gridx = 5;
        gridBagConstraints6666.gridy = 0;
        gridBagConstraints6666.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6666.insets = new java.awt.Insets(5, 5, 0, 10);
        this.corePanel.add(this.trashDirField, gridBagConstraints6666);

        this.hideTrashCheck.setText("Hide Trash Bin Dir");
        java.awt.GridBagConstraints gridBagConstraints66666 = new java.awt.GridBagConstraints();
        gridBagConstraints66666.gridx = 4;
        gridBagConstraints66666.gridy = 1;
        gridBagConstraints66666.gridwidth = 2;
        gridBagConstraints66666.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints66666.insets = new java.awt.Insets(0, 0, 0, 10);
        this.corePanel.add(this.hideTrashCheck, gridBagConstraints66666);

        this.writeXmlHeaderCheck.setText("Write Xml Header");
        java.awt.GridBagConstraints gridBagConstraints666666 = new java.awt.GridBagConstraints();
        gridBagConstraints666666.gridx = 4;
        gridBagConstraints666666.gridy = 2;
        gridBagConstraints666666.gridwidth = 2;
        gridBagConstraints666666.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints666666.insets = new java.awt.Insets(0, 0, 0, 10);
        this.corePanel.add(this.writeXmlHeaderCheck, gridBagConstraints666666);

        // The core group goes in content row 3, below the GUI group.
        java.awt.GridBagConstraints gridBagConstraints63 = new java.awt.GridBagConstraints();
        gridBagConstraints63.gridx = 0;
        gridBagConstraints63.gridy = 3;
        gridBagConstraints63.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints63.weightx = 1.0D;
        gridBagConstraints63.weighty = 1.0D;
        this.contentPanel.add(this.corePanel, gridBagConstraints63);

        // All three groups scroll together inside the Common tab.
        this.scrollPane.setViewportView(this.contentPanel);
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints22.weightx = 1.0D;
        gridBagConstraints22.weighty = 1.0D;
        this.commonPanel.add(this.scrollPane, gridBagConstraints22);

        // This is the second tab; the HTML tab, added first, is the one selected at startup.
        this.tabbedPane.addTab("Common", this.commonPanel);

        // In the center of the BorderLayout, the tabs fill the whole panel.
        this.add(this.tabbedPane, java.awt.BorderLayout.CENTER);
    } // private buildComponents()


    private void onNoLimit(ActionEvent e) {

        // Sets the preview count to zero, the value the No Limit button stands for.
        this.countPreviewSpinner.setValue(DialogUtil.INT_ZERO);
    }

    private void onImageEditorTest(ActionEvent e) {

        try {
            // The temp file gets the PPSee prefix and a .jpg suffix, so the editor is handed an
            // image-type file.
            File tmpFile = File.createTempFile("PPSee", ".jpg");
            // The file is deleted only when the JVM exits, so the editor can still read it after
            // this method returns.
            tmpFile.deleteOnExit();

            // The template content from Environment is copied into the file before the launch.
            DialogUtil.copyToFile(Environment.getTemplate(), tmpFile);
            // Uses the editor field's current text, not the stored setting, so an unsaved command
            // can be tried.
            HtmlViewerLauncher.create(imageEditorField.getText(), context).openFile(tmpFile);
        } catch (Throwable ex) {
            // Any failure, from creating the file to launching, is logged with this message
            // instead of being thrown.
            context.logError("Can't Open an External Image Editor", ex);
        }
    }

    private void onHtmlViewerTest(ActionEvent e) {

        try {
            // The template is initialized with the context's config and the default code page, and
            // the result of init replaces the reference.
            HtmlTemplate template = HtmlTemplate.getInstance();

            template = template.init(context.getConfig(), context, null, CodePage.DEFAULT, null, null);

            // The test page gets an .htm suffix and is likewise deleted at JVM exit.
            File tmpFile = File.createTempFile("PPSee", ".htm");
            tmpFile.deleteOnExit();

            // The page is written in CodePage.DEFAULT, the same code page passed to init.
            ImageKernels.writeFile(tmpFile, template.getTestPage_(), CodePage.DEFAULT);
            // Launched with the viewer field's current text rather than the stored setting.
            new HtmlViewerLauncher(htmlViewerField.getText(), context).openFile(tmpFile);
        } catch (Throwable ex) {
            // Any failure is logged and never reaches the event thread as an exception.
            context.logError("HTML viewer opening", ex);
        }
    }

    private void onHtmlFieldChanged(ActionEvent e) {}
    private void onSetLastValue(ActionEvent e) {}
    private void onSetDefaultValue(ActionEvent e) {}

    private void onBrowse(ActionEvent e)
    {
        // Only the two browse buttons route here, so field is the viewer or the editor field.
        JTextField field = findTextField(e.getSource());
        // On Windows the chooser gets the filter list exe and *; on other platforms it gets null.
        String[] filter = DialogUtil.isWindows() ? new String[] {
            "exe", "*"
        } : null;

        // The chooser starts at the field's trimmed text, taken as a path.
        File selFile = new File(field.getText().trim());
        // If that path does not exist, the text may hold a command followed by arguments, so only
        // element 0 of the list StringListCodec builds from it with a space separator is used as
        // the start.
        if (field.getText().trim().length() > 0 && ! selFile.exists()) {
            selFile = new File((new StringListCodec(field.getText(), " ")).toArray()[0]);
        }

        // The chooser opens at that file, with the context's container as its parent.
        DirectoryChooser dChooser = new DirectoryChooser(selFile, filter);
        selFile = dChooser.chooseFile(context.getContainer());
        if (selFile != null) //no Cancel button pressed
        {
            // The chosen path is written back through StringListCodec.join as a one-item list with
            // a space separator, replacing the whole field, including any arguments it held.
            field.setText(StringListCodec.join(new String[] { selFile.getAbsolutePath() }, " "));
        }
    }

    private void onLaunchViewerToggled(ActionEvent e) {}

    private javax.swing.JMenuItem setLastValueItem;
    private javax.swing.JMenuItem setDefaultValueItem;
    private javax.swing.JMenuItem cancelItem;
    private javax.swing.JSeparator menuSeparator;
    /**
     * Bound to Sys.HtmlViewer; its text is read by the viewer test and browse actions.
     */
    private javax.swing.JTextField htmlViewerField;
    private javax.swing.JButton htmlBrowseButton;
    private javax.swing.JButton htmlTestButton;
    /**
     * Bound to Gui.CountImgsInPreview; No Limit sets it to zero.
     */
    private JSpinner countPreviewSpinner;
    private JSpinner slideIntervalSpinner;
    /**
     * Bound to Sys.LogLevel.
     */
    private javax.swing.JComboBox logLevelCombo;
    /**
     * Width half of the Gui.ThumbnailerSize binding; thumbnailHeightSpinner is the other half.
     */
    private JSpinner thumbnailWidthSpinner;
    private JSpinner thumbnailHeightSpinner;
    /**
     * Bound to Sys.ImageBuffers.
     */
    private JSpinner bufferCountSpinner;
    /**
     * Bound to Sys.ImageEditor; its text is read by the editor test and browse actions.
     */
    private javax.swing.JTextField imageEditorField;
    /**
     * Bound to Sys.HtmlDefaultSDir.
     */
    private javax.swing.JTextField outputDirField;
    private javax.swing.JCheckBox autoSaveCheck;
    private javax.swing.JCheckBox goBackCheck;
    private javax.swing.JCheckBox launchViewerCheck;

    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel htmlPanel;
    private javax.swing.JPanel albumTitlePanel;
    private javax.swing.JLabel albumTitleLabel;
    private javax.swing.JLabel htmlViewerLabel;
    private javax.swing.JLabel countPreviewLabel;
    private javax.swing.JLabel outputDirLabel;
    private javax.swing.JLabel imageEditorLabel;
    private javax.swing.JButton noLimitButton;
    /**
     * Set in buildComponents to the same object as settingsEditor.
     */
    private javax.swing.JPanel settingsEditorPanel;
    private javax.swing.JPanel commonPanel;
    private javax.swing.JPanel generalTitlePanel;
    private javax.swing.JLabel generalTitleLabel;
    private javax.swing.JLabel slideShowLabel;
    private javax.swing.JLabel bufferCountLabel;
    private javax.swing.JPanel guiLeftSpacer;
    private javax.swing.JPanel guiRightSpacer;
    private javax.swing.JLabel thumbnailAreaLabel;
    private javax.swing.JLabel sizeSeparatorLabel;
    private javax.swing.JLabel sizeHintLabel;
    private javax.swing.JPanel coreLeftSpacer;
    private javax.swing.JPanel coreRightSpacer;
    private javax.swing.JButton editorBrowseButton;
    private javax.swing.JButton editorTestButton;
    private javax.swing.JLabel msLabel;
    private javax.swing.JLabel restartLabel;
    private javax.swing.JLabel recommendationLabel1;
    private javax.swing.JLabel recommendationLabel2;
    private javax.swing.JLabel relativePathLabel;
    private javax.swing.JLabel initScriptLabel;
    /**
     * Bound to Sys.ScriptInit.
     */
    private javax.swing.JTextField initScriptField;
    private javax.swing.JLabel finishScriptLabel;
    /**
     * Bound to Sys.ScriptFinish.
     */
    private javax.swing.JTextField finishScriptField;
    private javax.swing.JCheckBox hideTrashCheck;
    /**
     * Bound to SyS.TrashName.
     */
    private javax.swing.JTextField trashDirField;
    private javax.swing.JCheckBox readOnlyCheck;
    private javax.swing.JCheckBox autoRotationCheck;
    private javax.swing.JLabel trashDirLabel;
    private javax.swing.JPanel systemSpacerPanel;
    /**
     * Bound to Htm.WriteXmlHeader.
     */
    private javax.swing.JCheckBox writeXmlHeaderCheck;

    private javax.swing.JLabel logLevelLabel;
    private javax.swing.JScrollPane scrollPane;
    /**
     * Scrolled view that holds the system, GUI and core groups.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel systemPanel;
    private javax.swing.JPanel guiPanel;
    private javax.swing.JPanel corePanel;
    private javax.swing.JPanel systemRightSpacer;
    private javax.swing.JPanel systemLeftSpacer;
    /**
     * Grid of system labels, inputs and buttons inside systemPanel.
     */
    private javax.swing.JPanel systemFieldsPanel;
}
