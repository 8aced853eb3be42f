package com.example.gabriel.javamaster.ui.util;

import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;

import java.util.List;

/**
 * A screen that follows a service's requests; the services call it on the UI thread.
 */
public interface UiUpdater<T> {
    void startLoading();

    void onProgressUpdate(ConnectionMessage... connectionMessages);

    void renderData(List<T> data);
}
