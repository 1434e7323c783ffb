/*
 * Base of the answer classes: subclasses add their own data field and inherit code, msg and the
 * success test.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

import java.io.Serializable;

/**
 * Common envelope of every server answer: a numeric code (0 means success) and a message.
 * Serializable because a login answer travels in an intent bundle.
 */
public class BasicResp implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only code 0 counts as success; a code never set stays at the int default of 0 and also reads
     * as success.
     */
    public boolean isRequestSuccess() {
        return code == 0;
    }
}
