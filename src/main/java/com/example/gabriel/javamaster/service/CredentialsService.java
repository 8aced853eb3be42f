package com.example.gabriel.javamaster.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.gabriel.javamaster.httpservice.constants.LoginCredentialKey;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the accounts as one JSON list in the shared preferences, at most one per SIM slot.
 */
public class CredentialsService {
    private static CredentialsService credentialsService;

    public static CredentialsService getInstance() {
        if (credentialsService == null) {
            credentialsService = new CredentialsService();
        }
        return credentialsService;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(LoginCredentialKey.KEY, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty list when nothing is stored.
     */
    public List<LoginCredentials> getLoginCredentials(Context context) {
        String json = getPreferences(context).getString(LoginCredentialKey.KEY, null);
        List<LoginCredentials> loginCredentials = new Gson().fromJson(json, new TypeToken<List<LoginCredentials>>() {}.getType());
        return loginCredentials == null ? new ArrayList<LoginCredentials>() : loginCredentials;
    }

    public void storeCredentials(Context context, List<LoginCredentials> loginCredentials) {
        getPreferences(context).edit().putString(LoginCredentialKey.KEY, new Gson().toJson(loginCredentials)).apply();
    }

    /**
     * Replaces the account on the same SIM slot, or adds it.
     */
    public void storeCredential(Context context, LoginCredentials loginCredential) {
        List<LoginCredentials> loginCredentials = getLoginCredentials(context);
        int i = 0;
        while (i < loginCredentials.size() && loginCredentials.get(i).getSimNo() != loginCredential.getSimNo()) {
            i++;
        }
        if (i < loginCredentials.size()) {
            loginCredentials.set(i, loginCredential);
        } else {
            loginCredentials.add(loginCredential);
        }
        storeCredentials(context, loginCredentials);
    }

    public void deleteCredential(Context context, LoginCredentials loginCredential) {
        List<LoginCredentials> loginCredentials = getLoginCredentials(context);
        for (int i = loginCredentials.size() - 1; i >= 0; i--) {
            LoginCredentials stored = loginCredentials.get(i);
            if (stored.getSimNo() == loginCredential.getSimNo()
                    && stored.getGatewayId().equals(loginCredential.getGatewayId())) {
                loginCredentials.remove(i);
            }
        }
        storeCredentials(context, loginCredentials);
    }

    /**
     * Null when no account has that gateway id.
     */
    public LoginCredentials findCredential(String gatewayId, List<LoginCredentials> loginCredentials) {
        for (LoginCredentials loginCredential : loginCredentials) {
            if (loginCredential.getGatewayId().equals(gatewayId)) {
                return loginCredential;
            }
        }
        return null;
    }
}
