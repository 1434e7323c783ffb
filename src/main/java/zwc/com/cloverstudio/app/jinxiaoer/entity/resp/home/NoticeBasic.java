/*
 * Holds only the notice title, with no id or date.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

/**
 * One notice of an area.
 */
public class NoticeBasic {
    private String title;

    public String getTitle() {
        return title;
    }
}
