/*
 * Plain stand-in for the ad SDKs (ad services are not rebuilt): the one ad that the stand-ins for
 * com.google.android.gms.ads and com.facebook.ads deliver, and the full-screen view that shows it.
 */
package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAd {

    public static final String TITLE = "Stand-in ad";
    public static final String BODY = "A plain stand-in ad: ad services are not part of this build.";
    public static final String CALL_TO_ACTION = "Stand-in ad";
    public static final String SOCIAL_CONTEXT = "Stand-in advertiser";

    private StandInAd() {
    }

    public static Drawable icon() {
        return new ColorDrawable(Color.LTGRAY);
    }

    /**
     * Runs a load's answer later on the main looper, as an ad network's answer would arrive.
     */
    public static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Shows the ad full screen in a dialog that its close button dismisses.
     */
    public static void showFullScreen(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(TITLE);
        title.setTextSize(24);
        TextView body = new TextView(context);
        body.setText(BODY);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(title);
        layout.addView(body);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
    }
}
