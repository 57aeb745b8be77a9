package com.heytap.iflow.video.definition;

/**
 * Notified when the picker closes and when the user picks a key.
 */
public interface IDefinitionCallback {
    void onDefinitionDismiss();

    boolean onDefinitionSelect(String key);
}
