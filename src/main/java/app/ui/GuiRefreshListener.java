/*
 * A one-method callback for refreshing the GUI after a linker modification.
 */
package app.ui;

public interface GuiRefreshListener {

   void refreshGuiAfterLinkerModification();
}
