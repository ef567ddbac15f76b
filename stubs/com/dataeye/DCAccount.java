package com.dataeye;

/**
 * Stand-in for DataEye's account (see DCAgent): the logged-in account id, its game server and its
 * level, which events are recorded against.
 */
public class DCAccount {
    public static String accountId;
    public static String gameServer;
    public static int level;

    public static void login(String id) {
        accountId = id;
    }

    public static void logout() {
        accountId = null;
        gameServer = null;
        level = 0;
    }

    public static void setGameServer(String server) {
        gameServer = server;
    }

    public static void setLevel(int lv) {
        level = lv;
    }
}
