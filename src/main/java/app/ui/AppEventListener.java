/*
 * Listener contract that receives SelectionEvent notifications through one handle method.
 */
package app.ui;

import java.util.EventListener;

public interface AppEventListener extends EventListener {
    void handle(SelectionEvent event);
}
