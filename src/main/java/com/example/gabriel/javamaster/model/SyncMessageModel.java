package com.example.gabriel.javamaster.model;

/**
 * The reply to a contacts or SMS sync: how many of the items sent the server kept.
 */
public class SyncMessageModel {
    private int synced;

    public int getSynced() {
        return synced;
    }
}
