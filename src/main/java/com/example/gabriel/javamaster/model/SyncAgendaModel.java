package com.example.gabriel.javamaster.model;

import java.util.List;

/**
 * The phone's contacts sent to agendasync/.
 */
public class SyncAgendaModel {
    private List<Contact> contacts;

    public SyncAgendaModel(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public static class Contact {
        private String name;
        private String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }
}
