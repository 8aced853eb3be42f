package com.example.gabriel.javamaster.ui.fragment.services;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;
import com.example.gabriel.javamaster.ui.fragment.home.ServiceStateChanger;

/**
 * Asks to confirm removing an account; yes stops its gateway if it is on, deletes the account,
 * says so on the coordinator layout and goes back to the list.
 */
public class DeleteDialog extends DialogFragment {
    private static final String LOGIN_CREDENTIAL_TAG = "LoginCredentialTag";
    private CoordinatorLayout coordinatorLayout;

    public static DeleteDialog newInstance(LoginCredentials loginCredential) {
        DeleteDialog deleteDialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putSerializable(LOGIN_CREDENTIAL_TAG, loginCredential);
        deleteDialog.setArguments(args);
        return deleteDialog;
    }

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LoginCredentials loginCredential = (LoginCredentials) getArguments().getSerializable(LOGIN_CREDENTIAL_TAG);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.remove_question, loginCredential.getAlias()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A gateway that is on stops with its account.
                        if (CredentialState.ENABLED.name().equals(loginCredential.getCurrentState())) {
                            ServiceStateChanger.sendStopCommand(getContext(), loginCredential.getGatewayId());
                        }
                        CredentialsService.getInstance().deleteCredential(getContext(), loginCredential);
                        Snackbar.make(coordinatorLayout, getString(R.string.account_removed, loginCredential.getAlias()),
                                Snackbar.LENGTH_LONG).show();
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
