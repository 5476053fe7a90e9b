/*
 * Callback to play the entry at the given list position.
 */
package unnamed;

public interface OnItemPlayListener {
    void onItemPlay(int position);
}
