package com.example.gabriel.javamaster.httpservice.impl;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;
import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.json.JsonDefaultService;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SyncMessageModel;
import com.example.gabriel.javamaster.model.SyncSmsModel;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;
import com.google.gson.Gson;

/**
 * Singleton that posts the phone's SMS to the logged-in server.
 */
public class SmsSyncService extends JsonDefaultService<SyncMessageModel> {
    private static SmsSyncService smsSyncService;

    private SmsSyncService() {
        super(SyncMessageModel.class);
    }

    public static final SmsSyncService getInstance() {
        if (smsSyncService == null) {
            smsSyncService = new SmsSyncService();
        }
        return smsSyncService;
    }

    public SyncMessageModel syncSms(LoginModel loginModel, String gatewayId, SyncSmsModel syncSmsModel) {
        RestRequest restRequest = SmsGetterService.getRestRequest(loginModel, gatewayId, SmsUrl.GET_SYNC_SMS_PATH);
        restRequest.getParameters().put(LoginCredentialKey.SYNC_SMS, new Gson().toJson(syncSmsModel));
        return startRequestingSync(restRequest);
    }
}
