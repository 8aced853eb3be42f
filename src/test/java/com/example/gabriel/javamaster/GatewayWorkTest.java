package com.example.gabriel.javamaster;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony.Sms;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.example.gabriel.javamaster.backgroundservice.SmsNewsletterService;
import com.example.gabriel.javamaster.backgroundservice.util.SmsNewsletterWorker;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;

import gateway.GatewayServer;

import static com.example.gabriel.javamaster.TestHost.account;
import static com.example.gabriel.javamaster.TestHost.row;
import static com.example.gabriel.javamaster.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching a gateway on and off, and its rounds of work. */
@RunWith(RobolectricTestRunner.class)
public class GatewayWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayServer gateway;
    private ShadowSmsManager smsManager;

    @Before
    public void startGateway() throws Exception {
        gateway = TestHost.startGateway();
        gateway.queueSms("gw1", "+15550100", "Hello");
        smsManager = shadowOf(SmsManager.getDefault());
        smsManager.clearLastSentTextMessageParams();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private static boolean workerAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread instanceof SmsNewsletterWorker && thread.isAlive());
    }

    /**
     * A worker in its pause between rounds. A stop is sent only then: an interrupt that lands while
     * Robolectric loads and instruments a class for the round is lost, and that pause runs out.
     */
    private static boolean workerPausing() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread instanceof SmsNewsletterWorker && thread.getState() == Thread.State.TIMED_WAITING);
    }

    private void assertHelloSent() throws Exception {
        waitFor(() -> smsManager.getLastSentTextMessageParams() != null);
        assertEquals("+15550100", smsManager.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello", smsManager.getLastSentTextMessageParams().getText());
    }

    /** What the receiver handed to the service, as the host starts it. */
    private Intent startedService() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theSwitchStartsAndStopsTheGatewayWorker() throws Exception {
        CredentialsService.getInstance().storeCredential(app, account("Shop", "ann", "secret", "gw1", 0, CredentialState.DISABLED));
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        TextView cardSwitch = (TextView) row((RecyclerView) activity.findViewById(R.id.services_rv), 0, R.id.serviceStateSwitcher);

        cardSwitch.performClick();
        Intent start = startedService();
        assertEquals("gw1", start.getStringExtra("com.smsnewsletter.service.start"));
        assertEquals(CredentialState.ENABLED.name(), CredentialsService.getInstance().getLoginCredentials(app).get(0).getCurrentState());
        ServiceController<SmsNewsletterService> service = Robolectric.buildService(SmsNewsletterService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertHelloSent();
        waitFor(GatewayWorkTest::workerPausing);

        cardSwitch.performClick();
        service.withIntent(startedService()).startCommand(0, 2);
        waitFor(() -> !workerAlive());
        assertEquals(CredentialState.DISABLED.name(), CredentialsService.getInstance().getLoginCredentials(app).get(0).getCurrentState());
    }

    @Test
    public void aBroadcastWithoutExtrasStartsEveryGatewayThatIsOn() throws Exception {
        CredentialsService.getInstance().storeCredential(app, account("Shop", "ann", "secret", "gw1", 0, CredentialState.ENABLED));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = startedService();
        assertNull(start.getAction());
        ServiceController<SmsNewsletterService> service = Robolectric.buildService(SmsNewsletterService.class, start).create().startCommand(0, 1);
        assertHelloSent();
        waitFor(GatewayWorkTest::workerPausing);

        service.withIntent(new Intent("com.smsnewsletter.service.stop").putExtra("com.smsnewsletter.service.stop", "gw1")).startCommand(0, 2);
        waitFor(() -> !workerAlive());
    }

    @Test
    public void aWorkerThatEndsOnItsOwnLetsItsLocksAndTheServiceGo() throws Exception {
        // an empty message makes SmsManager throw, which ends the worker's thread
        gateway.queueSms("gw1", "+15550101", "");
        CredentialsService.getInstance().storeCredential(app, account("Shop", "ann", "secret", "gw1", 0, CredentialState.ENABLED));
        ServiceController<SmsNewsletterService> service = Robolectric.buildService(SmsNewsletterService.class, new Intent()).create().startCommand(0, 1);
        assertHelloSent();

        waitFor(() -> !workerAlive());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aRoundSendsDeletesAndSyncsThenPauses() throws Exception {
        TestHost.registerPhoneStores();
        for (int i = 1; i <= 2; i++) {
            TestHost.addSms(app, i);
            TestHost.addContact(app, i);
        }
        gateway.deleteSms("gw1", "1");
        LoginCredentials account = account("Shop", "ann", "secret", "gw1", 0, CredentialState.ENABLED);
        CredentialsService.getInstance().storeCredential(app, account);
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.services_rv);

        SmsNewsletterWorker worker = new SmsNewsletterWorker(account, app);
        worker.start();
        waitFor(() -> worker.getState() == Thread.State.TIMED_WAITING);
        waitFor(() -> "Messages:  1 / 1".equals(((TextView) row(list, 2, R.id.smsSyncText)).getText().toString()));
        worker.cancel();
        worker.join(5000);

        assertHelloSent();
        assertEquals(1, app.getContentResolver().query(Sms.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(2, gateway.received("gw1", "agenda").size());
        assertEquals("+15550301", gateway.received("gw1", "agenda").get(0).get("number").getAsString());
        assertEquals("Message 2", gateway.received("gw1", "SyncSmsModel").get(0).get("message").getAsString());
        assertEquals("Contacts:  2 / 2", ((TextView) row(list, 1, R.id.contactsSyncText)).getText().toString());
        assertTrue(!worker.isAlive());
    }

    @Test
    public void aWrongPasswordSendsNothing() throws Exception {
        SmsNewsletterWorker worker = new SmsNewsletterWorker(account("Shop", "ann", "wrong", "gw1", 0, CredentialState.ENABLED), app);
        worker.start();
        waitFor(() -> worker.getState() == Thread.State.TIMED_WAITING);
        worker.cancel();
        worker.join(5000);

        assertNull(smsManager.getLastSentTextMessageParams());
        assertTrue(gateway.received("gw1", "agenda").isEmpty());
    }
}
