/*
 * Logs each AsyncTask step and each REST response through Log.i, then delegates to RestAsyncClient
 * so that the listener still receives every callback. Both constructors turn logging on, and
 * disableDebug silences it.
 */
package com.example.gabriel.javamaster.util.async;

import android.util.Log;

import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.List;

public class DefaultAsyncClient extends RestAsyncClient {

    private boolean debug;

    /**
     * This constructor leaves the parent's listener unset, so setRestListener must be called
     * before execute because every parent callback uses it.
     */
    public DefaultAsyncClient() {
        enableDebug();
    }

    public DefaultAsyncClient(RestAsyncListener restAsyncListener) {
        super(restAsyncListener);
        enableDebug();
    }

    @Override
    public ConnectionMessage requestSyncData(RestRequest restRequest) {
        log(DefaultAsyncClient.class.getName(), ":beforeSend :");
        ConnectionMessage connectionMessage = super.requestSyncData(restRequest);
        log(DefaultAsyncClient.class.getName() + ":onResult :", connectionMessage.toString());
        return connectionMessage;
    }

    @Override
    protected void onProgressUpdate(ConnectionMessage... result) {
        // Only the first message is logged, which matches the parent forwarding only the first
        // one.
        log(DefaultAsyncClient.class.getName() + ":onProgressUpdate :", result[0].toString());
        super.onProgressUpdate(result);
    }

    @Override
    protected void onPreExecute() {
        log(DefaultAsyncClient.class.getName() + ":beforeSend :", "");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<ConnectionMessage> connectionMessages) {
        // Each response is logged in request order before the listener gets the whole list.
        for (ConnectionMessage connectionMessage : connectionMessages) {
            log(DefaultAsyncClient.class.getName() + ":onResult :", connectionMessage.toString());
        }
        super.onPostExecute(connectionMessages);
    }

    private void log(String tag, String message) {
        if (debug){
            Log.i(tag, message);
        }
    }

    public void enableDebug() {
        debug = true;
    }

    public void disableDebug() {
        debug = false;
    }
}
