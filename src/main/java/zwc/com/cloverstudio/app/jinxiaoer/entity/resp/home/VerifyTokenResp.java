package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of verifyLogin: a failure code means the token has expired.
 */
public class VerifyTokenResp extends BasicResp {
}
