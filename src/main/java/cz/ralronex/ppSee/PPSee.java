/*
 * Builds and runs the main window of the photo browser: a tool bar and folder history, the folder
 * tree, and a tabbed pane with the file table, the thumbnails and the picture viewer. Every menu
 * item is created with an accelerator, and most are mirrored by a tool bar button that clicks the
 * item. openFolder rebuilds the file table for each folder and hands the selected row to
 * setCurrentEntry, which pushes the current entry to the viewer, the note panel, the thumbnail
 * selection, the histogram and the status line. The album and settings tabs are only built when
 * first shown. Closing goes through exit, which saves the settings and the window state first.
 */
package cz.ralronex.ppSee;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.ui.AboutLicenceDialog;
import app.ui.AppContext;
import app.ui.AppEventListener;
import app.ui.ColumnToggleTable;
import app.ui.ComplementaryComponent;
import app.ui.DialogUtil;
import app.ui.EntryList;
import app.ui.EntryTableModel;
import app.ui.FileCellRenderer;
import app.ui.FileEntry;
import app.ui.FileInfoDialog;
import app.ui.FileRecord;
import app.ui.FileRenamer;
import app.ui.FileTable;
import app.ui.FileTableModel;
import app.ui.FileTreePanel;
import app.ui.FontManager;
import app.ui.Handler;
import app.ui.HistogramPanel;
import app.ui.Holder;
import app.ui.HtmlGenerationPanel;
import app.ui.HtmlViewerLauncher;
import app.ui.ImageViewer;
import app.ui.Label;
import app.ui.LocalizedException;
import app.ui.LogPanel;
import app.ui.MainFrame;
import app.ui.MessageBundle;
import app.ui.NoteCellRenderer;
import app.ui.NotePanel;
import app.ui.SaveCancelPanel;
import app.ui.SelectionEvent;
import app.ui.SettingsInitializer;
import app.ui.SplashWindow;
import app.ui.ThumbnailLoader;
import app.ui.WindowBounds;

/**
 * The main class: the main window of the photo browser. It creates the parts of the window (the
 * folder tree, the file table, the thumbnails, the picture viewer, the album and settings tabs),
 * connects them, and stores the window state and the settings on closing.
 */
public class PPSee extends MainFrame implements Holder, ComplementaryComponent, AppEventListener {

    /** The size of the text fields of the settings panels. */
    public static final Dimension TEXT_FIELD_SIZE = new Dimension(120, 21);
    /** The languages the program has bundles for; "~" stands for the automatic choice. */
    public static final Locale[] LOCALES = { new Locale("~"), Locale.ENGLISH };

    /** Tabs of the window, by their index (the view mode). */
    public static final int TAB_FILES = 0, TAB_THUMBNAILS = 1, TAB_PICTURE = 2, TAB_ALBUM = 3, TAB_SETTINGS = 4;
    /**
     * Indexed by the TAB_ constants; each key is both the tab title's translation key and the name
     * of the View item that selects it.
     */
    private static final String[] TAB_KEYS = { "Tab.Files", "Tab.Thumbnails", "Tab.Picture", "Tab.Album", "Tab.Settings" };

    /** The error log of the image loading. */
    public AppContext errorLog;
    /** The pane of the picture viewer. */
    public Component imagePane;

    /**
     * Created first in the constructor: buildWindow and createMenuBar read the history, hidden
     * files, max area, column mask and locale from it.
     */
    private SettingsInitializer settings;
    private WindowBounds        bounds;
    private final FontManager   fontManager = new FontManager();
    private FileRecord          directoryTree;
    private ThumbnailLoader     thumbnailLoader;
    /**
     * The entry that the viewer, note panel, histogram and status show; null until a folder is
     * opened, and the fallback of selectedEntries when nothing is marked.
     */
    private FileEntry           currentEntry;
    private final FileCellRenderer statusRenderer = new FileCellRenderer(false);
    /**
     * True while the current entry's width is not known; onThumbnailLoaded clears it and lays the
     * viewer out once more.
     */
    private boolean             sizeUnknown;
    /**
     * Raised while selectThumbnail changes the table's selection, so the selection listener does
     * not call setCurrentEntry again and recurse.
     */
    private boolean             selectingThumbnail;

    private ToolBarPanel        toolBarPanel;
    private FileTreePanel       folderTree;
    private JSplitPane          splitPane;
    private JTabbedPane         tabbedPane;
    /**
     * Slots 0..2 are filled in buildWindow and stay; the album and settings slots are null until
     * setTabVisibility builds them and null again once hidden.
     */
    private final Component[]   tabs = new Component[TAB_KEYS.length];
    private JPanel              filesTab;
    private FileTable           fileTable;
    private JTable              thumbnailTable;
    private ImageViewer         imageViewer;
    private JPanel              infoPanel;
    private HistogramPanel      histogramPanel;
    private NotePanel           notePanel;
    private Timer               slideShow;

    private JCheckBoxMenuItem   fitItem, histogramItem, filterItem, slideShowItem, hiddenItem, maxAreaItem;
    /**
     * The menu items applyReadOnly disables in read-only mode; their buttons follow through the
     * enabled listener that tool adds.
     */
    private final ArrayList     editActions = new ArrayList();

    /**
     * The tool bar of the window: the buttons of the jobs on the files, and the history of the
     * folders. It hands the names to hide and the added folders on to the folder tree.
     */
    public class ToolBarPanel extends JPanel {
        public final JToolBar  toolBar = new JToolBar();
        public final JToolBar  editBar = new JToolBar();
        /**
         * The folder history; buildWindow places it above the folder tree rather than in this
         * panel.
         */
        public final JComboBox lastDirs = new JComboBox();

