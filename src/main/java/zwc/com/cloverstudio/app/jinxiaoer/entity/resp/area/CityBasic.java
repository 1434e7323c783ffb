/*
 * Read-only city entry nested under a ProvinceBasic; it repeats its province name and carries the
 * city code and two address strings.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area;

/**
 * One city of the area list; isHot "1" means the service is open there.
 */
public class CityBasic {
    private int id;
    private String province;
    private String city;
    /**
     * A string flag, so compare it with "1" using equals; any other value, null included, fails
     * that test.
     */
    private String isHot;
    private String osUrl;
    private String osMhUrl;
    private String cityCode;

    public int getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getOsUrl() {
        return osUrl;
    }

    public String getOsMhUrl() {
        return osMhUrl;
    }

    public String getCityCode() {
        return cityCode;
    }
}
