/*
 * Pairs a result code with the id of the registered channel.
 */
package net.ixlalor.shelf.card.result;

public class RegisterChannelResult extends Result {
    private final long mChannelId;

    public RegisterChannelResult(int code, long channelId) {
        super(code);
        mChannelId = channelId;
    }

    public long getChannelId() {
        return mChannelId;
    }
}
