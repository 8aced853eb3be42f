/*
 * Carries the result of one HTTP request: status code, error message and response body, filled in
 * through setters and read back by callers.
 */
package com.example.gabriel.javamaster.util.connection.util;

import java.net.HttpURLConnection;

public class ConnectionMessage {
    private int status;
    private String errorMessage;
    private String responseData;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResponseData() {
        return responseData;
    }

    /**
     * True only for exactly 200, so 201, 204 or an unset status of 0 all count as not OK.
     */
    public boolean isStatusOk() {
        return HttpURLConnection.HTTP_OK == status;
    }

    @Override
    public String toString() {
        return "Status:" + status + " errorMessage:" + errorMessage + "responseData:" + responseData;
    }
}
