/*
 * Pairs a result code with a registration flag.
 */
package net.ixlalor.shelf.card.result;

public class IsChannelRegisteredResult extends Result {
    private final boolean mRegistered;

    public IsChannelRegisteredResult(int code) {
        // With only a code, the result reports the channel as not registered.
        this(code, false);
    }

    public IsChannelRegisteredResult(int code, boolean registered) {
        super(code);
        mRegistered = registered;
    }

    public boolean isRegistered() {
        return mRegistered;
    }
}
