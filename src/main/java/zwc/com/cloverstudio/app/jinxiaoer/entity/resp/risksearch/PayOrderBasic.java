/*
 * Holds one membership pay order as listed. Status fields stay as text codes, and createTime is a
 * long that DateTimeTools can format.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch;

/**
 * One membership pay order. payStatus: 1 paid, 2 unpaid, 3 failed;
 * invoiceStatus: 1 invoiced; createTime in milliseconds.
 */
public class PayOrderBasic {
    private String type;
    private String orderNo;
    /**
     * Being a long, a missing value reads 0 rather than null.
     */
    private long createTime;
    private String serviceTime;
    /**
     * The amount is text, so formatting or sums need an explicit parse.
     */
    private String payAmount;
    private String payStatus;
    private String invoiceStatus;

    public String getType() {
        return type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }
}
