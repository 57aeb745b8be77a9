/*
 * Generates a branching lightning bolt by recursive midpoint displacement and draws it with OpenGL
 * ES as one textured quad per segment, revealing it step by step and then fading it out.
 * setStartAndEnd chooses vertical or horizontal mode and the recursion depth, create allocates the
 * mesh, shaders, textures and segment lists, and genSeges (reached through genLighting) fills
 * mSegList with the segment tree. The constructor must run before create, because
 * initOtherLightnings reads mStartPoint, and create must run before genSeges, because it allocates
 * the segment lists. Each render call runs genMesh, which moves a reveal front, updates the
 * opacity and width of every reached segment and writes its quad. render then draws the mesh into
 * a framebuffer that is blurred and drawn as a glow, and draws it again sharper on top; once the
 * fade-out time has passed, genMesh notifies the OnCompletionListener.
 */
package com.ixlalor.weathereffect.thunder;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.valberen.gdxlite.graphics.Mesh;
import com.valberen.gdxlite.graphics.PixelFormat;
import com.valberen.gdxlite.graphics.camera.OrthographicCamera;
import com.valberen.gdxlite.graphics.framebuffer.FrameBuffer;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.glutils.VertexAttribute;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.Texture;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Color;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.objects.BackgroundVertices;
import com.valberen.gdxlite.utils.Dispose;

import java.util.Vector;

/**
 * Holds one segment tree plus all animation state; reset and genLighting let the same instance
 * draw a new strike without reallocating GL resources.
 */
public class LightningSprite extends Sprite {
    /**
     * create and resize write -1024 and 1024 as literals, so changing these two constants alone
     * does not move the camera planes.
     */
    private static final float CAMERA_FAR = 1024.0f;
    private static final float CAMERA_NEAR = -1024.0f;
    private static final int COLOR_COMPONENT_COUNT = 4;
    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final String TAG = "LightningSprite";
    private static final int TEXTURE_COMPONENT_COUNT = 2;
    /**
     * Eight floats per vertex (2 position, 2 texture, 4 color) times four vertices give the 32
     * floats per segment that create and genMesh use as literals; the six indices form two
     * triangles per segment.
     */
    private static final int TOTAL_COMPONENT_COUNT = 8;
    private static final int TOTAL_INDEX_COUNT = 6;
    private static final int TOTAL_PARTICLE_COUNT = 4;
    /**
     * updateNGeneration keeps halving its length estimate until it is no longer above this value,
     * so a smaller value means more split generations and more segments.
     */
    private static final float MAIN_SEG_LEN = 8.0f;
    /**
     * Size of mSpeedRatio; calculateGlow uses entry 0 for any branchID of 20 or more.
     */
    private static final int MAX_SPEED_TYPE = 20;
    private short[] indices;
    private BackgroundVertices mBackground;
    private ValueInfo mBranchGlowOpacity;
    private ValueInfo mBranchGlowSlim;
    private ValueInfo mBranchMinOpacity;
    private ValueInfo mBranchMinSlim;
    private OrthographicCamera mCamera;
    /**
     * Clock time at which genMesh first saw every segment revealed; the 2400 ms wait before the
     * automatic fade-out is measured from here.
     */
    private long mCountDownTime;
    private long mCountTime;
    /**
     * Reveal front: a y coordinate for vertical bolts and an x coordinate for horizontal ones;
     * genMesh skips segments whose start point the front has not reached yet.
     */
    private float mCurrentEnd;
    /**
     * Counts segments drawn in genMesh; comparing it to mTotalSegsCount is how genMesh detects
     * that the whole bolt is on screen.
     */
    private int mCurrentSegesCount;
    private long mDeltaTime;
    private ShaderProgram mDownSampleProgram;
    private FrameBuffer mDualBlurFrameBuffer1;
    private FrameBuffer mDualBlurFrameBuffer2;
    private Vector2 mEndPoint;
    /**
     * Start and end points of the secondary bolt; initStartEndPoints rebuilds both lists from
     * mStartPoint on each generation, since genSegesForOtherLightning moves the end x in place.
     */
    private Vector<Vector2> mEndPoints;
    /**
     * One flag per secondary bolt; its segments are created with mFadeOut set from here, which
     * zeroes their minimum opacity and width and changes their split probability.
     */
    private Vector<Boolean> mFadeOutFlag;
    private Vector<Boolean> mFindStarts;
    /**
     * Per secondary bolt; a true entry skips that bolt in genSegesForOtherLightning.
     */
    private FrameBuffer mFrameBuffer;
    private GlowDrawCountInfo mGlowDrawCountInfo1;
    private GlowDrawCountInfo mGlowDrawCountInfo2;
    private boolean mIsFromLeft;
    private boolean mIsVertical;
    private ShaderProgram mLightningBaseProgram;
    private ValueInfo mMainGlowOpacity;
    private ValueInfo mMainGlowSlim;
    private Vector<LineSeg> mMainLightningSegList;
    private ValueInfo mMainMinOpacity;
    private ValueInfo mMainMinSlim;
    private Mesh mMesh;
    private float mMinLightningValue;
    private ValueInfo mMinOpacity;
    private ValueInfo mMinSlim;
    private int mNGeneration;
    private OnCompletionListener mOnCompletionListener;
    /**
     * Indexed by mLightningID: entry 0 scales the main bolt (1.0) and entry 1 the secondary bolt
     * (0.8), in both width and opacity.
     */
    private Vector<Float> mOpacityAndSlimRatio;
    private ShaderProgram mProgram;
    private ShaderProgram mProgramDual;
    private Vector<LineSeg> mSegList;
    /**
     * One random factor between 1 and 3 per branchID; calculateGlow stretches the glow timing
     * windows by it and divides the per-frame increments by it, so branches pulse at different
     * rates.
     */
    private float[] mSpeedRatio;
    private float mStartOpacity;
    private Vector2 mStartPoint;
    private Vector<Vector2> mStartPoints;
    private float mStartSlim;
    private long mStartTime;
    /**
     * Pixels the reveal front moves per frame; set from elapsed time by updateStep, not scaled by
     * frame duration.
     */
    private float mStep;
    private Texture mTexture;
    private TextureBinder mTextureBinder;
    private Texture mTextureDual;
    /**
     * Number of segments in mSegList after the last genSeges; the loop in setSegMinOpacityAndSlim
     * and the reveal check in genMesh both use it.
     */
    private int mTotalSegsCount;
    private ShaderProgram mUpSampleProgram;
    private VertexInfo mVertexInfo;
    /**
     * Descending y thresholds for daytime thinning in splitSeg: midpoints above 1500 keep full
     * width, lower bands are scaled down to 0.98, 0.93, 0.9, 0.85 and finally 0.83.
     */
    private float mTrickY0;
    private float mTrickY1;
    private float mTrickY2;
    private float mTrickY3;
    private float mTrickY4;
    /**
     * Maximum sideways midpoint offset as a fraction of segment length; updateNGeneration uses the
     * same value so the depth estimate follows the offset.
     */
    private float mKOffset;
    /**
     * Capacity of particles, indices and the mesh in segments; genMesh writes one slot per reached
     * segment and has no bound check, so the tree must stay within 1500 segments.
     */
    private int mMaxSegCount;
    /**
     * Check point for the main bolt, moved onto the nearest main segment by findPoint in
     * checkWhethermainBranchReasonable; setStartAndEnd places it 200 px below the start (vertical)
     * or 100 px along x (horizontal).
     */
    private float mFlagPointX;
    private float mFlagPointY;
    /**
     * Largest allowed sideways drift at the check point for vertical bolts, and the smallest
     * required drop for horizontal ones.
     */
    private float mThreshold;
    /**
     * Largest allowed drop at the check point for horizontal bolts; the vertical check never reads
     * it.
     */
    private float mThresholdY;
    /**
     * true makes findPoint match main segments by y, false by x.
     */
    private boolean mFindByY;
    /**
     * Interleaved vertex data rebuilt by genMesh each frame, 32 floats per segment.
     */
    private float[] particles;
    private boolean mFirstDraw;
    private boolean mFirstFinish;
    /**
     * Number of quads written by the last genMesh; render draws mNextSeg * 6 indices, so a value
     * of 0 draws nothing.
     */
    private int mNextSeg;
    private int mWinWidth;
    private int mWinHeight;
    /**
     * Set when fading begins, either by genMesh after the 2400 ms hold or by fadeOut(); while true
     * the reveal front stops and calculateFadeOut replaces calculateGlow.
     */
    private boolean mFadeOutStartFlag;
    private float mFadeOutStartTime;
    private float mFadeOutDeltaTime;
    private float mFadeOutTime;
    private float mFadeOutDeltaOpacity;
    /**
     * Boundary of the top region near the start point: 130 px below the start for vertical bolts,
     * 70 px along x for horizontal ones. checkWhetherSegBelongTop and the vertical branch rule in
     * splitSeg read it.
     */
    private float mPosition;
    private boolean mIsDaytime;
    /**
     * Orientation the current parameter set was built for; starts true because the constructor
     * always loads the vertical set first.
     */
    private boolean mIsVerticalBefore;
    private LightningType mLightningType;

    /**
     * Called from genMesh once the fade-out time has elapsed, in place of building a mesh for that
     * frame.
     */
    public interface OnCompletionListener {
        void onCompletion(LightningSprite lightningSprite);
    }

    /**
     * Start/end pair whose span (end - start) is kept in step by every setter; the code reads
     * startValue and span, so (2.6, 0.8) yields span -1.8.
     */
    public class ValueInfo {
        public float endValue;
        public float span;
        public float startValue;

        public ValueInfo(float start, float end) {
            this.startValue = start;
            this.endValue = end;
            this.span = end - start;
        }

        public void setStart(float start) {
            this.startValue = start;
            this.span = this.endValue - start;
        }

        public void setEnd(float end) {
            this.endValue = end;
            this.span = end - this.startValue;
        }

        public void setStartAndEnd(float start, float end) {
            this.startValue = start;
            this.endValue = end;
            this.span = end - start;
        }
    }

    /**
     * Draw-count window for calculateGlow: mUpStart and mUpEnd are the first and last frame counts
     * of a brightening phase, and mDownStart is their integer midpoint, e.g. (25 + 40) / 2 = 32.
     */
    public class GlowDrawCountInfo {
        private int mDownStart;
        private int mUpEnd;
        private int mUpStart;

        public GlowDrawCountInfo(int yUp, int nUp) {
            this.mUpStart = yUp;
            this.mUpEnd = nUp;
            this.mDownStart = (yUp + nUp) / 2;
        }
    }

    /**
     * Single scratch record reused for every segment in genMesh, so its values must be copied into
     * particles before the next segment overwrites them. The texture coordinates map the end
     * corners to u = 0 and the start corners to u = 1.
     */
    public class VertexInfo {
        public Color mSegColor;
        public Vector2 mSegLeft;
        public Vector2 mSegP0;
        public Vector2 mSegP1;
        public Vector2 mSegP2;
        public Vector2 mSegP3;
        public Vector2 mSegRight;
        public Vector2 mScaleSegP0;
        public Vector2 mScaleSegP1;
        public Vector2 mScaleSegP2;
        public Vector2 mScaleSegP3;
        public Vector2 mMid;
        public Vector2 texCoord0;
        public Vector2 texCoord1;
        public Vector2 texCoord2;
        public Vector2 texCoord3;

