package com.example.gabriel.javamaster.httpservice.constants;

/**
 * String keys for storing and reading login credential fields.
 */
public class LoginCredentialKey {
    public static final String KEY = "SmsNewsletterLoginKey";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "user_password";
    public static final String SESSION_ID = "sessionid";
    public static final String GATEWAY_ID = "gateway_id";
    public static final String SYNC_SMS = "SyncSmsModel";
    public static final String SYNC_AGENDA = "agenda";
    public static final String ALIAS = "alias";
    public static final String STATE = "state";
}
