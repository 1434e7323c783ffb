/*
 * Adds an int data field to the status answer; if it is never set it reads 0.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

/**
 * Status answer with an int under "data" (e.g. the unread message count).
 */
public class IntDataStatusResp extends BasicStatusResp {
    private int data;

    public int getData() {
        return data;
    }
}
