/*
 * Carries the counts shown on the institution home, all kept as text: unread messages, integral,
 * sign-in, monitor and attention.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getMyMessage: the unread counts of the institution home.
 */
public class GetMyMessageResp extends BasicResp {
    /**
     * Counts come as strings, so a caller must parse them before doing arithmetic or comparing
     * sizes.
     */
    private String num;
    private String integral;
    private String signIn;
    private String monitor;
    private String attention;

    public String getNum() {
        return num;
    }

    public String getIntegral() {
        return integral;
    }

    public String getSignIn() {
        return signIn;
    }

    public String getMonitor() {
        return monitor;
    }

    public String getAttention() {
        return attention;
    }
}
