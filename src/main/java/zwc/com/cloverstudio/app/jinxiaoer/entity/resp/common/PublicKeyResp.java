/*
 * Holds the key string under its own field named key rather than under data, unlike the string
 * status answers.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.common;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getpublickey: the RSA public key (Base64) the login fields are encrypted with.
 */
public class PublicKeyResp extends BasicResp {
    private String key;

    public String getKey() {
        return key;
    }
}
