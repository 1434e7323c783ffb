package zwc.com.cloverstudio.app.jinxiaoer.entity.resp;

/**
 * Answer that carries only the status (code and message).
 */
public class BasicStatusResp extends BasicResp {
}
