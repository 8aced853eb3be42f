package com.example.gabriel.javamaster.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.example.gabriel.javamaster.httpservice.impl.AgendaSyncService;
import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SyncAgendaModel;
import com.example.gabriel.javamaster.model.SyncMessageModel;
import com.example.gabriel.javamaster.ui.fragment.home.ServicesFragment;

import java.util.List;

/**
 * Syncs the phone's contacts, one entry per phone number, to the gateway.
 */
public class SyncAgendaService extends PhoneSync<SyncAgendaModel.Contact> {
    private static SyncAgendaService syncAgendaService;

    private SyncAgendaService() {
        super("SyncAgendaService", Phone.CONTENT_URI, Phone.CONTACT_LAST_UPDATED_TIMESTAMP,
                Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_LAST_UPDATED_TIMESTAMP);
    }

    public static SyncAgendaService getInstance(Context context) {
        if (syncAgendaService == null) {
            syncAgendaService = new SyncAgendaService();
        }
        syncAgendaService.context = context.getApplicationContext();
        return syncAgendaService;
    }

    /**
     * Sends the contacts changed since the last sync and shows the count on the contacts card.
     */
    public void syncAgenda(LoginModel loginModel, String gatewayId) {
        sync(loginModel, gatewayId);
    }

    @Override
    SyncAgendaModel.Contact read(Cursor cursor) {
        return new SyncAgendaModel.Contact(cursor.getString(0), cursor.getString(1));
    }

    @Override
    SyncMessageModel send(LoginModel loginModel, String gatewayId, List<SyncAgendaModel.Contact> contacts) {
        return AgendaSyncService.getInstance().syncAgenda(loginModel, gatewayId, new SyncAgendaModel(contacts));
    }

    @Override
    void show(ServicesFragment servicesFragment, String update) {
        servicesFragment.setAgendaUpdate(update);
    }

    public long retrieveLastCount(Context context) {
        return lastCount(context);
    }

    public int getTotalContactsNumber() {
        return countRows();
    }

    public void resetTimeStamp(Context context) {
        reset(context);
    }
}
