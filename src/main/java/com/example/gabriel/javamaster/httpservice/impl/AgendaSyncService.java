/*
 * Builds a form-encoded POST that sends an agenda to the server held in a login model, along with
 * the gateway id and session id, and parses the JSON reply into a SyncMessageModel. syncAgenda
 * assembles the request in a fixed order: URL and method first, then the login fields, then the
 * agenda field. It then runs the request synchronously through the inherited startRequestingSync.
 * The service is a lazily created singleton, and its updater list receives the loading, progress
 * and result callbacks inherited from JsonDefaultService.
 */
package com.example.gabriel.javamaster.httpservice.impl;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;
import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.json.JsonDefaultService;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SyncAgendaModel;
import com.example.gabriel.javamaster.model.SyncMessageModel;
import com.example.gabriel.javamaster.ui.util.UiUpdater;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.ContentType;
import com.example.gabriel.javamaster.util.connection.util.HttpMethod;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgendaSyncService extends JsonDefaultService<SyncMessageModel> {
    private static AgendaSyncService agendaSyncService;

    private AgendaSyncService() {
        super(SyncMessageModel.class);
    }

    /**
     * Assigned only in getInstance, which is the only way to get an instance because the
     * constructor is private, so the list is non-null wherever it is used.
     */
    private List<UiUpdater> uiUpdaterList;

    public static final AgendaSyncService getInstance() {
        if (agendaSyncService == null) {
            agendaSyncService = new AgendaSyncService();
            agendaSyncService.uiUpdaterList = new ArrayList<>();
        }
        return agendaSyncService;
    }

    /**
     * ArrayList keeps duplicates, so an updater registered twice is notified twice.
     */
    public void register(UiUpdater<SyncMessageModel> uiUpdater) {
        uiUpdaterList.add(uiUpdater);
    }

    /**
     * Removes one occurrence per call, matched by equals.
     */
    public void unregister(UiUpdater<SyncMessageModel> uiUpdater) {
        uiUpdaterList.remove(uiUpdater);
    }

    public SyncMessageModel syncAgenda(LoginModel loginModel, String gatewayId, SyncAgendaModel syncAgendaModel) {
        // loginModel must be non-null, because getRestRequest reads its server before
        // setLoginData's null check runs.
        RestRequest restRequest = getRestRequest(loginModel, gatewayId);
        // Must come after getRestRequest, since setLoginData replaces the whole parameter map.
        // Here the agenda field is merged into the map that already holds the gateway and session
        // ids.
        setAgendaData(restRequest, syncAgendaModel);
        // The reply is parsed by parseData directly, not by onResult.
        return startRequestingSync(restRequest);
    }

    private RestRequest getRestRequest(LoginModel loginModel, String gatewayId) {
        RestRequest restRequest = new RestRequest();

        setRequestData(restRequest, loginModel.getServer());
        setLoginData(restRequest, loginModel, gatewayId);
        return restRequest;
    }

    private void setRequestData(RestRequest restRequest, String serverUrl) {
        // The endpoint path is appended to the server string taken from the login model, so the
        // host varies with the login.
        restRequest.setUrl(serverUrl + SmsUrl.GET_AGENDA_PATH);
        restRequest.setHttpMethod(HttpMethod.POST);
        restRequest.setContentType(ContentType.FORM_CONTENT_TYPE);
    }

    private void setAgendaData(RestRequest restRequest, SyncAgendaModel syncAgendaModel) {
        HashMap<String, String> parameters = restRequest.getParameters();
        // Falls back to a new map when the request carries no parameters yet.
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        Gson gson = new Gson();
        String jsonString = gson.toJson(syncAgendaModel);

        // The whole agenda travels as a single form field whose value is its Gson JSON text.
        parameters.put(LoginCredentialKey.SYNC_AGENDA, jsonString);
        restRequest.setParameters(parameters);
    }

    private void setLoginData(RestRequest restRequest, LoginModel loginModel, String gatewayId) {
        if (loginModel != null) {
            String sessionId = loginModel.getSessionId();

            // A fresh map replaces any earlier parameters, which is why the agenda data is added
            // only after this call.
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
    public List<SyncMessageModel> onResult(List<ConnectionMessage> connectionMessages) {
        // super.onResult parses only status-ok messages and records the rest in
        // lastFailedMessages, so updaters see successful models only.
        List<SyncMessageModel> modelList = super.onResult(connectionMessages);
        for (UiUpdater ui : uiUpdaterList) {
            ui.renderData(modelList);
        }
        return modelList;
    }
}
