/*
 * Owns a SurfaceTexture and decides at release time who frees it: the holder itself, or the
 * TextureView it was attached to. When built with an available TextureView, it installs a listener
 * on that view and keeps only a weak reference to it. release() then either flags the listener so
 * the view frees the texture on destruction, or releases the texture directly.
 */
package com.heytap.iflow.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.Objects;

import java.lang.ref.WeakReference;

/**
 * 持有SurfaceTexture并适配TextureView
 */
public class SurfaceTextureHolder {
    private static final String TAG = SurfaceTextureHolder.class.getSimpleName();

    public SurfaceTexture surfaceTexture;
    /**
     * Weak, so the holder does not keep the listener alive; the TextureView holds it as its
     * surface listener.
     */
    private WeakReference<HolderSurfaceTextureListener> textureViewListenerRef; // 监听TextureView销毁，决定surfaceTexture由系统还是自身释放

    public SurfaceTextureHolder(SurfaceTexture output) {
        this(output, null);
    }

    public SurfaceTextureHolder(SurfaceTexture output, TextureView textureView) {
        surfaceTexture = output;
        // A listener is installed only when the view already has a surface, and it replaces any
        // listener the view had before.
        if (textureView != null && textureView.isAvailable()) {
            HolderSurfaceTextureListener listener = new HolderSurfaceTextureListener();
            textureView.setSurfaceTextureListener(listener);
            textureViewListenerRef = new WeakReference<>(listener);
        }
    }

    public void release() {
        boolean already = false;
        if (textureViewListenerRef != null) {
            HolderSurfaceTextureListener listener = textureViewListenerRef.get();
            // If the view's surface still exists, release is deferred to it:
            // onSurfaceTextureDestroyed will return true. Otherwise the texture is released below.
            if (listener != null && !listener.isDestroyed) {
                listener.isReleaseBySystem = true;
                already = true;
            }
            textureViewListenerRef = null;
        }
        if (!already && surfaceTexture != null) {
            Log.i(TAG, "SurfaceTextureHolder release surfaceTexture(%s)",
                    Objects.hashTag(surfaceTexture));
            surfaceTexture.release();
        }
        // Nulling here makes a second release() call do nothing.
        surfaceTexture = null;
    }

    public static class HolderSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        boolean isDestroyed;
        boolean isReleaseBySystem;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Once destroyed, a later release() on the holder frees the texture itself, because
            // the view did not take ownership.
            isDestroyed = true;
            if (isReleaseBySystem) {
                Log.i(TAG, "Holder Listener onSurfaceTextureDestroyed(%s)",
                        Objects.hashTag(surface));
            }
            // Returning true tells TextureView to release the SurfaceTexture itself; false leaves
            // that to the holder.
            return isReleaseBySystem;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
