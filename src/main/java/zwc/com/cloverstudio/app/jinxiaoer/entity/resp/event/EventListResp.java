/*
 * Nests the events two levels deep: data holds the nginx address and a page result whose rows are
 * the events. Each level is a reference, so callers check data and then pageResult before reading
 * rows.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of index/selectFiActivityList: a page of events and the image server address.
 */
public class EventListResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Image server address and the page of events.
     */
    public static class DataBean {
        private PageResult pageResult;
        /**
         * One address shared by every row on the page; each activity_image path is relative to it.
         */
        private String nginxAddress;

        public PageResult getPageResult() {
            return pageResult;
        }

        public String getNginxAddress() {
            return nginxAddress;
        }
    }

    /**
     * One page of events.
     */
    public static class PageResult {
        private List<EventBasic> rows;

        public List<EventBasic> getRows() {
            return rows;
        }
    }
}
