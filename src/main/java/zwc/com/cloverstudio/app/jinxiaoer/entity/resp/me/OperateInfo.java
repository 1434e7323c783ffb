/*
 * Holds one menu entry as read from a reply. Every field stays text, so sort is compared as a
 * string such as "1".
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me;

/**
 * One entry of the "my" menu of an area: its type id (as text), page url and sort
 * ("1": the page wants the login token).
 */
public class OperateInfo {
    private String type;
    private String url;
    private String sort;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getSort() {
        return sort;
    }
}
