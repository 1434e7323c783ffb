/*
 * Read-only pair of title and url strings, with no setters.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

/**
 * One card of the serve tab: its title and the page it opens.
 */
public class CardBasic {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