        public ToolBarPanel() {
            super(new BorderLayout());
            toolBar.setFloatable(false);
            editBar.setFloatable(false);
            add(toolBar, BorderLayout.NORTH);
            add(editBar, BorderLayout.CENTER);
        }

        /** A folder was added to the opened one: the folder tree shows it. */
        public void fileAdded(File file) {
            // Nothing happens for a file whose parent is not already a plain node of the tree,
            // whose name is already a child there, or whose name the tree excludes.
            if (folderTree == null || file == null) return;
            TreePath parentPath = folderTree.findPath(file.getParentFile());
            if (parentPath == null || !(parentPath.getLastPathComponent() instanceof DefaultMutableTreeNode)) return;
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
            if (folderTree.findChild(parent, file.getName()) == null && !folderTree.isExcluded(file.getName())) {
                parent.add(new DefaultMutableTreeNode(file.getName()));
                folderTree.updateUI();
            }
        }

        /** The names of the folders that the folder tree hides while the trash is hidden. */
        public void setItems(String[] items) {
            // With SyS.TrashHide off, null is passed so that no name is excluded; folderTree may
            // still be null when this runs during construction.
            if (folderTree != null) folderTree.setExcludedNames(context.getConfig().getBoolean("SyS.TrashHide") ? items : null);
        }
    }

