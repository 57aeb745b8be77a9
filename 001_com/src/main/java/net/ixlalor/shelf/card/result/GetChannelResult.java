/*
 * Holds the outcome of a channel lookup as a code, a channel id, a provider name and an icon
 * checksum.
 */
package net.ixlalor.shelf.card.result;

public class GetChannelResult extends Result {
    private final long mChannelId;
    private final String mChannelProvider;
    private final long mIconChecksum;

    public GetChannelResult(int code) {
        // The code-only form stores channel id -1, icon checksum 1 and a null provider; the full
        // constructor takes the checksum before the provider.
        this(code, -1, 1, null);
    }

    public GetChannelResult(int code, long channelId, long iconChecksum, String provider) {
        super(code);
        mChannelId = channelId;
        mIconChecksum = iconChecksum;
        mChannelProvider = provider;
    }

    public long getChannelId() {
        return mChannelId;
    }

    public String getChannelProvider() {
        return mChannelProvider;
    }

    public long getChannelIconChecksum() {
        return mIconChecksum;
    }
}
