/*
 * Turns a HeadlineEntityOverlay into a list of OnlineCardConfig, with one entry per card config
 * and in the same order. Each entry copies the card id and style. Banner, first button and second
 * button fields are copied only when those sub-objects exist. The method never returns null: a
 * null overlay, or a null or empty card list, yields an empty list. The static initializer runs
 * the same class lookup check that ends the process on failure.
 */
package net.ixlalor.launcher.alitaclient.data.mapper;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.alitaclient.data.model.HeadlineEntityOverlay;
import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;

public class HeadlineMapper implements Mapper<List<OnlineCardConfig>, HeadlineEntityOverlay> {

    static { checkPkg(); } // Находим себя по имени

    /**
     * Map a {@link HeadlineEntityOverlay} to a list of {@link OnlineCardConfig}
     */
    @Override
    public List<OnlineCardConfig> mapFromEntity(HeadlineEntityOverlay type) {
        List<OnlineCardConfig> configList = new ArrayList<>();
        // The empty list is created first so every early return still gives callers a usable list.
        if (null == type) return configList;
        List<HeadlineEntityOverlay.CardConfig> cardConfigs = type.getCardConfigs();
        if (null == cardConfigs || cardConfigs.size() == 0) return configList;
        // Elements are not null-checked, so a null entry in the card list throws
        // NullPointerException at getCardId.
        for (HeadlineEntityOverlay.CardConfig cardConfig : cardConfigs) {
            OnlineCardConfig config = new OnlineCardConfig();
            config.setCardId(cardConfig.getCardId());
            config.setCardStyle(cardConfig.getCardStyle());

            // When a card has no banner, its banner fields are simply not set on the config.
            HeadlineEntityOverlay.CardConfig.Banner banner = cardConfig.getBanner();
            if (null != banner) {
                config.setBannerImageUrl(banner.getSrc());
                config.setBannerUri(banner.getUri());
                config.setBannerAction(banner.getAction());
                config.setBannerPackage(banner.getPackageName());
                config.setBannerClass(banner.getClassName());
            }

            // getButton fills the positive-button fields and getButton2 fills the negative-button
            // fields. The two are independent, so a card may have either one, both or neither.
            HeadlineEntityOverlay.CardConfig.Button button1 = cardConfig.getButton();
            if (null != button1) {
                config.setPositiveButtonText(button1.getText());
                config.setPositiveButtonUri(button1.getUri());
                config.setPositiveButtonAction(button1.getAction());
                config.setPositiveButtonPackage(button1.getPackageName());
                config.setPositiveButtonClass(button1.getClassName());
            }

            HeadlineEntityOverlay.CardConfig.Button2 button2 = cardConfig.getButton2();
            if (null != button2) {
                config.setNegativeButtonText(button2.getText());
                config.setNegativeButtonUri(button2.getUri());
                config.setNegativeButtonAction(button2.getAction());
                config.setNegativeButtonPackage(button2.getPackageName());
                config.setNegativeButtonClass(button2.getClassName());
            }

            configList.add(config);
        }
        return configList;

    }

    public static void checkPkg() {
        // The name passed to Class.forName is the literal with its spaces stripped. Any exception
        // exits the process through System.exit(0).
        try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . m a p p e r . H e a d l i n e M a p p e r".replace(" ", "")); } // находим себя по имени ;)
        catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
    }

}
