/*
 * Carries the reply for one menu entry, adding only its page url to the shared BasicResp fields.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getMyByAreaIdAndType: the page url of one entry.
 */
public class GetMyByAreaIdAndTypeResp extends BasicResp {
    private String url;

    public String getUrl() {
        return url;
    }
}
