/*
 * Carries the reply listing an area's menu entries as OperateInfo items, on top of the shared
 * BasicResp fields.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getMyByAreaId: the menu entries of an area.
 */
public class GetMyByAreaIdResp extends BasicResp {
    private List<OperateInfo> myList;

    public List<OperateInfo> getMyList() {
        return myList;
    }
}
