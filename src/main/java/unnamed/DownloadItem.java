/*
 * Mutable copy of one table row; DownloadDatabase builds it when reading and reads it back when
 * writing. Only name, path, size and selected have setters; those are the values that may change
 * after a load.
 */
package unnamed;

/**
 * One download record. name is the file name without its extension, path the full file path and
 * size a text such as "5 MB" (blank while not known). File types: 0 video, 1 image, 3 music, 4 zip,
 * 5 text, 6 other; status 1 means finished. selected lives in memory only.
 */
public class DownloadItem {
    /**
     * Comes from the AUTOINCREMENT key. updateItem and deleteItem match rows on it, and ItemSorter
     * orders by it.
     */
    private long id;
    private String name;
    private String extension;
    private String path;
    private String size;
    private String url;
    private int fileType;
    private int status;
    /**
     * Not taken by the constructor, so it starts false; DownloadDatabase never stores it, so every
     * reload gives unselected items.
     */
    private boolean selected;

    /**
     * The parameter order matches the column order read in DownloadDatabase.query.
     */
    public DownloadItem(long id, String name, String extension, String path, String size, String url, int fileType, int status) {
        this.id = id;
        this.name = name;
        this.extension = extension;
        this.path = path;
        this.size = size;
        this.url = url;
        this.fileType = fileType;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public int getFileType() {
        return fileType;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
