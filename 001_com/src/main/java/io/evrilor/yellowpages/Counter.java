package io.evrilor.yellowpages;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts masks, server calls and bitmap loads through Glide.
 */
public class Counter {

    public AtomicInteger masks;
    public AtomicInteger httpCalls;
    public AtomicInteger glideCalls;

    private static Counter counter;

    /**
     * Double-checked creation; the field is not volatile, and the counters are set after the
     * instance is published, so another thread may briefly see null counters.
     */
    public static Counter getInstance() {
        if (counter == null) {
            synchronized (Counter.class) {
                if (counter == null) {
                    counter = new Counter();
                    counter.masks = new AtomicInteger(0);
                    counter.httpCalls = new AtomicInteger(0);
                    counter.glideCalls = new AtomicInteger(0);
                }
            }
        }
        return counter;
    }

}
