/*
 * Sends a RestRequest over HttpURLConnection and reports the status, the response body or an error
 * message in a ConnectionMessage rather than throwing. sendData chooses the path by content type.
 * Form requests send their URL-encoded parameters as the body. JSON and every other type append
 * the encoded parameters to the URL and send the object as a Gson JSON body. Both paths end in the
 * private four-argument sendDataWithUrlParam, which opens the connection through
 * HttpUrlConnectionFactory. It writes a body only when there is one, reads the body only for
 * status 200 and always disconnects.
 */
package com.example.gabriel.javamaster.util.connection;

import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;
import com.example.gabriel.javamaster.util.connection.util.ContentType;
import com.example.gabriel.javamaster.util.connection.util.HttpMethod;
import com.example.gabriel.javamaster.util.connection.util.HttpUrlConnectionFactory;
import com.example.gabriel.javamaster.util.connection.util.RestRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RestConnectionClient {

    /**
     * This charset is used both for URL-encoding parameters and for writing the request body.
     */
    private static final String ENCODING = "UTF-8";
    private static final String PARAM_SEPARATOR = "=";
    private static final String SECOND_PARAM_SEPARATOR = "&";
    /**
     * This is prepended only when hasFirstSeparator is true, and both callers pass false.
     */
    private static final String FIRST_PARAM_SEPARATOR = "?";


    public ConnectionMessage sendData(RestRequest restRequest) {
        ConnectionMessage connectionMessage;

        ContentType contentType = restRequest.getContentType();
        String url = restRequest.getUrl();
        Object object = restRequest.getObject();
        HashMap<String, String> parameters = restRequest.getParameters();
        HttpMethod httpMethod = restRequest.getHttpMethod();

        // The default label sits just before the JSON case, so any content type other than FORM
        // falls through to the JSON path.
        switch (contentType) {
            case FORM_CONTENT_TYPE:
                connectionMessage = sendBodyParam(url, parameters, httpMethod);
                break;
            default:
            case JSON_CONTENT_TYPE:
                connectionMessage = sendDataWithUrlParam(url, object, parameters, httpMethod);
                break;
        }

        return connectionMessage;
    }

    public ConnectionMessage sendDataWithUrlParam(String urlString, Object object, HashMap<String, String> dataParams, HttpMethod methodType) {
        ConnectionMessage connectionMessage = new ConnectionMessage();
        try {
            // With no leading separator the string is appended directly, so the URL must already
            // end with what it needs. For example, "base/?" with {"id":"7"} becomes "base/?id=7".
            String postDataString = getPostDataString(dataParams, false);
            String json = null;
            // A null object leaves json null, so no body is written.
            if (object != null) {
                Gson gson = new Gson();
                json = gson.toJson(object);
            }
            // This result replaces the message created above, which is returned only on an
            // encoding failure.
            connectionMessage = sendDataWithUrlParam(urlString + postDataString, json, methodType, (ContentType.JSON_CONTENT_TYPE));

        } catch (UnsupportedEncodingException e) {
            connectionMessage.setErrorMessage(e.getMessage());
            return connectionMessage;
        }
        return connectionMessage;
    }

    public ConnectionMessage sendBodyParam(String urlString, HashMap<String, String> dataParams, HttpMethod methodType) {
        ConnectionMessage connectionMessage = new ConnectionMessage();
        try {
            // The parameters become a body such as "a=1&b=2", and null parameters give "", which
            // means no body is sent.
            String postDataString = getPostDataString(dataParams, false);
            connectionMessage = sendDataWithUrlParam(urlString, postDataString, methodType, (ContentType.FORM_CONTENT_TYPE));
        } catch (UnsupportedEncodingException e) {
            connectionMessage.setErrorMessage(e.getMessage());
            return connectionMessage;
        }
        return connectionMessage;
    }

    private ConnectionMessage sendDataWithUrlParam(String urlString, String data, HttpMethod methodType, ContentType contentType) {
        HttpURLConnection urlConnection = null;
        ConnectionMessage connectionMessage = new ConnectionMessage();
        try {
            urlConnection = HttpUrlConnectionFactory.createOpenUrlConnection(urlString, methodType, contentType);
            // Null or empty data skips opening the output stream entirely.
            if (data != null && !data.isEmpty()) {
                sendData(urlConnection, data);
            }

            int responseCode = urlConnection.getResponseCode();

            connectionMessage.setStatus(responseCode);
            // Only 200 reads the body, so codes such as 201 or 404 record the status and leave the
            // response data unset.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String receivedData = receiveData(urlConnection);
                connectionMessage.setResponseData(receivedData);
            }

        } catch (IOException e) {
            // Failures while opening, writing or reading all end here, and the status may already
            // be set if reading the body failed.
            connectionMessage.setErrorMessage(e.getMessage());
        } finally {
            // The connection is disconnected on success and on error alike.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return connectionMessage;
    }

    private void sendData(HttpURLConnection urlConnection, String data) throws IOException {
        OutputStream os = urlConnection.getOutputStream();
        // Closing the writer also closes the stream it wraps.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, ENCODING));
        writer.write(data);
        writer.flush();
        writer.close();
        os.close();
    }

    private String receiveData(HttpURLConnection urlConnection) throws IOException {
        String line;
        String response = "";
        // Unlike the writer, this reader uses the platform default charset and not ENCODING.
        InputStreamReader iStream = new InputStreamReader(urlConnection.getInputStream());
        BufferedReader br = new BufferedReader(iStream);

        // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
        while ((line = br.readLine()) != null) {
            response += line;
        }

        return response;
    }

    private String getPostDataString(HashMap<String, String> params, boolean hasFirstSeparator) throws UnsupportedEncodingException {
        // A null map yields "", which leaves the URL unchanged on the JSON path and sends no body
        // on the form path.
        if (params == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        boolean first = true;
        // HashMap iteration order is unspecified, so the parameters may appear in a different
        // order than they were inserted.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first){
                first = false;
                if (hasFirstSeparator) {
                    result.append(FIRST_PARAM_SEPARATOR);
                }
            } else{
                result.append(SECOND_PARAM_SEPARATOR);
            }
            // URLEncoder encodes each key and value, for example "a b" becomes "a+b" and "&"
            // becomes "%26".
            result.append(URLEncoder.encode(entry.getKey(), ENCODING));
            result.append(PARAM_SEPARATOR);
            result.append(URLEncoder.encode(entry.getValue(), ENCODING));
        }
        return result.toString();
    }

}
