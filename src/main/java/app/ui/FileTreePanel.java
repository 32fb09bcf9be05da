package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * GUI for File browsing. Wrapper around JTree component which allows browse down the Folders tree.
 */
public class FileTreePanel extends JPanel {

    private DefaultMutableTreeNode root;
    private JTree tree;
    private JScrollPane scrollPane;
    public boolean selectionSilent = false;        // Application going to select path (TreePath) via code
    public boolean caseSensitive = DialogUtil.isCaseSensitiveFileSystem();    // FileSystem is Case Sensitive ?
    public AppEventListener listener = null;
    private StringBuffer pathBuffer;                // Buffer for path conversion
    private boolean showHidden = false;             // Show hidden items
    private String[] excludedNames;                 // Names to exclude from FileBrowser
    private FontAdapter fontProvider = null;


    public FileTreePanel(FontAdapter fontProvider, String[] excludedNames) {
        super();
        this.fontProvider = fontProvider;
        this.excludedNames = excludedNames;

        root = new DefaultMutableTreeNode("root", true);
        pathBuffer = new StringBuffer(32);
        setLocale(MessageBundle.DEFAULT_LOCALE);

        populateNode(root, File.listRoots());
        buildUi();
        updateUI();     // The tree exists now, so its renderer and font are set
    }

    public void updateUI() {
        if(tree != null) {
            TreeNodeRenderer tcr = new TreeNodeRenderer();

            if(this.fontProvider == null) {
                tcr.setFont(getFont());
            } else {
                tcr.setFont(this.fontProvider.adjustFont(getFont()));
            }

            tree.setCellRenderer(tcr);
        }
        super.updateUI();
    }

    /**
     * Vlozi do path povodniho adresare soubory z fileArray.
     */
    private void populateNode(Object node, File fileArray[]) {
        DefaultMutableTreeNode newNode;
        DefaultMutableTreeNode originalNode = (DefaultMutableTreeNode) node;
        String displayName;

        // listFiles() returns null for unreadable folders; the node is then left unchanged,
        // placeholder included.
        if (fileArray == null) return;

        // Just select the files matches used criterias
        ArrayList filterList = new ArrayList(fileArray.length);
        // Iterates backwards only to collect; order does not matter because the list is sorted
        // below.
        for (int i=fileArray.length-1; i >= 0; i--) {
            File f = fileArray[i];
            // Show folder when is valid drive or directory && hidden status && excluded status
            if(DialogUtil.isDriveRoot(f)
                    || (f.isDirectory()
                            && (this.showHidden || ! f.isHidden())
                            && ! this.isExcluded(f.getName()))) {
                displayName = this.toDisplayName(f);
                filterList.add(displayName);
            }
        }

        // Sort the files
        this.sortFiles(filterList);

        // Add items int Tree
        if(originalNode.getChildCount() > 0 && ((DefaultMutableTreeNode)originalNode.getChildAt(0)).getUserObject() == "undefined") {
            originalNode.remove(0);      // Remove the placeholder node
        }

        for (int i = 0; i<filterList.size(); i++) {
            // Dummy node to allow user expand into (+) visible status.
            newNode = new DefaultMutableTreeNode(filterList.get(i), true);
            newNode.add(new DefaultMutableTreeNode("undefined"));
            originalNode.add(newNode);
        }

    }

    private void expandNode(TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        // A node whose only child is the placeholder has never been listed; any other node is
        // already loaded and is not re-read.
        if(! this.hasPlaceholderChild(node)) {
            // Allready loaded
            return;
        }

        String stringPath = this.pathToString(path);
        File selFile = new File(stringPath);
        File[] children = selFile.listFiles();

        this.populateNode(node, children);
    }

    /** Has this folder placeholder for children? */
    private boolean hasPlaceholderChild(DefaultMutableTreeNode node) {
        // Identity comparison works because every placeholder is built from the same string
        // literal.
        return (node.getChildCount() == 1
                && ((DefaultMutableTreeNode)node.getChildAt(0)).getUserObject() == "undefined");
    }

    private void sortFiles(ArrayList files) {
        Locale l = this.getLocale();

        Collator c = Collator.getInstance(l);
        // SECONDARY strength treats names differing only in case as equal, so "abc" and "ABC" sort
        // together.
        c.setStrength(Collator.SECONDARY);      // Ignore case differences
        Collections.sort(files, c);
    }

