package com.heytap.iflow.business.schema;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens what a feed item links to: params hold "deepLink" and "backupUrl".
 */
public interface OpenSchemaInterface {
    /**
     * True when the link was opened. OpenSchema.open passes this through.
     */
    boolean open(Context context, Bundle params);
}
