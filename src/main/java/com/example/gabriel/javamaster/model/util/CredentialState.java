package com.example.gabriel.javamaster.model.util;

/**
 * Whether a gateway is switched on; stored by its name in the credential's state.
 */
public enum CredentialState {
    ENABLED,
    DISABLED
}
