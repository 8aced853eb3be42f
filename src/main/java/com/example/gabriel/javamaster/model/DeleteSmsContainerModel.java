package com.example.gabriel.javamaster.model;

import java.util.List;

/**
 * The deletesms/ reply: the ids of the phone's SMS that were deleted on the gateway.
 */
public class DeleteSmsContainerModel {
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }
}
