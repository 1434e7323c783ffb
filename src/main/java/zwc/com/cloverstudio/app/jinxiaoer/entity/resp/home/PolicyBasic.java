/*
 * Read-only apart from img, whose setter lets a caller swap the relative path for a full address
 * before the row is shown.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

/**
 * One policy; img is a path relative to the nginx address.
 */
public class PolicyBasic {
    private int policyId;
    private String title;
    private String img;

    public int getPolicyId() {
        return policyId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
