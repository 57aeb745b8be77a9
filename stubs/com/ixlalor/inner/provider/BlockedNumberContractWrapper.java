// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.provider.BlockedNumberContractWrapper
// (not in android-all): reads the host's hidden BlockedNumberContract.SystemContract.
package com.ixlalor.inner.provider;

import android.content.Context;
import android.provider.BlockedNumberContract;

public class BlockedNumberContractWrapper {
    public static class SystemContractWrapper {
        public static BlockSuppressionStatusWrapper getBlockSuppressionStatus(Context context) {
            return new BlockSuppressionStatusWrapper(
                    BlockedNumberContract.SystemContract.getBlockSuppressionStatus(context).isSuppressed);
        }

        public static class BlockSuppressionStatusWrapper {
            public final boolean isSuppressed;

            BlockSuppressionStatusWrapper(boolean suppressed) {
                isSuppressed = suppressed;
            }
        }
    }
}
