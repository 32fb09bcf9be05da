package app.ui;

import java.awt.Container;

/**
 * A component with containers outside its own tree (popup menus, dialogs), which a change of the
 * look and feel must reach too.
 */
public interface ComplementaryComponent {

    /** Returns the containers that are not children of this component. */
    Container[] getComplementaryContainers();
}
