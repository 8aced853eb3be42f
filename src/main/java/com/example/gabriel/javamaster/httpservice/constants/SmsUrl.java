package com.example.gabriel.javamaster.httpservice.constants;

/**
 * Paths are relative to HOME_URL and end with a slash. Only the login URL is prebuilt in full.
 * HOME_URL comes from the system property smsnewsletter.home_url when it is set.
 */
public class SmsUrl {
    public static final String HOME_URL = System.getProperty("smsnewsletter.home_url", "https://api.gateway-service.example/");
    private static final String GATE_WAY_PATH = "gatewaylogin/";
    public static final String GATE_WAY_LOGIN = HOME_URL + GATE_WAY_PATH;
    public static final String GET_SMS_PATH = "getsms/";
    public static final String GET_SYNC_SMS_PATH = "smssync/";
    public static final String GET_AGENDA_PATH = "agendasync/";
    public static final String GET_SMS_DELETE_PATH = "deletesms/";
}
