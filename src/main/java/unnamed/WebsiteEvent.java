/*
 * Carries a page address, which MainActivity's subscriber opens, and a type number that has no
 * getter.
 */
package unnamed;

/**
 * Posted on the EventBus to open a page.
 */
public class WebsiteEvent {
    private String url;
    private int type;

    public WebsiteEvent(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
