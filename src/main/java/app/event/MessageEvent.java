/*
 * Event holder posted on the EventBus that carries a type, a message and optional data, all typed
 * as Object and kept in mutable public fields.
 */
package app.event;

import app.support.StringFormat;
import s.u.c.h;

public final class MessageEvent {
    public Object data;
    public Object message;
    public Object messageType;

    public MessageEvent(Object messageType) {
        h.e(messageType, "messageType");
        this.messageType = messageType;
    }

    /**
     * The two-argument form takes messageType first, while the three-argument form takes message
     * first, so argument order differs between the constructors.
     */
    public MessageEvent(Object messageType, Object message) {
        h.e(messageType, "messageType");
        h.e(message, "message");
        this.messageType = messageType;
        this.message = message;
    }

    public MessageEvent(Object message, Object messageType, Object data) {
        this.message = message;
        this.messageType = messageType;
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints all three fields, so unset ones show as null; FileTransListener's error event
        // prints as MessageEvent(message=false, messageType=DIAL_SEND_END, data=null).
        StringBuilder builder = StringFormat.builder("MessageEvent(message=");
        builder.append(this.message);
        builder.append(", messageType=");
        builder.append(this.messageType);
        builder.append(", data=");
        builder.append(this.data);
        builder.append(')');
        return builder.toString();
    }
}
