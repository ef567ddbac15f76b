package com.dataeye;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DataEye's events (see DCAgent): each event is kept with its data and the account
 * that it was recorded against.
 */
public class DCEvent {
    public static final List<DCEvent> recorded = new ArrayList<>();
    public final String name;
    public final Map<String, String> data;
    public final String accountId;
    public final String gameServer;
    public final int level;

    private DCEvent(String name, Map<String, String> data) {
        this.name = name;
        this.data = data;
        this.accountId = DCAccount.accountId;
        this.gameServer = DCAccount.gameServer;
        this.level = DCAccount.level;
    }

    public static void onEvent(String name, Map<String, String> data) {
        recorded.add(new DCEvent(name, data));
    }
}
