/*
 * Uses the same nesting as the events answer, data then pageResult then rows, but the rows hold
 * news items.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of index/selectNewsList: a page of news and the image server address.
 */
public class EventNewsListResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the nginx address for every news image and the page of rows; check both for null
     * before reading them.
     */
    public static class DataBean {
        private String nginxAddress;
        private PageResult pageResult;

        public String getNginxAddress() {
            return nginxAddress;
        }

        public PageResult getPageResult() {
            return pageResult;
        }
    }

    /**
     * Wrapper for the rows list only; it carries no paging totals.
     */
    public static class PageResult {
        private List<EventNewsBasic> rows;

        public List<EventNewsBasic> getRows() {
            return rows;
        }
    }
}
