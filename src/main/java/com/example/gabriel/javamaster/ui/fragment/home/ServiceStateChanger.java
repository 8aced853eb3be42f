package com.example.gabriel.javamaster.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;

import java.util.List;

/**
 * Listener for one credential's on/off switch: it records the new state in the stored credential
 * list, then broadcasts a start or stop request for that credential's gateway.
 */
public class ServiceStateChanger implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private LoginCredentials loginCredential;

    public ServiceStateChanger(Context context, LoginCredentials loginCredentials) {
        this.context = context;
        this.loginCredential = loginCredentials;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("SwitchItem","ITEM:" +loginCredential.getAlias()+ " " +loginCredential.getCurrentState());
        // The in-memory credential is updated first because setLoginCredentialState copies its
        // state onto the stored entry.
        if (isChecked) {
            loginCredential.setCurrentState(CredentialState.ENABLED.name());
            setLoginCredentialState();
            sendStartCommand(context, loginCredential.getGatewayId());
        } else {
            loginCredential.setCurrentState(CredentialState.DISABLED.name());
            setLoginCredentialState();
            sendStopCommand(context, loginCredential.getGatewayId());
        }
    }

    /**
     * Broadcast that requests stopping the smsGateway defined by gatewayId
     * @param gatewayId id of the gateway
     */
    public static void sendStopCommand(Context context, String gatewayId) {

        Intent mServiceIntent = new Intent();
        // The extra key is the same string as the action, so a receiver reads the gateway id under
        // its action name.
        mServiceIntent.putExtra("com.smsnewsletter.service.stop", gatewayId);
        mServiceIntent.setAction("com.smsnewsletter.service.stop");
        context.sendBroadcast(mServiceIntent);
    }

    /**
     * Broadcast that requests starting the smsGateway defined by gatewayId
     * @param gatewayId id of the gateway we want to start
     */
    public static void sendStartCommand(Context context, String gatewayId) {
        Intent intent = new Intent();
        intent.putExtra("com.smsnewsletter.service.start", gatewayId);
        intent.setAction("com.smsnewsletter.service.start");
        context.sendBroadcast(intent);
    }

    /**
     * updates the status of the gateway in the stored credentials
     */
    private void setLoginCredentialState() {
        // the stored value is changed before sending the start/stop notification
        List<LoginCredentials> loginCredentialsList = CredentialsService.getInstance().getLoginCredentials(context);
        if (loginCredentialsList != null) {
            for (LoginCredentials loginCredentialStored : loginCredentialsList) {
                // Every stored entry with the same gateway id gets the state, including
                // duplicates. A null gateway id on this credential throws here.
                if (loginCredential.getGatewayId().equals(loginCredentialStored.getGatewayId())) {
                    loginCredentialStored.setCurrentState(loginCredential.getCurrentState());
                }
            }
        }

        //this overrides the existing credential list
        CredentialsService.getInstance().storeCredentials(context, loginCredentialsList);

    }

}
