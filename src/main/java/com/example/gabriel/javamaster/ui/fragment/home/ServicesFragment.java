/*
 * Shows the stored login credentials as cards in a RecyclerView, or a placeholder layout when
 * there are none, and hands the list to ServicesRVAdapter. A static reference to the newest
 * fragment lets other code reach it through getInstance. That code can then push sync progress
 * through setMessageUpdate and setAgendaUpdate, which move the work onto the UI thread and forward
 * it to the adapter. The login button switches to the add-account screen through FragmentChanger.
 */
package com.example.gabriel.javamaster.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.service.CredentialsService;
import com.example.gabriel.javamaster.ui.util.FragmentChanger;

import java.util.List;

public class ServicesFragment extends Fragment {

    /**
     * Set by newInstance and cleared when that fragment is destroyed, so it refers to at most the
     * most recently created fragment.
     */
    private static ServicesFragment servicesFragment;

    /**
     * Both are assigned only in onCreateView; until then the update methods find adapter null and
     * drop the update.
     */
    private RecyclerView rv;
    private ServicesRVAdapter adapter;

    /**
     * Each call replaces the static reference, so getInstance returns the newest fragment even
     * while an older one is still alive. The arguments bundle is always empty.
     */
    public static ServicesFragment newInstance() {
        servicesFragment = new ServicesFragment();
        Bundle args = new Bundle();
        servicesFragment.setArguments(args);
        return servicesFragment;
    }

    /**
     * Returns null before newInstance is first called and after the newest fragment is destroyed,
     * so callers must check for null.
     */
    public static ServicesFragment getInstance() {
        return servicesFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be an AppCompatActivity with a support action bar, or the cast or
        // setTitle call fails. Set here, so the title is back when the back stack returns here.
        String title = getContext().getResources().getString(R.string.services_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_services, container, false);

        //init the recycler view container
        rv = (RecyclerView) fragmentView.findViewById(R.id.services_rv);

        // The list is read once per view creation; later stored changes appear only when the view
        // is rebuilt.
        List<LoginCredentials> loginCredentialsList = CredentialsService.getInstance()
                .getLoginCredentials(getContext());

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        View no_credential = fragmentView.findViewById(R.id.no_account_layout);
        // A null list and an empty list both show the placeholder and hide the recycler view.
        if (loginCredentialsList == null || loginCredentialsList.isEmpty()) {
            no_credential.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
            no_credential.setVisibility(View.GONE);
        }

        Button loginButton = (Button) fragmentView.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(sendToAddAccountListener());


        adapter = new ServicesRVAdapter(loginCredentialsList, appCompatActivity);
        rv.setAdapter(adapter);

        return fragmentView;
    }

    /**
     * Can be called from any thread; views may only be touched on the UI thread, so the change is
     * posted there. If the fragment has no activity the update is dropped, and the adapter is
     * checked inside the runnable because the view may not exist yet.
     */
    public void setMessageUpdate(final String messageUpdate) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null)
                        adapter.setMessageUpdate(messageUpdate);
                }
            });
        }
    }

    /**
     * Same thread handling as setMessageUpdate; invalidate also asks the recycler view to redraw.
     */
    public void setAgendaUpdate(final String agenda) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adapter != null) {
                        adapter.setAgendaUpdate(agenda);
                        rv.invalidate();
                    }
                }
            });
        }
    }


    /**
     * Casts the fragment's context to AppCompatActivity, so the host must be one; null is passed
     * as the second argument of changeFragment.
     */
    private View.OnClickListener sendToAddAccountListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentChanger.getFragmentManager((AppCompatActivity) getContext())
                        .changeFragment(FragmentChanger.ADD_ACCOUNT, null);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // Cleared so getInstance stops returning a fragment that has been destroyed; a newer one
        // stays.
        if (servicesFragment == this) {
            servicesFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
