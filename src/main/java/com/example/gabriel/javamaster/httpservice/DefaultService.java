package com.example.gabriel.javamaster.httpservice;

import com.example.gabriel.javamaster.util.async.DefaultAsyncClient;
import com.example.gabriel.javamaster.util.async.RestAsyncClient;
import com.example.gabriel.javamaster.util.async.RestAsyncListener;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;

import java.util.List;

/**
 * Runs a RestRequest through DefaultAsyncClient. Unless another listener is set, it is its own
 * listener and its callbacks do nothing.
 */
public class DefaultService implements RestAsyncListener {
    private RestRequest restRequest;
    private RestAsyncListener asyncListener;


    public DefaultService(){}

    public DefaultService(RestRequest restRequest){
        this.restRequest = restRequest;
    }

    /**
     * Replaces the stored request. A null request sends nothing.
     */
    public void start(RestRequest restRequest){
        this.restRequest = restRequest;
        start();
    }

    private void start(){
        if(restRequest != null) {
            RestAsyncClient restAsyncClient = new DefaultAsyncClient(getAsyncListener());
            restAsyncClient.execute(restRequest);
        }
    }

    public ConnectionMessage startSync(RestRequest restRequest){
        this.restRequest = restRequest;
        return startSync();
    }

    /**
     * Returns null when no request is set.
     */
    private ConnectionMessage startSync() {
        ConnectionMessage connectionMessage = null;
        if(restRequest != null){
            RestAsyncClient restAsyncClient = new DefaultAsyncClient(getAsyncListener());
            connectionMessage = restAsyncClient.requestSyncData(restRequest);
        }
        return connectionMessage;
    }

    public void setAsyncListener(RestAsyncListener asyncListener){
        this.asyncListener = asyncListener;
    }

    public RestAsyncListener getAsyncListener(){
        // Lazily falls back to this instance, so the client never gets a null listener.
        if(asyncListener == null){
            asyncListener = this;
        }
        return asyncListener;
    }

    @Override
    public void beforeSend() {

    }

    @Override
    public void onProgressUpdate(ConnectionMessage... values) {

    }

    @Override
    public void onResult(List<ConnectionMessage> result) {

    }
}
