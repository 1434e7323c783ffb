/*
 * Wraps the contact under servicePhone rather than data; check it for null before reading the
 * phone.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getServicePhoneByAreaId.
 */
public class ServicePhoneByAreaIdResp extends BasicResp {
    private ServicePhone servicePhone;

    public ServicePhone getServicePhone() {
        return servicePhone;
    }
}
