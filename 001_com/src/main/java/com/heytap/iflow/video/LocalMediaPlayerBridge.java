/*
 * Adapts android.media.MediaPlayer to the MediaPlayerBridge base class: each Impl hook forwards to
 * one lazily created MediaPlayer, and one listener sends every player callback back into the base
 * class's report methods. Base64 data: URIs are decoded on an AsyncTask into a temporary file,
 * which then becomes the data source. destroyImpl cancels that decode and hands the player to a
 * work-thread runnable that clears its surface and releases it. Start and pause failures become
 * error reports instead of exceptions. Track checks and allowed operations lean towards permissive
 * answers when the platform gives none.
 */
package com.heytap.iflow.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64InputStream;
import android.view.Surface;

import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.video.stat.DebugStat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class LocalMediaPlayerBridge extends MediaPlayerBridge {
   /**
    * Holds at most one pending decode; each new data URI and each destroy cancels it first.
    */
   private LoadDataUriTask mLoadDataUriTask;
    /**
     * Stays null until getLocalPlayer first runs; getAllowedOperations and getTrackInfo read the
     * field directly, so they never create a player.
     */
    private MediaPlayer mPlayer;
    /**
     * One object implements all seven MediaPlayer listener interfaces, so getLocalPlayer registers
     * the same instance for each kind; every callback ignores mp and forwards only its values.
     */
    private final MediaPlayerListener mMediaListener = new MediaPlayerListener(){
        static {
            checkPkg();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            LocalMediaPlayerBridge.this.reportOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            LocalMediaPlayerBridge.this.reportOnCompletion();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The boolean goes back to MediaPlayer, where false makes the platform go on to call
            // onCompletion after the error.
            return LocalMediaPlayerBridge.this.reportOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return LocalMediaPlayerBridge.this.reportOnInfo(what, extra);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            LocalMediaPlayerBridge.this.reportOnPrepared();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LocalMediaPlayerBridge.this.reportOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LocalMediaPlayerBridge.this.reportOnVideoSizeChanged(width, height);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . L o c a l M e d i a P l a y e r B r i d g e $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    LocalMediaPlayerBridge(boolean mini) {
        // The base class receives the fixed tag "LocalPlayer" together with the mini flag.
        super("LocalPlayer", mini);
    }

    @Override
    protected void destroyImpl(boolean isFullDestroyed) {
        // Cancelling first makes the task's onPostExecute see isCancelled and only delete its
        // file, instead of setting a source on a player being released.
        if (this.mLoadDataUriTask != null) {
            this.mLoadDataUriTask.cancel(true);
            this.mLoadDataUriTask = null;
        }
        // The release runs on a work thread, with its own reference to the current player.
        ThreadPool.runOnWorkThread(new MediaPlayerReleaseRunnable(this.mPlayer, isFullDestroyed));
    }

    @Override
    protected boolean setSurfaceImpl(Surface held) {
        // Creates the player if none exists yet; exceptions from setSurface reach the caller, and
        // otherwise the result is always true.
        getLocalPlayer().setSurface(held);
        return true;
    }

    @Override
    protected boolean prepareAsyncImpl() {
        try {
            // Success means only that preparation started; readiness arrives later through
            // onPrepared and reportOnPrepared, and a state error gives false.
            getLocalPlayer().prepareAsync();
            return true;
        } catch (Throwable e) {
            Log.e(this.TAG, e, "Unable to prepare MediaPlayer.", new Object[0]);
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        return getLocalPlayer().isPlaying();
    }

    @Override
    public boolean hasVideo() {
        // 1 and 2 are MediaPlayer.TrackInfo's video and audio track types, and 0 is its unknown
        // type.
        return hasTrack(1);
    }

    @Override
    public boolean hasAudio() {
        return hasTrack(2);
    }

    /**
     * Answers false only when every reported track is known and of a different type. An empty
     * list, an unknown-type track or a RuntimeException from getTrackInfo all give true. For
     * example, tracks [video] give hasAudio false, while [video, unknown] give true.
     */
    private boolean hasTrack(int trackType) {
        try {
            MediaPlayer.TrackInfo[] trackInfos = getLocalPlayer().getTrackInfo();
            if (trackInfos.length == 0) {
                return true;
            }
            for (MediaPlayer.TrackInfo trackInfo : trackInfos) {
                if (trackType == trackInfo.getTrackType()) {
                    return true;
                }
                // Checked inside the loop, so an unknown track returns true as soon as it is
                // reached, whatever tracks follow.
                if (trackInfo.getTrackType() == 0) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    @Override
    public int getVideoWidth() {
        return getLocalPlayer().getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return getLocalPlayer().getVideoHeight();
    }

    @Override
    protected int getCurrentPositionImpl() {
        return getLocalPlayer().getCurrentPosition();
    }

    @Override
    protected int getDurationImpl() {
        return getLocalPlayer().getDuration();
    }

    @Override
    protected void setVolumeImpl(double volume) {
        MediaPlayer player = getLocalPlayer();
        // The double volume is narrowed to float and applied equally to the left and right
        // channels.
        float level = (float) volume;
        player.setVolume(level, level);
    }

    @Override
    protected void startImpl() {
        try {
            getLocalPlayer().start();
        } catch (Throwable e) {
            // A start failure goes through the same error path as player errors as (2, 2001);
            // ShouldRetryOnError does not retry that pair, and the early return skips
            // reportOnPlaying.
            reportOnError(2, 2001);
            return;
        }
        this.reportOnPlaying();
    }

    @Override
    protected void pauseImpl() {
        try {
            getLocalPlayer().pause();
        } catch (Throwable e) {
            // A pause failure becomes (2, 2002), which is also not retried, and reportOnPaused is
            // skipped.
            reportOnError(2, 2002);
            return;
        }
        this.reportOnPaused();
    }

    @Override
    protected void seekToImpl(int msec) throws IllegalStateException {
        // The seek finishes asynchronously through onSeekComplete, and IllegalStateException
        // reaches the caller.
        getLocalPlayer().seekTo(msec);
    }

    @Override
    protected void stopImpl() {
        getLocalPlayer().stop();
    }

    @Override
    protected void resetImpl() {
        getLocalPlayer().reset();
    }

    @Override
    protected void setAudioStreamTypeImpl(int streamType) {
        getLocalPlayer().setAudioStreamType(streamType);
    }

    @Override
    protected boolean setDataSourceImpl(Context context, String url, String cookies, String userAgent, boolean hideUrlLog, boolean verifyHLSDataSource) {
        // An empty URL is reported as (2, 1003), a pair that ShouldRetryOnError retries when not
        // preparing.
        if (StringUtils.isEmpty(url)) {
            reportOnError(2, 1003);
            return false;
        }
        // Holds only whether setDataSource below succeeded.
        boolean shouldUseInternalPageBackHandler;
        Uri uri = Uri.parse(url);
        // These entries go to MediaPlayer as request headers; each one is added only when it
        // applies, so an empty cookie or user agent adds no header.
        HashMap<String, String> headersMap = new HashMap<>();
        if (hideUrlLog) {
            headersMap.put("x-hide-urls-from-log", "true");
        }
        if (!TextUtils.isEmpty(cookies)) {
            headersMap.put("Cookie", cookies);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headersMap.put("User-Agent", userAgent);
        }
        // This header is added only above API level 19.
        if (Build.VERSION.SDK_INT > 19) {
            headersMap.put("allow-cross-domain-redirect", "false");
        }
        try {
            getLocalPlayer().setDataSource(context, uri, headersMap);
            shouldUseInternalPageBackHandler = true;
        } catch (Throwable e) {
            Log.e(this.TAG, e, "setDataSource", new Object[0]);
            shouldUseInternalPageBackHandler = false;
        }
        return shouldUseInternalPageBackHandler;
    }

    @Override
    protected boolean setDataSourceFromFdImpl(int fd, long offset, long length) {
        try {
            // adoptFd takes over the raw descriptor, so closing parcelFile closes it; MediaPlayer
            // allows the caller to close the descriptor once setDataSource returns.
            ParcelFileDescriptor parcelFile = ParcelFileDescriptor.adoptFd(fd);
            getLocalPlayer().setDataSource(parcelFile.getFileDescriptor(), offset, length);
            parcelFile.close();
            return true;
        } catch (Throwable e) {
            Log.e(this.TAG, e, "setDataSourceFromFd Failed to set data source from file descriptor: ", new Object[0]);
            return false;
        }
    }

    @Override
    protected boolean setDataUriDataSourceImpl(Context context, String url) {
        // Cancelling comes before any check, so even a rejected URL drops an earlier pending
        // decode.
        if (this.mLoadDataUriTask != null) {
            this.mLoadDataUriTask.cancel(true);
            this.mLoadDataUriTask = null;
        }
        // For example, "data:video/mp4;base64,AAAA" splits at the first comma; "video/mp4;base64"
        // then gives two pieces, with the second being "base64", so the decode is started.
        // "data:video/mp4,..." gives one piece, and "data:text/plain;charset=x;base64,..." gives
        // three, so both return false.
        if (url != null && url.startsWith("data:")) {
            int commaPosition = url.indexOf(',');
            if (commaPosition == -1) {
                return false;
            }
            String metadata = url.substring(0, commaPosition);
            String encodedMediaData = url.substring(commaPosition + 1);
            String[] metadataPieces = metadata.substring(5).split(";");
            if (metadataPieces.length != 2) {
                return false;
            }
            if (!"base64".equals(metadataPieces[1])) {
                return false;
            }
            this.mLoadDataUriTask = new LoadDataUriTask(context, encodedMediaData);
            // THREAD_POOL_EXECUTOR lets the decode run in parallel with other AsyncTasks; true
            // means only that the decode is scheduled, because the source is set later in
            // onPostExecute.
            this.mLoadDataUriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return true;
        }
        return false;
    }

    @Override
    protected boolean ShouldRetryOnError(boolean inPrepare, int why, int extra) {
        // Errors during prepare are never retried. Afterwards, what 100 (MediaPlayer's server-died
        // code) retries, and what 2 retries only for extra 1002 or 1003. For example, (2, 1003)
        // retries, while (2, 2001) and (1, 1002) do not.
        if (inPrepare) {
            return false;
        }
        if (why != 2) {
            if (why == 100) {
                return true;
            }
        } else if (extra == 1002 || extra == 1003) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean ShouldStopOnError(boolean inPrepare, int why, int extra) {
        // This bridge never asks the base class to stop on an error.
        return false;
    }

    @Override
    public AllowedOperations getAllowedOperations() {
        boolean canPause = true;
        boolean canSeekForward = true;
        boolean canSeekBackward = true;
        // With no player yet, the result is null rather than a default set of operations.
        if (this.mPlayer == null) {
            return null;
        }
        try {
            // MediaPlayer.getMetadata and its Metadata keys are hidden, so they are read via reflection.
            Method getMetadataMethod = this.mPlayer.getClass().getDeclaredMethod("getMetadata", new Class[]{Boolean.TYPE, Boolean.TYPE});
            getMetadataMethod.setAccessible(true);
            Object metadata = getMetadataMethod.invoke(this.mPlayer, new Object[]{Boolean.valueOf(false), Boolean.valueOf(false)});
            // With no metadata, all three flags keep their default of true.
            if (metadata == null) {
                canPause = true;
            } else {
                Class<?> metadataClass = metadata.getClass();
                Method hasMethod = metadataClass.getDeclaredMethod("has", new Class[]{Integer.TYPE});
                Method getBooleanMethod = metadataClass.getDeclaredMethod("getBoolean", new Class[]{Integer.TYPE});
                Field field = metadataClass.getField("PAUSE_AVAILABLE");
                Field seekForwardField = metadataClass.getField("SEEK_FORWARD_AVAILABLE");
                Field seekBackwardField = metadataClass.getField("SEEK_BACKWARD_AVAILABLE");
                // The Metadata key fields are static, so they are read with a null receiver.
                int pauseAvailableKey = ((Integer) field.get(null)).intValue();
                int seekForwardKey = ((Integer) seekForwardField.get(null)).intValue();
                int seekBackwardKey = ((Integer) seekBackwardField.get(null)).intValue();
                hasMethod.setAccessible(true);
                getBooleanMethod.setAccessible(true);
                // Each flag changes its default only when has() reports that the key is present.
                if (((Boolean) hasMethod.invoke(metadata, new Object[]{Integer.valueOf(pauseAvailableKey)})).booleanValue()) {
                    canPause = ((Boolean) getBooleanMethod.invoke(metadata, new Object[]{Integer.valueOf(pauseAvailableKey)})).booleanValue();
                }
                if (((Boolean) hasMethod.invoke(metadata, new Object[]{Integer.valueOf(seekForwardKey)})).booleanValue()) {
                    canSeekForward = ((Boolean) getBooleanMethod.invoke(metadata, new Object[]{Integer.valueOf(seekForwardKey)})).booleanValue();
                }
                if (((Boolean) hasMethod.invoke(metadata, new Object[]{Integer.valueOf(seekBackwardKey)})).booleanValue()) {
                    canSeekBackward = ((Boolean) getBooleanMethod.invoke(metadata, new Object[]{Integer.valueOf(seekBackwardKey)})).booleanValue();
                }
            }
        } catch (NoSuchMethodException e) {
            // Only these four reflection failures are caught; flags read before the failure keep
            // their values, and the rest stay true.
            canSeekBackward = true;
            Log.e(this.TAG, "Cannot find getMetadata() method: " + e, new Object[0]);
        } catch (InvocationTargetException e) {
            canSeekBackward = true;
            Log.e(this.TAG, "Cannot invoke MediaPlayer.getMetadata() method: " + e, new Object[0]);
        } catch (IllegalAccessException e) {
            canSeekBackward = true;
            Log.e(this.TAG, "Cannot access metadata: " + e, new Object[0]);
        } catch (NoSuchFieldException e) {
            canSeekBackward = true;
            Log.e(this.TAG, "Cannot find matching fields in Metadata class: " + e, new Object[0]);
        }
        return new AllowedOperations(canPause, canSeekForward, canSeekBackward);
    }

    /**
     * Every listener is registered before the new player is returned, so callbacks from its first
     * use already reach the report methods.
     */
    private MediaPlayer getLocalPlayer() {
        if (this.mPlayer == null) {
            this.mPlayer = new MediaPlayer();
            this.mPlayer.setOnBufferingUpdateListener(this.mMediaListener);
            this.mPlayer.setOnCompletionListener(this.mMediaListener);
            this.mPlayer.setOnInfoListener(this.mMediaListener);
            this.mPlayer.setOnPreparedListener(this.mMediaListener);
            this.mPlayer.setOnSeekCompleteListener(this.mMediaListener);
            this.mPlayer.setOnErrorListener(this.mMediaListener);
            this.mPlayer.setOnVideoSizeChangedListener(this.mMediaListener);
        }
        return this.mPlayer;
    }

    public String getVideoTrackInfo() {
        return getTrackInfo(1);
    }

    public String getAudioTrackInfo() {
        return getTrackInfo(2);
    }

    /**
     * Prefers the track that getSelectedTrack reports. If that call throws, or the index is -1 or
     * past the end, it takes the first track of the requested type. For example, tracks [audio,
     * video] with a selected index of -1 and type 1 pick index 1. The result is null when there is
     * no player, no tracks or no match.
     */
    private String getTrackInfo(int trackType) {
        int index = 0;
        if (this.mPlayer != null) {
            MediaPlayer.TrackInfo[] trackInfos = this.mPlayer.getTrackInfo();
            if (!(trackInfos == null || trackInfos.length == 0)) {
                MediaPlayer.TrackInfo info = null;
                int trackIndex = -1;
                try {
                    trackIndex = this.mPlayer.getSelectedTrack(trackType);
                } catch (Throwable t) {
                    Log.w(this.TAG, "player.getSelectedTrack Exception: %s", t.getMessage());
                }
                if (trackIndex < 0 || trackInfos.length <= trackIndex) {
                    int length = trackInfos.length;
                    while (index < length) {
                        MediaPlayer.TrackInfo track = trackInfos[index];
                        if (trackType == track.getTrackType()) {
                            info = track;
                            break;
                        }
                        index++;
                    }
                } else {
                    info = trackInfos[trackIndex];
                }
                if (info != null) {
                    // Removes every occurrence of the TrackInfo class name from its toString text.
                    return info.toString().replace(info.getClass().getName(), "");
                }
            }
        }
        return null;
    }

    // Exits the process when this type cannot be loaded under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . L o c a l M e d i a P l a y e r B r i d g e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Decodes base64 text into a temporary file on a background thread, then on the main thread
     * sets that file as the player's source and deletes it.
     */
    private class LoadDataUriTask extends AsyncTask<Void, Void, Boolean> {
        private final String mData;
        private final Context mContext;

        private File mTempFile;

        static {
            checkPkg();
        }

        public LoadDataUriTask(Context context, String data) {
            this.mData = data;
            this.mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FileOutputStream fos = null;
            try {
                // Created in the default temporary directory, with "decoded" as prefix and
                // "mediadata" as suffix.
                this.mTempFile = File.createTempFile("decoded", "mediadata");
                fos = new FileOutputStream(this.mTempFile);
                ByteArrayInputStream bais = new ByteArrayInputStream(this.mData.getBytes());
                // Base64InputStream decodes as it reads; flags 0 means Base64.DEFAULT.
                Base64InputStream base64Is = new Base64InputStream(bais, 0);
                byte[] buffer = new byte[1024];
                // Copies the decoded bytes in chunks of up to 1024 bytes until read returns -1.
                while (true) {
                    int length = base64Is.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    fos.write(buffer, 0, length);
                }
                base64Is.close();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                return true;
            } catch (IOException e2) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                    }
                }
                return false;
            } catch (Throwable th) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e4) {
                    }
                }
                // Any other throwable is rethrown after the stream is closed.
                throw th;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task only cleans up its file and never touches the player.
            if (isCancelled()) {
                deleteFile();
                return;
            }
            if (Boolean.TRUE.equals(result)) {
                try {
                    // A failure to set the source is dropped silently, and the file is deleted
                    // right after this either way.
                    getLocalPlayer().setDataSource(this.mContext, Uri.fromFile(this.mTempFile));
                } catch (IOException e) {
                }
            }
            deleteFile();
        }

        private void deleteFile() {
            if (this.mTempFile != null) {
                // DebugStat sees the file before it is deleted; a failed delete is only logged.
                DebugStat.checkStatFileDelete(this.mTempFile);
                if (!this.mTempFile.delete()) {
                    Log.e(LocalMediaPlayerBridge.this.TAG, "Failed to delete temporary file: " + this.mTempFile, new Object[0]);
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . L o c a l M e d i a P l a y e r B r i d g e $ L o a d D a t a U r i T a s k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private class MediaPlayerReleaseRunnable extends NamedRunnable {
        /**
         * Set from destroyImpl's isFullDestroyed.
         */
        final boolean needStop;

        static {
            checkPkg();
        }

        /**
         * Keeps its own reference, so the release does not depend on the bridge's mPlayer field.
         */
        MediaPlayerReleaseRunnable(MediaPlayer player, boolean needStop) {
            super("MediaRelease");
            this.mPlayer = player;
            this.needStop = needStop;
        }

        MediaPlayer mPlayer;

        @Override
        protected void execute() {
            if (this.mPlayer != null) {
                try {
                    // Clearing the surface is caught separately, so a failure here still lets
                    // release run.
                    this.mPlayer.setSurface(null);
                    Log.i(LocalMediaPlayerBridge.this.TAG, "release step:clear surface success", new Object[0]);
                } catch (Throwable t) {
                    Log.w(LocalMediaPlayerBridge.this.TAG, "release step:clear surface error. %s", t.getMessage());
                }
                try {
                    this.mPlayer.release();
                    Log.i(LocalMediaPlayerBridge.this.TAG, "release success", new Object[0]);
                } catch (Throwable t2) {
                    Log.w(LocalMediaPlayerBridge.this.TAG, "release error. %s", t2.getMessage());
                }
            }
            // The reference is dropped in every case, including when no player was given.
            this.mPlayer = null;
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . L o c a l M e d i a P l a y e r B r i d g e $ M e d i a P l a y e r R e l e a s e R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Brings the seven MediaPlayer callback interfaces together, so that the single mMediaListener
     * instance can serve them all.
     */
    private interface MediaPlayerListener extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . L o c a l M e d i a P l a y e r B r i d g e $ M e d i a P l a y e r L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
