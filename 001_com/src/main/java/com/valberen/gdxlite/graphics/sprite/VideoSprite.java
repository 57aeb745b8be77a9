/*
 * Decodes a video asset with MediaPlayer into an external OES texture through a SurfaceTexture and
 * draws it on a quad whose orthographic projection follows the chosen ScaleType. The constructor
 * opens the data source, and create() must run where GL calls are valid: it builds the shader,
 * quad and texture, attaches the surface and starts asynchronous preparation. A start() or
 * resume() that arrives before preparation finishes is recorded and carried out in onPrepared. The
 * player and its flags are shared with MediaPlayer callbacks under mSync, while frame arrival is
 * handed to render() through an atomic status.
 */
package com.valberen.gdxlite.graphics.sprite;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.view.Surface;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.texture.NullTextureData;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Matrix4;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;
import com.valberen.gdxlite.utils.FileUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoSprite extends Sprite {

    private static final String TAG = "VideoSprite";

    private MediaPlayer mMediaPlayer;
    private ShaderProgram mProgram;
    private BackgroundVertices mBackground;
    private Texture mTexture;
    private SurfaceTexture mSurfaceTexture;

    private Matrix4 mSTMatrix = new Matrix4();
    private Matrix4 mProjection = new Matrix4();

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Cycles PREPARING, then UPDATE when the SurfaceTexture reports a frame, then UPDATED once
     * render() has latched it; dispose() puts it back to PREPARING.
     */
    private AtomicInteger mVideoFrameStatus = new AtomicInteger(VIDEO_FRAME_PREPARING);

    private float mAlpha = 1.0f;

    public static final int VIDEO_FRAME_PREPARING = 0;
    public static final int VIDEO_FRAME_UPDATE = 1;
    public static final int VIDEO_FRAME_UPDATED = 2;

    private boolean mIsPrepared = false;
    /**
     * Set by start() or resume() before the player is prepared, so that onPrepared starts
     * playback; pause() and dispose() clear it.
     */
    private boolean mIsStartAfterPrepared = false;
    /**
     * Volatile because start() reads it without holding mSync.
     */
    private volatile boolean mIsPaused = false;
    private final Object mSync = new Object();
    private boolean mVBOEnable;

    private String mVertexAssetPath = "com/valberen/gdxlite/media/video.vert";
    private String mFragmentAssetPath = "com/valberen/gdxlite/media/video.frag";

    public VideoSprite(String path) {
        this(path, false);
    }

    public VideoSprite(String path, boolean vboEnable) {
        synchronized (mSync) {
            mVBOEnable = vboEnable;
            mMediaPlayer = new MediaPlayer();
            try {
                // An IOException is printed and the player is released, so the sprite stays
                // without video.
                AssetFileDescriptor afd = FileUtil.internalFileDescriptor(path);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(
                        MediaPlayer mp, int width, int height) {
                    Debugger.d(TAG, "VideoSprite.onVideoSizeChanged(): width = " + width + ", height = " + height);
                    // Clamped to at least 1 so the video ratio in updateProjection has a nonzero
                    // denominator.
                    mVideoWidth = Math.max(width, 1);
                    mVideoHeight = Math.max(height, 1);
                    updateProjection();
                }
            });
        }
    }

    /**
     * Only takes effect if called before create(), which is the only place the paths are read.
     */
    public void setShaderSource(String vertexPath, String fragmentPath) {
        mVertexAssetPath = vertexPath;
        mFragmentAssetPath = fragmentPath;
    }

    public void setLooping(boolean looping) {
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isLooping() != looping) {
                    mMediaPlayer.setLooping(looping);
                }
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(listener);
            }
        }
    }

    @Override
    public void create() {
        Debugger.d(TAG, "VideoSprite.create: create()");

        mProgram = new ShaderProgram(mVertexAssetPath, mFragmentAssetPath);
        mBackground = new BackgroundVertices(mVBOEnable, true);
        mTexture = new Texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, new NullTextureData());
        mTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
        // The SurfaceTexture targets the OES texture's handle, so decoded frames end up in
        // mTexture.
        mSurfaceTexture = new SurfaceTexture(mTexture.getHandle());
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Stored in an AtomicInteger because render() reads and swaps this status on its
                // own thread.
                mVideoFrameStatus.set(VIDEO_FRAME_UPDATE);
            }
        });
        mSurfaceTexture.updateTexImage();
        synchronized (mSync) {
            // When the constructor failed to open the video, the GL objects still exist so
            // render() and dispose() work, but the status stays PREPARING and nothing is drawn.
            if (mMediaPlayer == null) {
                return;
            }
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Debugger.d(TAG, "VideoSprite.onPrepared: " + hashCode());
                    synchronized (mSync) {
                        mIsPrepared = true;
                        // Carries out a start requested while preparation was still running.
                        if (mMediaPlayer != null && mIsStartAfterPrepared) {
                            mMediaPlayer.start();
                        }
                    }
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Debugger.e(TAG, "VideoSprite.onError(), what: " + what + " extra: " + extra);

                    synchronized (mSync) {
                        mIsPrepared = false;
                        mIsStartAfterPrepared = false;
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    return false;
                }
            });
            // Returns at once; onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        Debugger.d(TAG, "VideoSprite.resize(): width = " + width + ", height: " + height);
        // The quad's projection depends on both the view ratio and the video ratio, so it is
        // rebuilt on every resize.
        updateProjection();
    }

    public void render(TextureBinder binder) {
        render(0, binder);
    }

    @Override
    public void render(float delta, TextureBinder binder) {
        // Nothing is drawn until the first decoded frame has arrived.
        if (mVideoFrameStatus.get() == VIDEO_FRAME_PREPARING) {
            return;
        }
        // The swap latches each announced frame once; if another frame arrives meanwhile the
        // status returns to UPDATE and the next render latches again, otherwise the last image and
        // matrix are reused.
        if (mVideoFrameStatus.compareAndSet(VIDEO_FRAME_UPDATE, VIDEO_FRAME_UPDATED)) {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix.val);
        }

        // Draw texture
        mProgram.begin();
        mProgram.setUniformMatrix("u_stMatrix", mSTMatrix);
        mProgram.setUniformMatrix("u_projTrans", mProjection);
        mProgram.setUniformf("u_alpha", mAlpha);
        mProgram.setUniformi("u_tex0", binder.bind(mTexture));

        mBackground.draw(mProgram);
        mProgram.end();
    }

    public void start() {
        Debugger.d(TAG, "VideoSprite.start(), mIsPrepared: " + mIsPrepared + " mIsStartAfterPrepared: " + mIsStartAfterPrepared);
        // A start while paused is dropped rather than deferred; resume() is what restarts
        // playback.
        if (mIsPaused) {
            Debugger.d(TAG, "Pausing, VideoSprite start failed!");
            return;
        }
        synchronized (mSync) {
            if (mMediaPlayer == null) {
                return;
            }
            // A prepared player restarts from the beginning; otherwise the request waits for
            // onPrepared.
            if (mIsPrepared) {
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            } else {
                mIsStartAfterPrepared = true;
            }
        }
    }

    public boolean isVideoPrepared() {
        return mIsPrepared;
    }

    public int getVideoFrameStatus() {
        return mVideoFrameStatus.get();
    }

    @Override
    public void pause() {
        Debugger.d(TAG, "VideoSprite.pause()");
        // Set before taking the lock so a concurrent start() sees the pause without waiting for
        // mSync.
        mIsPaused = true;
        synchronized (mSync) {
            // Cleared so that a preparation finishing during the pause does not start playback.
            mIsStartAfterPrepared = false;
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void resume() {
        Debugger.d(TAG, "VideoSprite.resume()");
        mIsPaused = false;
        synchronized (mSync) {
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                return;
            }
            // Unlike start(), there is no seek, so playback continues from where it was paused.
            if (mIsPrepared) {
                mMediaPlayer.start();
            } else {
                mIsStartAfterPrepared = true;
            }
        }
    }

    public enum ScaleType {
        FIT_CENTER(0),
        FIT_TOP(1),
        FIT_XY(2);

        ScaleType(int ni) {
            nativeInt = ni;
        }

        final int nativeInt;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "VideoSprite.dispose()");
        Dispose.dispose(mProgram);
        Dispose.dispose(mBackground);
        Dispose.dispose(mTexture);
        // Detached so a late frame callback cannot set the status back to UPDATE after the reset
        // below.
        mSurfaceTexture.setOnFrameAvailableListener(null);
        synchronized (mSync) {
            mIsPrepared = false;
            mIsStartAfterPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        mVideoFrameStatus.set(VIDEO_FRAME_PREPARING);
    }

    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    public void setScaleType(ScaleType scaleType) {
        // throw null raises a NullPointerException.
        if (scaleType == null) {
            throw null;
        }
        // The projection is not rebuilt here; the new type applies at the next resize or video
        // size change.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
        }
    }

    /**
     * Builds an ortho box around the -1..1 quad; e.g. FIT_CENTER with a 1080x1920 view (ratio
     * 0.5625) and 1920x1080 video (1.778) gives y bounds of about ±3.16, so the quad fills the
     * width and about a third of the height, centred.
     */
    private void updateProjection() {
        float ratio = 1.0f * getWidth() / getHeight();
        float videoRatio = 1.0f * mVideoWidth / mVideoHeight;
        switch (mScaleType) {
            case FIT_CENTER:
                if (videoRatio > ratio) {
                    mProjection.setToOrtho(-1f, 1f, -(videoRatio / ratio), videoRatio / ratio, -1f, 1f);
                } else {
                    mProjection.setToOrtho(-(ratio / videoRatio), ratio / videoRatio, -1f, 1f, -1f, 1f);
                }
                break;
            case FIT_TOP:
                if (videoRatio > ratio) {
                    // Keeps the top edge at 1 and pushes only the bottom down; with the same
                    // example the bottom is 1 - 6.32 = -5.32, so the quad sits in the top 2/6.32
                    // of the view.
                    mProjection.setToOrtho(-1f, 1f, 1 - videoRatio * 2 / ratio, 1f, -1f, 1f);
                } else {
                    mProjection.setToOrtho(-(ratio / videoRatio), ratio / videoRatio, -1f, 1f, -1f, 1f);
                }
                break;
            case FIT_XY:
                // Maps the quad straight onto the view, stretching the video to both edges
                // whatever its ratio.
                mProjection.setToOrtho(-1f, 1f, -1f, 1f, -1f, 1f);
                break;
        }
    }

    public void setAlpha(float alpha) {
        // Sent as u_alpha on every render; the value is not range-checked.
        mAlpha = alpha;
    }

    public void setPlaybackSpeed(float speed) {
        synchronized (mSync) {
            // Ignored before preparation or for speeds of zero or less; below API level M nothing
            // changes at all.
            if (!mIsPrepared || speed <= 0) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mMediaPlayer == null) {
                    return;
                }
                boolean wasPlaying = mMediaPlayer.isPlaying();
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
                // setPlaybackParams with a nonzero speed can start playback. Pausing here keeps a
                // video that was not playing from starting.
                if (!wasPlaying && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        }
    }
}
