package com.example.gabriel.javamaster.model;

import java.util.List;

/**
 * The getsms/ reply: the SMS the gateway has queued to be sent.
 */
public class SmsContainerModel {
    private List<SmsModel> sms;

    public List<SmsModel> getSms() {
        return sms;
    }
}
