package com.example.gabriel.javamaster.model;

/**
 * The gateway login reply: the session to send with every request and the server to send them to.
 */
public class LoginModel {
    private String sessionId;
    private String server;

    public String getSessionId() {
        return sessionId;
    }

    public String getServer() {
        return server;
    }
}
