/*
 * Weather surface view that passes each window focus change on to registered listeners after the
 * superclass handles it. Listeners sit in a copy-on-write list that holds no nulls or duplicates.
 * A listener may therefore add or remove listeners during dispatch, and such changes take effect
 * from the next focus change.
 */
package net.ixlalor.launcher.quickpage.swipedowntoaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlalor.weathereffect.HostType;
import com.ixlalor.weathereffect.WeatherSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShelfWeatherSurfaceView extends WeatherSurfaceView {
    /**
     * Copy-on-write, so dispatch iterates a snapshot and never throws
     * ConcurrentModificationException.
     */
    private List<OnWindowFocusChangedListener> mOnWindowFocusChangedListeners = new CopyOnWriteArrayList<>();

    public ShelfWeatherSurfaceView(Context context) {
        super(context);
    }

    public ShelfWeatherSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfWeatherSurfaceView(Context context, AttributeSet attrs, HostType hostType) {
        super(context, attrs, hostType);
    }

    public ShelfWeatherSurfaceView(Context context, HostType hostType) {
        super(context, hostType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        List<OnWindowFocusChangedListener> list = mOnWindowFocusChangedListeners;
        if (list != null) {
            // Listeners are notified in registration order.
            for (OnWindowFocusChangedListener listener : list)
                listener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Returns the live list, so changes made through it affect dispatch directly.
     */
    public List<OnWindowFocusChangedListener> getOnWindowFocusChangedListeners() {

        return mOnWindowFocusChangedListeners;
    }

    public void addOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {

        if (listener == null) return;
        // The contains check keeps each listener in the list at most once, so it is notified once
        // per change.
        if (mOnWindowFocusChangedListeners != null && !mOnWindowFocusChangedListeners.contains(listener)) {

            mOnWindowFocusChangedListeners.add(listener);
        }
    }

    public void removeOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {

        if (listener == null) return;
        if (mOnWindowFocusChangedListeners != null && mOnWindowFocusChangedListeners.contains(listener)) {

            mOnWindowFocusChangedListeners.remove(listener);
        }
    }

    public boolean isOnWindowFocusChangedListenerAdded(OnWindowFocusChangedListener listener) {

        if (listener == null) return false;
        return (mOnWindowFocusChangedListeners != null && mOnWindowFocusChangedListeners.contains(listener));
    }

    /**
     * Empties the list; listeners added afterward are dispatched to as usual.
     */
    public void clearOnWindowFocusChangedListener() {

        if (mOnWindowFocusChangedListeners != null) {
            mOnWindowFocusChangedListeners.clear();
        }
    }

    public interface OnWindowFocusChangedListener {

        void onWindowFocusChanged(boolean hasWindowFocus);
    }
}
