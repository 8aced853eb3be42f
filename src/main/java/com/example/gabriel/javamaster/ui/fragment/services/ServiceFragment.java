/*
 * Shows and edits one stored login credential by reusing the add-account form it inherits from
 * AddAccountFragment. The credential arrives in the arguments bundle written by newInstance.
 * onCreate reads it back and puts its alias in the action bar, so onCreate must run before
 * onCreateView, which uses it. onCreateView fills the parent form and shows the enable switch and
 * the remove button, while the register button is hidden and the add button becomes a save button.
 * getCredentials merges the form values into the stored credential before it is saved. The remove
 * button opens a DeleteDialog for the stored credential.
 */
package com.example.gabriel.javamaster.ui.fragment.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;
import com.example.gabriel.javamaster.ui.fragment.addaccount.AddAccountFragment;
import com.example.gabriel.javamaster.ui.fragment.home.ServiceStateChanger;

public class ServiceFragment extends AddAccountFragment {
    /**
     * newInstance writes the credential under this key and onCreate reads it back, so both must
     * use the same key.
     */
    private static final String LOGIN_CREDENTIAL_TAG = "LoginCredentialTag";
    /**
     * This is the credential being edited: it is displayed, passed to the listeners, changed in
     * place by getCredentials and returned from there.
     */
    private LoginCredentials loginCredential;
    private String deleteSuccessMessage;
    /**
     * This is taken from the host activity in onCreateView and passed on to each delete dialog.
     */
    private CoordinatorLayout coordinatorLayout;

    public static ServiceFragment newInstance(LoginCredentials loginCredential) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(LOGIN_CREDENTIAL_TAG, loginCredential);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AppCompatActivity, and getSupportActionBar returns
        // null when the activity has no action bar, hence the null check below.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (getArguments() != null) {
            loginCredential = (LoginCredentials) getArguments().getSerializable(LOGIN_CREDENTIAL_TAG);
            if (actionBar != null) {
                actionBar.setTitle(loginCredential.getAlias());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The stored credential and its SIM number go to the parent form before the views below
        // are adjusted.
        super.setCredential(loginCredential);
        setSimNo(loginCredential.getSimNo());

        View serviceStatus = view.findViewById(R.id.serviceStateView);
        TextView serviceAlias = (TextView)  view.findViewById(R.id.service_alias);
        Button removeAccount = (Button) view.findViewById(R.id.remove_account);
        removeAccount.setVisibility(View.VISIBLE);
        Button addAccount = (Button) view.findViewById(R.id.add_account);
        // The coordinator layout is looked up in the activity rather than in this fragment's view
        // because it belongs to the host layout.
        coordinatorLayout= (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
        Switch serviceStateSwitcher = (Switch) view.findViewById(R.id.serviceStateSwitcher);

        serviceAlias.setText(loginCredential.getAlias());
        // The switch is on only when the state string equals the name of ENABLED, so null or any
        // other state leaves it off.
        String state = loginCredential.getCurrentState();
        if(state != null && state.equals(CredentialState.ENABLED.name())){
            serviceStateSwitcher.setChecked(true);
        } else {
            serviceStateSwitcher.setChecked(false);
        }

        //escondendo botao de Registrar conta
        Button register = (Button) view.findViewById(R.id.register_account);
        register.setVisibility(View.GONE);
        serviceStatus.setVisibility(View.VISIBLE);
        // Toggling the switch is handled by ServiceStateChanger, which receives this same
        // credential object.
        serviceStateSwitcher.setOnCheckedChangeListener(new ServiceStateChanger(getContext(), loginCredential));
        removeAccount.setOnClickListener(createRemoveListener());
        // The parent's add button is reused to save the edited account, and only its label
        // changes.
        addAccount.setText(getResources().getString(R.string.save_account));
        loseFocus();
        return view;
    }

    private View.OnClickListener createRemoveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogFragment.show() will take care of adding the fragment
                // in a transaction.  We also want to remove any currently showing
                // dialog, so make our own transaction and take care of that here.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // This uses the same tag that show() uses below, so a second tap replaces an open
                // dialog instead of stacking another one.
                Fragment prev = getFragmentManager().findFragmentByTag("deletedialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Putting the transaction on the back stack lets the back button pop it, which
                // dismisses the dialog.
                ft.addToBackStack(null);
                // Create and show the dialog with the account as stored; getCredentials would act
                // on the form before the removal is confirmed.
                DeleteDialog newFragment = DeleteDialog.newInstance(loginCredential);
                newFragment.setCoordinatorLayout(coordinatorLayout);
                newFragment.show(ft, "deletedialog");
            }
        };
    }

    @Override
    public LoginCredentials getCredentials() {
        // The parent builds a credential from the form, and its fields are then copied onto the
        // stored instance, which is what gets returned.
        LoginCredentials loginCredentials = super.getCredentials();
        // The state and gateway id are read before the gateway id is overwritten, so the stop
        // broadcast names the old gateway.
        String state = loginCredential.getCurrentState();
        if(state != null && state.equals(CredentialState.ENABLED.name())){
            sendStopCommand(loginCredential.getGatewayId());
        }
        //Primeiro deleta antes de salvar
        loginCredential.setUsername(loginCredentials.getUsername());
        loginCredential.setPassword(loginCredentials.getPassword());
        loginCredential.setAlias(loginCredentials.getAlias());
        // The delete runs while the stored credential still has its old SIM number, and setSimNo
        // comes only afterwards, so the delete acts on the old record.
        if(loginCredential.getSimNo() != loginCredentials.getSimNo()){
            CredentialsService.getInstance().deleteCredential(getContext(), loginCredential);
        }
        loginCredential.setGatewayId(loginCredentials.getGatewayId());
        loginCredential.setSimNo(loginCredentials.getSimNo());
        return loginCredential;
    }

    /**
     * The broadcast uses the same string as its action and as the key of the extra carrying the
     * gateway id, and any receiver registered for that action gets it.
     */
    private void sendStopCommand(String gatewayId) {
        Intent mServiceIntent = new Intent();
        mServiceIntent.putExtra("com.smsnewsletter.service.stop", gatewayId);
        mServiceIntent.setAction("com.smsnewsletter.service.stop");
        getActivity().sendBroadcast(mServiceIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
