/*
 * Names two request body formats and the MIME type string each maps to; toString and
 * getContentTypeKey both return that string.
 */
package com.example.gabriel.javamaster.util.connection.util;

public enum ContentType {
    FORM_CONTENT_TYPE("application/x-www-form-urlencoded"),
    JSON_CONTENT_TYPE("application/json");

    ContentType(String contentTypeKey) {
        this.contentTypeKey = contentTypeKey;
    }

    private String contentTypeKey;

    @Override
    public String toString() {
        return contentTypeKey;
    }

    public String getContentTypeKey() {
        return contentTypeKey;
    }
}
