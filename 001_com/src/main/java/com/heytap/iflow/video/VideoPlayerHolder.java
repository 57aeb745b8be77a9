/*
 * Parks players and surface textures in a static map under string keys so they can be taken back
 * and reused. The hold methods first release whatever the key already holds, then store the new
 * objects. The cut methods remove and return a stored object, and checkDestroyHolder drops a key's
 * entry once both slots are empty. Map lookups and edits go through getHolder and
 * checkDestroyHolder, which lock the map.
 */
package com.heytap.iflow.video;

import android.graphics.SurfaceTexture;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.news.NewsVideoPlayData;

import java.util.HashMap;
import java.util.Map;

/**
 * 将播放器缓存起来并重复利用
 */
public class VideoPlayerHolder {

    private static final String TAG = "MediaEx.PlayerHolder";
    private static final Map<String, PlayerHolder> sHolderMap = new HashMap<>();

    private static class PlayerHolder {
        private MediaPlayerEx<NewsVideoPlayData> mPlayerWait;
        private SurfaceTextureHolder mSurfaceTextureWait;
    }

    /**
     * An empty key throws IllegalArgumentException. A null player stores nothing, though the old
     * contents of the key are still released.
     */
    public static void holdPlayerAndSurface(String key, MediaPlayerEx<NewsVideoPlayData> player, SurfaceTextureHolder surfaceHolder) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key cannot be null");
        }

        // 释放之前相同key的播放器和画框
        release(key);

        if (player != null) {
            PlayerHolder holder = getHolder(key, true);
            holder.mPlayerWait = player;
            // The surface is kept only when surface cutting is supported. Otherwise a playing
            // player is paused, since it has no kept surface to draw on, and surfaceHolder is not
            // stored or released here.
            if (MediaManager.SUPPORT_CUT_SURFACE && surfaceHolder != null) {
                holder.mSurfaceTextureWait = surfaceHolder;
            } else if (player.isPlaying()){
                player.pause();
            }
        }
    }

    public static void holdSurfaceTextureOnly(String key, SurfaceTextureHolder surfaceHolder) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key cannot be null");
        }

        // 释放之前相同key的播放器和画框
        release(key);

        // When cutting is unsupported or the holder is null, the earlier release still clears the
        // key and nothing new is stored.
        if (MediaManager.SUPPORT_CUT_SURFACE && surfaceHolder != null) {
            PlayerHolder holder = getHolder(key, true);
            holder.mSurfaceTextureWait = surfaceHolder;
        }
    }

    /**
     * Hands the player to the caller and clears its slot, so a later release(key) no longer stops
     * it. Returns null when nothing is held.
     */
    public static MediaPlayerEx<NewsVideoPlayData> cutMediaPlayer(String key) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key cannot be null");
        }

        MediaPlayerEx<NewsVideoPlayData> player = null;
        PlayerHolder holder = getHolder(key, false);
        if (holder != null && holder.mPlayerWait != null) {
            player = holder.mPlayerWait;
            holder.mPlayerWait = null;
            checkDestroyHolder(key);
        }
        return player;
    }

    public static SurfaceTexture cutSurfaceTexture(String key) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key cannot be null");
        }

        SurfaceTexture surfaceTexture = null;
        PlayerHolder holder = getHolder(key, false);
        if (holder != null && holder.mSurfaceTextureWait != null) {
            SurfaceTextureHolder holderWait = holder.mSurfaceTextureWait;
            holder.mSurfaceTextureWait = null;
            // Only the raw SurfaceTexture is returned; the wrapper is dropped without release(),
            // so the caller becomes responsible for the texture.
            surfaceTexture = holderWait.surfaceTexture;
            checkDestroyHolder(key);
        }
        return surfaceTexture;
    }

    public static void release(String key) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key cannot be null");
        }

        PlayerHolder holder = getHolder(key, false);
        if (holder == null) return;
        if (holder.mPlayerWait != null) {
            // A held player is stopped, not just dropped.
            holder.mPlayerWait.stop();
            holder.mPlayerWait = null;
        }
        if (holder.mSurfaceTextureWait != null) {
            // Surface release errors are logged so the key's entry is still cleared afterwards.
            try {
                holder.mSurfaceTextureWait.release();
            } catch (Throwable e) {
                Log.w(TAG, "release %s", e.getMessage());
            }
            holder.mSurfaceTextureWait = null;
        }
        checkDestroyHolder(key);
    }

    /**
     * With add set, an empty key gets a fresh entry; without it, a missing entry returns null.
     */
    private static PlayerHolder getHolder(String key, boolean add) {
        synchronized (sHolderMap) {
            PlayerHolder holder = sHolderMap.get(key);
            if (holder == null && add) {
                holder = new PlayerHolder();
                sHolderMap.put(key, holder);
            }
            return holder;
        }
    }

    /**
     * Removes the entry only if both slots are empty, so cutting one object leaves the other held.
     */
    private static void checkDestroyHolder(String key) {
        synchronized (sHolderMap) {
            PlayerHolder holder = sHolderMap.get(key);
            if (holder != null
                    && holder.mPlayerWait == null && holder.mSurfaceTextureWait == null) {
                sHolderMap.remove(key);
            }
        }
    }

    public static final String KEY_TRANSIENT = "transient";
    public static final String KEY_DETAILS = "details";

}
