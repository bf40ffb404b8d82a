package com.torlemex.im;

import com.torlemex.common.R;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM (NIM) side of an account: the member's and the technicians' IM accounts, which follow from
 * their phone numbers, the app key, and how a message is announced while the app is away.
 */
public final class IMHelp {

    /** The app key that the IM service gave the app. */
    public static final String imAppKey = "YOUR_NIM_APP_KEY";

    /** The logged-in member's IM account, set once the IM sign-in has succeeded. */
    public static String account = "";

    private IMHelp() {
    }

    public static String getImAppKey() {
        return imAppKey;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        IMHelp.account = account;
    }

    /** The IM account of the member with this phone number. */
    public static String getMemberAccount(String phone) {
        return "member" + phone;
    }

    /** The IM account of the technician with this phone number. */
    public static String getTechAccount(String phone) {
        return "tech" + phone;
    }

    /** The app's own way of announcing a message: with the app's icon. */
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        return config;
    }
}
