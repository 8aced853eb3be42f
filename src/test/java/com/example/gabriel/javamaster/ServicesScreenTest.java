package com.example.gabriel.javamaster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.gabriel.javamaster.TestHost.account;
import static com.example.gabriel.javamaster.TestHost.row;
import static org.junit.Assert.assertEquals;

/** The start shows the Services screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesScreenTest {

    @Test
    public void withoutAccountShowsTheLoginButton() {
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();

        assertEquals("Services", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_account_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.services_rv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
    }

    @Test
    public void showsACardPerAccountThenTheSyncCards() {
        CredentialsService.getInstance().storeCredential(RuntimeEnvironment.getApplication(),
                account("Shop", "ann", "pw", "gw1", 0, CredentialState.DISABLED));
        SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.services_rv);
        assertEquals(View.GONE, activity.findViewById(R.id.no_account_layout).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Shop", ((TextView) row(list, 0, R.id.service_alias)).getText().toString());
        assertEquals("Contacts:  0 / 0", ((TextView) row(list, 1, R.id.contactsSyncText)).getText().toString());
        assertEquals("Messages:  0 / 0", ((TextView) row(list, 2, R.id.smsSyncText)).getText().toString());
    }
}
