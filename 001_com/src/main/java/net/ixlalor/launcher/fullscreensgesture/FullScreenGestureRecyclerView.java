/*
 * Tracks whether a touch gesture began in a strip along the bottom of the screen and, if it did,
 * consumes that gesture's events so RecyclerView's own touch handling never runs for it. The zone
 * boundary is computed once at construction from the portrait device profile.
 * onInterceptTouchEvent records the flag on each down, onTouchEvent acts on it, and up or cancel
 * clears it.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;

public class FullScreenGestureRecyclerView extends RecyclerView {

    private final String TAG = FullScreenGestureRecyclerView.class.getSimpleName();

    private int mGestureButtonZone = 0;
    private boolean mInterceptTouch = false;

    public FullScreenGestureRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenGestureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenGestureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In portrait, touches starting within 50 pixels of the bottom of the screen
        // belong to the gesture area and are intercepted.
        DeviceProfile dp =
                LauncherAppState.getInstance(context).getInvariantDeviceProfile().portraitProfile;
        Launcher.getLauncher(context.getApplicationContext());
        // The boundary is a raw screen Y. With heightPx 2340 the zone starts above 2290, so a down
        // at rawY 2300 falls in it, while one at exactly 2290 does not, because the check is
        // strictly greater.
        mGestureButtonZone = dp.heightPx - 50;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The return value stays whatever RecyclerView decides; the flag only changes how
            // onTouchEvent treats the rest of this gesture.
            mInterceptTouch = e.getRawY() > mGestureButtonZone;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // This only ever sets the flag; clearing happens on up or cancel.
                if (e.getRawY() > mGestureButtonZone) {
                    mInterceptTouch = true;
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Returning true without calling super keeps RecyclerView's scrolling from seeing
                // the down or the moves of a gesture that started in the zone.
                if (mInterceptTouch) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The flag is cleared on up or cancel and recomputed on every down, so it lasts
                // for exactly one gesture.
                if (mInterceptTouch) {
                    mInterceptTouch = false;
                    return true;
                }
                break;
            default:
                break;
        }
        // Gestures outside the zone, and actions not listed above, go to RecyclerView unchanged.
        return super.onTouchEvent(e);
    }
}
