/*
 * Extends OnSelectAllStateListener, so one implementer handles both per-item selection and the
 * select-all refresh. The download callbacks use DownloadInfo, DownloadOptions, DownloadPart,
 * DownloadReason and DownloadCallbacks.Model, all of them empty classes in this program.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Selection changes of the list, and the download callbacks that a list of downloads may get.
 */
public interface OnSelectionChangedListener extends OnSelectAllStateListener {
    /**
     * The tests call FinishedFragment's onSelectionChanged with null to start a reload, so a null
     * item is a valid argument there.
     */
    void onSelectionChanged(DownloadItem item);

    void onSelectionCleared(DownloadItem item);

    void onItemUpdated(String action, DownloadItem item);

    void onDownloadAdded(DownloadInfo info);

    void onError(int code, String msg);

    void onResponse(DownloadInfo info, int retry, int statusCode, Map<String, List<String>> responseHeaders);

    void onProgress(DownloadInfo info, int retry, long downloaded, DownloadReason reason);

    void onPartUpdated(DownloadInfo info, int index, DownloadPart fileInfo, DownloadReason reason);

    void onPartStarted(DownloadInfo info, int index, Map<String, List<String>> responseHeaders);

    void onDownloadProgress(DownloadInfo info, long downloaded, DownloadReason reason);

    void onInfoReady(DownloadInfo info, DownloadOptions options, boolean resumed, DownloadCallbacks.Model model);
}
