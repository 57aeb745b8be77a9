/*
 * Process-wide publish/subscribe hub. Listeners register once, and triggerEvent hands each event
 * code and payload to every registered listener synchronously, on the caller's thread.
 */
package com.ixlalor.searchplus.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    /**
     * Copy-on-write, so listeners may register or unregister, even from inside onEvent, without
     * breaking an iteration in progress. A running triggerEvent sees the list as it was when
     * delivery started.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    private static EventBus sEventBus;

    private EventBus() {

    }

    public static synchronized EventBus getInstance() {
        if (sEventBus == null) {
            sEventBus = new EventBus();
        }
        return sEventBus;
    }

    /**
     * Listeners are called in registration order, and an exception from one stops delivery to the
     * rest.
     */
    public void triggerEvent(int eventType, Object obj) {
        if (eventListeners != null) {
            for (EventListener eventListener : eventListeners) {
                eventListener.onEvent(eventType, obj);
            }
        }
    }

    /**
     * A listener already present (by equals) is ignored, so registering twice still delivers each
     * event once.
     */
    public void registerToEvents(EventListener eventListener) {
        if (eventListeners != null && !eventListeners.contains(eventListener)) {
            eventListeners.add(eventListener);
        }
    }

    public void unRegisterToEvents(EventListener eventListener) {
        if (eventListeners != null) {
            eventListeners.remove(eventListener);
        }
    }

    /**
     * Codes passed to triggerEvent; MetaData.getAnalyticalValueForResult maps several of them to
     * analytics values.
     */
    public static final class EventType {
        public static final int ITEM_CLICK = 1;
        public static final int VIEW_MORE_CLICK = 2;
        public static final int APPLY_FILTER = 3;
        public static final int CLEAR_FILTER = 4;
        public static final int TURN_ON_NETWORK = 5;
        // Call when there is no permission
        public static final int ASK_PERMISSION = 6;

        public static final int SEARCH_TIP = 7;
        public static final int CLOSE_TIP = 8;
        public static final int DISMISS_TIP = 9;
        public static final int RECORD_CLICK = 10;

        public static final int TURN_ON_GPS = 11;

        public static final int OPEN_APP = 12;

        public static final int OPEN_SHORTCUT = 13;
    }


    /**
     * Event listener which will listen to all events triggered .
     */
    public interface EventListener<T> {
        /**
         * Raw uses receive the payload as Object, and the type parameter is unchecked, so a
         * listener should test eventType before casting data.
         */
        void onEvent(int eventType, T data);
    }
}
