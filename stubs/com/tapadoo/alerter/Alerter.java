// Stand-in for Alerter (com.tapadoo.alerter) Alerter: a banner added over the top of the activity
// window with a title, text and buttons. It hides itself after 3 s unless its duration is
// infinite; a tap hides it when it is dismissable.
package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the banner in the constructor, lets the chained setters fill it, and show() swaps any
 * earlier banner on the decor view for it. The progress, icon-pulse and vibration flags are only
 * stored. Alerter shows a progress bar, pulses the icon or vibrates when these are enabled, but
 * this stub does none of that. It also adds and removes the banner without Alerter's slide
 * animation.
 */
public class Alerter {
    private static final String TAG = "alerter";
    private final Activity activity;
    private final LinearLayout alert;
    private final TextView title;
    private final TextView text;
    private final LinearLayout buttons;
    private boolean dismissable = true;
    private boolean infiniteDuration;
    private boolean progress;
    private boolean iconPulse;
    private boolean vibration;

    private Alerter(Activity activity) {
        this.activity = activity;
        alert = new LinearLayout(activity);
        alert.setOrientation(LinearLayout.VERTICAL);
        alert.setPadding(48, 96, 48, 32);
        alert.setTag(TAG);
        title = new TextView(activity);
        text = new TextView(activity);
        buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        alert.addView(title);
        alert.addView(text);
        alert.addView(buttons);
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissable) hide(alert);
            }
        });
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /** Removes any banner shown on this activity. */
    public static void clearCurrent(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (TAG.equals(decor.getChildAt(i).getTag())) decor.removeViewAt(i);
        }
    }

    private static void hide(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public Alerter setTitle(CharSequence value) { title.setText(value); return this; }

    public Alerter setTitleAppearance(int style) { title.setTextAppearance(activity, style); return this; }

    public Alerter setText(CharSequence value) { text.setText(value); return this; }

    public Alerter setTextAppearance(int style) { text.setTextAppearance(activity, style); return this; }

    public Alerter setBackgroundColorRes(int colorRes) {
        alert.setBackgroundColor(activity.getResources().getColor(colorRes));
        return this;
    }

    public Alerter setDismissable(boolean dismissable) { this.dismissable = dismissable; return this; }

    public Alerter enableInfiniteDuration(boolean infiniteDuration) { this.infiniteDuration = infiniteDuration; return this; }

    public Alerter enableProgress(boolean progress) { this.progress = progress; return this; }

    public Alerter enableIconPulse(boolean iconPulse) { this.iconPulse = iconPulse; return this; }

    public Alerter enableVibration(boolean vibration) { this.vibration = vibration; return this; }

    public Alerter addButton(CharSequence label, int style, View.OnClickListener listener) {
        Button button = new Button(activity, null, 0, style);
        button.setText(label);
        button.setOnClickListener(listener);
        buttons.addView(button);
        return this;
    }

    public Alerter show() {
        clearCurrent(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(alert,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (!infiniteDuration) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide(alert);
                }
            }, 3000);
        }
        return this;
    }
}
