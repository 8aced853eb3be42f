package com.example.gabriel.javamaster.model;

import java.util.List;

/**
 * The phone's SMS sent to smssync/.
 */
public class SyncSmsModel {
    private List<SmsModel> sms;

    public SyncSmsModel(List<SmsModel> sms) {
        this.sms = sms;
    }
}
