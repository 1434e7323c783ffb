/*
 * The flag is text, so compare data with the expected word using equals.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of isTeamCom: "是" or "否" under data.
 */
public class GetCompanyInTeamResp extends BasicResp {
    private String data;

    public String getData() {
        return data;
    }
}
