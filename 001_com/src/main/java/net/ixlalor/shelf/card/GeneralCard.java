package net.ixlalor.shelf.card;

import java.util.Locale;

/**
 * Entity class of general cards, to be present (displayed) on device card launcher.
 * All information about a card, including its holding channel and card data,
 * will be packaged into this entity class.
 */
public class GeneralCard {

    /** @hide Card unique ID */
    public long id;
    /** @hide Channel unique ID */
    public long channelId;
    /** @hide Channel access token */
    public String channelToken;
    /** @hide Channel display icon URL */
    public String channelIcon;
    /** @hide Card tag, in user defined format */
    public int tag;
    /** @hide Card data to provide display content */
    public Card data;
    /** @hide Card creation time */
    private long createdAt;
    /** @hide Card last update time */
    private long updatedAt;
    /** @hide Card type */
    public int type;
    /** @hide Channel data provider ID */
    public String provider;
    /** @hide Holding channel creation time */
    private long channelCreatedAt;
    /** @hide Holding channel last update time */
    private long channelUpdatedAt;

    /**
     * @hide
     */
    public GeneralCard(long id, long channelId, String channelToken, String channelIcon, int tag, Card data,
                       long createdAt, long updatedAt,
                       int type, String provider,
                       long channelCreatedAt, long channelUpdatedAt) {
        this.id = id;
        this.channelId = channelId;
        this.channelToken = channelToken;
        this.channelIcon = channelIcon;
        this.tag = tag;
        this.data = data;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        this.provider = provider;
        this.channelCreatedAt = channelCreatedAt;
        this.channelUpdatedAt = channelUpdatedAt;
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        // Throws if data or data.style is null. The "vipType" label prints the type field.
        return String.format(Locale.getDefault(),
                "GeneralCard[id=%d, channelId=%d, channelToken=%s, channelIcon=%s, tag=%d, title=%s, style=%s, createdAt=%d, updatedAt=%d, vipType=%d, provider=%s, channelCreate=%d, channelUpdate=%d",
                id, channelId, channelToken, channelIcon, tag, data.title, data.style.type,
                createdAt, updatedAt,
                type, provider,
                channelCreatedAt, channelUpdatedAt);
    }
}
