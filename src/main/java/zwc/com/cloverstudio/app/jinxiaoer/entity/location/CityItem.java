/*
 * Mutable, Serializable record of the chosen city, so it can travel in a bundle or be stored as
 * one object. Its fields match CityBasic one to one, and every field has a setter, so a caller
 * fills it by copying a city entry field by field.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.location;

import java.io.Serializable;

/**
 * 选中的城市: 地区id、省、市、是否开通(isHot "1")、城市服务地址(url = osUrl)、门户地址(osMhUrl)、城市码
 */
public class CityItem implements Serializable {
    /**
     * An int, so an item whose id was never set reads 0.
     */
    private int id;
    private String province;
    private String city;
    private String isHot;
    private String url;
    private String osMhUrl;
    private String cityCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The flag is a string, so compare it with "1" using equals rather than treating it as a
     * boolean.
     */
    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOsMhUrl() {
        return osMhUrl;
    }

    public void setOsMhUrl(String osMhUrl) {
        this.osMhUrl = osMhUrl;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