    /** Convert TreePath to FileName.ext */
    private String pathToString(TreePath path) {
        // The shared buffer makes this method non-reentrant; it relies on being called from one
        // thread.
        this.pathBuffer.setLength(0);
        for (int i=1; i<path.getPathCount(); i++) {
            // Component 0 is the hidden root and component 1 the drive or root display name, which
            // is expected to carry its own separator, so separators start at the third element.
            // Example: root, "C:\", "a", "b" gives "C:\a\b".
            if (i > 2) {
                pathBuffer.append(AppInfo.fileSeparator);
            }

            Object pathElement = path.getPathComponent(i);
            Object userObject = (pathElement instanceof DefaultMutableTreeNode) ?
                    ((DefaultMutableTreeNode) pathElement).getUserObject() : "?";

            pathBuffer.append(userObject);
        }
        return pathBuffer.toString();
    }

    /** Vraci nazev souboru, tak jak ma byt zobrazen v Tree */
    private String toDisplayName(File file) {
        return DialogUtil.getDisplayName(file);
     }

    /** Correspods that TreeNode is placeholder of "undefined" type? */
    public static boolean isPlaceholder(Object node) {
        return (node instanceof DefaultMutableTreeNode) && ((DefaultMutableTreeNode) node).getUserObject() == "undefined";
    }

    /** Set event listener */
    public void setListener(AppEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        this.tree.requestFocus();
    }

    /** Vraci TreePath pro zadany soubor.
     *  Pokud je predan soubor, vrati vetev od korene stromu k jeho adresari.
     *  Pokud je predan adresar, vrati vetev k nemu.
     *  Pokud je predan null nebo soubor neexistuje, vrati null.
     *  Chybejici uzly se doplni; ma-li rodic jen uzel "placeholder",
     *  je tento "placeholder" nejprve odstranen.
     */
    public TreePath findPath(File selFile) {
        boolean repaintNeeded = false;

        // Returns null for null input, for a file without a parent, and for a path that is neither
        // a directory nor a file system root.
        if (selFile == null) return null;
        // The parent chain of a relative path ends before any root.
        selFile = selFile.getAbsoluteFile();
        if (selFile.isFile()) {
            selFile = selFile.getParentFile(); // Selected not file but directory (fullPath -> parentPath)
        }
        if (selFile == null) return null;

        if(! selFile.isDirectory() && ! DialogUtil.isDriveRoot(selFile)) return null;

        // Create Path array - only path between target location and a root of the tree
        ArrayList list = new ArrayList(32);
        // Names are collected leaf first, and the loop below walks them in reverse from the root
        // down.
        while (!DialogUtil.isDriveRoot(selFile)) {
            list.add(selFile.getName());
            selFile = selFile.getParentFile();
        }
        list.add(DialogUtil.getDisplayName(selFile));   // Add Root element

        TreePath treePath = new TreePath(this.root);
        DefaultMutableTreeNode parent = this.root;
        DefaultMutableTreeNode child = null;
        /*
        * 1. Jdi do uzlu podle cesty.
        * 2. Pokud uzel neexistuje, vloz tam Node s tvym jmenem.
        *    Pokud je jediny child placeholder, vymaz jej
        *    pred tim nez vlozis novy Node.
        * 3. Opakuj az k listu vetve.
        */
        for (int i = list.size()-1; i >= 0; i--) {
            String path = (String) list.get(i);
            // On Windows a UNC root gets a trailing separator, so pathToString produces a usable
            // prefix for the names that follow.
            if(path.startsWith("\\\\") && DialogUtil.isWindows())    // Check if Windows-like UNC Path
                path = path + AppInfo.fileSeparator;

            if((child = this.findChild(parent, path)) == null) {        // Child node unregistered into tree.
                child = new DefaultMutableTreeNode(path, true);         // Template Child
                child.add(new DefaultMutableTreeNode("undefined"));     // Dummy node to allow user expand into (+) visible status.

                // The placeholder is removed only when it is the sole child; a loaded parent keeps
                // its children and just gains the new node.
                if (hasPlaceholderChild(parent)) {
                    parent.removeAllChildren();     // Remove placeholder
                }
                parent.add(child);
                repaintNeeded = true;
            }

            parent = child;
            treePath = treePath.pathByAddingChild(parent);
            // Expanding fires treeWillExpand, which lists the folder, so later lookups find real
            // children instead of the placeholder.
            tree.expandPath(treePath);
        }

        if(repaintNeeded) tree.updateUI();       // Redraw the tree when nodes were added

        return  treePath;
    }

