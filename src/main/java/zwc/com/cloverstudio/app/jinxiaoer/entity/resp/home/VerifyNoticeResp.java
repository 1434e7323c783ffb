/*
 * Wraps the current notice, if any, and reduces its visibility to a single boolean through
 * verifyEnable.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of closeNotice/selectNewCloseNotice: the current notice, if any.
 */
public class VerifyNoticeResp extends BasicResp {
    private NoticeBean notice;

    public NoticeBean getNotice() {
        return notice;
    }

    /**
     * The notice is shown while it exists and its enable flag is "1".
     */
    public boolean verifyEnable() {
        // Enable "1" gives true, while "0", a null enable or a null notice give false. The
        // constant comes first so that a null enable does not throw.
        return notice != null && "1".equals(notice.getEnable());
    }

    /**
     * Notice text and its enable flag ("1" shown, else hidden).
     */
    public static class NoticeBean {
        private String content;
        /**
         * A string flag rather than a boolean, so only the exact text "1" enables the notice.
         */
        private String enable;

        public String getContent() {
            return content;
        }

        public String getEnable() {
            return enable;
        }
    }
}
