/*
 * Sends login credentials as a form-encoded POST to a fixed gateway login URL and parses the JSON
 * reply into a LoginModel. login uses the asynchronous path, whose callbacks reach the overrides
 * here and are passed on to every registered updater. loginSync blocks and returns the parsed
 * model instead. Both build the request through getRestRequest, so they send identical requests.
 */
package com.example.gabriel.javamaster.httpservice.impl;

import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.json.JsonDefaultService;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.ui.util.UiUpdater;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.ContentType;
import com.example.gabriel.javamaster.util.connection.util.HttpMethod;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that logs in at SmsUrl.GATE_WAY_LOGIN, either asynchronously through updaters or
 * synchronously through the returned model.
 */
public class LoginService extends JsonDefaultService<LoginModel> {
    private static LoginService loginService;

    private LoginService() {
        super(LoginModel.class);
    }

    /**
     * Assigned only in getInstance, the sole way to obtain an instance, so it is never null where
     * used.
     */
    private List<UiUpdater> uiUpdaterList;

    public static final LoginService getInstance() {
        if (loginService == null) {
            loginService = new LoginService();
            loginService.uiUpdaterList = new ArrayList<>();
        }
        return loginService;
    }

    /**
     * Duplicates are kept, so a twice-registered updater is notified twice; unregister removes one
     * occurrence per call.
     */
    public void register(UiUpdater<LoginModel> uiUpdater) {
        uiUpdaterList.add(uiUpdater);
    }

    public void unregister(UiUpdater<LoginModel> uiUpdater) {
        uiUpdaterList.remove(uiUpdater);
    }

    public void login(LoginCredentials loginCredentials) {
        // Returns at once; the parsed models arrive later through onResult and the updaters.
        startRequesting(getRestRequest(loginCredentials));
    }

    public LoginModel loginSync(LoginCredentials loginCredentials) {
        // Blocks for the reply, which parseData converts without going through onResult.
        return startRequestingSync(getRestRequest(loginCredentials));
    }

    private RestRequest getRestRequest(LoginCredentials loginCredentials) {
        RestRequest restRequest = new RestRequest();

        setRequestData(restRequest);
        setLoginCredentials(restRequest, loginCredentials);
        return restRequest;
    }

    private void setRequestData(RestRequest restRequest) {
        // Unlike the other services, the URL is a fixed constant, not built from a server string.
        restRequest.setUrl(SmsUrl.GATE_WAY_LOGIN);
        restRequest.setHttpMethod(HttpMethod.POST);
        restRequest.setContentType(ContentType.FORM_CONTENT_TYPE);
    }

    private void setLoginCredentials(RestRequest restRequest, LoginCredentials loginCredentials) {
        // With null credentials, the request is sent with no parameters set.
        if (loginCredentials != null) {
            restRequest.setParameters(loginCredentials.getLoginCredentials());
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
    public List<LoginModel> onResult(List<ConnectionMessage> connectionMessages) {
        // Only status-ok replies become models; failures stay readable through
        // getLastFailedMessages.
        List<LoginModel> modelList = super.onResult(connectionMessages);
        for (UiUpdater ui : uiUpdaterList) {
            ui.renderData(modelList);
        }
        return modelList;
    }
}
