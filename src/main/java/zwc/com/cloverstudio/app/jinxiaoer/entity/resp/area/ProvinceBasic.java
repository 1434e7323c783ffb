/*
 * One level of the area tree: the province name and the CityBasic entries under it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area;

import java.util.List;

/**
 * A province and its cities.
 */
public class ProvinceBasic {
    private String province;
    private List<CityBasic> cityList;

    public String getProvince() {
        return province;
    }

    public List<CityBasic> getCityList() {
        return cityList;
    }
}
