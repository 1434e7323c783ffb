/*
 * Read-only event entry except for its image, whose setter lets a caller replace the stored path,
 * for example with a full address.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event;

/**
 * One classroom event; activity_image is a path relative to the nginx address, isEnd: the event is over.
 */
public class EventBasic {
    private int id;
    private String activity_title;
    private String activity_time;
    private String activity_image;
    /**
     * A primitive boolean, so a value that is never set reads false and the event counts as not
     * over.
     */
    private boolean isEnd;

    public int getId() {
        return id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public String getActivity_image() {
        return activity_image;
    }

    public void setActivity_image(String activity_image) {
        this.activity_image = activity_image;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
