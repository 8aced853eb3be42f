package com.example.gabriel.javamaster.util.connection.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionFactory {

    /**
     * Opens the connection with the method and the content type header; a POST may send a body.
     */
    public static HttpURLConnection createOpenUrlConnection(String url, HttpMethod httpMethod, ContentType contentType) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestMethod(httpMethod.name());
        urlConnection.setRequestProperty("Content-Type", contentType.getContentTypeKey());
        urlConnection.setDoOutput(httpMethod == HttpMethod.POST);
        return urlConnection;
    }
}
