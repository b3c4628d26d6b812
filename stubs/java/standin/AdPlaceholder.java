package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared part of the ad SDK stand-ins in stubs/ (MoPub, InMobi, Millennial, Mobclix, Nexage,
 * Domob, Cauly, Madhouse, Vpon, YouMi, W3i): a plain grey placeholder banner, a full-screen
 * placeholder ad that a tap closes, and callbacks posted to the UI thread as the SDKs post them.
 * A tap on a banner opens its full-screen overlay; the subclasses report open and close to their
 * listeners.
 */
public class AdPlaceholder extends FrameLayout {
    private static Handler ui;
    private final String network;

    public AdPlaceholder(Context context, AttributeSet attrs, String network) {
        super(context, attrs);
        this.network = network;
        setBackgroundColor(0xff666666);
        addView(label(context, network + " ad"), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    onOverlayShown();
                    showFullScreen((Activity) getContext(), network, new Runnable() {
                        @Override
                        public void run() {
                            onOverlayClosed();
                        }
                    });
                }
            }
        });
    }

    /** Called when a tap opened the ad's full-screen overlay. */
    protected void onOverlayShown() {
    }

    /** Called when that overlay was closed. */
    protected void onOverlayClosed() {
    }

    private static synchronized Handler ui() {
        if (ui == null) {
            ui = new Handler(Looper.getMainLooper());
        }
        return ui;
    }

    /** Runs r later on the UI thread, the thread the SDKs call their listeners on. */
    public static void callLater(Runnable r) {
        ui().post(r);
    }

    /** Runs r on the UI thread after delayMillis. */
    public static void callAfter(Runnable r, long delayMillis) {
        ui().postDelayed(r, delayMillis);
    }

    /** Removes r if it is still waiting. */
    public static void cancelCall(Runnable r) {
        ui().removeCallbacks(r);
    }

    /** The close callback of the full-screen ad that shows, if any. */
    private static Runnable pendingClose;

    /**
     * Shows a full-screen placeholder ad in its own activity over the activity (on the UI thread),
     * as the SDKs do. A tap or Back closes it, and then onClose runs.
     */
    public static void showFullScreen(final Activity activity, final String network, final Runnable onClose) {
        callLater(new Runnable() {
            @Override
            public void run() {
                pendingClose = onClose;
                activity.startActivity(new Intent(activity, FullScreenAd.class).putExtra("network", network));
            }
        });
    }

    /** The full-screen placeholder ad's activity. */
    public static class FullScreenAd extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            super.onCreate(savedInstanceState);
            TextView text = label(this, getIntent().getStringExtra("network") + " full-screen ad\n(tap to close)");
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setContentView(text);
        }

        @Override
        public void finish() {
            super.finish();
            Runnable onClose = pendingClose;
            pendingClose = null;
            if (onClose != null) {
                onClose.run();
            }
        }
    }

    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xff666666);
        return view;
    }
}
