/*
 * Carries the list of services offered in an area, each parsed as a UserServiceBasic, on top of
 * the shared BasicResp status.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getUserServiceByAreaId.
 */
public class GetUserServiceByAreaIdResp extends BasicResp {
    private List<UserServiceBasic> userServiceList;

    public List<UserServiceBasic> getUserServiceList() {
        return userServiceList;
    }
}
