/*
 * An empty holder; its nested Model only appears as a parameter type of
 * OnSelectionChangedListener.onInfoReady.
 */
package unnamed;

/**
 * A type of the download callbacks; nothing in this program reads it.
 */
public class DownloadCallbacks {
    public static class Model {
    }
}
