package com.example.gabriel.javamaster.ui.fragment.home;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.ui.util.FragmentChanger;

/**
 * A card's settings button: opens the edit screen of its account.
 */
public class SettingsActionListener implements View.OnClickListener {
    private AppCompatActivity appCompatActivity;
    private LoginCredentials loginCredential;

    public SettingsActionListener(AppCompatActivity appCompatActivity, LoginCredentials loginCredential) {
        this.appCompatActivity = appCompatActivity;
        this.loginCredential = loginCredential;
    }

    @Override
    public void onClick(View v) {
        FragmentChanger.getFragmentManager(appCompatActivity)
                .changeFragment(FragmentChanger.EDIT_ACCOUNT, loginCredential);
    }
}
