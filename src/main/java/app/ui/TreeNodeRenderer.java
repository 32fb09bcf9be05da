package app.ui;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The buffer and items fields are never used.
 */
public class TreeNodeRenderer extends DefaultTreeCellRenderer {
    public StringBuffer buffer;
    public ArrayList items;

    public TreeNodeRenderer() {
        buffer = new StringBuffer(32);
        items = new ArrayList(8);
    }

    /**
     * Renders the node with the leaf flag taken from {@link FileTreePanel#isPlaceholder} instead of the tree's own.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object userObject, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The tree's own leaf argument is ignored in favour of this check.
        return super.getTreeCellRendererComponent(tree, userObject, selected, expanded, FileTreePanel.isPlaceholder(userObject), row, hasFocus);
    }
}
