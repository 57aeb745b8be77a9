package com.heytap.iflow.business.schema;

import android.content.Context;
import android.os.Bundle;

/**
 * The handler the feed opens links through; set once by IFlowFacade.init.
 */
public class OpenSchema {
    private static OpenSchemaInterface sHandler;

    public static void init(OpenSchemaInterface handler) {
        sHandler = handler;
    }

    public static boolean open(Context context, Bundle params) {
        // False when no handler has been set, so links simply stay unopened.
        return sHandler != null && sHandler.open(context, params);
    }
}
