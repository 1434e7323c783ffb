/*
 * Read-only news entry; unlike EventBasic its image has no setter, so any full address must be
 * built outside the object.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event;

/**
 * One news item of the classroom; image is a path relative to the nginx address.
 */
public class EventNewsBasic {
    private int id;
    private String title;
    private String image;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }
}
