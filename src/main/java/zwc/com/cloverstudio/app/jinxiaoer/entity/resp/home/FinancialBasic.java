/*
 * The getters keep the same upper-case names as the fields. The name and bank become the home
 * product rows' title and subtitle, and the id is a string.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

/**
 * One financial product; the field name is the server's upper-case one.
 */
public class FinancialBasic {
    private String PRODUCT_ID;
    private String PRODUCT_NAME;
    private String BANK_NAME;

    public String getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }
}
