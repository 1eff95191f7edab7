/*
 * Stand-in for the popup library that the "disable all" command of the territory list used (its
 * API was left only in an obfuscated form that names no published library). It shows a text in a
 * PopupWindow over the activity at a given gravity and closes it by itself after the given time.
 * Touchable, focusable and outside-touchable are the PopupWindow's own options; with all three
 * off the popup leaves the screen beneath it usable.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TimedPopup {

    /** Gravity of a popup shown in the middle of the screen. */
    public static final int CENTER = Gravity.CENTER;

    private final Context context;
    private final PopupWindow window;
    private final TextView view;
    private int gravity = CENTER;
    private long duration = 3000L;

    /** The context must be an Activity: the popup is shown over its window. */
    public TimedPopup(Context context) {
        this.context = context;
        view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xE0303030);
        view.setTextColor(0xFFFFFFFF);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTouchable(boolean touchable) {
        window.setTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        window.setFocusable(focusable);
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        window.setOutsideTouchable(outsideTouchable);
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }

    /** Time in milliseconds after which the popup closes by itself. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void show() {
        Activity activity = (Activity) context;
        window.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A popup whose activity is gone has no window left to close.
            if (!activity.isDestroyed() && window.isShowing())
                window.dismiss();
        }, duration);
    }
}
