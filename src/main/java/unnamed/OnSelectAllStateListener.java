/*
 * Callback asking the listener to refresh its select-all state.
 */
package unnamed;

public interface OnSelectAllStateListener {
    void updateSelectAllState();
}
