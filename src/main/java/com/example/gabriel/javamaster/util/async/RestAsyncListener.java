/*
 * These are the callbacks RestAsyncClient invokes: before sending, once per response, and once
 * with all responses in order.
 */
package com.example.gabriel.javamaster.util.async;

import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;

import java.util.List;

public interface RestAsyncListener {

    public void beforeSend();

    public void onProgressUpdate(ConnectionMessage... connectionMessages);

    public void onResult(List<ConnectionMessage> connectionMessages);

}
