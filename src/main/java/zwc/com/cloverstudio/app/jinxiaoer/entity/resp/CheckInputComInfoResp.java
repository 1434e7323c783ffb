/*
 * Pairs the status code with the company's post-login task flags in data; check isRequestSuccess
 * before reading data.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

/**
 * Answer of select/checkInputComInfo.
 */
public class CheckInputComInfoResp extends BasicResp {
    private CheckInputComInfo data;

    public CheckInputComInfo getData() {
        return data;
    }
}
