/*
 * Holds the account name and password of one company account; it is Serializable so it can be put
 * into an Intent or Bundle.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

import java.io.Serializable;

/**
 * One company account registered under a phone number.
 */
public class EnterpriseAccountBasic implements Serializable {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
