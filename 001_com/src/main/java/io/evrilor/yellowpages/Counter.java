package io.evrilor.yellowpages;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts masks, server calls and bitmap loads through Glide.
 */
public class Counter {

    public AtomicInteger masks;
    public AtomicInteger httpCalls;
    public AtomicInteger glideCalls;

    private static volatile Counter counter;

    /**
     * Double-checked creation; the field is volatile, and the counters are set before the
     * instance is published, so other threads always see initialised counters.
     */
    public static Counter getInstance() {
        if (counter == null) {
            synchronized (Counter.class) {
                if (counter == null) {
                    Counter created = new Counter();
                    created.masks = new AtomicInteger(0);
                    created.httpCalls = new AtomicInteger(0);
                    created.glideCalls = new AtomicInteger(0);
                    counter = created;
                }
            }
        }
        return counter;
    }

}
