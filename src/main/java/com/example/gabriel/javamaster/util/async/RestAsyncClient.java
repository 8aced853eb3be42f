/*
 * Sends one or more RestRequests on an AsyncTask background thread, each through a new
 * RestConnectionClient. Each response is published as progress as soon as it arrives, and the full
 * list is returned in request order. The AsyncTask callbacks are forwarded to a RestAsyncListener.
 * The listener must be set through the constructor or setRestListener before execute, because
 * every callback calls it.
 */
package com.example.gabriel.javamaster.util.async;

import android.os.AsyncTask;

import com.example.gabriel.javamaster.util.connection.RestConnectionClient;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.ArrayList;
import java.util.List;

public class RestAsyncClient extends AsyncTask<RestRequest, ConnectionMessage, List<ConnectionMessage>> {

    private RestAsyncListener restListener;

    /**
     * This constructor is package-private so that DefaultAsyncClient can create the task and
     * attach the listener later.
     */
    RestAsyncClient() {
    }

    public RestAsyncClient(RestAsyncListener restListener) {
        this.restListener = restListener;
    }

    @Override
    protected List<ConnectionMessage> doInBackground(RestRequest... restRequests) {
        RestConnectionClient restConnectionClient = new RestConnectionClient();

        List<ConnectionMessage> connectionMessages = new ArrayList<>();

        // Responses are collected in the order of the requests, and no requests give an empty
        // list.
        for (RestRequest restRequest : restRequests) {
            ConnectionMessage connectionMessage = restConnectionClient.sendData(restRequest);
            publishProgress(connectionMessage);
            connectionMessages.add(connectionMessage);
        }

        return connectionMessages;
    }

    /**
     * This sends a single request on the calling thread instead of through execute, and returns
     * its response directly.
     */
    public ConnectionMessage requestSyncData(RestRequest restRequest) {
        RestConnectionClient restConnectionClient = new RestConnectionClient();
        ConnectionMessage connectionMessage = restConnectionClient.sendData(restRequest);
        publishProgress(connectionMessage);
        return connectionMessage;
    }

    @Override
    protected void onProgressUpdate(ConnectionMessage... connectionMessages) {
        // Only the first element is forwarded because doInBackground publishes one message at a
        // time.
        restListener.onProgressUpdate(connectionMessages[0]);
    }

    @Override
    protected void onPreExecute() {
        restListener.beforeSend();
    }

    @Override
    protected void onPostExecute(List<ConnectionMessage> connectionMessages) {
        restListener.onResult(connectionMessages);
    }

    public void setRestListener(RestAsyncListener restListener) {
        this.restListener = restListener;
    }
}