        public VertexInfo(){
            this.mSegColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
            this.mSegP0 = new Vector2(0.0f, 0.0f);
            this.mSegP1 = new Vector2(0.0f, 0.0f);
            this.mSegP2 = new Vector2(0.0f, 0.0f);
            this.mSegP3 = new Vector2(0.0f, 0.0f);
            this.mScaleSegP0 = new Vector2(0.0f, 0.0f);
            this.mScaleSegP1 = new Vector2(0.0f, 0.0f);
            this.mScaleSegP2 = new Vector2(0.0f, 0.0f);
            this.mScaleSegP3 = new Vector2(0.0f, 0.0f);
            this.mMid = new Vector2(0.0f, 0.0f);
            this.mSegRight = new Vector2(0.0f, 0.0f);
            this.mSegLeft = new Vector2(0.0f, 0.0f);
            this.texCoord0 = new Vector2(0.0f, 0.0f);
            this.texCoord1 = new Vector2(0.0f, 1.0f);
            this.texCoord2 = new Vector2(1.0f, 1.0f);
            this.texCoord3 = new Vector2(1.0f, 0.0f);
        }
    }

    /**
     * Loads the vertical parameter set first and then calls setStartAndEnd, which replaces it with
     * the horizontal set when the type is not vertical.
     */
    public LightningSprite(Vector2 vecS, Vector2 vecE, int winWidth, int winHeight, LightningType lightningType, boolean isDaytime) {
        this.mTrickY0 = 1500.0f;
        this.mTrickY1 = 1300.0f;
        this.mTrickY2 = 1150.0f;
        this.mTrickY3 = 1000.0f;
        this.mTrickY4 = 900.0f;
        this.indices = null;
        this.mKOffset = 0.18f;
        this.mMaxSegCount = 1500;
        this.mFlagPointX = 0.0f;
        this.mFlagPointY = 0.0f;
        this.mThreshold = 0.0f;
        this.mThresholdY = 0.0f;
        this.mFindByY = true;
        this.particles = null;
        this.mFirstDraw = false;
        this.mFirstFinish = false;
        this.mNextSeg = 0;
        this.mWinWidth = 0;
        this.mWinHeight = 0;
        this.mFadeOutStartFlag = false;
        this.mFadeOutStartTime = 0.0f;
        this.mFadeOutDeltaTime = 0.0f;
        this.mFadeOutTime = 400.0f;
        this.mFadeOutDeltaOpacity = 0.04f;
        this.mPosition = 0.0f;
        this.mWinWidth = winWidth;
        this.mWinHeight = winHeight;
        this.mIsDaytime = isDaytime;
        this.mLightningType = lightningType;
        this.mIsVerticalBefore = true;
        // Reads mIsDaytime, so it must come after the field is assigned above.
        initParaForVerticalLightning();
        setStartAndEnd(vecS, vecE);
    }

    /**
     * Vertical parameter set; only the main minimum opacity depends on mIsDaytime, and it keeps
     * the value chosen when this method last ran, even after setIsDaytime.
     */
    private void initParaForVerticalLightning() {
        this.mBranchMinOpacity = new ValueInfo(1.3f, 0.64f);
        this.mMainMinOpacity = new ValueInfo(2.6f, 0.8f);
        if (this.mIsDaytime) {
            this.mMainMinOpacity = new ValueInfo(2.4f, 0.7f);
        }
        this.mMinOpacity = new ValueInfo(2.0f, 1.6f);
        this.mBranchMinSlim = new ValueInfo(8.0f, 4.0f);
        this.mMainMinSlim = new ValueInfo(8.0f, 2.0f);
        this.mMinSlim = new ValueInfo(14.4f, 10.8f);
        this.mMainGlowOpacity = new ValueInfo(0.052f, 0.052f);
        this.mBranchGlowOpacity = new ValueInfo(0.045f, 0.045f);
        this.mMainGlowSlim = new ValueInfo(0.12f, 0.12f);
        this.mBranchGlowSlim = new ValueInfo(0.06f, 0.06f);
        this.mStartOpacity = 1.8f;
        this.mStartSlim = 8.0f;
        this.mGlowDrawCountInfo1 = new GlowDrawCountInfo(25, 40);
        this.mGlowDrawCountInfo2 = new GlowDrawCountInfo(100, 120);
    }

    /**
     * Horizontal parameter set; differs from the vertical one only in the minimum opacity and
     * width ranges.
     */
    private void initParaForHorizentalLightning() {
        this.mBranchMinOpacity = new ValueInfo(1.3f, 0.64f);
        this.mMainMinOpacity = new ValueInfo(2.6f, 0.3f);
        this.mMinOpacity = new ValueInfo(1.8f, 1.6f);
        this.mBranchMinSlim = new ValueInfo(6.0f, 2.0f);
        this.mMainMinSlim = new ValueInfo(6.0f, 4.0f);
        this.mMinSlim = new ValueInfo(10.0f, 8.0f);
        this.mMainGlowOpacity = new ValueInfo(0.052f, 0.052f);
        this.mBranchGlowOpacity = new ValueInfo(0.045f, 0.045f);
        this.mMainGlowSlim = new ValueInfo(0.12f, 0.12f);
        this.mBranchGlowSlim = new ValueInfo(0.06f, 0.06f);
        this.mStartOpacity = 1.8f;
        this.mStartSlim = 8.0f;
        this.mGlowDrawCountInfo1 = new GlowDrawCountInfo(25, 40);
        this.mGlowDrawCountInfo2 = new GlowDrawCountInfo(100, 120);
    }

    @Override
    public void create() {
        // Releases anything from a previous create, so create can be called again on the same
        // instance.
        dispose();
        // Reads mStartPoint through initStartEndPoints, so setStartAndEnd must already have run,
        // as the constructor guarantees.
        initOtherLightnings();
        this.mCurrentSegesCount = 0;
        this.mFirstDraw = false;
        this.mSpeedRatio = new float[MAX_SPEED_TYPE];
        this.particles = new float[this.mMaxSegCount * 32];
        this.indices = new short[this.mMaxSegCount * 6];
        // The attribute order position, texCoord, color has to match the float order that genMesh
        // writes into particles.
        this.mMesh = new Mesh(Mesh.VertexDataType.VertexBufferObject, true, this.mMaxSegCount * 32, this.mMaxSegCount * 6, new VertexAttribute(2, "a_position"), new VertexAttribute(2, "a_texCoord"), new VertexAttribute(4, "a_color"));
        this.mProgram = new ShaderProgram("thunder/lightningBolt.vert", "thunder/lightningBolt.frag");
        this.mProgramDual = new ShaderProgram("thunder/lightningBolt.vert", "thunder/lightningBolt.frag");
        this.mTexture = new Texture("thunder/lightingSeg.png");
        this.mTextureDual = new Texture("thunder/lightingSeg.png");
        this.mCamera = new OrthographicCamera((float) this.mWinWidth, (float) this.mWinHeight);
        this.mCamera.near = -1024.0f;
        this.mCamera.far = 1024.0f;
        // Centers the orthographic camera on the window, so the projection maps world coordinates
        // 0..width and 0..height onto the screen.
        this.mCamera.position.set(((float) this.mWinWidth) / 2.0f, ((float) this.mWinHeight) / 2.0f, 0.0f);
        this.mCamera.update();
        this.mLightningBaseProgram = new ShaderProgram("base.vert", "thunder/lightningSprite.frag");
        this.mTextureBinder = new DefaultTextureBinder(0);
        this.mBackground = new BackgroundVertices(true, true);
        this.mUpSampleProgram = new ShaderProgram("base.vert", "thunder/upSample.frag");
        this.mDownSampleProgram = new ShaderProgram("base.vert", "thunder/downSample.frag");
        this.mSegList = new Vector();
        this.mMainLightningSegList = new Vector();
        this.mVertexInfo = new VertexInfo();
        // Needs mSpeedRatio allocated above; setSpeedRatio writes straight into the array.
        setSpeedRatio();
    }

    /**
     * Draws fresh ratios between 1 and 3, so each strike pulses differently; reset calls it again.
     */
    private void setSpeedRatio() {
        for (int i = 0; i < MAX_SPEED_TYPE; i++) {
            this.mSpeedRatio[i] = MathUtils.random(1.0f, 3.0f);
        }
    }

    /**
     * Clears timing and fade state and applies new end points, but keeps the old segments:
     * genLighting must run afterwards before the next render.
     */
    public void reset(Vector2 vecS, Vector2 vecE, LightningType lightningType) {
        this.mLightningType = lightningType;
        this.mCurrentSegesCount = 0;
        this.mFirstDraw = false;
        this.mFirstFinish = false;
        this.mFadeOutStartFlag = false;
        this.mFadeOutStartTime = 0.0f;
        this.mFadeOutDeltaTime = 0.0f;
        this.mFadeOutTime = 400.0f;
        this.mFadeOutDeltaOpacity = 0.04f;
        setStartAndEnd(vecS, vecE);
        setSpeedRatio();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        this.mWinWidth = width;
        this.mWinHeight = height;
        this.mCamera = new OrthographicCamera((float) width, (float) height);
        this.mCamera.near = -1024.0f;
        this.mCamera.far = 1024.0f;
        this.mCamera.position.set(((float) width) / 2.0f, ((float) height) / 2.0f, 0.0f);
        this.mCamera.update();
        Dispose.dispose(this.mFrameBuffer);
        this.mFrameBuffer = null;
        Dispose.dispose(this.mDualBlurFrameBuffer1);
        this.mDualBlurFrameBuffer1 = null;
        Dispose.dispose(this.mDualBlurFrameBuffer2);
        this.mDualBlurFrameBuffer2 = null;
    }

