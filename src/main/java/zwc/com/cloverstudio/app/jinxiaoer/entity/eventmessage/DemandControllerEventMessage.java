/*
 * Demand-screen message that adds no fields; its class alone lets EventBus route it, while
 * EventBase holds the bundle and event type.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage;

import android.os.Bundle;

import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;

/**
 * Message delivered to the subscriber of DemandController.
 */
public class DemandControllerEventMessage extends EventBase {
    public DemandControllerEventMessage(Bundle obj, Consts.ControllerEventTypeEnum eventType) {
        super(obj, eventType);
    }
}
