/*
 * Switches the Swing look and feel through UIManager and keeps an index into the installed list,
 * so that repeated cycling walks through it in order. The constructor applies the system look and
 * feel without refreshing any component. setLookAndFeel applies a class name and, when given a
 * component, refreshes its tree and any complementary containers it reports.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LookAndFeelManager {

	public LookAndFeelManager() {
		// With null, no installed class name matches, so the index ends at the list length and the
		// first cycle wraps to entry 0.
		selectLookAndFeel(null);
	}

    public void cycleLookAndFeel(Component container) {
        setLookAndFeel(nextLookAndFeelName(), container);
    }

    public void setLookAndFeel(String lookAndFeel, Component container) {
        try {
            // A null or empty name falls back to the platform's system look and feel.
            if(lookAndFeel == null || lookAndFeel.length() == 0)
                lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(lookAndFeel);
            currentLookAndFeel = lookAndFeel;
        } catch(Throwable t) {
            // On failure the previous look and feel and currentLookAndFeel stay as they were, and
            // no component is refreshed.
            t.printStackTrace();
            return;
        }

        if(container != null) {
            SwingUtilities.updateComponentTreeUI(container);
            if(container instanceof ComplementaryComponent) {
                Container complementaryContainers[] = ((ComplementaryComponent)container).getComplementaryContainers();
                for(int i = 0; i < complementaryContainers.length; i++)
                    SwingUtilities.updateComponentTreeUI(complementaryContainers[i]);
            }
        }
    }

    public String nextLookAndFeelName() {
		UIManager.LookAndFeelInfo installedLookAndFeels[] = UIManager.getInstalledLookAndFeels();
        // The index is incremented before use and wraps to 0: with three installed entries it goes
        // 0, 1, 2, 0. An empty list yields null, which setLookAndFeel turns into the system look.
        if(++lookAndFeelIndex >= installedLookAndFeels.length)
			lookAndFeelIndex = 0;
		return installedLookAndFeels.length > 0 ? installedLookAndFeels[lookAndFeelIndex].getClassName() : null;
    }

    public void selectLookAndFeel(String lookAndFeel) {
		UIManager.LookAndFeelInfo installedLookAndFeels[] = UIManager.getInstalledLookAndFeels();
    	lookAndFeelIndex = 0;
        // The index stops on the matching entry, or at the list length when nothing matches.
        for(; lookAndFeelIndex < installedLookAndFeels.length && !installedLookAndFeels[lookAndFeelIndex].getClassName().equals(lookAndFeel); lookAndFeelIndex++);
        // No component is passed here, so the caller has to refresh its windows itself, for
        // example through refreshComponentTree.
        setLookAndFeel(lookAndFeel, null);
    }

	public void refreshComponentTree(Component container) {
        if(container != null)
            SwingUtilities.updateComponentTreeUI(container);
	}

	private int lookAndFeelIndex;
	private String currentLookAndFeel = null;
}
