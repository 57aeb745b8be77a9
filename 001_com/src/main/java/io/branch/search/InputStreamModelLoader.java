/*
 * Glide ModelLoader that lets DrawableRequest models load as InputStreams; each request provides
 * its own cache key and fetcher.
 */
package io.branch.search;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class InputStreamModelLoader implements ModelLoader<DrawableRequest, InputStream> {

    /**
     * The default factory for {@link InputStreamModelLoader}s.
     */
    public static final ModelLoaderFactory<DrawableRequest, InputStream> FACTORY = new ModelLoaderFactory<DrawableRequest, InputStream>() {
        // Each call returns a fresh loader, and the loader holds no state, so teardown has nothing
        // to release.
        @Override
        public ModelLoader<DrawableRequest, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new InputStreamModelLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    };

    @Override
    public LoadData<InputStream> buildLoadData(DrawableRequest model, int width, int height,
        Options options) {
        // The request's key identifies the load for Glide's caching, and its own fetcher produces
        // the stream; width, height and options are not used.
        return new LoadData<>(model.getKey(), model.createFetcher());
    }

    @Override
    public boolean handles(DrawableRequest model) {
        // Every DrawableRequest is accepted.
        return true;
    }
}
