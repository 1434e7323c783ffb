/*
 * Carries one page of credit report orders together with the paging numbers the server sends back.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of gmDemand/bankSelectList: one page of orders.
 */
public class CreditReportOrderListResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The rows of the asked page, the page asked and the total of rows.
     */
    public static class DataBean {
        private List<CreditReportOrderBasic> rows;
        private int total;
        private int pageNum;
        private int pageSize;

        public List<CreditReportOrderBasic> getRows() {
            return rows;
        }

        /**
         * More rows follow this page.
         */
        public boolean hasMore() {
            // Example: pageNum 2, pageSize 10 and total 25 give 20 < 25, so there is a third page;
            // with total 20 it is false. If the fields are absent they read 0 and this is false.
            return pageNum * pageSize < total;
        }

        public boolean hasData() {
            return rows != null && !rows.isEmpty();
        }
    }
}
