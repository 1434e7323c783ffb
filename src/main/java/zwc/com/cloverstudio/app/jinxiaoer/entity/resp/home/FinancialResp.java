/*
 * Products sit under data.rows. Check data before reading rows, and pass the product section a
 * non-null list, since its update iterates it directly.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of the products service: a page of financial products.
 */
public class FinancialResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One page of products.
     */
    public static class DataBean {
        private List<FinancialBasic> rows;

        public List<FinancialBasic> getRows() {
            return rows;
        }
    }
}
