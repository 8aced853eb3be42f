package com.example.gabriel.javamaster.ui.fragment.home;

import com.example.gabriel.javamaster.R;

/**
 * Asks to confirm an SMS resync; yes calls the listener with the yes button.
 */
public class ReSyncMessagesDialog extends ReSyncAgendaDialog {

    @Override
    int getMessage() {
        return R.string.resync_messages;
    }
}
