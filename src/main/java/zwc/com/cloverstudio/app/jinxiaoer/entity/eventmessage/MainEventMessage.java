/*
 * Activity-level message that adds no fields; its class alone lets EventBus route it, while
 * EventBase holds the bundle and event type.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage;

import android.os.Bundle;

import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;

/**
 * Message for the home activities (e.g. a request to reload the unread count).
 */
public class MainEventMessage extends EventBase {
    public MainEventMessage(Bundle obj, Consts.ControllerEventTypeEnum eventType) {
        super(obj, eventType);
    }
}
