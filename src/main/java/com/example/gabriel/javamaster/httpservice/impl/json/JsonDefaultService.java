/*
 * Turns HTTP replies into objects of one class with Gson, wrapping a DefaultService whose
 * asynchronous callbacks reach this object's overridable beforeSend, onProgressUpdate and onResult
 * through an inner listener. Subclasses pass their model class to the constructor and override
 * those hooks. startRequesting sends asynchronously, while startRequestingSync blocks and parses
 * the single reply itself.
 */
package com.example.gabriel.javamaster.httpservice.impl.json;

import com.example.gabriel.javamaster.httpservice.DefaultService;
import com.example.gabriel.javamaster.util.async.RestAsyncListener;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JsonDefaultService<T> implements JsonListener<T> {
    private DefaultService defaultService = new DefaultService();
    private Class<T> clazz;
    /**
     * Holds failures of the most recent onResult batch only; null until onResult first runs.
     */
    private List<ConnectionMessage> lastFailedMessages;

    public JsonDefaultService(Class<T> tClass) {
        // The listener is an inner instance bound to this object, so subclass overrides receive
        // the async events.
        defaultService.setAsyncListener(new JsonConnectionListener());
        clazz = tClass;
    }

    protected void startRequesting(RestRequest restRequest) {
        defaultService.start(restRequest);
    }

    public T startRequestingSync(RestRequest restRequest) {
        ConnectionMessage connectionMessage = defaultService.startSync(restRequest);
        return parseData(connectionMessage);
    }

    @Override
    public void onProgressUpdate(ConnectionMessage... result) {
    }

    @Override
    public void beforeSend() {
    }

    @Override
    public List<T> onResult(List<ConnectionMessage> connectionMessages) {
        List<T> jsonObjects = new ArrayList<>();
        // Replaced on every call, so earlier failures are dropped. Example: three messages where
        // only the second is not status-ok yield two models in order and one failed message.
        lastFailedMessages = new ArrayList<>();
        for (ConnectionMessage connectionMessage : connectionMessages) {
            if (connectionMessage.isStatusOk()) {
                jsonObjects.add(parseData(connectionMessage));
            } else {
                lastFailedMessages.add(connectionMessage);
            }
        }
        return jsonObjects;
    }

    public List<ConnectionMessage> getLastFailedMessages() {
        return lastFailedMessages;
    }

    private T parseData(ConnectionMessage connectionMessage) {
        Gson gson = new Gson();
        String responseData = connectionMessage.getResponseData();
        // Gson returns null when the response data is null.
        return gson.fromJson(responseData, clazz);
    }

    // Forwards the async connection callbacks to this service.
    private class JsonConnectionListener implements RestAsyncListener {
        @Override
        public void onProgressUpdate(ConnectionMessage... result) {
            JsonDefaultService.this.onProgressUpdate(result);
        }

        @Override
        public void beforeSend() {
            JsonDefaultService.this.beforeSend();
        }

        @Override
        public void onResult(List<ConnectionMessage> connectionMessages) {
            // The listener interface returns nothing, so the model list is dropped here;
            // subclasses act on it inside their override.
            JsonDefaultService.this.onResult(connectionMessages);
        }
    }
}
