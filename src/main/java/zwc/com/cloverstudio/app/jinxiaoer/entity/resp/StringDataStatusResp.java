/*
 * Adds a single string data field to the status answer; it stays null until it is set.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

/**
 * Status answer with a text under "data" (public key, nginx address, team flag...).
 */
public class StringDataStatusResp extends BasicStatusResp {
    private String data;

    public String getData() {
        return data;
    }
}
