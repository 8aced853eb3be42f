package com.example.gabriel.javamaster.util.connection.util;

import java.util.HashMap;

/**
 * What RestConnectionClient sends: the parameters go in a form body or, for JSON, after the url
 * with the object as the body.
 */
public class RestRequest {
    private String url;
    private HttpMethod httpMethod;
    private ContentType contentType;
    private Object object;
    private HashMap<String, String> parameters;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Object getObject() {
        return object;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }
}
