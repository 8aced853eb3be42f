package com.example.gabriel.javamaster.ui.fragment.addaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.httpservice.impl.LoginService;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;
import com.example.gabriel.javamaster.ui.fragment.home.ServiceStateChanger;
import com.example.gabriel.javamaster.ui.util.UiUpdater;
import com.example.gabriel.javamaster.util.connection.util.ConnectionMessage;

import java.util.List;

/**
 * The account form. Add account logs in with it and stores the account only when the gateway
 * gives a session.
 */
public class AddAccountFragment extends Fragment implements UiUpdater<LoginModel> {
    private View formView;
    private EditText aliasText;
    private EditText userNameText;
    private EditText passwordText;
    private EditText gatewayIdText;
    private RadioGroup simGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getContext().getResources().getString(R.string.add_account);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        formView = inflater.inflate(R.layout.fragment_add_account, container, false);
        aliasText = (EditText) formView.findViewById(R.id.alias);
        userNameText = (EditText) formView.findViewById(R.id.user_name);
        passwordText = (EditText) formView.findViewById(R.id.password);
        gatewayIdText = (EditText) formView.findViewById(R.id.gateway_id);
        simGroup = (RadioGroup) formView.findViewById(R.id.sim);
        formView.findViewById(R.id.add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAccount();
            }
        });
        formView.findViewById(R.id.register_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SmsUrl.HOME_URL)));
            }
        });
        LoginService.getInstance().register(this);
        return formView;
    }

    @Override
    public void onDestroyView() {
        LoginService.getInstance().unregister(this);
        super.onDestroyView();
    }

    public void setCredential(LoginCredentials loginCredential) {
        aliasText.setText(loginCredential.getAlias());
        userNameText.setText(loginCredential.getUsername());
        passwordText.setText(loginCredential.getPassword());
        gatewayIdText.setText(loginCredential.getGatewayId());
    }

    /**
     * 0 is SIM 1, 1 is SIM 2.
     */
    public void setSimNo(int simNo) {
        simGroup.check(simNo == 1 ? R.id.sim2 : R.id.sim1);
    }

    /**
     * The account to store once the login succeeds: the form's, switched off.
     */
    public LoginCredentials getCredentials() {
        return readForm();
    }

    private LoginCredentials readForm() {
        LoginCredentials loginCredentials = new LoginCredentials();
        loginCredentials.setAlias(aliasText.getText().toString());
        loginCredentials.setUsername(userNameText.getText().toString());
        loginCredentials.setPassword(passwordText.getText().toString());
        loginCredentials.setGatewayId(gatewayIdText.getText().toString());
        loginCredentials.setCurrentState(CredentialState.DISABLED.name());
        loginCredentials.setSimNo(simGroup.getCheckedRadioButtonId() == R.id.sim2 ? 1 : 0);
        return loginCredentials;
    }

    /**
     * Keeps the keyboard closed until a field is touched.
     */
    public void loseFocus() {
        formView.setFocusableInTouchMode(true);
        formView.requestFocus();
    }

    private void addAccount() {
        // | and not ||, so that every empty field is marked
        if (isEmpty(aliasText) | isEmpty(userNameText) | isEmpty(passwordText) | isEmpty(gatewayIdText)) {
            return;
        }
        // The form as it is; getCredentials, which the edit screen overrides, runs only once the
        // login succeeds.
        LoginService.getInstance().login(readForm());
    }

    private boolean isEmpty(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.field_required));
            return true;
        }
        return false;
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void onProgressUpdate(ConnectionMessage... connectionMessages) {
    }

    @Override
    public void renderData(List<LoginModel> data) {
        if (!data.isEmpty() && data.get(0) != null && data.get(0).getSessionId() != null) {
            LoginCredentials loginCredentials = getCredentials();
            CredentialsService.getInstance().storeCredential(getContext(), loginCredentials);
            // The edit screen's getCredentials stops a gateway that is on; it starts again with the
            // saved account.
            if (CredentialState.ENABLED.name().equals(loginCredentials.getCurrentState())) {
                ServiceStateChanger.sendStartCommand(getContext(), loginCredentials.getGatewayId());
            }
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            Toast.makeText(getContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    }
}
