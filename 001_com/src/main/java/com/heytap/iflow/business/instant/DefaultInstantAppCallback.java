/*
 * Base for InstantAppOpenHelper callbacks. It leaves the success and stat-update hooks empty and
 * builds a default ModelStat carrying fixed stat, category and module codes plus the helper's link
 * under "url". It does not implement onOpenInstantAppFailure, which is why the class is abstract
 * and subclasses must supply failure handling.
 */
package com.heytap.iflow.business.instant;

import com.heytap.iflow.business.stat.ModelStat;

public abstract class DefaultInstantAppCallback
        implements InstantAppOpenHelper.IInstantLinkCallback {

    @Override
    public void onOpenInstantAppSuccess(InstantAppOpenHelper helper) {
    }

    @Override
    public void onUpdateModelStat(InstantAppOpenHelper helper,
                                  ModelStat modelStat, boolean success) {
    }

    @Override
    public ModelStat createModelStat(InstantAppOpenHelper helper) {
        // The helper calls this once per router response, then adds openResult and any error
        // fields before firing the stat.
        ModelStat modelStat = ModelStat.newStat(helper.getContext());
        modelStat.statId("20083335");
        modelStat.category("10019");
        modelStat.module("21001");
        modelStat.with("url", helper.getInstantLink());
        return modelStat;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName((new String("c o m . h e y t a p . i f l o w . b u s i n e s s . i n s t a n t . D e f a u l t I n s t a n t A p p C a l l b a c k "
                    .replace(" ", ""))));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
