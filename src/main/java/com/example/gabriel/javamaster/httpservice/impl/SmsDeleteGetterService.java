/*
 * Asks the server named in a login model for the deleted-SMS data of one gateway. It posts the
 * gateway and session ids as form fields and parses the JSON reply into a DeleteSmsContainerModel.
 * getDeletedSms takes the asynchronous path, whose loading, progress and result callbacks go out
 * to every registered updater. getDeletedSmsSync blocks and returns the parsed model. Both build
 * the request through getRestRequest, and the service is a lazily created singleton holding the
 * updater list.
 */
package com.example.gabriel.javamaster.httpservice.impl;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;
import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.json.JsonDefaultService;
import com.example.gabriel.javamaster.model.DeleteSmsContainerModel;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.ui.util.UiUpdater;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.ContentType;
import com.example.gabriel.javamaster.util.connection.util.HttpMethod;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmsDeleteGetterService extends JsonDefaultService<DeleteSmsContainerModel> {
    private static SmsDeleteGetterService smsDeleteGetterService;

    private SmsDeleteGetterService() {
        super(DeleteSmsContainerModel.class);
    }

    /**
     * Set only in getInstance, the sole route to an instance, so register and the callbacks always
     * find it non-null.
     */
    private List<UiUpdater> uiUpdaterList;

    public static final SmsDeleteGetterService getInstance() {
        if (smsDeleteGetterService == null) {
            smsDeleteGetterService = new SmsDeleteGetterService();
            smsDeleteGetterService.uiUpdaterList = new ArrayList<>();
        }
        return smsDeleteGetterService;
    }

    /**
     * Duplicates are kept; each registration means one more notification per callback.
     */
    public void register(UiUpdater<DeleteSmsContainerModel> uiUpdater) {
        uiUpdaterList.add(uiUpdater);
    }

    /**
     * Removes a single occurrence, matched by equals.
     */
    public void unregister(UiUpdater<DeleteSmsContainerModel> uiUpdater) {
        uiUpdaterList.remove(uiUpdater);
    }

    public void getDeletedSms(LoginModel loginModel, String gatewayId) {
        // Returns immediately; results reach the updaters via onResult.
        startRequesting(getRestRequest(loginModel, gatewayId));
    }

    public DeleteSmsContainerModel getDeletedSmsSync(LoginModel loginModel, String gatewayId) {
        // Blocks and returns the reply as parsed by parseData, bypassing onResult.
        return startRequestingSync(getRestRequest(loginModel, gatewayId));
    }

    private RestRequest getRestRequest(LoginModel loginModel, String gatewayId) {
        RestRequest restRequest = new RestRequest();

        // loginModel must be non-null: its server is read here, before setLoginData's null check.
        setRequestData(restRequest, loginModel.getServer());
        setLoginData(restRequest, loginModel, gatewayId);
        return restRequest;
    }

    private void setRequestData(RestRequest restRequest, String serverUrl) {
        // The endpoint path is appended to the login model's server string.
        restRequest.setUrl(serverUrl + SmsUrl.GET_SMS_DELETE_PATH);
        restRequest.setHttpMethod(HttpMethod.POST);
        restRequest.setContentType(ContentType.FORM_CONTENT_TYPE);
    }

    private void setLoginData(RestRequest restRequest, LoginModel loginModel, String gatewayId) {
        if (loginModel != null) {
            String sessionId = loginModel.getSessionId();

            // Only these two fields are sent; a null gatewayId or session id is stored as a null
            // map value.
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(LoginCredentialKey.GATEWAY_ID, gatewayId);
            parameters.put(LoginCredentialKey.SESSION_ID, sessionId);
            restRequest.setParameters(parameters);
        }
    }

    @Override
    public void beforeSend() {
        for (UiUpdater ui : uiUpdaterList) {
            ui.startLoading();
        }
    }

    @Override
    public void onProgressUpdate(ConnectionMessage... result) {
        for (UiUpdater ui : uiUpdaterList) {
            ui.onProgressUpdate(result);
        }
    }

    @Override
    public List<DeleteSmsContainerModel> onResult(List<ConnectionMessage> connectionMessages) {
        // Failed messages are left out of modelList and remain readable through
        // getLastFailedMessages until the next result batch.
        List<DeleteSmsContainerModel> modelList = super.onResult(connectionMessages);
        for (UiUpdater ui : uiUpdaterList) {
            ui.renderData(modelList);
        }
        return modelList;
    }
}
