/*
 * Carrier shared by all controller messages: the bundle and event type are final, and only the
 * send flag can vary, starting at false. Subclasses just pass both values through to the
 * constructor.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage;

import android.os.Bundle;

import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;

/**
 * Base of every EventBus message: the payload bundle (may be null) and the event type the
 * receiving controller switches on. The subclass type tells EventBus which subscriber receives it.
 */
public abstract class EventBase {
    private final Bundle obj;
    private final Consts.ControllerEventTypeEnum eventType;
    /**
     * A new message has not been sent yet, so the activities' resume queue posts it.
     */
    private boolean send = false;

    /**
     * Both arguments are stored as given with no null check, so a receiver must cope with a null
     * bundle or null event type.
     */
    public EventBase(Bundle obj, Consts.ControllerEventTypeEnum eventType) {
        this.obj = obj;
        this.eventType = eventType;
    }

    public Bundle getObj() {
        return obj;
    }

    public Consts.ControllerEventTypeEnum getEventType() {
        return eventType;
    }

    public boolean isSend() {
        return send;
    }
}
