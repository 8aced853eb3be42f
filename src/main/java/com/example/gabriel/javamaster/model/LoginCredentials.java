package com.example.gabriel.javamaster.model;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One gateway account. Its fields live in a map under the LoginCredentialKey keys, which is sent
 * whole as the login form; simNo is the SIM slot the gateway sends through.
 */
public class LoginCredentials implements Serializable {
    private HashMap<String, String> loginCredentials = new HashMap<>();
    private int simNo;

    public HashMap<String, String> getLoginCredentials() {
        return loginCredentials;
    }

    public String getUsername() {
        return loginCredentials.get(LoginCredentialKey.USER_NAME);
    }

    public void setUsername(String username) {
        loginCredentials.put(LoginCredentialKey.USER_NAME, username);
    }

    public String getPassword() {
        return loginCredentials.get(LoginCredentialKey.USER_PASSWORD);
    }

    public void setPassword(String password) {
        loginCredentials.put(LoginCredentialKey.USER_PASSWORD, password);
    }

    public String getGatewayId() {
        return loginCredentials.get(LoginCredentialKey.GATEWAY_ID);
    }

    public void setGatewayId(String gatewayId) {
        loginCredentials.put(LoginCredentialKey.GATEWAY_ID, gatewayId);
    }

    public String getAlias() {
        return loginCredentials.get(LoginCredentialKey.ALIAS);
    }

    public void setAlias(String alias) {
        loginCredentials.put(LoginCredentialKey.ALIAS, alias);
    }

    public String getCurrentState() {
        return loginCredentials.get(LoginCredentialKey.STATE);
    }

    public void setCurrentState(String state) {
        loginCredentials.put(LoginCredentialKey.STATE, state);
    }

    public int getSimNo() {
        return simNo;
    }

    public void setSimNo(int simNo) {
        this.simNo = simNo;
    }
}
