package com.example.gabriel.javamaster;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.gabriel.javamaster.httpservice.impl.LoginService;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;
import com.example.gabriel.javamaster.service.SyncAgendaService;
import com.example.gabriel.javamaster.service.SyncSmsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayServer;

import static com.example.gabriel.javamaster.TestHost.account;
import static com.example.gabriel.javamaster.TestHost.addContact;
import static com.example.gabriel.javamaster.TestHost.addSms;
import static com.example.gabriel.javamaster.TestHost.row;
import static com.example.gabriel.javamaster.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A sync sends what changed since the last one; a confirmed resync sends all again. */
@RunWith(RobolectricTestRunner.class)
public class ResyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayServer gateway;
    private LoginModel loginModel;
    private SmsActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        gateway = TestHost.startGateway();
        TestHost.registerPhoneStores();
        LoginCredentials account = account("Shop", "ann", "secret", "gw1", 0, CredentialState.DISABLED);
        CredentialsService.getInstance().storeCredential(app, account);
        loginModel = LoginService.getInstance().loginSync(account);
        activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        list = activity.findViewById(R.id.services_rv);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private String card(int position, int textId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) row(list, position, textId)).getText().toString();
    }

    private void confirm(int position, int cardId, String dialogTag) throws Exception {
        row(list, position, cardId).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(dialogTag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resyncContacts() throws Exception {
        SyncAgendaService syncAgendaService = SyncAgendaService.getInstance(app);
        addContact(app, 1);
        addContact(app, 2);
        syncAgendaService.syncAgenda(loginModel, "gw1");
        assertEquals("Contacts:  2 / 2", card(1, R.id.contactsSyncText));

        addContact(app, 3);
        syncAgendaService.syncAgenda(loginModel, "gw1");
        assertEquals(3, gateway.received("gw1", "agenda").size());
        assertEquals("Contacts:  3 / 3", card(1, R.id.contactsSyncText));

        confirm(1, R.id.cvContacts, "reSyncAgenda");
        assertEquals("Contacts:  0 / 3", card(1, R.id.contactsSyncText));
        syncAgendaService.syncAgenda(loginModel, "gw1");
        assertEquals(6, gateway.received("gw1", "agenda").size());
        assertEquals("Contacts:  3 / 3", card(1, R.id.contactsSyncText));
    }

    @Test
    public void resyncMessages() throws Exception {
        SyncSmsService syncSmsService = SyncSmsService.getInstance(app);
        addSms(app, 1);
        syncSmsService.syncSms(loginModel, "gw1");
        addSms(app, 2);
        syncSmsService.syncSms(loginModel, "gw1");
        assertEquals(2, gateway.received("gw1", "SyncSmsModel").size());
        assertEquals("Messages:  2 / 2", card(2, R.id.smsSyncText));

        confirm(2, R.id.cvSms, "reSyncSms");
        assertEquals("Messages:  0 / 2", card(2, R.id.smsSyncText));
        syncSmsService.syncSms(loginModel, "gw1");
        assertEquals(4, gateway.received("gw1", "SyncSmsModel").size());
    }
}
