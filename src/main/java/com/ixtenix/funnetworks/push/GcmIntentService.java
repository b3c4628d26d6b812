/*
 * Receives GCM events for the app. On registration or unregistration it calls the push web service
 * and notifies the static PushCallback listener only when the reply signals success. On an
 * incoming message it checks the payload, posts a system notification and records got-flags in the
 * prefs file. Except for plain reward pushes, it also rebroadcasts the push inside the app.
 */
package com.ixtenix.funnetworks.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.showmeyourtonguefree.R;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class GcmIntentService extends GCMBaseIntentService {
    
    /**
     * Static, so one listener is shared by every service instance; setListener(null) stops the
     * reports.
     */
    private static PushCallback listener;
    
    /**
     * Set the listener for push notification registration events
     * @param listener either a {@link PushCallback} object or null
     */
    public static void setListener(PushCallback listener) {
        GcmIntentService.listener = listener;
    }

    public GcmIntentService() {
        super("sender@mail.example");
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
        // refreshRegistration and the consent dialog act only when pnp exists, but here a missing
        // value produces a URL that starts directly with ?appname=.
        String pnp = prefs.getString("pnp", "");
        // format the notification web service request URL
        String pnpWsUrl = pnp + "?appname=" +
                context.getPackageName() + "&pt="
                + (registrationId == null ? "" : registrationId) + "&model="
                + URLEncoder.encode(android.os.Build.MODEL) + "&os="
                + URLEncoder.encode(android.os.Build.VERSION.RELEASE) + "&lc="
                + Locale.getDefault().getLanguage() + "&v="
                + URLEncoder.encode(FunNetworkUtils.getAppVersion(context)) + "&did="
                + FunNetworkUtils.getDeviceId(context) + "&tz="
                + URLEncoder.encode(TimeZone.getDefault().getDisplayName()) + "&tzo="
                + (TimeZone.getDefault().getRawOffset() / 1000);
        
        try {
            HttpUtil.requestJson(ReportUrlBuilder.applyHostOverride(pnpWsUrl, ReportUrlBuilder.isApps2Enabled(context)),
                    null, ReportUrlBuilder.getTrackingId());
        } catch (Exception e) {
            // Success is recognised only through a JSONException whose message starts with "Value
            // OK"; a normal return or any other exception reports nothing.
            if (e instanceof JSONException) {
                String message = e.getMessage();
                if (message != null && message.startsWith("Value OK")) {
                    if (listener != null) {
                        listener.onPushRegistered();
                    }
                }
            }
        }                
    }
    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // contact the service
        try {
            // After the host override is applied, the delete URL takes the package name and then
            // the device id in its two %s slots.
            String pnCancelUrl = String.format(ReportUrlBuilder.applyHostOverride(
                    "http://apps.vendor.example/rest/talkingFriends/v1/push-notification/delete/%s/%s/",
                    ReportUrlBuilder.isApps2Enabled(context)), getPackageName(),
                    FunNetworkUtils.getDeviceId(context));
            HttpUtil.requestJson(pnCancelUrl, null, ReportUrlBuilder.getTrackingId());
        } catch (Exception e) {
            if (e instanceof JSONException) {
                String message = e.getMessage();
                if (message != null && message.startsWith("Value OK")) {
                    if (listener != null) {
                        listener.onPushUnregistered();
                    }
                }
            }
        }                
    }

    @Override
    protected void onError(Context context, String errorId) {
    }
    
    @Override
    public void onMessage(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            // check if it's a valid message
            String shortText = data.getString("short");
            // Pushes without short or long text are dropped; a missing title is allowed.
            if (shortText == null) return;
            
            String title = data.getString("title");
            String longText = data.getString("long");
            if (longText == null) return;
            
            // open app at menu when clicked
            // Clicking opens the package's launcher activity; without one, no notification is
            // shown.
            Intent myIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (myIntent == null) return;
            long now = System.currentTimeMillis();
            // The launched activity receives the posting time in milliseconds under
            // launchedViaNotification.
            myIntent.putExtra("launchedViaNotification", now);
            // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE keeps its
            // contents fixed.
            PendingIntent pending = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            
            // create the notification
            Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(shortText)
                    .setWhen(now).setContentTitle(title).setContentText(longText).setContentIntent(pending).build();
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            if (data.containsKey("sound")) {
                if (data.getString("sound").equals("true")) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + data.getString("sound").replace(".wav", ""));
                }
            }
            // no title: use the custom layout
            if (title == null || title.equals("")) {
                String pkg = context.getApplicationContext().getPackageName();
                notification.contentView = new RemoteViews(pkg, R.layout.notification);
                notification.contentView.setImageViewResource(R.id.app_icon, R.drawable.icon);
                notification.contentView.setTextViewText(R.id.notification_text, longText);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Non-like pushes share one fixed id, so each replaces the last; like pushes use the
            // truncated current time, so they stack.
            if (!data.containsKey("like")) {
                notificationManager.notify(1232, notification);
            } else {
                notificationManager.notify((int) System.currentTimeMillis(), notification);
            }
            // got notifications?
            if (data.containsKey("reward") && !data.containsKey("brush") && !data.containsKey("like")) {
                saveGotFlag(context, "gotNotification");
            } else {
                if (data.containsKey("brush")) {
                    saveGotFlag(context, "gotBrushNotification");
                } else if (data.containsKey("like")) {
                    saveGotFlag(context, "gotLikeNotification");
                }
                // broadcast the push to the app
                Intent broadcastIntent = new Intent(context.getPackageName() + ".PUSH");
                // The broadcast action is the package name plus .PUSH, and it carries every extra
                // of the received intent.
                broadcastIntent.putExtras(intent);
                context.sendBroadcast(broadcastIntent);
            }
        }
    }
    
    /**
     * Saves a notification flag in preferences.
     * 
     * @param context Application context
     * @param key the flag to set
     */
    private static void saveGotFlag(Context context, String key) {
        // commit writes synchronously; only the brush flag also stores its time, under
        // gotBrushNotificationTS.
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        if (key.equals("gotBrushNotification")) { // also add the timestamp
            editor.putLong(key + "TS", System.currentTimeMillis());
        }
        editor.commit();
    }
}
