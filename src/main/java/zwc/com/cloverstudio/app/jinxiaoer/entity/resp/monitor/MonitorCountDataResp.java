/*
 * Carries the monitor statistics reply: a nested DataBean holds the membership flag and the alert
 * counts, split by level, which a screen reads through plain getters.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of alert/company/statistics: membership and the monitor counts.
 */
public class MonitorCountDataResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Membership flag and counts.
     */
    public static class DataBean {
        /**
         * Being primitives, these read false or 0 unless the parser sets them, and they can never
         * be null.
         */
        private boolean member;
        private int total_count;
        private int surplusCom;
        private int history_total;
        private int level_count;
        /**
         * high_count, middle_count and low_count are separate fields; nothing here checks that
         * they add up to level_count.
         */
        private int high_count;
        private int middle_count;
        private int low_count;

        public boolean isMember() {
            return member;
        }

        public int getTotal_count() {
            return total_count;
        }

        public int getSurplusCom() {
            return surplusCom;
        }

        public int getHistory_total() {
            return history_total;
        }

        public int getLevel_count() {
            return level_count;
        }

        public int getHigh_count() {
            return high_count;
        }

        public int getMiddle_count() {
            return middle_count;
        }

        public int getLow_count() {
            return low_count;
        }
    }
}
