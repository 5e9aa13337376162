// Stand-in for the ad SDK's user info: keeps what the app sets about its user.
package com.fyber.fairbid.user;

import android.content.Context;
import android.location.Location;

import java.util.Date;

public final class UserInfo {
    private static Gender gender;
    private static Location location;
    private static Date birthDate;
    private static String userId;
    private static String iabUsPrivacyString;
    private static String gdprConsentString;
    private static Boolean gdprConsent;

    private UserInfo() {
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public static Gender getGender() {
        return gender;
    }

    public static void setLocation(Location value) {
        location = value;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setBirthDate(Date value) {
        birthDate = value;
    }

    public static Date getBirthDate() {
        return birthDate;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * The context is ignored here and in both GDPR setters, so values last just for the process;
     * the public SDK uses it to persist them.
     */
    public static void setIabUsPrivacyString(String value, Context context) {
        iabUsPrivacyString = value;
    }

    public static String getIabUsPrivacyString() {
        return iabUsPrivacyString;
    }

    public static void setGdprConsentString(String value, Context context) {
        gdprConsentString = value;
    }

    public static String getGdprConsentString() {
        return gdprConsentString;
    }

    public static void setGdprConsent(boolean value, Context context) {
        gdprConsent = value;
    }

    public static Boolean getGdprConsent() {
        return gdprConsent;
    }
}
