/*
 * Sorts download records in place by id, highest first.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemSorter {
    /**
     * Newest record first: records get rising ids as they are added.
     */
    public static void sort(List<DownloadItem> items) {
        Collections.sort(items, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem a, DownloadItem b) {
                // Arguments are swapped for descending order. For ids 2 and 5, compare(2, 5)
                // becomes Long.compare(5, 2), which is positive, so 5 goes first. Long.compare
                // also avoids the overflow that subtracting longs could cause.
                return Long.compare(b.getId(), a.getId());
            }
        });
    }
}
