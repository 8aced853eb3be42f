/*
 * Builds a list with one card per login credential, followed by two fixed cards: contacts sync at
 * position size and SMS sync at size + 1. Credential cards bind a switch to ServiceStateChanger
 * and a settings button to SettingsActionListener. Sync cards show "last / total" text read from
 * SyncAgendaService and SyncSmsService. The adapter remembers the last contacts and SMS holders it
 * created, so pushed updates and resync clicks can rewrite their text directly. Tapping a sync
 * card opens a dialog and passes it a listener that resets the service timestamp and refreshes
 * that card.
 */
package com.example.gabriel.javamaster.ui.fragment.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.SyncAgendaService;
import com.example.gabriel.javamaster.service.SyncSmsService;

import java.util.List;

public class ServicesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Positions 0 to size - 1 index straight into this list; the two sync cards come after it.
     */
    private List<LoginCredentials> loginCredentials;
    private AppCompatActivity appCompatActivity;
    /**
     * View types: SERVICE_ID 0 for credential cards, CONTACT_ID 1 and SMS_ID 2 for the sync cards.
     */
    private static final int SERVICE_ID = 0;
    private static final String AGENDA_TEXT = "Contacts:  ";
    private static final String SMS_TEXT = "Messages:  ";
    /**
     * Last text built for each sync card, overwritten by the set*Text methods and by pushed
     * updates.
     */
    private String agendaText;
    private String messageText;
    /**
     * Most recently created holder of each sync type, null until onCreateViewHolder makes one;
     * used to write text outside a bind.
     */
    private SmsViewHolder smsViewHolder;
    private ContactsViewHolder contactsViewHolder;
    private static final int CONTACT_ID = 1;
    private static final int SMS_ID = 2;



    ServicesRVAdapter(List<LoginCredentials> loginCredentials, AppCompatActivity appCompatActivity) {
        this.loginCredentials = loginCredentials;
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Any view type other than CONTACT_ID or SMS_ID gets a credential card. Creating a sync holder
     * replaces the remembered one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder serviceViewHolder;
        Log.i("Notify","set");
        if (viewType == CONTACT_ID) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.contacts_card, viewGroup, false);
            contactsViewHolder = new ContactsViewHolder(v);
            serviceViewHolder = contactsViewHolder;
        } else if(viewType == SMS_ID) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sms_card, viewGroup, false);
            smsViewHolder = new SmsViewHolder(v);
            serviceViewHolder = smsViewHolder;
        }else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.service_card, viewGroup, false);
            serviceViewHolder =  new ServiceViewHolder(v,appCompatActivity);
        }

        return serviceViewHolder;
    }


    /**
     * With 3 credentials, positions 0 to 2 give SERVICE_ID, 3 gives CONTACT_ID and 4 gives SMS_ID,
     * matching getItemCount of 5.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == loginCredentials.size()) {
            return CONTACT_ID;
        }

        if (position == loginCredentials.size()+1) {
            return SMS_ID;
        }

        return SERVICE_ID;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder serviceViewHolder, int position) {

        // Dispatches on holder class; bindService uses position as a list index, which holds
        // because only positions below size get a ServiceViewHolder.
        if (ServiceViewHolder.class.isInstance(serviceViewHolder)) {
            bindService((ServiceViewHolder) serviceViewHolder, position);
        }else if(SmsViewHolder.class.isInstance(serviceViewHolder)){
            bindSms((SmsViewHolder) serviceViewHolder);
        }else if(ContactsViewHolder.class.isInstance(serviceViewHolder)){
            bindContacts((ContactsViewHolder) serviceViewHolder);
        }
    }

    /**
     * Rebuilds the text from the service on every bind, replacing any text pushed earlier.
     */
    private void bindContacts(ContactsViewHolder serviceViewHolder) {
        setAgendaText();
        serviceViewHolder.contactsSyncText.setText(agendaText);
    }

    private void bindSms(SmsViewHolder serviceViewHolder) {
        setSmsText();
        serviceViewHolder.smsSyncText.setText(messageText);
    }

    /**
     * With a last count of 12 and a total of 40 this stores and returns "Contacts:  12 / 40".
     */
    private String setAgendaText() {
        SyncAgendaService syncAgendaService = SyncAgendaService.getInstance(appCompatActivity);
        long lastAgendaCount = syncAgendaService.retrieveLastCount(appCompatActivity);
        String total = ""+ syncAgendaService.getTotalContactsNumber();
        agendaText = AGENDA_TEXT +lastAgendaCount +" / "+ total;
        return agendaText;
    }
    /**
     * The total comes back as a String and is joined as it is, for example "Messages:  5 / 80".
     */
    private String setSmsText() {
        SyncSmsService syncSmsService = SyncSmsService.getInstance(appCompatActivity);
        long lastSmsCount = syncSmsService.retrieveLastCountUpdated(appCompatActivity);
        String total = syncSmsService.getTotalSms();
        messageText = SMS_TEXT + lastSmsCount +" / "+ total;
        return messageText;
    }

    private void bindService(final ServiceViewHolder serviceViewHolder, int position) {
        LoginCredentials loginCredential = loginCredentials.get(position);
        String state = loginCredential.getCurrentState();
        // a recycled holder still carries the listener of its previous credential
        serviceViewHolder.serviceSwitch.setOnCheckedChangeListener(null);
        // Any state other than ENABLED's name, including null, shows the switch unchecked.
        if(state != null && state.equals(CredentialState.ENABLED.name()))
            serviceViewHolder.serviceSwitch.setChecked(true);
        else
            serviceViewHolder.serviceSwitch.setChecked(false);

        serviceViewHolder.serviceName.setText(loginCredential.getAlias());
        serviceViewHolder.button.setOnClickListener(new SettingsActionListener(appCompatActivity,loginCredential));
        // Attached only after setChecked, so only later user toggles reach it; each bind makes
        // fresh listeners for this credential.
        serviceViewHolder.serviceSwitch.setOnCheckedChangeListener(new ServiceStateChanger(appCompatActivity,loginCredential));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the sync cards; an empty list still shows both.
        return loginCredentials.size() + 2;
    }

    /**
     * Prefixes the pushed text, for example "Messages:  " + "7 / 80". notifyItemChanged on size +
     * 1 rebinds the SMS card, and bindSms then rebuilds messageText from the service.
     */
    public void setMessageUpdate(String message){
        messageText = SMS_TEXT + message;
        if(smsViewHolder != null){
            smsViewHolder.smsSyncText.setText(messageText);
            notifyItemChanged(loginCredentials.size() + 1);
        }
    }

    /**
     * notifyItemChanged on size targets the contacts card; that rebind runs bindContacts, which
     * rebuilds agendaText from the service counts.
     */
    public void setAgendaUpdate(final String agendaUpdate) {
        agendaText = AGENDA_TEXT + agendaUpdate;
        if(contactsViewHolder != null) {
            contactsViewHolder.contactsSyncText.setText(agendaText);
            notifyItemChanged(loginCredentials.size());
        }
    }


    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView serviceName;
        Button button;
        Switch serviceSwitch;

        /**
         * Looks up the card, alias text, settings button and state switch from the service_card
         * layout.
         */
        ServiceViewHolder(View itemView, AppCompatActivity appCompatActivity) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            serviceName = (TextView) itemView.findViewById(R.id.service_alias);
            button = (Button) itemView.findViewById(R.id.service_settings);
            serviceSwitch = (Switch) itemView.findViewById(R.id.serviceStateSwitcher);
        }

    }
    /**
     * Inner class so its click listeners can reach the adapter's fields; the click listener is set
     * once at creation, not on each bind.
     */
    public class ContactsViewHolder extends RecyclerView.ViewHolder{
        CardView cvContacts;
        TextView contactsSyncText;
        ImageView button;


        ContactsViewHolder(View itemView){
            super(itemView);
            cvContacts = (CardView) itemView.findViewById(R.id.cvContacts);
            contactsSyncText = (TextView) itemView.findViewById( R.id.contactsSyncText);
            button = (ImageView) itemView.findViewById(R.id.syncImage);
            cvContacts.setOnClickListener(new ResyncAgendaDialogListner(itemView.getContext(),
                    new ResyncAgendaListener(itemView.getContext())));
        }
    }

    /**
     * Same setup as ContactsViewHolder, with the sms_card ids; both cards look up an image under
     * syncImage.
     */
    public class SmsViewHolder extends RecyclerView.ViewHolder{
        CardView cvSms;
        TextView smsSyncText;
        ImageView buttonSms;
        SmsViewHolder(View v){
            super(v);
            cvSms = (CardView) itemView.findViewById(R.id.cvSms);
            smsSyncText = (TextView) itemView.findViewById(R.id.smsSyncText);
            buttonSms = (ImageView) itemView.findViewById(R.id.syncImage);
            cvSms.setOnClickListener(new ResyncSMSDialogListner(itemView.getContext(),
                    new ReyncSmsListener(itemView.getContext())));
        }
    }

    public class ResyncAgendaDialogListner implements View.OnClickListener{
        Context context;
        private View.OnClickListener onClickListener;

        ResyncAgendaDialogListner(Context context, View.OnClickListener onClickListener){
            this.context = context;
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // The view's context is cast to AppCompatActivity to get its fragment manager, so the
            // cast fails under any other context.
            final ReSyncAgendaDialog reSyncAgendaDialog = new ReSyncAgendaDialog();
            reSyncAgendaDialog.setOnClickListener(onClickListener);
            FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            reSyncAgendaDialog.show(fragmentManager,"reSyncAgenda");
        }
    }
    public class ResyncSMSDialogListner implements View.OnClickListener{
        Context context;
        private View.OnClickListener onClickListener;

        ResyncSMSDialogListner(Context context, View.OnClickListener onClickListener){
            this.context = context;
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // Shown with the tag "reSyncSms"; the resync listener is passed in rather than run
            // here.
            final ReSyncMessagesDialog reSyncMessagesDialog = new ReSyncMessagesDialog();
            reSyncMessagesDialog.setOnClickListener(onClickListener);
            FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            reSyncMessagesDialog.show(fragmentManager,"reSyncSms");
        }
    }
    public class ResyncAgendaListener implements View.OnClickListener {
        Context context;

        ResyncAgendaListener(Context context) {
            this.context = context;
        }

        /**
         * Resets the stored timestamp, then rebuilds agendaText even when no contacts holder
         * exists yet.
         */
        @Override
        public void onClick(View v) {
                SyncAgendaService.getInstance(context).resetTimeStamp(context);

            setAgendaText();
            if(contactsViewHolder != null) {
                contactsViewHolder.contactsSyncText.setText(agendaText);
                notifyItemChanged(loginCredentials.size());
            }


        }
    }

    public class ReyncSmsListener implements View.OnClickListener{
        Context context;

        ReyncSmsListener(Context context){
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Unlike the contacts listener, the text is rebuilt only when an SMS holder exists.
            SyncSmsService.getInstance(context).resetTimeStamp(context);
            if(smsViewHolder != null){
                messageText = setSmsText();
                smsViewHolder.smsSyncText.setText(messageText);
                notifyItemChanged(loginCredentials.size() + 1);
            }

        }
    }

}