    /** Vybere ve stromu cestu k danemu souboru, pokud soubor existuje */
    public void selectFile(File selFile) {
        TreePath treePath = findPath(selFile);
        if(treePath != null) {
            tree.scrollPathToVisible(treePath);
            // The flag stays set only during setSelectionPath, so the listener skips notifying for
            // selections made by code.
            this.selectionSilent = true;        // Suppress the selection event
            tree.setSelectionPath(treePath);
            this.selectionSilent = false;
        }
    }

    /** Najde child podle jeho jmena. Pokud neuspeje, vrati null */
    public DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String childName) {
        DefaultMutableTreeNode slaveNode;
        DefaultMutableTreeNode child = null;
        String s;
        int i;

        // Returns the last matching child when names collide under case-insensitive matching.
        for (i=parent.getChildCount()-1; i>=0; i--) {
            slaveNode = (DefaultMutableTreeNode) parent.getChildAt(i);
            s = (String) slaveNode.getUserObject(); // Jméno uzlu

            // Name matching follows the file system case rule detected at construction.
            if(caseSensitive) {
                if(childName.equals(s)) {   // Je Case Sensitive
                    child = slaveNode;
                    break;
                }
            } else {
                if(childName.equalsIgnoreCase(s)) {  // Není Case Sensitive
                    child = slaveNode;
                    break;
                }
            }
        }

        return child;
    }

    public boolean hasFocus() {
        return this.tree.hasFocus();
    }

    private void buildUi() {
        scrollPane = new JScrollPane();
        tree = new JTree(this.root);

        // Add Event listeners to Current FileSystem
        this.setLayout(new BorderLayout());
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                onComponentResized(evt);
            }
        });

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);       // Show TreeHandles for nodes with Placehoder
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                onSelectionChanged(e);
            }
        });
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillCollapse(TreeExpansionEvent event)    throws ExpandVetoException {}
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException { onTreeWillExpand(event); }
        });
        scrollPane.setViewportView(tree);
        this.add(scrollPane, java.awt.BorderLayout.CENTER);
    }

    private void onComponentResized(ComponentEvent evt) {
        TreePath treePath = tree.getSelectionPath();
        // Keeps the selected node in view after a resize; a null selection path is passed on as
        // is.
        tree.scrollPathToVisible(treePath);
    }

    /**
     * Removes excluded children of the selected node and fires the selection event
     * @param evt selection event from Tree
     */
    private void onSelectionChanged(TreeSelectionEvent evt) {
        // Exclusion is applied before the silent check, so children are pruned even for selections
        // made by code.
        this.removeExcludedChildren(evt.getPath());

        if(selectionSilent) return;     // Silently pane to Selected cell

        TreePath treePath = evt.getPath();
        Object node = treePath.getLastPathComponent();
        // A selected placeholder has no real path and is not reported.
        if(this.isPlaceholder(node)) return;    // Is placeholder

        String path = this.pathToString(treePath);
        if(listener != null) {
            SelectionEvent newEvent = new SelectionEvent(this, new File(path));
            listener.handle(newEvent);
        }
    }

    private void onTreeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
        this.expandNode(evt.getPath());
    }

    /** Show hidden folders in the folders listed from now on */
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setExcludedNames(String[] excludedNames) {
        this.excludedNames = excludedNames;
    }

    public boolean isExcluded(String name) {
        if(this.excludedNames == null || name == null) return false;

        for (int i = 0; i < this.excludedNames.length; i++) {
            if(name.equals(this.excludedNames[i])) return true;
        }
        return false;
    }

    /** Remove children whose names are excluded */
    private void removeExcludedChildren(TreePath path) {
        if(this.excludedNames == null) return;

        Object node = path.getLastPathComponent();
        if(!(node instanceof DefaultMutableTreeNode)) return;

        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node;
        boolean modified = false;

        // Walks backwards so removing a child does not shift indexes still to be visited.
        for (int i = parentNode.getChildCount() - 1; i >= 0; i--) {
            DefaultMutableTreeNode seekedNode =  (DefaultMutableTreeNode)parentNode.getChildAt(i);
            // A non-string user object becomes "", which matches only an empty excluded name.
            String childName = seekedNode.getUserObject() instanceof String ? (String)seekedNode.getUserObject() : "";

            for (int j = this.excludedNames.length-1; j >=0; j--) {
                if(childName.equals(this.excludedNames[j])) {
                    seekedNode.removeFromParent();
                    modified = true;
                    break;
                }
            }
        }

        if(modified) {
            // The redraw is deferred to avoid rebuilding the tree UI inside its own selection
            // event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    tree.updateUI();
                }
            });
        }
    }
}
