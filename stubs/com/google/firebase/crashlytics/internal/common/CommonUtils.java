/*
 * Replacement for the one member of Firebase Crashlytics' CommonUtils that the app calls:
 * no served firebase-crashlytics version has isNullOrEmpty(String).
 */
package com.google.firebase.crashlytics.internal.common;

public class CommonUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
