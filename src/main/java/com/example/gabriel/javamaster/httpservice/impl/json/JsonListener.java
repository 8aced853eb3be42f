/*
 * Callbacks a JSON service gets around a request: before sending, on progress, and with replies to
 * turn into models.
 */
package com.example.gabriel.javamaster.httpservice.impl.json;

import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;

import java.util.List;

public interface JsonListener<T> {
    void onProgressUpdate(ConnectionMessage... result);

    void beforeSend();

    List<T> onResult(List<ConnectionMessage> connectionMessages);
}
