/*
 * Policies sit under data.rows, the list the policy section's update iterates, so it must be
 * non-null when passed there.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of the policy service: a page of policies.
 */
public class PoliceListResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One page of policies.
     */
    public static class DataBean {
        private List<PolicyBasic> rows;

        public List<PolicyBasic> getRows() {
            return rows;
        }
    }
}
