/*
 * Holds only the phone string of an area's service.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

/**
 * Customer service contact of an area.
 */
public class ServicePhone {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
