package unnamed;

/**
 * A type of the download callbacks; nothing in this program reads it.
 */
public class DownloadReason {
}
