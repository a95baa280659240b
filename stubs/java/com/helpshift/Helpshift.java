// Stands for the Helpshift SDK X entry point com.helpshift.Helpshift (not served; Central's 4.9.1 has another API):
// keeps the install config, user, push token and traits in memory; the FAQ and contact screens open the support
// site of the installed domain in a browser.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import java.util.HashMap;
import java.util.Map;

public final class Helpshift {
    private static String platformId, domain;
    private static final Map<String, Object> config = new HashMap<>(), traits = new HashMap<>();
    private static Map<String, String> user;
    private static String pushToken;

    private Helpshift() {}

    public static synchronized void install(Application app, String platformId, String domain, Map<String, Object> config) {
        if (platformId == null || platformId.isEmpty() || domain == null || domain.isEmpty()) throw new IllegalArgumentException("Install called with invalid platformId or domain");
        Helpshift.platformId = platformId; Helpshift.domain = domain;
        Helpshift.config.clear(); Helpshift.config.putAll(config);
    }

    public static synchronized boolean login(Map<String, String> userData) {
        if (userData.get("userId") == null && userData.get("userEmail") == null) return false;
        user = new HashMap<>(userData);
        return true;
    }

    public static synchronized void registerPushToken(String token) { pushToken = token; }
    public static synchronized void addUserTrait(Map<String, ?> data) { traits.putAll(data); }

    public static void showFAQs(Activity activity, Map<String, Object> config) { open(activity, "/hc/faq/"); }
    public static void showConversation(Activity activity, Map<String, Object> config) { open(activity, "/hc/contact-us/"); }

    private static void open(Activity activity, String path) {
        if (domain == null) throw new IllegalStateException("Helpshift is not installed");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + domain + path)));
    }
}
