/*
 * Carries a login reply: the token issued for later calls, the user type and account, and a
 * promotion code. LoginByUsernameResp extends it unchanged.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of a login: the issued token and the account's data.
 */
public class LoginByValidResp extends BasicResp {
    /**
     * The token is kept as returned; nothing here stores or refreshes it.
     */
    private String token;
    private String userType;
    private String account;
    private String promotionCode;

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public String getAccount() {
        return account;
    }

    public String getPromotionCode() {
        return promotionCode;
    }
}
