/*
 * Carries one page of the monitor list reply, with its rows nested in DataBean as MonitorBasic
 * items.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of alert/company/list: one page of monitor entries.
 */
public class MonitorListResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only the rows are kept; no paging totals are read for this list.
     */
    public static class DataBean {
        private List<MonitorBasic> rows;

        public List<MonitorBasic> getRows() {
            return rows;
        }
    }
}
