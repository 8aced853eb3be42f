package com.example.gabriel.javamaster;

import android.app.Application;

import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.example.gabriel.javamaster.TestHost.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The stored accounts: one per SIM slot, deleted by SIM slot and gateway id. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsServiceTest {

    @Test
    public void storeReplacesBySimDeleteMatchesSimAndGatewayFindMatchesGateway() {
        Application app = RuntimeEnvironment.getApplication();
        CredentialsService credentialsService = CredentialsService.getInstance();
        credentialsService.storeCredential(app, account("Shop", "ann", "pw", "gw1", 0, CredentialState.DISABLED));
        credentialsService.storeCredential(app, account("Club", "bob", "pw", "gw2", 1, CredentialState.ENABLED));
        credentialsService.storeCredential(app, account("Market", "cy", "pw", "gw3", 0, CredentialState.DISABLED));

        List<LoginCredentials> stored = credentialsService.getLoginCredentials(app);
        assertEquals(2, stored.size());
        assertEquals("Market", stored.get(0).getAlias());
        assertEquals("Club", credentialsService.findCredential("gw2", stored).getAlias());
        assertNull(credentialsService.findCredential("gw1", stored));

        credentialsService.deleteCredential(app, account("Club", "bob", "pw", "gw2", 0, CredentialState.ENABLED));
        assertEquals(2, credentialsService.getLoginCredentials(app).size());
        credentialsService.deleteCredential(app, account("Club", "bob", "pw", "gw2", 1, CredentialState.ENABLED));
        assertEquals("gw3", credentialsService.getLoginCredentials(app).get(0).getGatewayId());
        assertEquals(1, credentialsService.getLoginCredentials(app).size());
    }
}
