/*
 * Holds the area tree as a list of provinces, each with its own city list; read it only after
 * isRequestSuccess.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getAllArea: every province with its cities.
 */
public class GetAllAreaResp extends BasicResp {
    private List<ProvinceBasic> areaList;

    public List<ProvinceBasic> getAreaList() {
        return areaList;
    }
}
