/*
 * Holds one row of the credit report order list: a numeric demand id, the progress text and the
 * creation time as text.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch;

/**
 * One coach demand of the credit report order list.
 */
public class CreditReportOrderBasic {
    private int demandId;
    private String resolutionProgress;
    private String createTime;

    public int getDemandId() {
        return demandId;
    }

    public String getResolutionProgress() {
        return resolutionProgress;
    }

    public String getCreateTime() {
        return createTime;
    }
}