    @Override
    public void render(float delta, TextureBinder textureBinder) {
        // Reads and discards any pending GL error so it is not reported against the passes below.
        GLES20.glGetError();
        // Must come first: it sets mNextSeg, and both mesh draws below use it to decide how many
        // indices to draw.
        genMesh();
        this.mTextureBinder.begin();
        if (this.mDualBlurFrameBuffer2 == null) {
            this.mDualBlurFrameBuffer2 = new FrameBuffer(PixelFormat.RGBA_8888, this.mWinWidth, this.mWinHeight, false);
        }
        this.mDualBlurFrameBuffer2.begin();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 1);
        this.mProgramDual.begin();
        if (this.mTextureDual != null) {
            this.mProgramDual.setUniformi("CC_Texture0", textureBinder.bind(this.mTextureDual));
        }
        this.mProgramDual.setUniformMatrix("u_projViewTrans", this.mCamera.combined);
        // Same exponent for both passes: 1.2 by day and 1.5 at night, passed to the shader as
        // u_pow.
        float pow = 1.2f;
        if (!this.mIsDaytime) {
            pow = 1.5f;
        }
        this.mProgramDual.setUniformf("u_opacity", 0.9f);
        this.mProgramDual.setUniformf("u_pow", pow);
        // Draws only the indices genMesh wrote this frame, mNextSeg * 6; segments the front has
        // not reached are not in the mesh.
        this.mMesh.render(this.mProgramDual, 4, 0, this.mNextSeg * 6);
        this.mProgramDual.end();
        this.mDualBlurFrameBuffer2.end(0, 0, this.mWinWidth, this.mWinHeight);
        dualBlur(this.mDualBlurFrameBuffer2);
        if (this.mFrameBuffer == null) {
            this.mFrameBuffer = new FrameBuffer(PixelFormat.RGBA_8888, this.mWinWidth, this.mWinHeight, false);
        }
        this.mFrameBuffer.begin();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 1);
        this.mProgram.begin();
        if (this.mTexture != null) {
            this.mProgram.setUniformi("CC_Texture0", textureBinder.bind(this.mTexture));
        }
        this.mProgram.setUniformMatrix("u_projViewTrans", this.mCamera.combined);
        this.mProgram.setUniformf("u_opacity", 0.65f);
        this.mProgram.setUniformf("u_pow", pow);
        this.mMesh.render(this.mProgram, 4, 0, this.mNextSeg * 6);
        this.mProgram.end();
        this.mFrameBuffer.end(0, 0, this.mWinWidth, this.mWinHeight);
        this.mLightningBaseProgram.begin();
        GLES20.glEnable(3042);
        // Samples the sharp pass from mFrameBuffer and draws it through the background quad over
        // the glow that dualBlur already drew.
        this.mLightningBaseProgram.setUniformi("u_tex0", this.mTextureBinder.bind(this.mFrameBuffer.getColorBufferTexture()));
        this.mBackground.draw(this.mLightningBaseProgram);
        this.mLightningBaseProgram.end();
        this.mTextureBinder.end();
        // Leaves blending on with a different blend function than the bolt passes use, for
        // whatever is drawn next.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
    }

    // Two down-sample passes followed by two up-sample passes, then draws the blurred result.
    private void dualBlur(FrameBuffer src) {
        // render passes mDualBlurFrameBuffer2 as src, so the first pass reads it and later passes
        // overwrite it; the buffers then ping-pong 2 to 1 to 2 to 1 to 2, all at full window size.
        if (this.mDualBlurFrameBuffer1 == null) {
            this.mDualBlurFrameBuffer1 = new FrameBuffer(PixelFormat.RGBA_8888, this.mWinWidth, this.mWinHeight, false);
        }
        if (this.mDualBlurFrameBuffer2 == null) {
            this.mDualBlurFrameBuffer2 = new FrameBuffer(PixelFormat.RGBA_8888, this.mWinWidth, this.mWinHeight, false);
        }
        this.mDualBlurFrameBuffer1.begin();
        // This opaque black clear color stays in effect for the later clears in this method, which
        // do not set it again.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16384);
        this.mDownSampleProgram.begin();
        GLES20.glEnable(3042);
        this.mDownSampleProgram.setUniformi("CC_Texture0", this.mTextureBinder.bind(src.getColorBufferTexture()));
        this.mDownSampleProgram.setUniformf("u_resolution", (float) this.mWinWidth, (float) this.mWinHeight);
        this.mBackground.draw(this.mDownSampleProgram);
        this.mDownSampleProgram.end();
        this.mDualBlurFrameBuffer1.end(0, 0, this.mWinWidth, this.mWinHeight);
        this.mDualBlurFrameBuffer2.begin();
        GLES20.glClear(16384);
        this.mDownSampleProgram.begin();
        GLES20.glEnable(3042);
        this.mDownSampleProgram.setUniformi("CC_Texture0", this.mTextureBinder.bind(this.mDualBlurFrameBuffer1.getColorBufferTexture()));
        this.mDownSampleProgram.setUniformf("u_resolution", (float) this.mWinWidth, (float) this.mWinHeight);
        this.mBackground.draw(this.mDownSampleProgram);
        this.mDownSampleProgram.end();
        this.mDualBlurFrameBuffer2.end(0, 0, this.mWinWidth, this.mWinHeight);
        this.mDualBlurFrameBuffer1.begin();
        GLES20.glClear(16384);
        this.mUpSampleProgram.begin();
        GLES20.glEnable(3042);
        this.mUpSampleProgram.setUniformi("CC_Texture0", this.mTextureBinder.bind(this.mDualBlurFrameBuffer2.getColorBufferTexture()));
        this.mUpSampleProgram.setUniformf("u_resolution", (float) this.mWinWidth, (float) this.mWinHeight);
        this.mBackground.draw(this.mUpSampleProgram);
        this.mUpSampleProgram.end();
        this.mDualBlurFrameBuffer1.end(0, 0, this.mWinWidth, this.mWinHeight);
        this.mDualBlurFrameBuffer2.begin();
        GLES20.glClear(16384);
        this.mUpSampleProgram.begin();
        GLES20.glEnable(3042);
        this.mUpSampleProgram.setUniformi("CC_Texture0", this.mTextureBinder.bind(this.mDualBlurFrameBuffer1.getColorBufferTexture()));
        this.mUpSampleProgram.setUniformf("u_resolution", (float) this.mWinWidth, (float) this.mWinHeight);
        this.mBackground.draw(this.mUpSampleProgram);
        this.mUpSampleProgram.end();
        this.mDualBlurFrameBuffer2.end(0, 0, this.mWinWidth, this.mWinHeight);
        // Runs after every framebuffer here has ended, so the blurred result is drawn to the
        // target render draws on, before the sharp pass.
        this.mLightningBaseProgram.begin();
        GLES20.glEnable(3042);
        this.mLightningBaseProgram.setUniformi("u_tex0", this.mTextureBinder.bind(this.mDualBlurFrameBuffer2.getColorBufferTexture()));
        this.mBackground.draw(this.mLightningBaseProgram);
        this.mLightningBaseProgram.end();
    }

    // Number of halvings needed until the offset segment length drops to the main segment length.
    public int updateNGeneration(Vector2 vecS, Vector2 vecE) {
        float len = new Vector2(vecE).sub(vecS).len() * 2.0f;
        len *= (float) Math.sqrt(this.mKOffset * this.mKOffset + 0.25f);
        int n = 0;
        while (len > MAIN_SEG_LEN) {
            len /= 2.0f;
            n++;
        }
        return n;
    }

    /**
     * The first flag forces a positive angle, the second (checked only when the first is false) a
     * negative one; with neither, the sign is random.
     */
    private float getRandomAngle(float rangeS, float rangeE, boolean boolValue1, boolean boolValue2) {
        float angleDegrees = MathUtils.random(rangeS, rangeE);
        if (boolValue1) {
            return Math.abs(angleDegrees);
        }
        if (boolValue2) {
            return -Math.abs(angleDegrees);
        }
        if (MathUtils.randomBoolean()) {
            return -1.0f * angleDegrees;
        }
        return angleDegrees;
    }

    /**
     * Splits the segment n times, passing every segment of each generation through splitSeg with
     * branching and random offsets on. Without branches n generations give 2^n segments; each
     * branch split adds one more, and the order stays left half, branch, right half.
     */
    Vector<LineSeg> genSegesFromBranchSeg(LineSeg vecs, int n) {
        if (n <= 0) {
            return new Vector();
        }
        Vector vecList = new Vector();
        vecList.add(vecs);
        // Generation IDs continue from the branch's start generation, so checkWhetherSplitSeg2
        // lowers branch odds for segments split deeper in the tree.
        for (int i = vecs.branchStartGenerationID + 1; i < vecs.branchStartGenerationID + n + 1; i++) {
            Vector newVecList = new Vector();
            int size = vecList.size();
            for (int j = 0; j < size; j++) {
                Vector destList = splitSeg((LineSeg) vecList.elementAt(j), i, true, true);
                int destListSize = destList.size();
                for (int k = 0; k < destListSize; k++) {
                    newVecList.add(destList.elementAt(k));
                }
            }
            vecList.clear();
            vecList = newVecList;
        }
        return vecList;
    }

    public void genLighting() {
        genSeges();
    }

    /**
     * Sets up one secondary bolt: a single find flag (false, so it is generated), a single
     * fade-out flag (true), and ratios 1.0 for the main bolt and 0.8 for the secondary one.
     */
    private void initOtherLightnings() {
        this.mFindStarts = new Vector();
        this.mFindStarts.add(Boolean.valueOf(false));
        this.mStartPoints = new Vector();
        this.mEndPoints = new Vector();
        initStartEndPoints();
        this.mFadeOutFlag = new Vector();
        this.mFadeOutFlag.add(Boolean.valueOf(true));
        this.mOpacityAndSlimRatio = new Vector();
        this.mOpacityAndSlimRatio.add(Float.valueOf(1.0f));
        this.mOpacityAndSlimRatio.add(Float.valueOf(0.8f));
    }

    /**
     * The secondary bolt starts at x = 0, 180 px below the main start, and ends 100 px left of and
     * 500 px below it; genSegesForOtherLightning then moves both onto the main bolt.
     */
    private void initStartEndPoints() {
        this.mStartPoints.clear();
        this.mEndPoints.clear();
        this.mStartPoints.add(new Vector2(0.0f, this.mStartPoint.y - 180.0f));
        this.mEndPoints.add(new Vector2(this.mStartPoint.x - 100.0f, this.mStartPoint.y - 500.0f));
    }

    /**
     * Vertical (boolValue true): the main segment found near the check point's y must lie within
     * threshold in x, e.g. within 30 px of the start x at 200 px below it. Horizontal: the segment
     * found near the check x must lie below the check y by more than threshold but less than
     * mThresholdY, i.e. between 30 and 100 px.
     */
    private boolean checkWhethermainBranchReasonable(float basePointX, float basePointY, float threshold, boolean boolValue) {
        Vector2 basePoint = new Vector2(basePointX, basePointY);
        if (findPoint(basePoint, boolValue)) {
            if (boolValue && Math.abs(basePoint.x - basePointX) < threshold) {
                return true;
            }
            if (!boolValue && basePoint.y < basePointY && Math.abs(basePoint.y - basePointY) > threshold && Math.abs(basePoint.y - basePointY) < this.mThresholdY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a segment with its branch and generation bookkeeping; branchEndPoint is copied so
     * later edits to the caller's vector do not move it.
     */
    private LineSeg createLineSeg(Vector2 vecS, Vector2 vecE, int branchID, int branchStartGenerationID, int generationID, Vector2 branchEndPoint, boolean isBranchHead, float slim, float opacity, boolean boolValue, int LightInfoId, float compareSlim, float compareOpacity, boolean boolValue2) {
        LineSeg vecSeg = new LineSeg(vecS, vecE);
        vecSeg.branchID = branchID;
        vecSeg.branchStartGenerationID = branchStartGenerationID;
        vecSeg.generationID = generationID;
        vecSeg.branchEndPoint = new Vector2(branchEndPoint);
        vecSeg.mIsBranchHead = isBranchHead;
        vecSeg.mSlim = slim;
        vecSeg.mOpacity = opacity;
        vecSeg.mStartSlim = slim;
        vecSeg.mStartOpacity = opacity;
        vecSeg.mFadeOut = boolValue;
        vecSeg.mLightningID = LightInfoId;
        // These two assignments run last, so mStartOpacity and mStartSlim end up as the compare
        // values; calculateGlow restores a segment to them the first time its second glow window
        // opens.
        vecSeg.mStartOpacity = compareOpacity;
        vecSeg.mStartSlim = compareSlim;
        vecSeg.mResetFlag = boolValue2;
        // Vertical length is signed end y minus start y, which is negative for a bolt running
        // downward; horizontal length is the absolute x distance.
        if (this.mIsVertical) {
            vecSeg.length = vecSeg.endPoint.y - vecSeg.startPoint.y;
        } else {
            vecSeg.length = Math.abs(vecSeg.endPoint.x - vecSeg.startPoint.x);
        }
        return vecSeg;
    }

    /**
     * Takes the first main-bolt segment whose start lies within 16 px of basePoint on one axis (y
     * when thresholdPair is true, x otherwise) and moves basePoint onto that start. Returns false
     * for an empty list or no match, leaving basePoint unchanged.
     */
    private boolean findPoint(Vector2 basePoint, boolean thresholdPair) {
        LineSeg targetSeg = null;
        int i = 0;
        boolean inside = false;
        while (i < this.mMainLightningSegList.size()) {
            targetSeg = this.mMainLightningSegList.elementAt(i);
            if (thresholdPair) {
                inside = Math.abs(targetSeg.startPoint.y - basePoint.y) < 16.0f;
            } else {
                inside = Math.abs(targetSeg.startPoint.x - basePoint.x) < 16.0f;
            }
            if (inside) {
                break;
            }
            i++;
        }
        if (targetSeg == null || !inside) {
            return false;
        }
        Vector2 vector2 = basePoint;
        basePoint.x = targetSeg.startPoint.x;
        vector2.y = targetSeg.startPoint.y;
        return true;
    }

    /**
     * The root segment is branch 0 of lightning 0 and a branch head, with the bolt end as its
     * branch end.
     */
    private void genSegesForMainLightning() {
        Vector2 vecS = this.mStartPoint;
        Vector2 vecE = this.mEndPoint;
        float startSlim = this.mStartSlim;
        float startOpacity = this.mStartOpacity;
        LineSeg mainSeg = createLineSeg(vecS, vecE, 0, 0, 0, vecE, true, startSlim, startOpacity, false, 0, startSlim, startOpacity, false);
        if (this.mNGeneration == 0) {
            this.mMainLightningSegList.add(mainSeg);
            return;
        }
        // Replaces the list with the split result, then calculateChildCount copies every segment
        // into mSegList, the list genMesh draws.
        this.mMainLightningSegList = genSegesFromBranchSeg(mainSeg, this.mNGeneration);
        calculateChildCount(this.mMainLightningSegList);
    }

    /**
     * Splits each top-region segment of branch 0 once more at its exact midpoint, without
     * branching, and keeps all other segments as they are.
     */
    private Vector<LineSeg> splitFrontSeges(Vector<LineSeg> mainLightningSegList) {
        LineSeg seg;
        Vector result = new Vector();
        for (int i = 0; i < mainLightningSegList.size(); i++) {
            seg = mainLightningSegList.elementAt(i);
            if (checkWhetherSegBelongTop(seg)) {
                Vector frontSegList = splitSeg(seg, this.mNGeneration + 1, false, false);
                int size = frontSegList.size();
                for (int j = 0; j < size; j++) {
                    result.add(frontSegList.elementAt(j));
                }
            } else {
                result.add(seg);
            }
        }
        return result;
    }

    /**
     * Same matching as findPoint with findByY true, but only for vertical bolts; it returns false
     * for horizontal ones.
     */
    private boolean findPointByY(Vector2 basePoint) {
        if (this.mIsVertical) {
            for (int i = 0; i < this.mMainLightningSegList.size(); i++) {
                LineSeg targetSeg = this.mMainLightningSegList.elementAt(i);
                if (Math.abs(targetSeg.startPoint.y - basePoint.y) < 16.0f) {
                    Vector2 vector2 = basePoint;
                    basePoint.x = targetSeg.startPoint.x;
                    vector2.y = targetSeg.startPoint.y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends every segment to mSegList and, for branch heads, counts how many segments follow
     * along the same branch by walking findChildren.
     */
    private void calculateChildCount(Vector<LineSeg> vecSList) {
        for (int i = 0; i < vecSList.size(); i++) {
            LineSeg parentSeg = vecSList.elementAt(i);
            this.mSegList.add(parentSeg);
            if (parentSeg.mIsBranchHead) {
                for (LineSeg curSeg = findChildren(parentSeg); curSeg != null; curSeg = findChildren(curSeg)) {
                    parentSeg.branchChildCount++;
                }
            }
        }
    }

    /**
     * For each secondary bolt, the start is moved onto the main bolt near its y; if no main
     * segment is near, that bolt is skipped.
     */
    private void genSegesForOtherLightning() {
        int i;
        Vector2 pointPositionUpperRange = null;
        initStartEndPoints();
        for (i = 0; i < this.mEndPoints.size(); i++) {
            boolean fadeout = this.mFadeOutFlag.elementAt(i);
            if (!this.mFindStarts.elementAt(i)) {
                if (findPointByY(this.mStartPoints.elementAt(i))) {
                    pointPositionUpperRange = new Vector2(this.mEndPoints.elementAt(i));
                    // If the main bolt at the end's height is more than 90 px from the end x, the
                    // end is pulled to 90 px from the main bolt, on the side away from the main
                    // bolt's start x.
                    if (findPointByY(pointPositionUpperRange) && Math.abs(pointPositionUpperRange.x - this.mEndPoints.elementAt(i).x) > 90.0f) {
                        if (pointPositionUpperRange.x > this.mStartPoint.x) {
                            this.mEndPoints.elementAt(i).x = pointPositionUpperRange.x - 90.0f;
                        } else {
                            this.mEndPoints.elementAt(i).x = pointPositionUpperRange.x + 90.0f;
                        }
                    }
                    // The ratio index is i + 1 because entry 0 belongs to the main bolt; with 0.8
                    // a start width of 8 becomes 6.4.
                    float slim = this.mStartSlim * this.mOpacityAndSlimRatio.elementAt(i + 1);
                    float opacity = this.mStartOpacity * this.mOpacityAndSlimRatio.elementAt(i + 1);
                    LineSeg vecSeg = createLineSeg(this.mStartPoints.elementAt(i), this.mEndPoints.elementAt(i), 0, 0, 0, this.mEndPoints.elementAt(i), true, slim, opacity, true, i + 1, slim, opacity, false);
                    // Depth comes from the secondary bolt's own length, so a shorter bolt gets
                    // fewer generations than the main one.
                    int n = updateNGeneration(vecSeg.startPoint, vecSeg.endPoint);
                    if (n == 0) {
                        this.mSegList.add(vecSeg);
                    } else {
                        calculateChildCount(genSegesFromBranchSeg(vecSeg, n));
                    }
                }
            }
        }
    }

    /**
     * Regenerates the main bolt until checkWhethermainBranchReasonable accepts it; the loop has no
     * attempt limit and only ends once the check passes.
     */
    public void genSeges() {
        boolean mainBranchReasonable = false;
        this.mSegList.clear();
        this.mMainLightningSegList.clear();
        this.mTotalSegsCount = 0;
        do {
            genSegesForMainLightning();
            mainBranchReasonable = checkWhethermainBranchReasonable(this.mFlagPointX, this.mFlagPointY, this.mThreshold, this.mFindByY);
            if (!mainBranchReasonable) {
                this.mMainLightningSegList.clear();
                this.mSegList.clear();
            }
        } while (!mainBranchReasonable);
        // Secondary bolts are only added in vertical mode and after the main bolt is final, since
        // they snap onto its segments.
        if (this.mIsVertical) {
            genSegesForOtherLightning();
        }
        // Minimum values are assigned after the count is known because setSegMinOpacityAndSlim
        // loops over mTotalSegsCount.
        this.mTotalSegsCount = this.mSegList.size();
        setSegMinOpacityAndSlim();
    }

    /**
     * Sets the values that calculateGlow decays towards. Only branch heads of the main bolt on
     * branch 0 or 1 with more than one follower are handled; their followers get values that step
     * along the branch, and other segments keep whatever LineSeg holds.
     */
    private void setSegMinOpacityAndSlim() {
        int i = 0;
        while (i < this.mTotalSegsCount) {
            LineSeg curSeg = this.mSegList.elementAt(i);
            if (curSeg.mIsBranchHead && curSeg.branchChildCount > 1 && ((curSeg.branchID == 0 || curSeg.branchID == 1) && curSeg.mLightningID == 0)) {
                float minOpacityTmpStart = 0.0f;
                float minOpacityTmpSpan = 0.0f;
                float minSlimTmpStart = 0.0f;
                float minSlimTmpSpan = 0.0f;
                float funRange = 1.0f;
                if (this.mIsVertical) {
                    // Scales side branches by where they start: 1.2 at the bolt start, 0 at its
                    // end, and about 0.85 halfway, e.g. sqrt(1 - 0.5) · 1.2.
                    funRange = (float) Math.sqrt((double) (1.0f - ((this.mStartPoint.y - curSeg.startPoint.y) / (this.mStartPoint.y - this.mEndPoint.y))));
                    funRange *= 1.2f;
                }
                if (curSeg.mFadeOut) {
                    minOpacityTmpStart = 0.0f;
                    minOpacityTmpSpan = 0.0f;
                    minSlimTmpStart = 0.0f;
                    minSlimTmpSpan = 0.0f;
                    curSeg.mMinOpacity = 0.0f;
                    curSeg.mMinSlim = 0.0f;
                } else if (curSeg.branchID == 0) {
                    minOpacityTmpStart = this.mMainMinOpacity.startValue;
                    minOpacityTmpSpan = this.mMainMinOpacity.span / ((float) curSeg.branchChildCount);
                    minSlimTmpStart = this.mMainMinSlim.startValue;
                    minSlimTmpSpan = this.mMainMinSlim.span / ((float) curSeg.branchChildCount);
                    curSeg.mMinOpacity = this.mMainMinOpacity.startValue;
                    curSeg.mMinSlim = this.mMainMinSlim.startValue;
                } else {
                    minOpacityTmpStart = this.mBranchMinOpacity.startValue * funRange;
                    minOpacityTmpSpan = (this.mBranchMinOpacity.span * funRange) / ((float) curSeg.branchChildCount);
                    minSlimTmpStart = this.mBranchMinSlim.startValue * funRange;
                    minSlimTmpSpan = (this.mBranchMinSlim.span * funRange) / ((float) curSeg.branchChildCount);
                    curSeg.mMinOpacity = this.mBranchMinOpacity.startValue * funRange;
                    curSeg.mMinSlim = this.mBranchMinSlim.startValue * funRange;
                }
                LineSeg child = findChildren(curSeg);
                int j = 0;
                while (child != null) {
                    float minOpacityTmp;
                    float minSlimTmp;
                    j++;
                    if (child.mFadeOut) {
                        minOpacityTmp = 0.0f;
                        minSlimTmp = 0.0f;
                    } else {
                        // calculateOpacity divides by 8 and calculateSlim does not, so with the
                        // numbers above follower 9 gets opacity 2.6 - 9 · 0.2 / 8 = 2.375 but
                        // width 8 - 6 = 2.
                        minOpacityTmp = calculateOpacity(minOpacityTmpStart, minOpacityTmpSpan, j);
                        minSlimTmp = calculateSlim(minSlimTmpStart, minSlimTmpSpan, j);
                    }
                    child.mMinOpacity = minOpacityTmp;
                    child.mMinSlim = minSlimTmp;
                    child = findChildren(child);
                }
            }
            i++;
        }
    }

    /**
     * Only branch-0 segments count: vertical ones whose end lies above mPosition, horizontal ones
     * whose end has not passed mPosition in the bolt's direction.
     */
    private boolean checkWhetherSegBelongTop(LineSeg curSeg) {
        if (curSeg.branchID == 0) {
            if (this.mIsVertical) {
                if (curSeg.endPoint.y > this.mPosition) {
                    return true;
                }
            } else if (this.mIsFromLeft) {
                if (curSeg.endPoint.x < this.mPosition) {
                    return true;
                }
            } else if (curSeg.endPoint.x > this.mPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the child on the same branch as father; a child with a different branchID is a side
     * branch that splitSeg attached.
     */
    private LineSeg findChildren(LineSeg father) {
        Vector<LineSeg> childList = father.childList;
        if (childList.size() == 0) {
            return null;
        }
        int i = 0;
        while (i < childList.size() && father.branchID != childList.elementAt(i).branchID) {
            i++;
        }
        return childList.elementAt(i);
    }

    /**
     * Offsets the midpoint sideways by a random amount up to length · mKOffset · multi, reduced by
     * 1.2 in the top region and by 1.5 for fading secondary bolts; a 100 px segment allows ±18 px,
     * or ±15 px in the top region.
     */
    private Vector2 findMidPoint(LineSeg curSeg, int generationID, float multi) {
        float prange = curSeg.getLen() * this.mKOffset;
        prange *= multi;
        if (checkWhetherSegBelongTop(curSeg)) {
            prange /= 1.2f;
        }
        if (curSeg.mFadeOut && curSeg.mLightningID > 0) {
            prange /= 1.5f;
        }
        return curSeg.getMidPoint().add(curSeg.getRightNormal().scl(MathUtils.random(-prange, prange)));
    }

    /**
     * Draws random midpoints until both halves are more than angleThreshold degrees away from
     * straight up or down; the two fallbacks below use the exact midpoint instead.
     */
    private Vector2 findReasonableMidPoint(LineSeg curSeg, int generationID, float angleThreshold) {
        Vector2 resultPoint = findMidPoint(curSeg, generationID, 1.0f);
        int count = 0;
        while (true) {
            count++;
            // A point at or above the window height is rejected no matter how its angles look.
            if (resultPoint.y < ((float) this.mWinHeight) && checkWhetherSplitReasonable(curSeg.startPoint, resultPoint, curSeg.endPoint, angleThreshold)) {
                return resultPoint;
            }
            float angle1 = (float) Math.abs((Math.atan2((double) (resultPoint.y - curSeg.startPoint.y), (double) (resultPoint.x - curSeg.startPoint.x)) * 180.0d) / 3.1415927410125732d);
            float angle2 = (float) Math.abs((Math.atan2((double) (curSeg.endPoint.y - resultPoint.y), (double) (curSeg.endPoint.x - resultPoint.x)) * 180.0d) / 3.1415927410125732d);
            // If the first half points within 5 degrees of straight up or down, retrying stops and
            // the exact midpoint is used.
            if (Math.abs(angle1 - 90.0f) <= 5.0f || Math.abs(angle1 - 90.0f) <= 5.0f) {
                resultPoint = curSeg.getMidPoint();
                return resultPoint;
            }
            // Widen the random offset the more attempts have failed; give up after 50.
            if (0 < count && count <= 10) {
                resultPoint = findMidPoint(curSeg, generationID, 1.0f);
            } else if (10 < count && count <= 25) {
                resultPoint = findMidPoint(curSeg, generationID, 1.5f);
            } else if (25 < count && count <= 50) {
                resultPoint = findMidPoint(curSeg, generationID, 3.0f);
            } else {
                break;
            }
        }
        // Reached after the 50th failed attempt.
        resultPoint = curSeg.getMidPoint();
        return resultPoint;
    }

    /**
     * The branch end is the given segment's direction turned by up to ±3 degrees and scaled by 0.8
     * · 1.2^branchID from the new midpoint, so from branch 0 it is 0.8 of that segment and from
     * branch 2 about 1.15.
     */
    private Vector2 findSplitEnd(LineSeg curSeg, Vector2 newMidPoint, int generationID) {
        Vector2 resultPoint;
        float angleOffset = MathUtils.random(-3.0f, 3.0f);
        float length = 0.8f * ((float) Math.pow(1.2000000476837158d, (double) curSeg.branchID));
        if (this.mIsVertical) {
            resultPoint = curSeg.getVec().rotate(angleOffset).scl(length).add(newMidPoint);
        } else {
            resultPoint = curSeg.getVec().rotate(angleOffset).scl(length).add(newMidPoint);
        }
        return resultPoint;
    }

    /**
     * Used for horizontal bolts only; splitSeg keeps the plain findSplitEnd result in vertical
     * mode.
     */
    private Vector2 findReasonableSplitEnd(LineSeg curSeg, Vector2 newMidPoint, int generationID) {
        Vector2 resultPoint = findSplitEnd(curSeg, newMidPoint, generationID);
        // When a horizontal branch comes out within 15 degrees of vertical, the end point is
        // rotated. The rotation is about the branch start, and the 60 or 120 degree targets depend
        // on direction.
        if (!checkWhetherSeg2Reasonable(newMidPoint, resultPoint, 15.0f)) {
            float angle = (float) Math.atan2((double) (resultPoint.y - newMidPoint.y), (double) (resultPoint.x - newMidPoint.x)) * 180.0f / 3.1415927f;
            if (this.mIsFromLeft) {
                if (0.0f < angle && ((double) angle) < 90.0d) {
                    // Example: a branch at 80 degrees is turned by -(80 - 60) = -20 and ends up at
                    // exactly 60 degrees.
                    resultPoint = resultPoint.sub(newMidPoint).rotate(-(angle - 60.0f)).add(newMidPoint);
                } else if (-90.0f < angle && ((double) angle) < 0.0d) {
                    resultPoint = resultPoint.sub(newMidPoint).rotate(-60.0f - angle).add(newMidPoint);
                }
            } else if (-180.0f < angle && ((double) angle) < -90.0d) {
                resultPoint = resultPoint.sub(newMidPoint).rotate(-(angle - (-120.0f))).add(newMidPoint);
            } else if (90.0f < angle && ((double) angle) < 180.0d) {
                resultPoint = resultPoint.sub(newMidPoint).rotate(120.0f - angle).add(newMidPoint);
            }
        }
        return resultPoint;
    }

    /**
     * Replaces curSeg with two halves and possibly a side branch, relinking father and child
     * pointers so findChildren still walks each branch in order. Returns left half, optional
     * branch, right half.
     */
    Vector<LineSeg> splitSeg(LineSeg curSeg, int generationID, boolean allowBranch, boolean isRand) {
        Vector<LineSeg> resultSegList = new Vector();
        Vector2 newMidPoint;
        // Exact midpoints when isRand is false; plain random offsets for vertical bolts and for
        // segments under 30 px; long horizontal segments go through findReasonableMidPoint with a
        // stricter angle limit the longer they are.
        if (!isRand || this.mIsVertical || curSeg.getLen() < 30.0f) {
            if (isRand) {
                newMidPoint = findMidPoint(curSeg, generationID, 1.0f);
                if (this.mIsVertical) {
                    while (true) {
                        // For the main branch of the main vertical bolt, offsets are drawn again
                        // until the midpoint x lies strictly inside the window width.
                        if (curSeg.mLightningID != 0 || curSeg.branchID != 0 || (newMidPoint.x > 0.0f && newMidPoint.x < ((float) this.mWinWidth))) {
                            break;
                        }
                        newMidPoint = findMidPoint(curSeg, generationID, 1.0f);
                    }
                }
            } else {
                newMidPoint = curSeg.getMidPoint();
            }
        } else if (curSeg.getLen() > 300.0f) {
            newMidPoint = findReasonableMidPoint(curSeg, generationID, 45.0f);
        } else if (curSeg.getLen() > 150.0f) {
            newMidPoint = findReasonableMidPoint(curSeg, generationID, 30.0f);
        } else {
            newMidPoint = findReasonableMidPoint(curSeg, generationID, 20.0f);
        }
        float distance;
        float scfac1;
        float scfac2;
        float opacity1;
        float slim1;
        float slim;
        float opacity;
        LineSeg leftSeg;
        LineSeg rightSeg;
        // Width and opacity shrink with distance from the start. Daytime vertical uses sqrt(y /
        // startY): a midpoint at half the start height gives 0.707, and at y 1100 the 0.9 band
        // brings it to about 0.636.
        if (this.mIsDaytime) {
            distance = 1.0f;
            if (this.mIsVertical) {
                scfac1 = (float) Math.sqrt((double) (curSeg.startPoint.y / this.mStartPoint.y));
                scfac2 = (float) Math.sqrt((double) (newMidPoint.y / this.mStartPoint.y));
            } else {
                // Horizontal uses ((endX - x) / (endX - startX))^0.09, which is 1 at the start and
                // 0 at the end; halfway gives about 0.94.
                scfac1 = (float) Math.pow((double) ((this.mEndPoint.x - curSeg.startPoint.x) / (this.mEndPoint.x - this.mStartPoint.x)), 0.09000000357627869d);
                scfac2 = (float) Math.pow((double) ((this.mEndPoint.x - newMidPoint.x) / (this.mEndPoint.x - this.mStartPoint.x)), 0.09000000357627869d);
            }
            // Thin out segments step by step the lower they are on screen.
            if (newMidPoint.y > this.mTrickY0) {
                distance = 1.0f;
            } else if (newMidPoint.y > this.mTrickY1) {
                distance = 0.98f;
            } else if (newMidPoint.y > this.mTrickY2) {
                distance = 0.93f;
            } else if (newMidPoint.y > this.mTrickY3) {
                distance = 0.9f;
            } else if (newMidPoint.y > this.mTrickY4) {
                distance = 0.85f;
            } else {
                distance = 0.83f;
            }
            scfac1 *= distance;
            scfac2 *= distance;
        } else {
            if (this.mIsVertical) {
                // At night vertical bolts fade more gently with exponent 0.05: half the start
                // height gives about 0.966.
                scfac1 = (float) Math.pow((double) (curSeg.startPoint.y / this.mStartPoint.y), 0.05000000074505806d);
                scfac2 = (float) Math.pow((double) (newMidPoint.y / this.mStartPoint.y), 0.05000000074505806d);
            } else {
                scfac1 = (float) Math.pow((double) ((this.mEndPoint.x - curSeg.startPoint.x) / (this.mEndPoint.x - this.mStartPoint.x)), 0.09000000357627869d);
                scfac2 = (float) Math.pow((double) ((this.mEndPoint.x - newMidPoint.x) / (this.mEndPoint.x - this.mStartPoint.x)), 0.09000000357627869d);
            }
        }
        // Each half takes its size from the bolt's start values times the position factor, not
        // from the parent's current values, so thickness depends on position and lightning ID
        // only.
        opacity1 = this.mStartOpacity;
        slim1 = this.mStartSlim;
        if (this.mIsVertical) {
            slim = this.mOpacityAndSlimRatio.elementAt(curSeg.mLightningID) * this.mStartSlim;
            opacity = this.mOpacityAndSlimRatio.elementAt(curSeg.mLightningID) * this.mStartOpacity;
        } else {
            slim = slim1;
            opacity = opacity1;
        }
        // The left half takes scfac1 from the parent's start point and the right half scfac2 from
        // the new midpoint.
        leftSeg = createLineSeg(curSeg.startPoint, newMidPoint, curSeg.branchID, curSeg.branchStartGenerationID, curSeg.generationID + 1, curSeg.branchEndPoint, false, slim * scfac1, opacity * scfac1, curSeg.mFadeOut, curSeg.mLightningID, slim * scfac1, opacity * scfac1, false);
        rightSeg = createLineSeg(newMidPoint, curSeg.endPoint, curSeg.branchID, curSeg.branchStartGenerationID, curSeg.generationID + 1, curSeg.branchEndPoint, false, slim * scfac2, opacity * scfac2, curSeg.mFadeOut, curSeg.mLightningID, slim * scfac2, opacity * scfac2, false);
        // Only the left half inherits branch-head status, and it keeps the whole branch's length,
        // so the head stays the first segment of the branch.
        if (curSeg.mIsBranchHead) {
            leftSeg.mIsBranchHead = true;
            leftSeg.length = curSeg.length;
        } else {
            leftSeg.mIsBranchHead = false;
        }
        // Relinking: the left half takes the parent's place under its father, the right half hangs
        // under the left half and takes over the parent's children, and those children point back
        // to the right half.
        leftSeg.father = curSeg.father;
        leftSeg.addChild(rightSeg);
        rightSeg.father = leftSeg;
        rightSeg.childList = curSeg.childList;
        if (curSeg.father != null) {
            curSeg.father.addChild(leftSeg);
            curSeg.father.removeChild(curSeg);
        }
        for (int i = 0; i < curSeg.childList.size(); i++) {
            ((LineSeg) curSeg.childList.elementAt(i)).father = rightSeg;
        }
        resultSegList.add(leftSeg);
        // Vertical bolts only branch from midpoints more than 100 px below mPosition, i.e. over
        // 230 px below the start.
        if (allowBranch && checkWhetherSplitSeg2(curSeg, generationID)) {
            Vector2 newSplitEndPoint;
            if (!this.mIsVertical || newMidPoint.y < this.mPosition - 100.0f) {
                newSplitEndPoint = findSplitEnd(leftSeg, newMidPoint, generationID);
                if (!this.mIsVertical) {
                    newSplitEndPoint = findReasonableSplitEnd(leftSeg, newMidPoint, generationID);
                }
                // The branch gets the next branchID, the current generation as its start
                // generation and its own end as branch end; its size uses the plain start values
                // times scfac2, without the lightning ratio.
                LineSeg bottomBranchSeg = createLineSeg(newMidPoint, newSplitEndPoint, curSeg.branchID + 1, generationID, curSeg.generationID + 1, newSplitEndPoint, true, this.mStartSlim * scfac2, this.mStartOpacity * scfac2, curSeg.mFadeOut, curSeg.mLightningID, this.mStartSlim * scfac2, this.mStartOpacity * scfac2, false);
                bottomBranchSeg.father = leftSeg;
                leftSeg.addChild(bottomBranchSeg);
                if (this.mIsVertical) {
                    bottomBranchSeg.length = bottomBranchSeg.endPoint.y - bottomBranchSeg.startPoint.y;
                } else {
                    bottomBranchSeg.length = Math.abs(bottomBranchSeg.endPoint.x - bottomBranchSeg.startPoint.x);
                }
                resultSegList.add(bottomBranchSeg);
            }
        }
        // Added after the branch so the returned order is left, branch, right.
        resultSegList.add(rightSeg);
        return resultSegList;
    }

    /**
     * |90 - |angle|| is how far a direction is from vertical in degrees: a 30-degree half gives 60
     * and passes a 45 limit, a 60-degree half gives 30 and fails it.
     */
    private boolean checkWhetherSplitReasonable(Vector2 vecS, Vector2 NewPoint, Vector2 vecE, float angleThreshold) {
        float lowerAngle = (float) Math.atan2((double) (NewPoint.y - vecS.y), (double) (NewPoint.x - vecS.x)) * 180.0f / 3.1415927f;
        float upperAngle = (float) Math.atan2((double) (vecE.y - NewPoint.y), (double) (vecE.x - NewPoint.x)) * 180.0f / 3.1415927f;
        return Math.abs(90.0f - Math.abs(lowerAngle)) > angleThreshold && Math.abs(90.0f - Math.abs(upperAngle)) > angleThreshold;
    }

    /**
     * Same vertical-distance test as above, for the single direction from vecS to NewPoint.
     */
    private boolean checkWhetherSeg2Reasonable(Vector2 vecS, Vector2 NewPoint, float angleThreshold) {
        return Math.abs(90.0f - Math.abs((float) Math.atan2((double) (NewPoint.y - vecS.y), (double) (NewPoint.x - vecS.x)) * 180.0f / 3.1415927f)) > angleThreshold;
    }

    private boolean catchProbability(float p) {
        return MathUtils.random() < p;
    }

    /**
     * Fading or secondary segments get 0.8^(generation - 1) only below generation 2, i.e. 1 at
     * generation 1 and nothing deeper. Main segments need at least 150 px length and more than 160
     * px to their branch end along the main axis, then 0.7^(generation - 1), e.g. 0.49 at
     * generation 3. Otherwise the probability is 0.
     */
    boolean checkWhetherSplitSeg2(LineSeg curSeg, int generationID) {
        float probability = 0.0f;
        if (curSeg.mFadeOut || curSeg.mLightningID > 0) {
            if (generationID < 2) {
                probability = (float) Math.pow(0.800000011920929d, (double) (generationID - 1));
            }
        } else if (!(curSeg.getLen() < 150.0f) && curSeg.branchEndPoint != null) {
            float span;
            if (this.mIsVertical) {
                span = Math.abs(curSeg.startPoint.y - curSeg.branchEndPoint.y);
            } else {
                span = Math.abs(curSeg.startPoint.x - curSeg.branchEndPoint.x);
            }
            if (span > 160.0f) {
                probability = (float) Math.pow(0.699999988079071d, (double) (generationID - 1));
            }
        }
        if (catchProbability(probability)) {
            return true;
        }
        return false;
    }

    /**
     * Runs once per render: first completion and fade bookkeeping, then time and front update,
     * then one quad per reached segment. The order matters because the counter check reads last
     * frame's count and the fade start reads last frame's mDeltaTime.
     */
    public void genMesh() {
        LineSeg curSeg;
        // Resetting mNextSeg to 0 here means an early return below leaves render with nothing to
        // draw.
        this.mStep = 0.5f;
        this.mNextSeg = 0;
        float opacityPercentage;
        // The counter is reset only when it differs from the total, so once the bolt is fully
        // revealed it alternates between total and twice total, and this block runs every other
        // frame.
        if (this.mCurrentSegesCount == this.mTotalSegsCount) {
            if (this.mFirstFinish) {
                this.mCountTime = SystemClock.elapsedRealtime() - this.mCountDownTime;
                if (this.mCountTime > 2400 && !this.mFadeOutStartFlag) {
                    // mDeltaTime still holds the previous frame's value here, since it is updated
                    // further down.
                    this.mFadeOutStartTime = (float) this.mDeltaTime;
                    this.mFadeOutStartFlag = true;
                }
            } else {
                this.mCountDownTime = SystemClock.elapsedRealtime();
                this.mFirstFinish = true;
            }
        } else {
            this.mCurrentSegesCount = 0;
        }
        // mFadeOutDeltaTime is only updated in calculateFadeOut, i.e. while some fading segment
        // still has positive opacity and width.
        if (this.mFadeOutDeltaTime >= this.mFadeOutTime) {
            opacityPercentage = 0.0f;
        } else {
            opacityPercentage = 1.0f;
        }
        if (this.mOnCompletionListener != null && opacityPercentage == 0.0f) {
            this.mOnCompletionListener.onCompletion(this);
            return;
        }
        if (!this.mFirstDraw) {
            this.mStartTime = SystemClock.elapsedRealtime();
            this.mDeltaTime = 0;
            this.mFirstDraw = true;
        } else {
            this.mDeltaTime = SystemClock.elapsedRealtime() - this.mStartTime;
        }
        // Until the second frame mDeltaTime is 0, updateStep leaves the 0.5 set above, so the
        // first frame moves the front by only half a pixel.
        updateStep();
        // Once fading starts the front stops, so no new segments appear during the fade.
        if (!this.mFadeOutStartFlag) {
            if (this.mIsVertical) {
                this.mCurrentEnd -= this.mStep;
            } else if (this.mIsFromLeft) {
                this.mCurrentEnd += this.mStep;
            } else {
                this.mCurrentEnd -= this.mStep;
            }
        }
        int currentSegmentCount = this.mSegList.size();
        for (int i = 0; i < currentSegmentCount; i++) {
            curSeg = this.mSegList.elementAt(i);
            // Vertical bolts grow downward, so a segment is reached once its start y is at or
            // above the front; horizontal ones are reached when the front has passed their start x
            // in the bolt's direction.
            if (this.mIsVertical) {
                if (curSeg.startPoint.y < this.mCurrentEnd) {
                    continue;
                }
            } else if (this.mIsFromLeft) {
                if (curSeg.startPoint.x > this.mCurrentEnd) {
                    continue;
                }
            } else if (curSeg.startPoint.x < this.mCurrentEnd) {
                continue;
            }
            this.mCurrentSegesCount++;
            calculateOpacityAndSlim(curSeg);
            calculatePointPosition(curSeg);
            // Opacity is scaled into alpha by 0.35, so an opacity of 2.6 gives alpha 0.91; red,
            // green and blue stay at the scratch color's value.
            this.mVertexInfo.mSegColor.a = curSeg.mOpacity * 0.35f;
            int idx = this.mNextSeg * 32;
            int idx_indices = this.mNextSeg * 6;
            // Vertex indices are shorts; 1500 segments · 4 = 6000 stays well inside the range.
            short one = (short) (this.mNextSeg * 4);
            short two = (short) (one + 1);
            short three = (short) (two + 1);
            short four = (short) (three + 1);
            this.particles[idx + 0] = this.mVertexInfo.mSegP0.x;
            this.particles[idx + 1] = this.mVertexInfo.mSegP0.y;
            this.particles[idx + 2] = this.mVertexInfo.texCoord0.x;
            this.particles[idx + 3] = this.mVertexInfo.texCoord0.y;
            this.particles[idx + 4] = this.mVertexInfo.mSegColor.r;
            this.particles[idx + 5] = this.mVertexInfo.mSegColor.g;
            this.particles[idx + 6] = this.mVertexInfo.mSegColor.b;
            this.particles[idx + 7] = this.mVertexInfo.mSegColor.a;
            this.particles[idx + 8] = this.mVertexInfo.mSegP1.x;
            this.particles[idx + 9] = this.mVertexInfo.mSegP1.y;
            this.particles[idx + 10] = this.mVertexInfo.texCoord1.x;
            this.particles[idx + 11] = this.mVertexInfo.texCoord1.y;
            this.particles[idx + 12] = this.mVertexInfo.mSegColor.r;
            this.particles[idx + 13] = this.mVertexInfo.mSegColor.g;
            this.particles[idx + 14] = this.mVertexInfo.mSegColor.b;
            this.particles[idx + 15] = this.mVertexInfo.mSegColor.a;
            this.particles[idx + 16] = this.mVertexInfo.mSegP2.x;
            this.particles[idx + 17] = this.mVertexInfo.mSegP2.y;
            this.particles[idx + 18] = this.mVertexInfo.texCoord2.x;
            this.particles[idx + 19] = this.mVertexInfo.texCoord2.y;
            this.particles[idx + 20] = this.mVertexInfo.mSegColor.r;
            this.particles[idx + 21] = this.mVertexInfo.mSegColor.g;
            this.particles[idx + 22] = this.mVertexInfo.mSegColor.b;
            this.particles[idx + 23] = this.mVertexInfo.mSegColor.a;
            this.particles[idx + 24] = this.mVertexInfo.mSegP3.x;
            this.particles[idx + 25] = this.mVertexInfo.mSegP3.y;
            this.particles[idx + 26] = this.mVertexInfo.texCoord3.x;
            this.particles[idx + 27] = this.mVertexInfo.texCoord3.y;
            this.particles[idx + 28] = this.mVertexInfo.mSegColor.r;
            this.particles[idx + 29] = this.mVertexInfo.mSegColor.g;
            this.particles[idx + 30] = this.mVertexInfo.mSegColor.b;
            this.particles[idx + 31] = this.mVertexInfo.mSegColor.a;
            // Triangles (0,1,2) and (0,2,3) cover the quad P0 to P3 without overlap.
            this.indices[idx_indices + 0] = one;
            this.indices[idx_indices + 1] = two;
            this.indices[idx_indices + 2] = three;
            this.indices[idx_indices + 3] = one;
            this.indices[idx_indices + 4] = three;
            this.indices[idx_indices + 5] = four;
            this.mNextSeg++;
        }
        // Uploads only the used part of the arrays; leftover data past mNextSeg from earlier
        // frames is not sent.
        this.mMesh.setVertices(this.particles, 0, this.mNextSeg * 32);
        this.mMesh.setIndices(this.indices, 0, this.mNextSeg * 6);
    }

    /**
     * Speed curve per frame: 2.5 px up to 500 ms, 2.0 to 1000 ms, 1.5 to 2000 ms, then faster at
     * 2.8, 4.0, 6.0 and finally 7.0 after 5500 ms; e.g. at 1200 ms the front moves 1.5 px per
     * frame.
     */
    private void updateStep() {
        if (0 < this.mDeltaTime && this.mDeltaTime <= 500) {
            this.mStep = 2.5f;
        } else if (500 < this.mDeltaTime && this.mDeltaTime <= 1000) {
            this.mStep = 2.0f;
        } else if (1000 < this.mDeltaTime && this.mDeltaTime <= 2000) {
            this.mStep = 1.5f;
        } else if (2000 < this.mDeltaTime && this.mDeltaTime <= 3500) {
            this.mStep = 2.8f;
        } else if (3500 < this.mDeltaTime && this.mDeltaTime <= 5000) {
            this.mStep = 4.0f;
        } else if (5000 < this.mDeltaTime && this.mDeltaTime <= 5500) {
            this.mStep = 6.0f;
        } else if (this.mDeltaTime > 5500) {
            this.mStep = 7.0f;
        }
    }

    /**
     * Segments at or below opacity 0.8 are left as they are, but the elapsed fade time is still
     * updated first so genMesh can detect the end.
     */
    private void calculateFadeOut(LineSeg curSeg) {
        this.mFadeOutDeltaTime = ((float) this.mDeltaTime) - this.mFadeOutStartTime;
        if (curSeg.mOpacity <= 0.8f) {
            return;
        }
        // During the first second of the fade opacity steps toward 0.3 by mFadeOutDeltaOpacity and
        // width toward 0 by 0.05; outside that window (including the very first fade frame, where
        // the elapsed time is 0) it drops by 1.0 and 0.5 per frame.
        if (0.0f >= this.mFadeOutDeltaTime || this.mFadeOutDeltaTime >= 1000.0f) {
            curSeg.mOpacity = calculateValue(curSeg.mOpacity, 0.0f, 1.0f);
            curSeg.mSlim = calculateValue(curSeg.mSlim, 0.0f, 0.5f);
            return;
        }
        curSeg.mOpacity = calculateValue(curSeg.mOpacity, 0.3f, this.mFadeOutDeltaOpacity);
        curSeg.mSlim = calculateValue(curSeg.mSlim, 0.0f, 0.05f);
    }

    /**
     * A faster fade than the automatic one: completion after 150 ms instead of 400 and an opacity
     * step of 0.15 instead of 0.04 per frame; reset restores the slower values.
     */
    public void fadeOut() {
        this.mFadeOutStartFlag = true;
        this.mFadeOutStartTime = (float) this.mDeltaTime;
        this.mFadeOutTime = 150.0f;
        this.mFadeOutDeltaOpacity = 0.15f;
    }

    /**
     * During the fade, segments whose opacity or width has reached 0 are skipped; otherwise the
     * glow animation runs.
     */
    private void calculateOpacityAndSlim(LineSeg curSeg) {
        if (this.mFadeOutStartFlag) {
            if (curSeg.mOpacity > 0.0f && curSeg.mSlim > 0.0f) {
                calculateFadeOut(curSeg);
                return;
            }
            return;
        }
        calculateGlow(curSeg);
    }

    /**
     * Animates a segment by its own draw count: a quick flare for top-region segments, two
     * brightening windows for all others, and decay toward the minimums from
     * setSegMinOpacityAndSlim in between and afterwards. The first call only marks the segment as
     * drawn.
     */
    private void calculateGlow(LineSeg curSeg) {
        if (curSeg.isDrawedBefore) {
            curSeg.draw_count++;
            boolean isTop = checkWhetherSegBelongTop(curSeg);
            // Top-region segments flare for frames 6 to 8 (+0.25 opacity and +1.5 width each, 0.75
            // and 4.5 in total), then gain a little more until frame 11.
            if (isTop) {
                if (curSeg.draw_count > 5 && curSeg.draw_count <= 8) {
                    curSeg.mOpacity += 0.25f;
                    curSeg.mSlim += 1.5f;
                } else if (curSeg.draw_count > 8 && curSeg.draw_count < 12) {
                    curSeg.mOpacity += 0.005f;
                    curSeg.mSlim += 0.05f;
                }
            }
            float funRange = 1.0f;
            float opacityUp = 0.0f;
            float slimUp = 0.0f;
            // Per-frame gain by kind: main bolt branch 0 uses 0.052 / 0.12, secondary bolts 0.6 of
            // the branch values (0.027), other branches 0.9 of them (0.0405).
            if (curSeg.branchID == 0 && curSeg.mLightningID == 0) {
                opacityUp = this.mMainGlowOpacity.startValue;
                slimUp = this.mMainGlowSlim.startValue;
            } else if (curSeg.mLightningID > 0) {
                opacityUp = this.mBranchGlowOpacity.startValue * 0.6f;
                slimUp = this.mBranchGlowSlim.startValue * 0.6f;
            } else {
                opacityUp = this.mBranchGlowOpacity.startValue * 0.9f;
                slimUp = this.mBranchGlowSlim.startValue * 0.9f;
            }
            // Gains shrink along the bolt: 1 at the start and 0 at the end, so a main segment
            // halfway gains 0.026 opacity per frame before the speed division.
            if (this.mIsVertical) {
                funRange = 1.0f - ((this.mStartPoint.y - curSeg.startPoint.y) / (this.mStartPoint.y - this.mEndPoint.y));
            } else {
                funRange = (this.mEndPoint.x - curSeg.startPoint.x) / (this.mEndPoint.x - this.mStartPoint.x);
            }
            opacityUp *= funRange;
            slimUp *= funRange;
            // Second position factor between 1 and 2 from the segment end; it shortens and moves
            // up the second window for segments further along and enlarges their gain there.
            funRange = this.mIsVertical ? (curSeg.endPoint.y - this.mStartPoint.y) / (this.mEndPoint.y - this.mStartPoint.y) : (curSeg.endPoint.x - this.mStartPoint.x) / (this.mEndPoint.x - this.mStartPoint.x);
            funRange += 1.0f;
            int opacityUp1 = (int) ((float) this.mGlowDrawCountInfo1.mUpStart);
            int opacityBig1 = (int) ((float) this.mGlowDrawCountInfo1.mUpEnd);
            int opacityUp2 = (int) (((float) this.mGlowDrawCountInfo2.mUpStart) / funRange);
            int opacityBig2 = (int) (((float) this.mGlowDrawCountInfo2.mUpEnd) / funRange);
            // Example with speed 2 and factor 1.5: window one runs from count 50 to 80, window two
            // from (int)(100 / 1.5) · 2 = 132 to 160, with midpoints 65 and 146.
            float speed = 1.0f;
            if (curSeg.branchID < MAX_SPEED_TYPE) {
                speed = this.mSpeedRatio[curSeg.branchID];
            } else {
                speed = this.mSpeedRatio[0];
            }
            opacityUp1 = (int) (((float) opacityUp1) * speed);
            opacityBig1 = (int) (((float) opacityBig1) * speed);
            opacityUp2 = (int) (((float) opacityUp2) * speed);
            opacityBig2 = (int) (((float) opacityBig2) * speed);
            int midUp = (opacityUp1 + opacityBig1) / 2;
            int midBig = (opacityUp2 + opacityBig2) / 2;
            // Inside window one a segment outside the top region gains opacityUp / speed each
            // frame, so slower branches brighten in smaller steps.
            if (!isTop && curSeg.draw_count > opacityUp1 && curSeg.draw_count <= opacityBig1) {
                curSeg.mOpacity += opacityUp / speed;
                curSeg.mSlim += slimUp / speed;
            }
            // The first frame in window two snaps the segment back to its start values; after that
            // it gains the scaled increments each frame.
            if (!isTop && curSeg.draw_count > opacityUp2 && curSeg.draw_count <= opacityBig2) {
                if (curSeg.mResetFlag) {
                    curSeg.mOpacity += (opacityUp * funRange) / speed;
                    curSeg.mSlim += (slimUp * funRange) / speed;
                } else {
                    curSeg.mOpacity = curSeg.mStartOpacity;
                    curSeg.mSlim = curSeg.mStartSlim;
                    curSeg.mResetFlag = true;
                }
            }
            // Decay runs from the middle of window one until window two opens, and again after the
            // middle of window two; top segments decay by 0.03 per frame, others by 0.1, and width
            // only while above its minimum.
            if ((curSeg.draw_count > midUp && curSeg.draw_count < opacityUp2) || curSeg.draw_count > midBig) {
                if (isTop) {
                    curSeg.mOpacity = calculateValue(curSeg.mOpacity, curSeg.mMinOpacity, 0.03f);
                } else {
                    curSeg.mOpacity = calculateValue(curSeg.mOpacity, curSeg.mMinOpacity, 0.1f);
                }
                if (curSeg.mSlim > curSeg.mMinSlim) {
                    curSeg.mSlim = calculateValue(curSeg.mSlim, curSeg.mMinSlim, 0.05f);
                }
            }
        } else {
            // The first drawing of a segment only starts its count, so its values stay as created
            // for that frame.
            curSeg.isDrawedBefore = true;
            curSeg.draw_count = 1;
        }
    }

    // Builds the quad around the segment, then scales it by 10 around its midpoint.
    private void calculatePointPosition(LineSeg curSeg) {
        float dx = curSeg.endPoint.x - curSeg.startPoint.x;
        float dy = curSeg.endPoint.y - curSeg.startPoint.y;
        float length = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
        float yy = dx / length;
        // Half-width times the unit normal (dy, -dx) / length. Example: (0,0) to (10,0) with width
        // 4 gives left offset (0, 2) and corners (10,-2), (10,2), (0,2), (0,-2); after the 10x
        // scale about (5,0) they become (55,-20), (55,20), (-45,20), (-45,-20). The segment needs
        // a non-zero length, since dx and dy are divided by it.
        this.mVertexInfo.mSegLeft.x = ((-curSeg.mSlim) / 2.0f) * (dy / length);
        Vector2 vector2 = this.mVertexInfo.mSegLeft;
        vector2.y = ((-curSeg.mSlim) / 2.0f) * (-yy);
        this.mVertexInfo.mSegRight.x = ((curSeg.mSlim / 2.0f) * (dy / length));
        this.mVertexInfo.mSegRight.y = (((curSeg.mSlim / 2.0f) * (-yy)));
        this.mVertexInfo.mSegP0.x = this.mVertexInfo.mSegRight.x + curSeg.endPoint.x;
        this.mVertexInfo.mSegP0.y = this.mVertexInfo.mSegRight.y + curSeg.endPoint.y;
        this.mVertexInfo.mSegP1.x = this.mVertexInfo.mSegLeft.x + curSeg.endPoint.x;
        this.mVertexInfo.mSegP1.y = this.mVertexInfo.mSegLeft.y + curSeg.endPoint.y;
        this.mVertexInfo.mSegP2.x = this.mVertexInfo.mSegLeft.x + curSeg.startPoint.x;
        this.mVertexInfo.mSegP2.y = this.mVertexInfo.mSegLeft.y + curSeg.startPoint.y;
        this.mVertexInfo.mSegP3.x = this.mVertexInfo.mSegRight.x + curSeg.startPoint.x;
        this.mVertexInfo.mSegP3.y = this.mVertexInfo.mSegRight.y + curSeg.startPoint.y;
        this.mVertexInfo.mMid.x = (curSeg.startPoint.x + curSeg.endPoint.x) / 2.0f;
        this.mVertexInfo.mMid.y = (curSeg.startPoint.y + curSeg.endPoint.y) / 2.0f;
        this.mVertexInfo.mScaleSegP0.x = (this.mVertexInfo.mSegP0.x - this.mVertexInfo.mMid.x) * 10.0f;
        this.mVertexInfo.mScaleSegP0.y = (this.mVertexInfo.mSegP0.y - this.mVertexInfo.mMid.y) * 10.0f;
        this.mVertexInfo.mScaleSegP1.x = (this.mVertexInfo.mSegP1.x - this.mVertexInfo.mMid.x) * 10.0f;
        this.mVertexInfo.mScaleSegP1.y = (this.mVertexInfo.mSegP1.y - this.mVertexInfo.mMid.y) * 10.0f;
        this.mVertexInfo.mScaleSegP2.x = (this.mVertexInfo.mSegP2.x - this.mVertexInfo.mMid.x) * 10.0f;
        this.mVertexInfo.mScaleSegP2.y = (this.mVertexInfo.mSegP2.y - this.mVertexInfo.mMid.y) * 10.0f;
        this.mVertexInfo.mScaleSegP3.x = (this.mVertexInfo.mSegP3.x - this.mVertexInfo.mMid.x) * 10.0f;
        this.mVertexInfo.mScaleSegP3.y = (this.mVertexInfo.mSegP3.y - this.mVertexInfo.mMid.y) * 10.0f;
        this.mVertexInfo.mSegP0.x = this.mVertexInfo.mMid.x + this.mVertexInfo.mScaleSegP0.x;
        this.mVertexInfo.mSegP0.y = this.mVertexInfo.mMid.y + this.mVertexInfo.mScaleSegP0.y;
        this.mVertexInfo.mSegP1.x = this.mVertexInfo.mMid.x + this.mVertexInfo.mScaleSegP1.x;
        this.mVertexInfo.mSegP1.y = this.mVertexInfo.mMid.y + this.mVertexInfo.mScaleSegP1.y;
        this.mVertexInfo.mSegP2.x = this.mVertexInfo.mMid.x + this.mVertexInfo.mScaleSegP2.x;
        this.mVertexInfo.mSegP2.y = this.mVertexInfo.mMid.y + this.mVertexInfo.mScaleSegP2.y;
        this.mVertexInfo.mSegP3.x = this.mVertexInfo.mMid.x + this.mVertexInfo.mScaleSegP3.x;
        this.mVertexInfo.mSegP3.y = this.mVertexInfo.mMid.y + this.mVertexInfo.mScaleSegP3.y;
    }

    /**
     * Copies both points so the caller's vectors can change later, chooses orientation and
     * direction from the type, places the reveal front at the start, and recomputes the split
     * depth.
     */
    public void setStartAndEnd(Vector2 vecS, Vector2 vecE) {
        this.mStartPoint = new Vector2(vecS);
        this.mEndPoint = new Vector2(vecE);
        if (this.mLightningType == LightningType.LeftVertical || this.mLightningType == LightningType.RightVertical) {
            this.mIsVertical = true;
            this.mCurrentEnd = this.mStartPoint.y;
            // Vertical bolts treat the first 130 px below the start as the top region and check
            // the main bolt's drift 200 px below the start.
            this.mPosition = this.mStartPoint.y - 130.0f;
            this.mThreshold = 30.0f;
            this.mFlagPointX = this.mStartPoint.x;
            this.mFlagPointY = this.mStartPoint.y - 200.0f;
            this.mFindByY = true;
        } else {
            this.mIsVertical = false;
            this.mCurrentEnd = this.mStartPoint.x;
            this.mThreshold = 30.0f;
            this.mThresholdY = 100.0f;
            this.mFlagPointY = this.mStartPoint.y;
            this.mFindByY = false;
            // Only LeftHorizontal and TopLeftHorizontal run left to right; every other
            // non-vertical type runs right to left, with the check point and top-region boundary
            // mirrored.
            if (this.mLightningType == LightningType.LeftHorizontal || this.mLightningType == LightningType.TopLeftHorizontal) {
                this.mIsFromLeft = true;
                this.mFlagPointX = this.mStartPoint.x + 100.0f;
                this.mPosition = this.mStartPoint.x + 70.0f;
            } else {
                this.mIsFromLeft = false;
                this.mFlagPointX = this.mStartPoint.x - 100.0f;
                this.mPosition = this.mStartPoint.x - 70.0f;
            }
        }
        // The parameter set is only reloaded when the orientation changes, so switching between
        // two vertical types keeps the current values.
        if (this.mIsVertical != this.mIsVerticalBefore) {
            this.mIsVerticalBefore = this.mIsVertical;
            if (this.mIsVertical) {
                initParaForVerticalLightning();
            } else {
                initParaForHorizentalLightning();
            }
        }
        this.mNGeneration = updateNGeneration(this.mStartPoint, this.mEndPoint);
    }

    /**
     * Takes effect in splitSeg and render on the next generation and frame; the vertical minimum
     * opacity chosen in initParaForVerticalLightning is not recomputed.
     */
    public void setIsDaytime(boolean isDaytime) {
        this.mIsDaytime = isDaytime;
    }

    @Override
    public void dispose() {
        Dispose.dispose(this.mProgram);
        Dispose.dispose(this.mProgramDual);
        Dispose.dispose(this.mTexture);
        Dispose.dispose(this.mTextureDual);
        Dispose.dispose(this.mMesh);
        Dispose.dispose(this.mBackground);
        Dispose.dispose(this.mLightningBaseProgram);
        Dispose.dispose(this.mUpSampleProgram);
        Dispose.dispose(this.mDownSampleProgram);
        Dispose.dispose(this.mFrameBuffer);
        this.mFrameBuffer = null;
        Dispose.dispose(this.mDualBlurFrameBuffer1);
        this.mDualBlurFrameBuffer1 = null;
        Dispose.dispose(this.mDualBlurFrameBuffer2);
        this.mDualBlurFrameBuffer2 = null;
        if (this.mSegList != null) {
            this.mSegList.clear();
            this.mSegList = null;
        }
        if (this.mMainLightningSegList != null) {
            this.mMainLightningSegList.clear();
            this.mMainLightningSegList = null;
        }
    }

    /**
     * The listener is checked on every genMesh; with none set genMesh keeps drawing the faded bolt
     * instead of returning early.
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    /**
     * Adds i eighths of the per-follower step and floors at 0: start 2.6, step -0.2, i = 4 gives
     * 2.5.
     */
    private float calculateOpacity(float resultMin, float difference, int i) {
        float resultValue = resultMin + ((i * difference) / 8.0f);
        if (resultValue < 0.0f) {
            return 0.0f;
        }
        return resultValue;
    }

    /**
     * Adds the full per-follower step i times and floors at 0: start 8, step -0.667, i = 9 gives
     * 2.
     */
    private float calculateSlim(float resultMin, float difference, int i) {
        float resultValue = resultMin + (i * difference);
        if (resultValue < 0.0f) {
            return 0.0f;
        }
        return resultValue;
    }

    // Steps the value towards minValue by delta, then by smaller steps, snapping to minValue at the end.
    private float calculateValue(float orignValue, float minValue, float delta) {
        // Example with minimum 0.3 and step 0.04: 1.0 becomes 0.96; 0.33 is within the step, above
        // 0.32, and becomes 0.31; 0.31 is not above 0.31 and snaps to 0.3.
        if (!(orignValue > delta + minValue)) {
            if (orignValue > (delta / 2.0f) + minValue) {
                return orignValue - (delta / 2.0f);
            }
            if (orignValue > (delta / 4.0f) + minValue) {
                return orignValue - (delta / 4.0f);
            }
            return minValue;
        }
        return orignValue - delta;
    }
}
