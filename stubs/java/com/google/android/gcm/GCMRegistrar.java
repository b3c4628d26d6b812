package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for the GCM client helper (com.google.android.gcm.GCMRegistrar, gcm.jar; the device's
 * push service, not served by any registry). register makes a registration id on this machine (a
 * SHA-1 of package, device id and senders), stores it, and starts the app's
 * GCMBaseIntentService subclass with the REGISTRATION intent the device would send, which the base
 * class turns into onRegistered. unregister starts it with the "unregistered" intent, which becomes
 * onUnregistered with the stored id. The service is the one the manifest declares that extends
 * GCMBaseIntentService, else &lt;package&gt;.GCMIntentService as in gcm.jar.
 */
public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        if (senderIds == null || senderIds.length == 0) {
            intent.putExtra(GCMBaseIntentService.EXTRA_ERROR, GCMBaseIntentService.ERROR_INVALID_SENDER);
        } else {
            intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, makeRegistrationId(context, senderIds));
        }
        deliver(context, intent);
    }

    public static void unregister(Context context) {
        Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName());
        deliver(context, intent);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /** Forgets the stored id and returns it. */
    static String clearRegistrationId(Context context) {
        String old = getRegistrationId(context);
        setRegistrationId(context, "");
        return old;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String makeRegistrationId(Context context, String[] senderIds) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "|" + deviceId + "|" + Arrays.toString(senderIds);
        try {
            StringBuilder id = new StringBuilder("APA91-");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                id.append(String.format("%02x", b));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "APA91-" + Integer.toHexString(seed.hashCode());
        }
    }

    /** Starts the app's GCM service with the intent, as the device's push service does. */
    private static void deliver(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), serviceClassName(context)));
        context.startService(intent);
    }

    static String serviceClassName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                            return service.name;
                        }
                    } catch (ClassNotFoundException e) {
                        // not one of ours
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default name
        }
        return context.getPackageName() + ".GCMIntentService";
    }
}
