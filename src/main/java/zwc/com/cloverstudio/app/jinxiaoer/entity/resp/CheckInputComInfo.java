/*
 * Post-login task flags together with the company id and phone, all kept as strings, so the flags
 * must be compared with "1" using equals. There are no setters; the values come from the parsed
 * answer.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

/**
 * What a freshly logged-in company still has to do: "1" in resetPwd asks for a new password,
 * "1" in signAgreement asks to sign the agreement page.
 */
public class CheckInputComInfo {
    private String resetPwd;
    private String signAgreement;
    private String companyId;
    private String phone;

    public String getResetPwd() {
        return resetPwd;
    }

    public String getSignAgreement() {
        return signAgreement;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPhone() {
        return phone;
    }
}
