/*
 * Callback for deleting one record, given as its DownloadItem.
 */
package unnamed;

public interface OnDeleteClickListener {
    void onDeleteClick(DownloadItem item);
}
