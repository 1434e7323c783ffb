/*
 * Read-only record of one demand in which every field, including status, rating and comId, is a
 * string. Comparisons must therefore use string values, and an absent field reads null rather than
 * a default.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.demand;

/**
 * One loan demand as the institution lists show it.
 */
public class DemandBasic {
    private String demandNo;
    private String loanType;
    private String address;
    private String sicLevrl;
    private String industry;
    private String rating;
    private String specifiedStatus;
    /**
     * comId is a string, unlike the int ids of the city and event entries.
     */
    private String comId;
    private String comName;
    /**
     * status and specifiedStatus are separate strings, so read the one the screen needs.
     */
    private String status;
    private String guarantyType;

    public String getDemandNo() {
        return demandNo;
    }

    public String getLoanType() {
        return loanType;
    }

    public String getAddress() {
        return address;
    }

    public String getSicLevrl() {
        return sicLevrl;
    }

    public String getIndustry() {
        return industry;
    }

    public String getRating() {
        return rating;
    }

    public String getSpecifiedStatus() {
        return specifiedStatus;
    }

    public String getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public String getStatus() {
        return status;
    }

    public String getGuarantyType() {
        return guarantyType;
    }
}
