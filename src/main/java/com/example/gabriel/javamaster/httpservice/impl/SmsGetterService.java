package com.example.gabriel.javamaster.httpservice.impl;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;
import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.json.JsonDefaultService;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SmsContainerModel;
import com.example.gabriel.javamaster.util.connection.util.ContentType;
import com.example.gabriel.javamaster.util.connection.util.HttpMethod;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.HashMap;

/**
 * Singleton that asks the logged-in server for the SMS queued for one gateway.
 */
public class SmsGetterService extends JsonDefaultService<SmsContainerModel> {
    private static SmsGetterService smsGetterService;

    private SmsGetterService() {
        super(SmsContainerModel.class);
    }

    public static final SmsGetterService getInstance() {
        if (smsGetterService == null) {
            smsGetterService = new SmsGetterService();
        }
        return smsGetterService;
    }

    public SmsContainerModel getSmsSync(LoginModel loginModel, String gatewayId) {
        return startRequestingSync(getRestRequest(loginModel, gatewayId, SmsUrl.GET_SMS_PATH));
    }

    /**
     * A form POST of the gateway id and session id to a path of the logged-in server.
     */
    static RestRequest getRestRequest(LoginModel loginModel, String gatewayId, String path) {
        RestRequest restRequest = new RestRequest();
        restRequest.setUrl(loginModel.getServer() + path);
        restRequest.setHttpMethod(HttpMethod.POST);
        restRequest.setContentType(ContentType.FORM_CONTENT_TYPE);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(LoginCredentialKey.GATEWAY_ID, gatewayId);
        parameters.put(LoginCredentialKey.SESSION_ID, loginModel.getSessionId());
        restRequest.setParameters(parameters);
        return restRequest;
    }
}
