/*
 * Carries the two tokens returned for the risk search service, appToken and ssoToken, both kept as
 * text.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getAppToken: the risk search tokens.
 */
public class RiskSearchTokenResp extends BasicResp {
    private String appToken;
    private String ssoToken;

    public String getAppToken() {
        return appToken;
    }

    public String getSsoToken() {
        return ssoToken;
    }
}