    public PPSee(String[] args) {
        super();
        // The error log is the frame's own context.
        errorLog = context;
        // The licence check runs inside: unregistered, the stored settings are not loaded.
        settings = new SettingsInitializer(context.getConfig(), context, SettingsInitializer.findInitFile(context, args));
        // Batch mode is on only when "-batch" appears among the arguments as a whole word.
        settings.setBatchMode(Arrays.asList(args).contains("-batch"));
        thumbnailLoader = new ThumbnailLoader(context, this);
        directoryTree = new FileRecord(this);

        // buildWindow must run before createMenuBar: the menu items add their buttons to the
        // toolBarPanel and refer to the panels that buildWindow creates.
        buildWindow();
        setJMenuBar(createMenuBar());
        context.getResources().register(getJMenuBar());
        context.getResources().register(this);
        // WindowBounds is made once the window and menu exist.
        bounds = new WindowBounds(settings, this);
        // A failing session start is only logged, so the window still opens.
        try {
            initSession(fontManager, settings.getLocale());
        } catch (Throwable t) {
            context.logError("Session", t);
        }
        SaveCancelPanel.applyLogLevel(context);
        // Runs after createMenuBar, since it disables the items collected in editActions.
        applyReadOnly();

        // The close button is routed through exit so the settings are saved; the default closing
        // would skip that.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // Moves and resizes are remembered as they happen, so saveSettings writes the last bounds.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { bounds.rememberBounds(PPSee.this); }
            public void componentMoved(ComponentEvent e)   { bounds.rememberBounds(PPSee.this); }
        });
        // The first history item is the most recent folder, as addToHistory inserts at index 0;
        // without a history the user's home folder opens.
        Object[] history = settings.getLastDirs();
        openFolder(history != null && history.length > 0 ? (File) history[0] : new File(System.getProperty("user.home")));
    }

    /**
     * Shows the splash, then the main window. Options: -init FILE, -batch. The window is built on
     * the event thread, after the splash is drawn.
     */
    public static void main(final String[] args) {
        // A missing splash image only means no splash; the window is still built.
        final ImageIcon splashIcon = DialogUtil.loadPictureIconSafe("splash.gif", PPSee.class);
        final SplashWindow splash = splashIcon == null ? null : SplashWindow.showSplash(splashIcon);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The splash is painted by hand because the constructor below then holds the event
                // thread and no normal repaint could run before it ends.
                if (splash != null && splash.isShowing()) splash.paint(splash.getGraphics());
                PPSee frame = new PPSee(args);
                frame.setVisible(true);
                // The splash goes away only after the frame is visible, so the screen never shows
                // neither.
                if (splash != null) splash.dispose();
            }
        });
    }

    public String getVersion() { return "1.23"; }

    public String getTitleText() { return getAppName() + " " + getVersion(); }

    /** The licence file, beside the settings file. */
    public File getLicenceFile() {
        return DialogUtil.findConfigFile(this, true, ".lic");
    }

    // ------------------------------------------------------------------ layout

    private void buildWindow() {
        // Builds the tool bar, the folder tree with its history, the three fixed tabs and the
        // slide show timer; the menu bar is made afterwards by createMenuBar.
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        toolBarPanel = new ToolBarPanel();
        settings.fillLastDirs(toolBarPanel.lastDirs);
        // Choosing the folder already open is ignored, so a reselection does not reload it.
        toolBarPanel.lastDirs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object item = toolBarPanel.lastDirs.getSelectedItem();
                if (item instanceof File && !item.equals(directoryTree.getFolderFile())) openFolder((File) item);
            }
        });
        pane.add(toolBarPanel, BorderLayout.NORTH);

        folderTree = new FileTreePanel(fontManager, null);
        folderTree.setShowHidden(settings.isHiddenFiles());
        // Runs after folderTree is assigned, since setItems does nothing while it is null.
        toolBarPanel.setItems(trashNames());
        folderTree.setListener(this);

        filesTab = new JPanel(new BorderLayout());

        thumbnailTable = new JTable();
        // The thumbnail model reads the same folder model as the rest of the window.
        thumbnailTable.setModel(new EntryTableModel(thumbnailTable, directoryTree));
        thumbnailTable.setDefaultRenderer(EntryTableModel.labelClass, new NoteCellRenderer());
        thumbnailTable.setTableHeader(null);
        fitThumbnailRows();
        thumbnailTable.setCellSelectionEnabled(true);
        thumbnailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener is added to both the row and the column selection models, because with cell
        // selection a move within one row changes only the column.
        ListSelectionListener thumbnailListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object value = thumbnailTable.getValueAt(thumbnailTable.getSelectedRow(), thumbnailTable.getSelectedColumn());
                if (value instanceof FileEntry && !selectingThumbnail) setCurrentEntry((FileEntry) value);
            }
        };
        thumbnailTable.getSelectionModel().addListSelectionListener(thumbnailListener);
        thumbnailTable.getColumnModel().getSelectionModel().addListSelectionListener(thumbnailListener);

        imageViewer = new ImageViewer(this, 10);
        JScrollPane imageScroll = new JScrollPane(imageViewer);
        imagePane = imageScroll;
        // A resize of the viewport lays the picture out again, e.g. for fitting to the window.
        imageScroll.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { refreshPicture(); }
        });
        imageViewer.findScrollPane();
        histogramPanel = new HistogramPanel(this);
        histogramPanel.setPreferredSize(new Dimension(262, 160));
        notePanel = new NotePanel();
        infoPanel = new JPanel(new BorderLayout());
        infoPanel.add(histogramPanel, BorderLayout.NORTH);
        infoPanel.add(notePanel, BorderLayout.CENTER);
        infoPanel.setPreferredSize(new Dimension(262, 300));
        // Hidden until the Histogram item is checked.
        infoPanel.setVisible(false);
        JPanel pictureTab = new JPanel(new BorderLayout());
        pictureTab.add(imageScroll, BorderLayout.CENTER);
        pictureTab.add(infoPanel, BorderLayout.EAST);

        tabbedPane = new JTabbedPane();
        tabs[TAB_FILES] = filesTab;
        tabs[TAB_THUMBNAILS] = new JScrollPane(thumbnailTable);
        tabs[TAB_PICTURE] = pictureTab;
        // Only the three fixed tabs are added here; setTabVisibility adds the album and settings
        // tabs when asked.
        for (int i = TAB_FILES; i <= TAB_PICTURE; i++) tabbedPane.addTab(context.translate(TAB_KEYS[i]), tabs[i]);
        tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent e) {
                // The picture may have been laid out while its tab was hidden, so it is laid out
                // again on selection.
                if (getViewMode() == TAB_PICTURE) refreshPicture();
            }
        });

        // The history of the folders above the folder tree.
        JPanel folders = new JPanel(new BorderLayout());
        folders.add(toolBarPanel.lastDirs, BorderLayout.NORTH);
        folders.add(new JScrollPane(folderTree), BorderLayout.CENTER);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, folders, tabbedPane);
        splitPane.setDividerLocation(220);
        // The folder side starts hidden when max area was stored as on.
        splitPane.getLeftComponent().setVisible(!settings.isMaxArea());
        pane.add(splitPane, BorderLayout.CENTER);

        // 3500 ms is only the start value; setSlideShow takes the interval from the settings. The
        // show stops by itself at the last entry, where neighbor returns null.
        slideShow = new Timer(3500, new ActionListener() {
            public void actionPerformed(ActionEvent e) { if (directoryTree.neighbor(currentEntry, true) == null) setSlideShow(false); else showNeighbor(true); }
        });
    }

    /** The folder names the tree hides while the trash is hidden: the trash. */
    private String[] trashNames() {
        // A one-element list with the trash folder name from SyS.TrashName.
        return new String[] { context.getConfig().getString("SyS.TrashName") };
    }

    /**
     * Builds the File, View, Tools and Help menus; tool(item(...)) makes a menu item with its
     * accelerator and mirrors it with a tool bar button.
     */
    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();

        JMenu file = menu(bar, "Menu.File");
        tool(toolBarPanel.toolBar, item(file, "Menu.Open", KeyEvent.VK_O, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { chooseFolder(); } }));
        tool(toolBarPanel.toolBar, item(file, "Menu.Parent", KeyEvent.VK_BACK_SPACE, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File folder = directoryTree.getFolderFile();
                if (folder != null && folder.getParentFile() != null) openFolder(folder.getParentFile());
            } }));
        tool(toolBarPanel.editBar, item(file, "Menu.Refresh", KeyEvent.VK_F5, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { openFolder(directoryTree.getFolderFile()); } }));
        file.addSeparator();
        // The jobs added to editActions are the ones read-only mode disables; Refresh and Mark
        // stay enabled.
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.Properties", KeyEvent.VK_ENTER, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { showProperties(); } })));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.RotateLeft", KeyEvent.VK_L, true, new ActionListener() {
            // The angle in degrees goes both to the entry and to the cache, so the left turn is
            // 270.
            public void actionPerformed(ActionEvent e) { rotateCurrent((char) 270); } })));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.RotateRight", KeyEvent.VK_R, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { rotateCurrent((char) 90); } })));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.Rotate180", KeyEvent.VK_U, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { rotateCurrent((char) 180); } })));
        tool(toolBarPanel.editBar, item(file, "Menu.Mark", KeyEvent.VK_INSERT, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { markCurrent(); } }));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.Trash", KeyEvent.VK_DELETE, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { trashCurrent(); } })));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.Rename", KeyEvent.VK_F2, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { renameSelected(); } })));
        editActions.add(tool(toolBarPanel.editBar, item(file, "Menu.ImageEditor", KeyEvent.VK_E, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { editCurrent(); } })));
        file.addSeparator();
        item(file, "Menu.Exit", KeyEvent.VK_Q, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { exit(); } });

        JMenu view = menu(bar, "Menu.View");
        for (int i = TAB_FILES; i <= TAB_PICTURE; i++) {
            final int tab = i;
            // VK_1 + i gives Ctrl+1, Ctrl+2 and Ctrl+3 for the three fixed tabs.
            item(view, TAB_KEYS[i], KeyEvent.VK_1 + i, true, new ActionListener() {
                public void actionPerformed(ActionEvent e) { setTabVisibility(true, tab); } });
        }
        view.addSeparator();
        tool(toolBarPanel.toolBar, item(view, "Menu.Previous", KeyEvent.VK_PAGE_UP, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { showNeighbor(false); } }));
        tool(toolBarPanel.toolBar, item(view, "Menu.Next", KeyEvent.VK_PAGE_DOWN, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { showNeighbor(true); } }));
        fitItem = (JCheckBoxMenuItem) tool(toolBarPanel.toolBar, check(view, "Menu.Fit", KeyEvent.VK_F, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { refreshPicture(); } }));
        // The byte codes go unchanged to ImageViewer.zoom.
        tool(toolBarPanel.toolBar, item(view, "Menu.ZoomIn", KeyEvent.VK_ADD, false, zoom((byte) 2)));
        tool(toolBarPanel.toolBar, item(view, "Menu.ZoomOut", KeyEvent.VK_SUBTRACT, false, zoom((byte) 3)));
        item(view, "Menu.ZoomActual", KeyEvent.VK_0, true, zoom((byte) 0));
        histogramItem = check(view, "Menu.Histogram", KeyEvent.VK_H, true, new ActionListener() {
            // The info panel shows exactly while the item is checked; revalidate makes the picture
            // tab give it room.
            public void actionPerformed(ActionEvent e) { infoPanel.setVisible(histogramItem.isSelected()); refreshHistogram(); infoPanel.revalidate(); } });
        filterItem = check(view, "Menu.Monochrome", KeyEvent.VK_M, true, new ActionListener() {
            // The folder is reopened so the listing is built again with isFilterEnabled reflecting
            // the new state.
            public void actionPerformed(ActionEvent e) { openFolder(directoryTree.getFolderFile()); } });
        slideShowItem = check(view, "Menu.SlideShow", KeyEvent.VK_F9, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { setSlideShow(slideShowItem.isSelected()); } });
        view.addSeparator();
        // The choice is stored in the settings, given to the tree and applied by reopening the
        // folder.
        hiddenItem = check(view, "Menu.HiddenFiles", 0, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                settings.getSettings().setBoolean("Gui.HiddenFiles", hiddenItem.isSelected());
                folderTree.setShowHidden(hiddenItem.isSelected());
                openFolder(directoryTree.getFolderFile());
            } });
        hiddenItem.setSelected(settings.isHiddenFiles());
        maxAreaItem = check(view, "Menu.MaxArea", KeyEvent.VK_F11, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                splitPane.getLeftComponent().setVisible(!maxAreaItem.isSelected());
                splitPane.resetToPreferredSizes();
            } });
        maxAreaItem.setSelected(settings.isMaxArea());
        JMenu columns = new JMenu(context.translate("Menu.Columns"));
        columns.setName("Menu.Columns");
        view.add(columns);
        // Bit i of the stored mask set means column i is hidden, e.g. a mask of 5 (binary 101)
        // hides columns 0 and 2; the last column name gets no item.
        int hiddenColumns = settings.getTabLColumns();
        for (int i = 0; i < FileTableModel.COLUMN_NAMES.length - 1; i++) {
            final int column = i;
            final JCheckBoxMenuItem choice = new JCheckBoxMenuItem(context.translate("t." + FileTableModel.COLUMN_NAMES[i]));
            choice.setSelected((hiddenColumns & (1 << i)) == 0);
            choice.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The table is looked up at click time, since openFolder replaces fileTable
                    // with each folder.
                    ColumnToggleTable table = columnTable(fileTable);
                    if (table == null) return;
                    table.setColumnVisible(column, choice.isSelected());
                    settings.setTabLColumns(table.getColumnMaskString());
                } });
            columns.add(choice);
        }
        item(view, "Menu.LookAndFeel", 0, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { cycleLookAndFeel(); } });
        JMenu language = new JMenu(context.translate("Menu.Language"));
        language.setName("Menu.Language");
        view.add(language);
        ButtonGroup group = new ButtonGroup();
        final Locale stored = settings.getLocale();
        for (int i = 0; i < LOCALES.length; i++) {
            // The "~" entry stands for the automatic choice and is passed on as a null locale.
            final Locale locale = "~".equals(LOCALES[i].getLanguage()) ? null : LOCALES[i];
            JRadioButtonMenuItem choice = new JRadioButtonMenuItem(locale == null
                ? context.translate("Msg.AutoLanguage") : locale.getDisplayLanguage(locale));
            // Automatic is checked when no locale is stored; otherwise the entry with the stored
            // language is.
            choice.setSelected(stored == null ? locale == null : locale != null && locale.getLanguage().equals(stored.getLanguage()));
            choice.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { setLanguage(locale); } });
            group.add(choice);
            language.add(choice);
        }

        JMenu tools = menu(bar, "Menu.Tools");
        tool(toolBarPanel.toolBar, item(tools, "Tab.Album", KeyEvent.VK_G, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { setTabVisibility(true, TAB_ALBUM); } }));
        tool(toolBarPanel.toolBar, item(tools, "Tab.Settings", KeyEvent.VK_P, true, new ActionListener() {
            public void actionPerformed(ActionEvent e) { setTabVisibility(true, TAB_SETTINGS); } }));

        JMenu help = menu(bar, "Menu.Help");
        item(help, "Menu.Licence", 0, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AboutLicenceDialog dialog = new AboutLicenceDialog(context, null);
                dialog.setVisible(true);
                // The read-only state and trash names are applied anew once the licence dialog
                // closes.
                applyReadOnly();
            } });
        item(help, "Menu.About", KeyEvent.VK_F1, false, new ActionListener() {
            public void actionPerformed(ActionEvent e) { showAbout(); } });

        return bar;
    }

    /** The tool bar offers the job of the menu item too. */
    private JMenuItem tool(JToolBar bar, final JMenuItem menuItem) {
        // The button carries the item's text and name, so it is relabelled with it.
        final JButton button = new JButton(menuItem.getText());
        button.setName(menuItem.getName());
        button.setFocusable(false);
        button.setMargin(new Insets(1, 2, 1, 2));
        button.setFont(button.getFont().deriveFont(11f));
        button.addActionListener(new ActionListener() {
            // doClick runs the item's own listeners, so a check item also toggles its selection
            // when clicked from the tool bar.
            public void actionPerformed(ActionEvent e) { menuItem.doClick(0); } });
        // Only changes of the enabled state are passed on; this is how applyReadOnly disables the
        // buttons as well.
        menuItem.addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) { button.setEnabled(menuItem.isEnabled()); } });
        bar.add(button);
        return menuItem;
    }

    /** The table of the file table panel. */
    private static ColumnToggleTable columnTable(Container container) {
        // A depth-first search that returns the first ColumnToggleTable found, or null when the
        // container holds none.
        if (container == null) return null;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (child instanceof ColumnToggleTable) return (ColumnToggleTable) child;
            ColumnToggleTable found = child instanceof Container ? columnTable((Container) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    private JMenu menu(JMenuBar bar, String key) {
        JMenu menu = new JMenu(context.translate(key));
        // The key doubles as the component name.
        menu.setName(key);
        bar.add(menu);
        context.getResources().register(menu.getPopupMenu());
        return menu;
    }

    private JMenuItem item(JMenu menu, String key, int keyCode, boolean ctrl, ActionListener action) {
        return add(menu, new JMenuItem(context.translate(key)), key, keyCode, ctrl, action);
    }

    private JCheckBoxMenuItem check(JMenu menu, String key, int keyCode, boolean ctrl, ActionListener action) {
        return (JCheckBoxMenuItem) add(menu, new JCheckBoxMenuItem(context.translate(key)), key, keyCode, ctrl, action);
    }

    private JMenuItem add(JMenu menu, JMenuItem item, String key, int keyCode, boolean ctrl, ActionListener action) {
        // Named by its key, so that a change of the language re-labels it.
        item.setName(key);
        // A keyCode of 0 means no accelerator; ctrl adds the Control key to it.
        if (keyCode != 0) item.setAccelerator(KeyStroke.getKeyStroke(keyCode, ctrl ? KeyEvent.CTRL_DOWN_MASK : 0));
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    private ActionListener zoom(final byte direction) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Fitting is turned off first, or the next layout would fit the picture again and
                // undo the zoom.
                fitItem.setSelected(false);
                imageViewer.zoom(direction);
                refreshPicture();
            }
        };
    }

    // ------------------------------------------------------------------ folders and files

    /** A folder chosen in the folder tree. */
    public void handle(SelectionEvent event) {
        openFolder(event.getFile());
    }

    private void chooseFolder() {
        // The chooser starts in the folder currently open.
        JFileChooser chooser = new JFileChooser(directoryTree.getFolderFile());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) openFolder(chooser.getSelectedFile());
    }

    /** Opens the folder: the folder model, the file table, the thumbnails, the history. */
    public void openFolder(File folder) {
        // The slide show is stopped first, since the entries it steps through are about to be
        // replaced.
        setSlideShow(false);
        // The default cursor comes back in the finally block, also when opening fails.
        context.showWaitCursor();
        try {
            directoryTree.open(folder, true);
            // The loader of the thumbnails reports to the log strip.
            if (directoryTree.loader != null) directoryTree.loader.log = getLogPanel();
            File opened = directoryTree.getFolderFile();
            // A new table is made for every folder, with its own copy of all entries.
            fileTable = new FileTable(context, opened, directoryTree.copyAll());
            // The table sorts its own copy of the list: the folder follows its order, so that
            // the thumbnails and the next picture keep the order of the rows.
            followTableSort();
            // After each header click, the new sort order is passed to the folder model and the
            // views are repainted.
            columnTable(fileTable).getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) { followTableSort(); refreshLater(); } });
            filesTab.removeAll();
            filesTab.add(fileTable, BorderLayout.CENTER);
            filesTab.revalidate();
            ((EntryTableModel) thumbnailTable.getModel()).fireTableStructureChanged();
            if (opened != null) {
                addToHistory(opened);
                // selectionSilent is raised only while the tree selects the opened folder and
                // lowered right after.
                folderTree.selectionSilent = true;
                folderTree.selectFile(opened);
                folderTree.selectionSilent = false;
            }
            // The title shows the new folder's path and custom name.
            showFolderName(directoryTree.getCustomName());
            // The row the table selected is the current entry, also when it is no picture.
            setCurrentEntry(fileTable.getStore());
        } catch (Throwable t) {
            // A failure is logged and shown in a dialog; the window stays usable.
            context.logError("Can't open a folder: " + folder, t);
            JOptionPane.showMessageDialog(this, LocalizedException.localizedMessageOf(t), getTitleText(), JOptionPane.ERROR_MESSAGE);
        } finally {
            context.showDefaultCursor();
        }
    }

    private void followTableSort() {
        FileRecord rows = fileTable.entryLoader;
        // The sort direction is passed as a byte: 1 for ascending, 0 for descending.
        directoryTree.write(rows.getSortColumn(), (byte) (rows.isAscending() ? 1 : 0));
    }

    private void addToHistory(File folder) {
        JComboBox combo = toolBarPanel.lastDirs;
        // The combo's listeners are removed while it is changed, so inserting and selecting the
        // folder do not open it a second time.
        ActionListener[] listeners = combo.getActionListeners();
        for (int i = 0; i < listeners.length; i++) combo.removeActionListener(listeners[i]);
        // Walking backwards lets removeItemAt drop any earlier copy of the folder without skipping
        // items.
        for (int i = combo.getItemCount() - 1; i >= 0; i--) {
            if (folder.equals(combo.getItemAt(i))) combo.removeItemAt(i);
        }
        combo.insertItemAt(folder, 0);
        while (combo.getItemCount() > 16) combo.removeItemAt(16);
        // With the cap above, the history keeps at most 16 folders, e.g. a 17th drops the oldest.
        combo.setSelectedIndex(0);
        for (int i = 0; i < listeners.length; i++) combo.addActionListener(listeners[i]);
    }

    /** The entries the jobs act on: the marked ones, else the current one. */
    private EntryList selectedEntries() {
        // An empty marked list falls back to the current entry; both empty gives an empty list.
        EntryList list = directoryTree.filterSelected();
        if (list.size() == 0 && currentEntry != null) list.add(currentEntry);
        return list;
    }

    private void showProperties() {
        EntryList list = selectedEntries();
        if (list.size() == 0) return;
        FileInfoDialog.showDialog(this, directoryTree, list);
        // The descriptions are written only when the folder model is flagged after the dialog.
        if (directoryTree.isFlagged()) directoryTree.saveDescriptions();
        refreshLater();
    }

    private void rotateCurrent(char angle) {
        // Only image files are turned; the entry, the cached picture and the stored descriptions
        // are all updated before the views are refreshed.
        if (currentEntry == null || !currentEntry.isImageFile()) return;
        currentEntry.rotate(angle);
        directoryTree.getCache().applyRotation(currentEntry, angle);
        directoryTree.saveDescriptions();
        directoryTree.getCache().refresh();
        refreshPicture();
        refreshLater();
    }

    /** Marks the current entry, or unmarks it; the status line counts the marked files. */
    private void markCurrent() {
        if (currentEntry == null) return;
        // A toggle: a second press unmarks the entry.
        currentEntry.setSelected(!currentEntry.isSelected());
        showStatus();
        refreshLater();
    }

    private void showStatus() {
        // The status text takes the current entry with the folder's entry count and total size.
        if (currentEntry != null) getLogPanel().addText(statusRenderer.describeEntry(currentEntry, directoryTree.getEntryCount(), directoryTree.getTotalSize(), false));
    }

    /** Renames the marked files (else the current one) by the pattern of the settings; folders stay. */
    private void renameSelected() {
        EntryList list = selectedEntries();
        // Walking backwards keeps the indexes of the remaining items valid as folders are removed.
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).isDirectory()) list.remove(i);
        if (list.size() == 0) return;
        // Nothing is saved or reloaded when the renamer reports false.
        if (!new FileRenamer(context).renameByPattern(list)) return;
        // The texts of the renamed files are stored under their new names only.
        directoryTree.saveDescriptions(true);
        // Reopening lists the files under their new names.
        openFolder(directoryTree.getFolderFile());
    }

    /** Opens the current picture in the image editor of the settings. */
    private void editCurrent() {
        if (currentEntry == null || currentEntry.isDirectory()) return;
        // The editor command is read from the Sys.ImageEditor setting each time.
        HtmlViewerLauncher.create(context.getConfig().getString("Sys.ImageEditor"), context).openFile(currentEntry.getFile());
    }

    private void trashCurrent() {
        FileEntry entry = currentEntry;
        if (entry == null || entry.isDirectory()) return;
        try {
            // The neighbor is taken before the move, since reopening the folder rebuilds the
            // entries; the next file is then found again by its file.
            FileEntry next = directoryTree.neighbor(entry, true);
            entry.moveToTrash(true);
            openFolder(directoryTree.getFolderFile());
            // The row of the next file is selected, and so it is the current entry.
            if (next != null && next != entry) fileTable.selectEntry(directoryTree.findEntry(next.getFile()));
        } catch (Throwable t) {
            context.logError(null, t);
            JOptionPane.showMessageDialog(this, LocalizedException.localizedMessageOf(t), getTitleText(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showNeighbor(boolean forward) {
        FileEntry next = directoryTree.neighbor(currentEntry, forward);
        // With no neighbor in the asked direction, directoryTree.edgeEntry(true, 1) is shown
        // instead; the slide show stops before reaching this.
        if (next == null) {
            next = directoryTree.edgeEntry(true, 1);
        }
        // The table row follows the new current entry when a table exists.
        if (next != null) {
            setCurrentEntry(next);
            if (fileTable != null) fileTable.selectEntry(next);
        }
    }

    private void setSlideShow(boolean on) {
        // Does nothing before buildWindow has made the timer.
        if (slideShow == null) return;
        if (on) {
            slideShow.setDelay(context.getConfig().getInt("Gui.SlideShowInterval"));
            // The first change comes after one full interval, not at once.
            slideShow.setInitialDelay(slideShow.getDelay());
            // The picture tab is shown before the timer starts.
            setTabVisibility(true, TAB_PICTURE);
            slideShow.start();
        } else {
            slideShow.stop();
        }
        // The check item follows the state also when the show is stopped from code, e.g. by
        // openFolder or the timer.
        if (slideShowItem != null) slideShowItem.setSelected(on);
    }

    private void setLanguage(Locale locale) {
        // A null locale stands for the automatic language; it is both applied and stored.
        context.setLocale(locale);
        settings.setLocale(locale);
        if (fileTable != null) fileTable.setLocale(getLocale());
        imageViewer.setLocale(getLocale());
    }

    private void showAbout() {
        // Whether the program counts as registered is read from the configuration under
        // SettingsInitializer.randomKey.
        boolean registered = context.getConfig().getBoolean(SettingsInitializer.randomKey);
        DialogUtil.showAboutDialog(getAppName(), getVersion(),
            context.translate(registered ? "About.Registered" : "About.Unregistered"),
            context.translate("About.Home"), getBuildDateText(), context.translate("About.Ide"),
            context.translate("About.Translator"), getLocale(), loadIcon("logo.gif"));
    }

    // ------------------------------------------------------------------ members the parts call

    public void setTabVisibility(boolean visible, int index) {
        // Shows the tab at index, building the album or settings panel when it is missing, and
        // selects it; hiding only removes those two.
        Component tab = tabs[index];
        if (visible) {
            if (tab == null || tabbedPane.indexOfComponent(tab) < 0) {
                if (index == TAB_ALBUM) {
                    tab = new HtmlGenerationPanel(context, directoryTree, albumSelection());
                } else if (index == TAB_SETTINGS) {
                    tab = new SaveCancelPanel(context);
                }
                tabs[index] = tab;
                int position = 0;
                // The insert position counts the tabs with a lower index that are in the pane, so
                // the order of TAB_KEYS holds, e.g. settings shown without the album goes to
                // position 3.
                for (int i = 0; i < index; i++) if (tabs[i] != null && tabbedPane.indexOfComponent(tabs[i]) >= 0) position++;
                tabbedPane.insertTab(context.translate(TAB_KEYS[index]), null, tab, null, position);
                // The new panel gets the window's fonts.
                if (tab instanceof Container) styleTree(fontManager, (Container) tab);
            }
            tabbedPane.setSelectedComponent(tab);
        } else if (tab != null && index > TAB_PICTURE) {
            tabbedPane.remove(tab);
            tabs[index] = null;
            tabbedPane.setSelectedIndex(0);
        }
    }

    /** The album's pictures: the marked ones, else all images of the folder. */
    private EntryList albumSelection() {
        // An empty marked list falls back to all visible entries.
        EntryList list = directoryTree.filterSelected();
        return list.size() > 0 ? list : directoryTree.copyVisible();
    }

    /** Writes the settings file; with the window state, the history and the language too. */
    public void saveSettings(boolean withWindowState) {
        // The window bounds, the history and the max area state are written only when asked; the
        // settings file is always saved.
        if (withWindowState) {
            bounds.rememberBounds(this);
            settings.storeWindow(this, bounds);
            settings.saveLastDirs(toolBarPanel.lastDirs);
            settings.setMaxArea(maxAreaItem.isSelected());
        }
        settings.save();
    }

    /**
     * Read-only: the jobs that change the files are disabled. The loader of the thumbnails takes
     * the thumbnail size of the settings on its own thread; a changed one loads them anew.
     */
    public void applyReadOnly() {
        // Read from SyS.ReadOnly each time, so a change in the settings takes effect on the next
        // call.
        boolean readOnly = context.getConfig().getBoolean("SyS.ReadOnly");
        for (int i = 0; i < editActions.size(); i++) ((AbstractButton) editActions.get(i)).setEnabled(!readOnly);
        toolBarPanel.setItems(trashNames());
        Handler sizeUpdate = new Handler() {
            public void handle(ThumbnailLoader tl) { if (tl.updateSize()) reloadThumbnails(); } };
        // A running loader takes the size check as a pending update; without one the check runs at
        // once on thumbnailLoader.
        if (directoryTree.loader != null) directoryTree.loader.setPendingUpdate(sizeUpdate);
        else sizeUpdate.handle(thumbnailLoader);
    }

    /** The thumbnails of the folder are dropped, and a new loader makes them. */
    private void reloadThumbnails() {
        EntryList images = directoryTree.copyVisible();
        // Each thumbnail is set to null so the new loader makes it again at the new size.
        for (int i = 0; i < images.count; i++) images.get(i).setThumbnail(null);
        directoryTree.startLoader();
        // The new loader reports to the log strip too.
        if (directoryTree.loader != null) directoryTree.loader.log = getLogPanel();
        fitThumbnailRows();
        refreshLater();
    }

    /** A row of the thumbnails holds a thumbnail of the set size and its caption. */
    private void fitThumbnailRows() {
        // 30 pixels are added for the caption, e.g. a thumbnail height of 160 gives rows of 190.
        thumbnailTable.setRowHeight(((Dimension) context.getProperty("Gui.ThumbnailerSize")).height + 30);
    }

    private void exit() {
        // The slide show is stopped and the settings with the window state saved before the window
        // is disposed and the VM ends.
        setSlideShow(false);
        saveSettings(true);
        dispose();
        System.exit(0);
    }

    public ToolBarPanel getToolBarPanel() { return toolBarPanel; }
    public FileRecord getDirectoryTree() { return directoryTree; }
    public ThumbnailLoader getThumbnailLoader() { return thumbnailLoader; }
    public SettingsInitializer getSettings() { return settings; }

    /** Shows the folder and its custom name in the title. */
    public void showFolderName(Label name) {
        File folder = directoryTree.getFolderFile();
        // The name part is added only for a non-empty name, e.g. "<title> - /photos/trip -
        // Holiday"; without a name only the path follows the title.
        String text = name == null || name.getText() == null || name.getText().length() == 0 ? "" : " - " + name.getText();
        setTitle(getTitleText() + (folder == null ? "" : " - " + folder.getAbsolutePath()) + text);
    }

    /** The list shown: the images in the thumbnails and the viewer, else all entries. */
    public EntryList getActiveList() {
        int mode = getViewMode();
        // The thumbnails and picture tabs go through the visible entries; the other tabs through
        // all of them.
        return mode == TAB_THUMBNAILS || mode == TAB_PICTURE ? directoryTree.copyVisible() : directoryTree.copyAll();
    }

    public void freeMemory() {
        // The cache refills its buffers around the current entry before the garbage collector is
        // asked to run.
        directoryTree.getCache().refillBuffers(currentEntry);
        System.gc();
    }

    public void onThumbnailLoaded() {
        // The size of the current picture is known from its thumbnail on: the viewer is laid out anew.
        if (sizeUnknown && currentEntry != null && currentEntry.getWidth() > 0) {
            sizeUnknown = false;
            SwingUtilities.invokeLater(new Runnable() { public void run() { refreshPicture(); } });
        }
        // The tags of the current picture are read with its thumbnail.
        SwingUtilities.invokeLater(new Runnable() { public void run() { notePanel.setPicture(currentEntry); } });
        refreshLater();
    }

    public boolean isFilterEnabled() { return filterItem != null && filterItem.isSelected(); }

    public FileEntry getCurrentEntry() { return currentEntry; }

    public void setCurrentEntry(FileEntry entry) {
        currentEntry = entry;
        // A width of 0 or less means the picture's size is not known yet.
        sizeUnknown = entry != null && entry.getWidth() <= 0;
        // The order matters: the cache is refreshed before the viewer and panels take the new
        // entry, and the status is written last.
        directoryTree.getCache().refresh();
        imageViewer.setPicture(entry);
        notePanel.setPicture(entry);
        selectThumbnail(entry);
        refreshHistogram();
        refreshPicture();
        showStatus();
    }

    /** The thumbnail of the current entry is the highlighted cell. */
    private void selectThumbnail(FileEntry entry) {
        selectingThumbnail = true;
        thumbnailTable.clearSelection();
        int columns = thumbnailTable.getColumnCount();
        // Index i maps to row i / columns and column i % columns, e.g. with 5 columns the entry at
        // 7 is row 1, column 2.
        for (int i = 0; i < directoryTree.sizeOf(1); i++)
            if (directoryTree.entryAt(1, i) == entry) thumbnailTable.changeSelection(i / columns, i % columns, false, false);
        selectingThumbnail = false;
    }

    public int getViewMode() {
        Component selected = tabbedPane == null ? null : tabbedPane.getSelectedComponent();
        // Falls back to TAB_FILES when no tab is selected or the selected one is not in tabs.
        for (int i = 0; i < tabs.length; i++) if (selected != null && tabs[i] == selected) return i;
        return TAB_FILES;
    }

    public boolean isSlideShowRunning() { return slideShow != null && slideShow.isRunning(); }

    public void refreshHistogram() {
        if (isHistogramShown()) { histogramPanel.setImage(currentEntry); histogramPanel.repaint(); }
    }

    public void refreshLater() {
        // The repaints run later on the event thread, so this may be called from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                thumbnailTable.repaint();
                if (fileTable != null) fileTable.repaint();
                imageViewer.repaint();
            }
        });
    }

    private void refreshPicture() {
        imageViewer.revalidate();
        imageViewer.repaint();
    }

    public boolean isHistogramShown() { return histogramItem != null && histogramItem.isSelected(); }

    public void repaintHistogram() { histogramPanel.repaint(); }

    public MessageBundle getLocaleBundle() { return context.getResources(); }

    public LogPanel getTextPanel() { return getLogPanel(); }

    public boolean isFitSelected() { return fitItem != null && fitItem.isSelected(); }

    public FileEntry getStore() { return currentEntry; }

    /** The tabs out of the window's tree, and the containers of the panels' own popups. */
    public Container[] getComplementaryContainers() {
        // Collects the tab panels that are not in the tabbed pane, and every container reported by
        // a ComplementaryComponent nested in any tab.
        ArrayList result = new ArrayList();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] instanceof Container) collectComplementary((Container) tabs[i], result);
        }
        return (Container[]) result.toArray(new Container[result.size()]);
    }

    private void collectComplementary(Container container, ArrayList result) {
        // A tab in the pane is part of the window's tree already and is not added; its nested
        // parts are still searched.
        if (tabbedPane.indexOfComponent(container) < 0) result.add(container);
        collectNested(container, result);
    }

    private void collectNested(Container container, ArrayList result) {
        // A ComplementaryComponent's containers are added, and its children are searched too.
        if (container instanceof ComplementaryComponent) {
            result.addAll(Arrays.asList(((ComplementaryComponent) container).getComplementaryContainers()));
        }
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) collectNested((Container) children[i], result);
        }
    }
}
