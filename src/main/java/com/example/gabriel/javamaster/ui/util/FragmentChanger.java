package com.example.gabriel.javamaster.ui.util;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.ui.fragment.addaccount.AddAccountFragment;
import com.example.gabriel.javamaster.ui.fragment.services.ServiceFragment;

/**
 * Replaces the activity's screen by id, keeping the change on the back stack.
 */
public class FragmentChanger {
    public static final int ADD_ACCOUNT = 111111;
    public static final int EDIT_ACCOUNT = 222222;
    private AppCompatActivity appCompatActivity;

    private FragmentChanger(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public static FragmentChanger getFragmentManager(AppCompatActivity appCompatActivity) {
        return new FragmentChanger(appCompatActivity);
    }

    /**
     * The edit screen shows loginCredential; the add screen takes none.
     */
    public void changeFragment(int screenId, LoginCredentials loginCredential) {
        Fragment fragment = screenId == ADD_ACCOUNT
                ? new AddAccountFragment() : ServiceFragment.newInstance(loginCredential);
        appCompatActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
