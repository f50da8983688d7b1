package com.mc.notify.model;

import java.io.Serializable;

/**
 * One Home Assistant button action: the server URL and long-lived token, a name, the target id
 * (entity id, event type or domain/service), the JSON body, the request method and whether the
 * server's answer is forwarded to the band.
 */
public class HomeAssistantSettings implements Serializable {
    private String url = "";
    private String token = "";
    private String eventName = "";
    private String targetId = "";
    private String body = "";
    private int requestMethod;
    private boolean forwardOutput;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public boolean isForwardOutput() {
        return forwardOutput;
    }

    public void setForwardOutput(boolean forwardOutput) {
        this.forwardOutput = forwardOutput;
    }
}
