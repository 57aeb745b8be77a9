/*
 * Supplies preset lists of OkHttp interceptors for a request channel, building a new list on every
 * call. Every preset except NONE starts with IoErrorInterceptor. Given a core, each of these
 * presets adds retry, bandwidth and network-usage interceptors bound to that core's storage and
 * the channel, and FULL also adds encryption and decryption. OkHttp runs interceptors in list
 * order, so the order here decides which one sees the request first and the response last.
 */
package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

public interface InterceptorFactory {
    /**
     * Log tag for the warnings below, computed once when the interface is initialised.
     */
    String TAG = buildTag();

    List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel);

    static String buildTag() {
        return "a6";
    }

    InterceptorFactory FULL = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoErrorInterceptor());
            interceptors.add(new PassthroughInterceptor());
            if (core != null) {
                // Encryption comes before decryption, right after the passthrough step and ahead
                // of the retry and limit interceptors.
                interceptors.add(new EncryptionInterceptor(core));
                interceptors.add(new DecryptionInterceptor(core));
                interceptors.add(new AnalyticsRetryInterceptor(true, core, channel));
                interceptors.add(new BandwidthLimitInterceptor(core, core.storage, channel));
                // Each list gets its own DataLimit, built from ApiChannel.randomOffset.
                interceptors.add(new NetworkUsageInterceptor(core, core.storage, channel, new DataLimit(ApiChannel.randomOffset.longValue())));
            } else {
                // Without a core, only the two core-free interceptors are used and a warning is
                // logged.
                BranchLogger.log(TAG, "Interceptors created without BranchSearchInternal");
            }

            return interceptors;
        }
    };

    InterceptorFactory LIGHT = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoErrorInterceptor());
            interceptors.add(new PassthroughInterceptor());
            if (core != null) {
                interceptors.add(new AnalyticsRetryInterceptor(true, core, channel));
                interceptors.add(new BandwidthLimitInterceptor(core, core.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(core, core.storage, channel, new DataLimit(ApiChannel.randomOffset.longValue())));
            } else {
                BranchLogger.log(TAG, "Interceptors created without BranchSearchInternal");
            }
            return interceptors;
        }
    };

    InterceptorFactory CACHED = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoErrorInterceptor());
            interceptors.add(new PassthroughInterceptor());
            if (core != null) {
                interceptors.add(new AnalyticsRetryInterceptor(true, core, channel));
                interceptors.add(new BandwidthLimitInterceptor(core, core.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(core, core.storage, channel, new DataLimit(ApiChannel.randomOffset.longValue())));
                // Differs from LIGHT only by this final interceptor, built with an empty first set
                // and the shared header set for both of the others.
                interceptors.add(new HeaderStrippingInterceptor(Collections.<String>emptySet(), HttpConstants.branchHeaders, HttpConstants.branchHeaders));
            } else {
                BranchLogger.log(TAG, "Interceptors created without BranchSearchInternal");
            }
            return interceptors;
        }
    };


    InterceptorFactory MINIMAL = new InterceptorFactory() {

        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoErrorInterceptor());
            interceptors.add(new PassthroughInterceptor());
            // Same list as LIGHT, but a missing core is not logged.
            if (core != null) {
                interceptors.add(new AnalyticsRetryInterceptor(true, core, channel));
                interceptors.add(new BandwidthLimitInterceptor(core, core.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(core, core.storage, channel, new DataLimit(ApiChannel.randomOffset.longValue())));
            }
            return interceptors;
        }
    };

    InterceptorFactory RETRY = new InterceptorFactory() {

        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoErrorInterceptor());
            if (core != null) {
                // The retry interceptor gets false here, where every other preset passes true, and
                // this preset adds no passthrough step.
                interceptors.add(new AnalyticsRetryInterceptor(false, core, channel));
                interceptors.add(new BandwidthLimitInterceptor(core, core.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(core, core.storage, channel, new DataLimit(ApiChannel.randomOffset.longValue())));
            } else {
                BranchLogger.log(TAG, "Interceptors created without BranchSearchInternal");
            }
            // Added even without a core, after all other interceptors, with one host and one
            // header name.
            interceptors.add(new HeaderStrippingInterceptor(
                    Collections.singleton("branch.io"),
                    Collections.singleton("X-Branch-Retry"),
                    Collections.<String>emptySet()));
            return interceptors;
        }
    };

    InterceptorFactory NONE = new InterceptorFactory() {

        @Override
        public List<Interceptor> createInterceptors(@Nullable BranchSearchInternal core, @NonNull ApiChannel channel) {
            // An immutable empty list: a caller that tries to add to it gets
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
    };

}
