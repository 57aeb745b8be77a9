package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

/**
 * The JSON content of a push message: what changed ({@link PushType} code) and for which bound
 * subscription (its unique id).
 */
public class PushContent {

    /**
     * Boxed, so an unset type is null rather than 0; unboxing it then throws NullPointerException.
     */
    private Integer type;
    private String uniqueId;

    public Integer getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
