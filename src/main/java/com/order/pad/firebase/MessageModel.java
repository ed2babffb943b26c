/*
 * Read-only holder for a push message and its nested Payload. Neither class has setters, so both
 * are filled by code that writes fields directly, and getPayload returns null unless the field was
 * filled.
 */
package com.order.pad.firebase;

/**
 * A push message: when it was sent, and its payload of an action name and a body (JSON text or
 * a ';'-separated note, as the action requires).
 */
public class MessageModel {
    private String timestamp;
    private Payload payload;

    public String getTimestamp() {
        return timestamp;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private String action;
        private String body;

        public String getAction() {
            return action;
        }

        public String getBody() {
            return body;
        }
    }
}
