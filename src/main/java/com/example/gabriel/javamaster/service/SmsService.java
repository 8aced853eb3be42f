package com.example.gabriel.javamaster.service;

import android.content.Context;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.example.gabriel.javamaster.backgroundservice.util.ServiceHandler;
import com.example.gabriel.javamaster.httpservice.impl.LoginService;
import com.example.gabriel.javamaster.httpservice.impl.SmsDeleteGetterService;
import com.example.gabriel.javamaster.httpservice.impl.SmsGetterService;
import com.example.gabriel.javamaster.model.DeleteSmsContainerModel;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SmsContainerModel;
import com.example.gabriel.javamaster.model.SmsModel;

/**
 * One gateway's work: each round logs in, sends the SMS the gateway queued, deletes from the phone
 * the SMS it lists as deleted, syncs the contacts and SMS, then pauses until the next round.
 */
public class SmsService implements ServiceHandler {
    private static final long ROUND_PAUSE_MILLIS = 60 * 1000;
    private LoginCredentials credentials;
    private Context context;

    public SmsService(LoginCredentials credentials, Context context) {
        this.credentials = credentials;
        this.context = context;
    }

    @Override
    public void doWork() {
        LoginModel loginModel = LoginService.getInstance().loginSync(credentials);
        if (loginModel != null && loginModel.getSessionId() != null) {
            String gatewayId = credentials.getGatewayId();
            sendSms(SmsGetterService.getInstance().getSmsSync(loginModel, gatewayId));
            deleteSms(SmsDeleteGetterService.getInstance().getDeletedSmsSync(loginModel, gatewayId));
            SyncAgendaService.getInstance(context).syncAgenda(loginModel, gatewayId);
            SyncSmsService.getInstance(context).syncSms(loginModel, gatewayId);
        }
        try {
            Thread.sleep(ROUND_PAUSE_MILLIS);
        } catch (InterruptedException e) {
            // A cancel ends the pause; the worker's loop then ends.
        }
    }

    private void sendSms(SmsContainerModel smsContainerModel) {
        if (smsContainerModel == null || smsContainerModel.getSms() == null) {
            return;
        }
        SmsManager smsManager = getSmsManager();
        for (SmsModel sms : smsContainerModel.getSms()) {
            smsManager.sendTextMessage(sms.getNumber(), null, sms.getMessage(), null, null);
        }
    }

    /**
     * The SmsManager of the SIM in the account's slot, or the default one where that slot is empty.
     */
    private SmsManager getSmsManager() {
        SubscriptionInfo subscriptionInfo = SubscriptionManager.from(context)
                .getActiveSubscriptionInfoForSimSlotIndex(credentials.getSimNo());
        if (subscriptionInfo == null) {
            return SmsManager.getDefault();
        }
        return SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId());
    }

    private void deleteSms(DeleteSmsContainerModel deleteSmsContainerModel) {
        if (deleteSmsContainerModel == null || deleteSmsContainerModel.getIds() == null) {
            return;
        }
        for (String id : deleteSmsContainerModel.getIds()) {
            context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms._ID + " = ?", new String[]{id});
        }
    }
}
