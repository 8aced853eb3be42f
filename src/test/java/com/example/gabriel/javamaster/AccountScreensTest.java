package com.example.gabriel.javamaster;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gabriel.javamaster.httpservice.constants.SmsUrl;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.GatewayServer;

import static com.example.gabriel.javamaster.TestHost.account;
import static com.example.gabriel.javamaster.TestHost.row;
import static com.example.gabriel.javamaster.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, editing and removing an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private GatewayServer gateway;
    private ActivityController<SmsActivity> controller;
    private SmsActivity activity;

    @Before
    public void startGateway() throws Exception {
        gateway = TestHost.startGateway();
    }

    @After
    public void stopGateway() {
        controller.pause().stop().destroy();
        gateway.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(SmsActivity.class).setup();
        activity = controller.get();
    }

    private void fill(int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    private List<LoginCredentials> stored() {
        return CredentialsService.getInstance().getLoginCredentials(activity);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.services_rv);
    }

    private String cardAlias() {
        return ((TextView) row(list(), 0, R.id.service_alias)).getText().toString();
    }

    @Test
    public void addAccountLogsInStoresItAndShowsItsCard() throws Exception {
        start();
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> activity.findViewById(R.id.add_account) != null);
        assertEquals("Add account", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.register_account).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SmsUrl.HOME_URL, browser.getDataString());

        fill(R.id.alias, "Shop");
        fill(R.id.user_name, "ann");
        fill(R.id.password, "secret");
        fill(R.id.gateway_id, "gw1");
        activity.findViewById(R.id.sim2).performClick();
        activity.findViewById(R.id.add_account).performClick();

        waitFor(() -> list() != null && list().getVisibility() == View.VISIBLE);
        assertEquals("Services", activity.getSupportActionBar().getTitle());
        assertEquals("Shop", cardAlias());
        LoginCredentials account = stored().get(0);
        assertEquals("gw1", account.getGatewayId());
        assertEquals(1, account.getSimNo());
        assertEquals(CredentialState.DISABLED.name(), account.getCurrentState());
    }

    @Test
    public void aFailedLoginOrAnEmptyFieldStoresNothingAndSaysWhy() throws Exception {
        start();
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> activity.findViewById(R.id.add_account) != null);
        fill(R.id.alias, "Shop");
        fill(R.id.user_name, "ann");
        fill(R.id.gateway_id, "gw1");
        activity.findViewById(R.id.add_account).performClick();
        assertEquals("Required", ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.alias)).getError());

        fill(R.id.password, "wrong");
        activity.findViewById(R.id.add_account).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed"));
        assertTrue(stored().isEmpty());
        assertNotNull(activity.findViewById(R.id.add_account));
    }

    @Test
    public void editAccountSavesTheChangedAliasAndRestartsTheGateway() throws Exception {
        CredentialsService.getInstance().storeCredential(RuntimeEnvironment.getApplication(),
                account("Shop", "ann", "secret", "gw1", 0, CredentialState.ENABLED));
        start();
        row(list(), 0, R.id.service_settings).performClick();
        waitFor(() -> activity.findViewById(R.id.remove_account) != null);
        assertEquals("Shop", activity.getSupportActionBar().getTitle());
        assertEquals("Shop", ((EditText) activity.findViewById(R.id.alias)).getText().toString());
        assertEquals("Save", ((TextView) activity.findViewById(R.id.add_account)).getText().toString());

        fill(R.id.alias, "Market");
        activity.findViewById(R.id.add_account).performClick();

        waitFor(() -> list() != null && "Market".equals(cardAlias()));
        assertEquals(1, stored().size());
        assertEquals("Market", stored().get(0).getAlias());
        assertEquals(Arrays.asList("stop gw1", "start gw1"), gatewayCommands());
    }

    @Test
    public void removeAccountDeletesItAndSaysSo() throws Exception {
        CredentialsService.getInstance().storeCredential(RuntimeEnvironment.getApplication(),
                account("Shop", "ann", "secret", "gw1", 0, CredentialState.ENABLED));
        start();
        row(list(), 0, R.id.service_settings).performClick();
        waitFor(() -> activity.findViewById(R.id.remove_account) != null);
        // No, after the form was changed, leaves the account as stored and its gateway on
        activity.findViewById(R.id.sim2).performClick();
        answerRemove(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, stored().get(0).getSimNo());
        assertTrue(gatewayCommands().isEmpty());

        answerRemove(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> activity.findViewById(R.id.no_account_layout) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_account_layout).getVisibility());
        assertTrue(stored().isEmpty());
        assertEquals(Arrays.asList("stop gw1"), gatewayCommands());
        TextView snackbar = activity.findViewById(R.id.coordinatorLayout).findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Shop removed", snackbar.getText().toString());
    }

    private void answerRemove(int button) throws Exception {
        activity.findViewById(R.id.remove_account).performClick();
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deletedialog");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deletedialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
    }

    /** The start and stop broadcasts sent so far, as "start gw1". */
    private List<String> gatewayCommands() {
        List<String> commands = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            String command = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
            commands.add(command + " " + intent.getStringExtra(intent.getAction()));
        }
        return commands;
    }
}
