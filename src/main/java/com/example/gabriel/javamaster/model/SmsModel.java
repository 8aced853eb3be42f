package com.example.gabriel.javamaster.model;

/**
 * One SMS: queued by the gateway to be sent, or read from the phone to be synced.
 */
public class SmsModel {
    private String id;
    private String number;
    private String message;
    private long date;

    public SmsModel(String id, String number, String message, long date) {
        this.id = id;
        this.number = number;
        this.message = message;
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }
}
