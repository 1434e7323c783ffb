package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

/**
 * Answer of loginByUsername, the same shape as a code login.
 */
public class LoginByUsernameResp extends LoginByValidResp {
}
