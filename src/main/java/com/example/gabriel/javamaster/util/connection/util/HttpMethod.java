package com.example.gabriel.javamaster.util.connection.util;

public enum HttpMethod {
    POST
}
