package com.example.gabriel.javamaster.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony.Sms;

import com.example.gabriel.javamaster.httpservice.impl.SmsSyncService;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SmsModel;
import com.example.gabriel.javamaster.model.SyncMessageModel;
import com.example.gabriel.javamaster.model.SyncSmsModel;
import com.example.gabriel.javamaster.ui.fragment.home.ServicesFragment;

import java.util.List;

/**
 * Syncs the phone's SMS to the gateway.
 */
public class SyncSmsService extends PhoneSync<SmsModel> {
    private static SyncSmsService syncSmsService;

    private SyncSmsService() {
        super("SyncSmsService", Sms.CONTENT_URI, Sms.DATE, Sms._ID, Sms.ADDRESS, Sms.BODY, Sms.DATE);
    }

    public static SyncSmsService getInstance(Context context) {
        if (syncSmsService == null) {
            syncSmsService = new SyncSmsService();
        }
        syncSmsService.context = context.getApplicationContext();
        return syncSmsService;
    }

    /**
     * Sends the SMS dated after the last sync and shows the count on the messages card.
     */
    public void syncSms(LoginModel loginModel, String gatewayId) {
        sync(loginModel, gatewayId);
    }

    @Override
    SmsModel read(Cursor cursor) {
        return new SmsModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
    }

    @Override
    SyncMessageModel send(LoginModel loginModel, String gatewayId, List<SmsModel> sms) {
        return SmsSyncService.getInstance().syncSms(loginModel, gatewayId, new SyncSmsModel(sms));
    }

    @Override
    void show(ServicesFragment servicesFragment, String update) {
        servicesFragment.setMessageUpdate(update);
    }

    public long retrieveLastCountUpdated(Context context) {
        return lastCount(context);
    }

    public String getTotalSms() {
        return String.valueOf(countRows());
    }

    public void resetTimeStamp(Context context) {
        reset(context);
    }
}
