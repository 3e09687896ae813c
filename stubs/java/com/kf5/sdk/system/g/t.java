// Stand-in for the KF5 help-desk SDK's user preferences (obfuscated name in the code; SDK not served).
package com.kf5.sdk.system.g;

public class t {
    private static int userId;
    private static String userToken;

    public static int a() {
        return userId;
    }

    public static void a(int id) {
        userId = id;
    }

    public static void b(String token) {
        userToken = token;
    }

    public static String c() {
        return userToken;
    }

    /** Suffix that makes a help-desk e-mail of a user id. */
    public static String j() {
        return "@helpdesk.example";
    }
}
