/*
 * Draws a vertical index strip of icon and letter indicators beside a list, maps touches on it to
 * an indicator and reports that indicator to a listener, with an optional floating preview bubble
 * showing the touched label. Measuring (onMeasure, then measureBounds) fixes the draw slot count,
 * and it folds runs of letters into dots when the strip would be taller than its height limit.
 * onDraw walks the indicators in order and fills mEllipsisPositionInfo as it goes. Touch handling
 * reads that array back, so a touch only maps through dots after at least one draw. Selection,
 * preview and vibration state are shared fields, and the touch and draw paths both update them.
 */
package com.ixlalor.contacts.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlalor.defaultphoto.R;
import com.ixlalor.utils.LogUtil;
import com.ixlalor.utils.OPFeaturesUtils;
import com.ixlalor.utils.VibratorSceneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OPQuickIndexBar extends View {

    private static final String TAG = "OPQuickIndexBar";

    /**
     * Worked example for both ratios: a 2400 px display gives mMaxHeight 1920 and mGapHeight 16 in
     * initParameter.
     */
    private static final float MAX_HEIGHT_RATIO = 0.8f; // the ratio of this max
                                                        // height to the
                                                        // displayMetrics
                                                        // height
    private static final float GAP_HEIGHT_RATIO = 0.007f; // the ratio of the
                                                          // gap between
                                                          // indicators to the
                                                          // displayMetrics
                                                          // height
    private int mIndicatorMiniHeight; 
    private int mTextSize; // text size of the letters
    private int mTextColor;
    private int mSelectColor;
    private int mInvalidColor;
    private int mPreviewMinWidth; // min width of the preview background
    private int mPreviewMinHeight; // min height of the preview background
    private int mPreviewTextSize; // text size of the letters in preview
    private int mPreviewTextColor;
    private int mPreviewMarginEnd;
    private float mPreviewHeightTopRatio;

    /**
     * Width and height that measureBounds computes, used by onMeasure when the spec is not
     * EXACTLY; mHeight is also the bar's drawn height when mSupportYOffset is set.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int mHeight; // calculated height of this view
    @SuppressWarnings("FieldCanBeLocal")
    private int mWidth; // calculated width of this view
    private int mMaxHeight; // calculated max height for drawn indicators
    private int mPreviewWidth; // calculated width of the preview background
    private int mPreviewTextMaxWidth; // calculated max width of the letters in
                                      // preview
    private int mPreviewTextMargin;
    private int mGapHeight; // the gap between indicators
    private int mIndicatorBarWidth;
    private List<OPIndexIndicator> mIndicators;
    /**
     * Number of draw slots the strip is split into. It equals mTotalIndicatorCount unless letters
     * were folded into dots, and it is the divisor for slot height in onDraw and
     * notifyIndicatorTouched.
     */
    private int mMaxIndicatorPositionCount;
    private int mTotalIndicatorCount; // including letter indicators and drawable
                                      // indicators
    private int mCurrentDrawPosition;
    /**
     * Draw slot that is highlighted, or -1 for none; it is compared with mCurrentDrawPosition
     * while drawing, so it holds a draw position, not a list position.
     */
    private int mCurrentSelectPosition = -1;
    /**
     * List position of the indicator last reported by a touch; together with
     * mCurrentSelectPosition it suppresses repeat callbacks while the finger stays in one place.
     */
    private int mCurrentIndicatorPosition = -1;
    /**
     * Name last passed to setCurrentIndexIndicator, so a repeat call with the same name returns
     * early; setIndicators nulls it to force the next lookup.
     */
    private String mCurrentIndicatorMark;
    private PreviewIndicator mCurrentPreview;
    private OnIndicatorSelectListener mIndicatorSelectListener;
    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mEllipsisNum; // the number of letters folded into each ellipsis dot
    private int[] mEllipsisPositionInfo; // per draw position: original
                                         // indicator position << 8 | ellipsis
                                         // count, used when there is ellipsis
    private Paint mIndicatorPaint;
    private Paint mPreviewPaint;
    /**
     * Set only from the showPreview attribute; it widens the view, adds top padding and enables
     * the preview bubble.
     */
    private boolean mShowPreview;
    private boolean mMarkCurrentIndicator = true;
    private boolean mIsVisible = true;
    /**
     * False between a valid ACTION_DOWN and the end of the gesture; while true,
     * drawPreviewIndicator hides the bubble right after drawing it once.
     */
    private boolean mIsTouchUp = true;
    /**
     * Set once an EXACTLY height spec is seen; nothing in this class clears it. While set, the bar
     * of height mHeight is centred in the view and shifted by mIndicatorBarYOffset.
     */
    private boolean mSupportYOffset;
    private int mIndicatorBarXStart;
    private int mIndicatorBarYStart;
    private int mIndicatorBarYOffset;
    /**
     * Keyed by position within a letter list, it holds the shortened label to draw when a letter
     * string contains digits. It is cleared on every measureLetterBounds call, so it only reflects
     * the last letter indicator measured.
     */
    private SparseArray mOmittedLabel;
    private boolean mLayoutRtl;
    private int mIndexBarBgColor;
    private int mIndexBarBgWidth;
    private int mPreviewTriangleLength;

    private boolean isFeedBackEnabled = false;
    private int intensityIndex = 0;
    private String mIndicatorString = null;
    /**
     * Read once when the class loads; it gates both fetching the Vibrator service in the
     * constructor and every vibration request.
     */
    public static boolean mIsXMotor = OPFeaturesUtils.isSupportXVibrate();
    private Vibrator mVibrate;
    private Thread mVibrateThread = null;
    private Object mVibrateWait = new Object();
    /**
     * Plays one vibration per touched indicator change on a background thread. If a previous
     * vibration thread is still running, the request is dropped rather than queued. The lock on
     * mVibrateWait protects the check and assignment of mVibrateThread, and the thread resets it
     * to null under the same lock when done.
     */
    private void vibrateIndex() {
        if (mIsXMotor && isFeedBackEnabled) {
            synchronized (mVibrateWait) {
                if (null == mVibrateThread) {
                    mVibrateThread = new Thread() {
                        @Override
                        public void run() {
                            // The first timing value is picked by intensityIndex, so
                            // intensityIndex must be 0, 1 or 2; repeat index -1 tells Vibrator to
                            // play the pattern once.
                            int[] patternStandard = { -1, -2, -3 };
                            long[] newPatternStandard = { patternStandard[intensityIndex], 0L,
                                    VibratorSceneUtils.setVibratorEffect(mVibrate, 1007) };
                            mVibrate.vibrate(newPatternStandard, -1);
                            synchronized (mVibrateWait) {
                                mVibrateThread = null;
                            }
                        }
                    };
                    mVibrateThread.start();
                }
            }
        }
    }

    public void setFeedBackEnabled(boolean feedBack) {
        this.isFeedBackEnabled = feedBack;
    }

    /**
     * Selects which entry of the fixed pattern vibrateIndex uses; valid values are 0 to 2.
     */
    public void setIntensityIndex(int intensityIndex) {
        this.intensityIndex = intensityIndex;
    }

        public OPQuickIndexBar(Context context) {
        this(context, null);
    }

    public OPQuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttribute must run before initParameter, because the paints built there take their text
     * size and colour from the attributes. setWillNotDraw(false) is needed so the framework calls
     * onDraw on this View.
     */
    public OPQuickIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttribute(context, attrs, defStyle);
        initParameter(context);
        setWillNotDraw(false);
        if (mIsXMotor) mVibrate = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Reads styled attributes, falling back to dimension and colour resources. The preview sizes
     * and text margin fall back to their own fields, which are still 0 at this point, so those
     * default to 0 px.
     */
    private void initAttribute(Context context, AttributeSet attrs, int defStyle) {
        Resources res = context.getResources();
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OneplusQuickIndexBar, defStyle, 0);

        mIndicatorMiniHeight = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_miniHeight, res.getDimensionPixelSize(R.dimen.quick_index_bar_indicator_mini_height));
        mPaddingStart = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingStart,
                res.getDimensionPixelSize(R.dimen.quick_index_bar_padding_start));
        mPaddingTop = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingTop,
                res.getDimensionPixelSize(R.dimen.quick_index_bar_padding_top));
        mPaddingEnd = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingEnd,
                res.getDimensionPixelSize(R.dimen.quick_index_bar_padding_end));
        mPaddingBottom = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_indexBarPaddingBottom,
                res.getDimensionPixelSize(R.dimen.quick_index_bar_padding_bottom));

        mTextSize = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_textSize, res.getDimensionPixelSize(R.dimen.quick_index_bar_text_size));
        mTextColor = attributeArray.getColor(R.styleable.OneplusQuickIndexBar_textColor, res.getColor(R.color.quick_index_bar_text_color));
        mSelectColor = attributeArray.getColor(R.styleable.OneplusQuickIndexBar_selectColor,
                res.getColor(R.color.quick_index_bar_select_color));
        mPreviewMinWidth = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMinWidth, mPreviewMinWidth);
        mPreviewMinHeight = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMinHeight, mPreviewMinHeight);
        mPreviewMarginEnd = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewMarginEnd, mPreviewMarginEnd);
        mPreviewTextSize = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewTextSize, mPreviewTextSize);
        mPreviewTextColor = attributeArray.getColor(R.styleable.OneplusQuickIndexBar_previewTextColor,
                res.getColor(R.color.quick_index_bar_preview_text_color));
        mPreviewTextMargin = attributeArray.getDimensionPixelSize(R.styleable.OneplusQuickIndexBar_previewTextMargin, mPreviewTextMargin);

        mShowPreview = attributeArray.getBoolean(R.styleable.OneplusQuickIndexBar_showPreview, false);
        // Divisor for the extra top padding added in initParameter when the preview is shown;
        // defaults to 5.
        mPreviewHeightTopRatio = attributeArray.getFloat(R.styleable.OneplusQuickIndexBar_previewHeightTopPaddingRatio, 5f);
        attributeArray.recycle();
        mIndexBarBgColor = context.getColor(R.color.quick_index_bar_bg_color);
        mIndexBarBgWidth = context.getResources().getDimensionPixelOffset(R.dimen.quick_index_bar_bg_width);
        mPreviewTriangleLength = context.getResources().getDimensionPixelOffset(R.dimen.preview_bg_triangle_horizontal_length);
        mInvalidColor = context.getColor(R.color.op_control_text_color_disable_default);
    }

    /**
     * Derives the height limit and gap from the display height and builds the two paints. Its
     * order matters: mLayoutRtl is set before PreviewIndicator is constructed, because that
     * constructor picks its background by direction.
     */
    private void initParameter(Context context) {
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        mLayoutRtl = isRtl();

        float displayHeight = context.getResources().getDisplayMetrics().heightPixels;
        mMaxHeight = (int) (displayHeight * MAX_HEIGHT_RATIO);
        mGapHeight = (int) (displayHeight * GAP_HEIGHT_RATIO);
        LogUtil.dd(TAG, "displayHeight ==" + displayHeight + " mGapHeight==" + mGapHeight + "  mMaxHeight==" + mMaxHeight);

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setColor(mTextColor);
        mIndicatorPaint.setTextSize(mTextSize);
        mIndicatorPaint.setTextAlign(Paint.Align.CENTER);

        mPreviewPaint = new Paint();
        mPreviewPaint.setAntiAlias(true);
        mPreviewPaint.setColor(mPreviewTextColor);
        mPreviewPaint.setTextSize(mPreviewTextSize);
        mPreviewPaint.setTextAlign(Paint.Align.CENTER);

        mCurrentPreview = new PreviewIndicator(context);
        mOmittedLabel = new SparseArray();
        // With the preview shown, the top padding grows so a bubble centred on the first slot
        // fits; e.g. a 150 px minimum preview height and ratio 5 add 30 px.
        mPaddingTop = mShowPreview ? (int) (mPreviewMinHeight / mPreviewHeightTopRatio) + mPaddingTop : mPaddingTop;
    }

    public List<OPIndexIndicator> getIndicators() {
        return mIndicators;
    }

    /**
     * Replaces the whole indicator list with this one indicator. checkOldIndicators empties the
     * list first, so the order branches always end with a single element. A null or empty
     * indicator leaves the current list untouched and only invalidates. With requestlayout false,
     * nothing is re-measured, so the slot count stays stale until the next layout pass.
     */
    public void setIndicators(OPIndexIndicator indexIndicator, boolean requestlayout) {
        if (null == indexIndicator || indexIndicator.getDrawIndicators() == null || indexIndicator.getDrawIndicators().size() <= 0) {
            if (requestlayout) {
                invalidate();
            }
            return;
        }

        checkOldIndicators(indexIndicator);

        if (mIndicators == null) mIndicators = new ArrayList<OPIndexIndicator>();

        //add indicator in the right position according to order setting
        int order = indexIndicator.getOrder();
        if (order >= mIndicators.size()) {
            mIndicators.add(indexIndicator);
        } else if (order <= 0) {
            mIndicators.add(0, indexIndicator);
        } else {
            mIndicators.add(order, indexIndicator);
        }
        mCurrentIndicatorMark = null;
        if (requestlayout) {
            requestLayout();
        }

        LogUtil.dd(TAG, "setIndicators()-->indicator==" + indexIndicator.toString() + "  invalidate==" + requestlayout + " mIndicators.size()==" + mIndicators.size());
    }

    /**
     * Selection is reset only when the new indicator's toString differs from the current first
     * one, so refreshing the same index keeps its highlight.
     */
    private void checkOldIndicators(OPIndexIndicator indexIndicator) {
        if (mIndicators == null || mIndicators.size() <= 0) return;
        if (!indexIndicator.toString().equals(mIndicators.get(0).toString())) {
            mCurrentSelectPosition = -1;
        }
        mIndicators.clear();
    }

    /**
     * Empties the list without re-measuring; onDraw then returns early because isIndicatorExist is
     * false.
     */
    public void clearIndicators(boolean invalidate) {
        if (mIndicators != null) mIndicators.clear();
        if (mIndicators != null && invalidate) invalidate();
    }

    /**
     * Direction comes from the configuration locale, not from the view's resolved layout
     * direction.
     */
    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Highlights the slot for a named indicator. A name that is not found maps to list position 0
     * and so to draw slot 0, which means the first slot is highlighted rather than none.
     */
    public void setCurrentIndexIndicator(String indicatorName) {
        if (mCurrentIndicatorMark != null && mCurrentIndicatorMark.equals(indicatorName)) return;
        mCurrentIndicatorMark = indicatorName;
        int indicatorPos = getPositionForIndicator(indicatorName);
        mCurrentSelectPosition = getDrawPosForIndicatorPos(indicatorPos);
        invalidate();

        LogUtil.dd(TAG, "setCurrentIndex()-->indicatorName==" + indicatorName);
    }

    /**
     * Takes a list position, e.g. the top visible item's index, and converts it to a draw position
     * so folded letters highlight their dot. A negative value selects slot 0.
     */
    public void setCurrentIndexPosition(int topIndex) {
        int drawPos = getDrawPosForIndicatorPos(topIndex);
        if (drawPos == mCurrentSelectPosition) return;
        mCurrentSelectPosition = drawPos;
        if (mIsVisible) {
            invalidate();
        }

        LogUtil.dd(TAG, "setCurrentTopIndexPosition()-->  position==" + topIndex + "  mCurrentSelectPosition==" + mCurrentSelectPosition);
    }

    public void clearTouchedIndicator() {
        if (!mIsVisible || -1 == mCurrentSelectPosition) return;
        mCurrentSelectPosition = -1;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            mCurrentPreview.setDisplay(false);
        }
        super.setEnabled(enabled);
    }

    public void setIndicatorVisibility(boolean visible) {
        if (visible != mIsVisible) {
            mIsVisible = visible;
            invalidate();
            LogUtil.dd(TAG, "setIndicatorVisibility mIsVisible==" + mIsVisible);
        }
    }

    /**
     * The bar moves by two thirds of the given offset, with integer division: 100 gives 66 and -5
     * gives -3. The offset only takes effect in onDraw when mSupportYOffset is set.
     */
    public void refreshIndicatorBarY(int yOffset) {
        int offsetY = yOffset * 2 / 3;
        if (mIndicatorBarYOffset == offsetY) return;
        mIndicatorBarYOffset = offsetY;
        LogUtil.dd(TAG, "refreshIndicatorBarY mIndicatorBarYOffset==" + mIndicatorBarYOffset);
        if (mIsVisible) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth, measuredHeight;

        //Measure width
        int expectWidth = MeasureSpec.getSize(widthMeasureSpec);
        int expectHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        boolean boundsMeasured = false;
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(widthMeasureSpec)) {
            measuredWidth = expectWidth;
        } else {
            measureBounds();
            boundsMeasured = true;
            measuredWidth = mWidth;
        }


        //Measure height
        if (!boundsMeasured) {
            measureBounds();
        }
        if (MeasureSpec.EXACTLY == modeHeight) {
            mSupportYOffset = true;
            measuredHeight = expectHeight;
        } else {
            measuredHeight = mHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

        LogUtil.dd(TAG, "onMeasure()-->measuredWidth==" + measuredWidth + "  measuredHeight==" + measuredHeight + "  mTotalIndicatorCount==" + mMaxIndicatorPositionCount);
    }

    /**
     * Sizes the strip from its content. Icon size comes from the first drawable of the last icon
     * group, and letter size from the last letter group measured. If the visual height exceeds
     * mMaxHeight, the number of slots that fit is computed and letters are folded into dots. The
     * indicators may be asked to adjust their index and the whole measurement repeated.
     */
    private void measureBounds() {
        if (!isIndicatorExist()) {
            mWidth = 0;
            mHeight = 0;
            return;
        }

        int iconCount = 0, iconWidth = 0, iconHeight = 0;
        int letterCount = 0, letterWidth = 0, letterHeight = 0;
        int maxIconWidth = 0;
        for (OPIndexIndicator indexIndicator : mIndicators) {
            int indicatorType = indexIndicator.getType();
            // type 1: drawable indicators, type 0: letter indicators
            if (1 == indicatorType) {
                iconCount += indexIndicator.getDrawIndicators().size();
                Drawable templateDrawable = (Drawable) indexIndicator.getDrawIndicators().get(0);
                iconWidth = templateDrawable.getIntrinsicWidth();
                iconHeight = templateDrawable.getIntrinsicHeight();
                maxIconWidth = Math.max(maxIconWidth, iconWidth);
            } else if (0 == indicatorType) {
                letterCount += indexIndicator.getDrawIndicators().size();
                Rect letterBounds = measureLetterBounds(indexIndicator.getDrawIndicators());
                letterWidth = letterBounds.width();
                letterHeight = letterBounds.height();
            }
        }
        mTotalIndicatorCount = iconCount + letterCount;
        LogUtil.i("fyt" , "mTotalIndicatorCount = "+ mTotalIndicatorCount + "=------------, iconCount = " + iconCount + ", letterCount = " + letterCount);
        mMaxIndicatorPositionCount = mTotalIndicatorCount;

        int indicatorCanvasWidth = mPaddingStart + Math.max(iconWidth, letterWidth) + mPaddingEnd;
        mIndicatorBarWidth = indicatorCanvasWidth;

        mPreviewWidth = Math.max(mPreviewMinWidth, mPreviewTextMaxWidth + 2 * mPreviewTextMargin);
        mWidth = mShowPreview ? mIndicatorBarWidth + mPreviewWidth + mPreviewMarginEnd : mIndicatorBarWidth;
        // Each slot is as tall as the tallest icon or letter, but never below
        // mIndicatorMiniHeight.
        int indicatorHeight = Math.max(Math.max(iconHeight, letterHeight), mIndicatorMiniHeight);
        mHeight = Math.max(calculateHeight(indicatorHeight), mShowPreview ? mPreviewMinHeight : 0);
        // Reset before the limit check so a previous fold does not persist when everything now
        // fits.
        mEllipsisNum = 0;
        LogUtil.dd(TAG, "original mHeight==" + mHeight + "  mMaxHeight==" + mMaxHeight + "  indicatorHeight==" + indicatorHeight + "  mGapHeight==" + mGapHeight);
        final boolean isOutOfHeightLimit = getVisualHeight() > mMaxHeight;
        if (isOutOfHeightLimit) {

            int visualPadding = getVisualPadding();
            // Solves calculateHeight <= mMaxHeight for the count, with the visual padding in place
            // of the paddings: e.g. (1600 - 200 + 14) / (14 + 50) = 22 slots.
            int maxCount = (mMaxHeight - visualPadding + mGapHeight) / (mGapHeight + indicatorHeight);
            LogUtil.dd(TAG, "isOutOfHeightLimit = " + isOutOfHeightLimit + ", maxCount =" + maxCount);
            mMaxIndicatorPositionCount = getReallyCanDrawCount(maxCount, iconCount, letterCount);
            LogUtil.dd(TAG, "mMaxIndicatorPositionCount==" + mMaxIndicatorPositionCount);

            // getReallyCanDrawCount always sets mEllipsisNum to at least 1, so this branch runs
            // whenever the height limit was exceeded.
            if (mEllipsisNum > 0) {
                boolean indexAdjusted = false;
                // adjustStandardIndex is called on every indicator. indexAdjusted becomes true if
                // any of them returns true, and then the whole measurement is repeated with the
                // adjusted lists.
                for (OPIndexIndicator indicator : mIndicators) {
                    LogUtil.dd(TAG, "Adjust index due to the index list is to be abbreviated.");
                    if (!indicator.adjustStandardIndex() && !indexAdjusted) continue;
                    indexAdjusted = true;
                }

                if (indexAdjusted) {
                    measureBounds();
                    return;
                }
            }

            // Recomputed with the reduced slot count and capped at the limit. The position table
            // is dropped so the next draw rebuilds it at the new size.
            mHeight = Math.min(calculateHeight(indicatorHeight), mMaxHeight);
            mEllipsisPositionInfo = null;
        }
    }

    /**
     * mHeight plus extra space that depends on whether the application name contains "contacts" or
     * "dialer"; the result is only compared against mMaxHeight.
     */
    private int getVisualHeight() {
        int visualHeight = mHeight;
        String appName = getContext().getApplicationInfo().name;
        if (appName.contains("contacts")) {
            visualHeight += getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_bottom1);
        } else if (appName.contains("dialer")) {
            visualHeight += getResources().getDimensionPixelSize(R.dimen.op_control_fab_size_standard);
        }
        LogUtil.dd(TAG, "visualHeight =" + visualHeight);
        return visualHeight;
    }

    /**
     * Padding counted against mMaxHeight when working out how many slots fit; it adds the same
     * app-dependent extra as getVisualHeight.
     */
    private int getVisualPadding() {
        int visualPadding = mPaddingTop + mPaddingBottom;
        String appName = getContext().getApplicationInfo().name;
        if (appName.contains("contacts")) {
            visualPadding += getResources().getDimensionPixelSize(R.dimen.op_control_margin_screen_bottom1);
        } else if (appName.contains("dialer")) {
            visualPadding += getResources().getDimensionPixelSize(R.dimen.op_control_fab_size_standard);
        }
        LogUtil.dd(TAG, "visualPadding =" + visualPadding);
        return visualPadding;
    }

    /**
     * Records shortened labels in mOmittedLabel and finds the longest original string. That string
     * sets mPreviewTextMaxWidth, used for the preview width. Only the first character of its
     * shortened form is measured for the strip. Non-string and empty entries are skipped; if every
     * entry is skipped, "A" is measured.
     */
    private Rect measureLetterBounds(ArrayList<Object> letterList) {
        mOmittedLabel.clear();
        Rect letterBound = new Rect();
        String tempStr = "A";
        String resultStr = "A";
        int tempLen = 0;
        for (int position = 0; position < letterList.size(); ++position) {
            Object letter = letterList.get(position);
            if (letter == null || !(letter instanceof String)) {
                continue;
            }
            String letterStr = (String) letter;
            if (TextUtils.isEmpty(letterStr)) {
                continue;
            }
            String regularStr = regularStringIndicator(letterStr);
            if (!letterStr.equals(regularStr)) {
                mOmittedLabel.put(position, regularStr);
            }
            int curLen = letterStr.length();
            if (curLen > tempLen) {
                tempLen = curLen;
                tempStr = letterStr;
                resultStr = regularStr;
            }
        }
        mPreviewTextMaxWidth = (int) mPreviewPaint.measureText(tempStr);
        mIndicatorPaint.getTextBounds(resultStr, 0, 1, letterBound);
        return letterBound;
    }

    /**
     * Returns the first run of digits in the string, or the string itself if it has none: "No.12"
     * gives "12" and "B" gives "B". Empty input gives a single space.
     */
    private String regularStringIndicator(String origStr) {
        String regularStr;
        if (TextUtils.isEmpty(origStr)) {
            regularStr = " ";
        } else {
            Pattern p = Pattern.compile("\\d{1,}");
            Matcher m = p.matcher(origStr);
            if (m.find()) {
                regularStr = m.group();
            } else {
                regularStr = origStr;
            }
        }
        return regularStr;
    }

    /**
     * Slots plus gaps between them plus top and bottom padding. With padding 40 and 20, 27 slots
     * of 50 px and 14 px gaps: 40 + 1350 + 364 + 20 = 1774.
     */
    private int calculateHeight(int indicatorHeight) {
        int height_result =  mPaddingTop + mMaxIndicatorPositionCount * indicatorHeight + (mMaxIndicatorPositionCount - 1) * mGapHeight + mPaddingBottom;
        LogUtil.dd(TAG, "calculateHeight result = "+ height_result + ", mPaddingTop =" + mPaddingTop + ", mMaxIndicator = "+ mMaxIndicatorPositionCount + ", indicatorHeight = " 
                + indicatorHeight + ", mGapHeight = " + mGapHeight  + ", mPaddingBottom = " + mPaddingBottom);
        return height_result;
    }

    /**
     * Finds the smallest fold size, starting from 2, at which the kept letters fit in the slots
     * left after icons. The first and last letters are always kept. The middle is grouped into
     * runs of ellipsisNum + 1, each drawn as one letter and one dot. Example: 20 slots, 1 icon and
     * 27 letters leaves 19. Fold 2 gives (26 / 3) = 8, remainder 2, so 8 * 2 - 1 + 2 = 17, which
     * is below 19. The result is 17 + 2 + 1 = 20 slots, and mEllipsisNum is 2.
     */
    private int getReallyCanDrawCount(int supportCount, int iconCount, int letterCount) {
        int availableCount = supportCount - iconCount;
        LogUtil.dd(TAG, "original letterMaxPos==" + availableCount + "  reallyCount==" + letterCount);
        int ellipsisNum = 1;
        int reallyCount = letterCount;
        // If the letters already fit, the loop never runs and mEllipsisNum is still set to 1.
        while (reallyCount >= availableCount) {
            ellipsisNum += 1;
            int middleLength = letterCount - 2;
            int quotient = (middleLength + 1) / (ellipsisNum + 1);
            int remainder = (middleLength + 1) % (ellipsisNum + 1);
            reallyCount = quotient * 2 - 1 + (remainder > 1 ? 2 : remainder == 1 ? 1 : 0);
            LogUtil.dd(TAG, "while ellipsisNum==" + ellipsisNum + "  middleLength==" + middleLength + "  quotient==" + quotient + "  remainder==" + remainder + "  reallyCount==" + reallyCount);
        }
        mEllipsisNum = ellipsisNum;
        return reallyCount + 2 + iconCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtil.dd(TAG, "onLayout (left, top) == (" + left + ", " + top + ") (right, bottom) == (" + right + ", " + bottom + ")");
        super.onLayout(changed, left, top, right, bottom);
    }

    public boolean isIndicatorExist() {
        return mIndicators != null && mIndicators.size() > 0;
    }

    /**
     * Each slot's height is derived again from the current bar height, so gaps are included in it:
     * (1774 - 60) / 27 = 63 px. Groups are drawn in list order while mCurrentDrawPosition counts
     * slots across all groups. The preview is drawn last so it sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.dd(TAG, "onDraw()-->mTotalIndicatorCount==" + mMaxIndicatorPositionCount);

        if (!mIsVisible) return;
        if (!isIndicatorExist() || mMaxIndicatorPositionCount <= 0) return;

        mCurrentDrawPosition = 0;
        // In left-to-right layout with a preview, the bar starts after the preview area and
        // margin; otherwise it starts at x = 0.
        mIndicatorBarXStart = mLayoutRtl ? 0 : mShowPreview ? mPreviewWidth + mPreviewMarginEnd : 0;
        // When the height spec was exact, the mHeight block is centred in the view and shifted up
        // by the scroll-driven offset; the top padding is then added to reach the first slot.
        mIndicatorBarYStart = (mSupportYOffset ? ((getMeasuredHeight() - mHeight) / 2) - mIndicatorBarYOffset : 0) + mPaddingTop;
        int indicatorBarWidth = mIndicatorBarWidth;
        int indicatorBarHeight = mSupportYOffset ? mHeight : getMeasuredHeight();
        int indicatorHeight = (indicatorBarHeight - mPaddingTop - mPaddingBottom) / mMaxIndicatorPositionCount;
        for (OPIndexIndicator indexIndicator : mIndicators) {
            int indicatorType = indexIndicator.getType();
            if (1 == indicatorType) {
                drawIndicatorIcons(canvas, indexIndicator, indicatorBarWidth, indicatorHeight);
            } else if (0 == indicatorType) {
                drawIndicatorLetters(canvas, indexIndicator, indicatorBarWidth, indicatorHeight);
            }
        }

        drawPreviewIndicator(canvas, mCurrentPreview);
    }

    private void drawIndexBarBg(Canvas canvas) {
        int viewWidth = getMeasuredWidth();
        int startXPoint = mLayoutRtl ? 0 : (viewWidth - mIndexBarBgWidth);
        Paint paint = new Paint();
        paint.setColor(mIndexBarBgColor);
        canvas.drawRect(startXPoint, 0, startXPoint + mIndexBarBgWidth, getMeasuredHeight(), paint);
    }

    /**
     * Entries that are not Drawables are skipped without using a slot, so they shift no later
     * positions.
     */
    private void drawIndicatorIcons(Canvas canvas, OPIndexIndicator indexIndicator, int parentWidth, int indicatorHeight) {
        for (Object drawIndicator : indexIndicator.getDrawIndicators()) {
            if (!(drawIndicator instanceof Drawable)) continue;
            drawIcon(canvas, (Drawable) drawIndicator, parentWidth, indicatorHeight);
            mCurrentDrawPosition += 1;
        }
    }

    /**
     * The selection filter is set or cleared on every draw, because the same Drawable objects are
     * drawn again on each frame. The gap is taken off the bottom of the slot.
     */
    private void drawIcon(Canvas canvas, Drawable drawable, int parentWidth, int indicatorHeight) {
        int indicatorLeft = mIndicatorBarXStart;
        int indicatorTop = mIndicatorBarYStart + mCurrentDrawPosition * indicatorHeight;
        int indicatorRight = indicatorLeft + parentWidth;
        int indicatorBottom = mIndicatorBarYStart + (mCurrentDrawPosition + 1) * indicatorHeight - mGapHeight;
        if (isSelectedIndicator()) {
            drawable.setColorFilter(mSelectColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.clearColorFilter();
        }
        drawable.setBounds(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
        drawable.draw(canvas);
    }

    /**
     * Without folding, each letter gets a slot. With folding, the first letter is drawn and each
     * run of mEllipsisNum hidden letters becomes one dot. For fold 2, indices 0, 3, 6 are drawn as
     * letters and indices 1 and 4 as dots; 2 and 5 are skipped. The last letter is always drawn.
     * Each drawn slot is recorded in the position table so touches map back.
     */
    private void drawIndicatorLetters(Canvas canvas, OPIndexIndicator indexIndicator, int parentWidth, int indicatorHeight) {
        ArrayList<Object> letterList = indexIndicator.getDrawIndicators();
        int startPosition = mCurrentDrawPosition;
        int letterCount = letterList.size();
        boolean showSelected = false;
        int nextDotPosition = 0;
        for (int index = 0; index < letterCount; ++index) {
            String letter = (String) mOmittedLabel.get(index);
            if (TextUtils.isEmpty(letter)) {
                letter = (String) letterList.get(index);
            }
            boolean isLetterIndicator = isOriginalIndicator(letter);
            if (isAllIndicatorHeightOverflow()) {
                if (index >= nextDotPosition || index == letterCount - 1) {
                    nextDotPosition += mEllipsisNum + 1;
                } else {
                    int ellipsisEndIndex = nextDotPosition - mEllipsisNum;
                    // A dot is coloured as a valid indicator if any letter folded toward it is an
                    // original indicator; the flag resets after each dot is drawn.
                    showSelected = showSelected || isLetterIndicator;
                    if (index == ellipsisEndIndex) {
                        drawDot(canvas, getIndicatorColor(showSelected), parentWidth, indicatorHeight);
                        encodeEllipsisPositionInfo(startPosition, index, mEllipsisNum);
                        mCurrentDrawPosition += 1;
                        showSelected = false;
                    }
                    continue;
                }
            }
            drawLetter(canvas, letter, getIndicatorColor(isLetterIndicator), parentWidth, indicatorHeight);
            encodeEllipsisPositionInfo(startPosition, index, 0);
            mCurrentDrawPosition += 1;
        }
    }

    /**
     * The bubble is centred vertically on the last touch Y. Its top is clamped to 0, and its
     * bottom to at least mPreviewMinHeight, so touches near the top keep its full height. The
     * label is offset by half the pointer triangle length so it centres on the body of the bubble.
     * Once the finger is up, the bubble is hidden after this draw and a redraw 100 ms later
     * removes it.
     */
    private void drawPreviewIndicator(Canvas canvas, PreviewIndicator previewIndicator) {
        if (!mShowPreview || previewIndicator == null || !previewIndicator.display) return;

        String letter = (String) previewIndicator.getLabel();
        Rect letterBounds = new Rect();
        mPreviewPaint.getTextBounds(letter, 0, letter.length(), letterBounds);

        int letterWidth = letterBounds.width();
        int letterHeight = letterBounds.height();

        int background_margin_horizontal = mPreviewTextMargin * 2;

        int backgroundWidth = Math.max(mPreviewMinWidth, letterWidth + background_margin_horizontal);

        int triangleHorizontalSpace = mPreviewTriangleLength;

        int yPosition = previewIndicator.getY();
        int backgroundLeft = mLayoutRtl ? mIndicatorBarWidth + mPreviewMarginEnd : (mPreviewWidth - backgroundWidth);
        int backgroundTop = Math.max(yPosition - mPreviewMinHeight / 2, 0);
        int backgroundRight = backgroundLeft + backgroundWidth;
        int backgroundBottom = Math.max(yPosition + mPreviewMinHeight / 2, mPreviewMinHeight);
        int letterX = (backgroundWidth + (mLayoutRtl ? triangleHorizontalSpace : -triangleHorizontalSpace)) / 2 + backgroundLeft;
        int letterY = backgroundTop + mPreviewMinHeight / 2 + letterHeight / 2;

        Drawable previewImage = previewIndicator.getBg();
        previewImage.setBounds(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
        previewImage.draw(canvas);
        canvas.drawText((String) previewIndicator.getLabel(), letterX, letterY, mPreviewPaint);
        if (mIsTouchUp && previewIndicator.display) {
            previewIndicator.setDisplay(false);
            postInvalidateDelayed(100);
        }
    }

    /**
     * Labels that are not original indicators use the disabled colour. Original ones use the
     * select colour only on the highlighted slot.
     */
    private int getIndicatorColor(boolean standardIndice) {
        return standardIndice ? isSelectedIndicator() ? mSelectColor : mTextColor : mInvalidColor;
    }

    private boolean isAllIndicatorHeightOverflow() {
        return mEllipsisNum > 0;
    }

    private void drawDot(Canvas canvas, int color, int parentWidth, int indicatorHeight) {
        // Centred in the bar between its start and end padding; the dot radius is a fixed 8 px.
        float dotX = mIndicatorBarXStart + (mLayoutRtl ? mPaddingEnd : mPaddingStart) + (parentWidth - mPaddingStart - mPaddingEnd) / 2f;
        float dotY = mIndicatorBarYStart + mCurrentDrawPosition * indicatorHeight + (indicatorHeight - mGapHeight) / 2f;
        mIndicatorPaint.setColor(color);
        canvas.drawCircle(dotX, dotY, 8, mIndicatorPaint);
    }

    /**
     * Stores, for the current draw position, the original indicator position
     * (upper bits) together with the ellipsis count (lowest 8 bits), so a
     * touched draw position can be mapped back to an indicator position.
     */
    private void encodeEllipsisPositionInfo(int startPosition, int index, int ellipsisNum) {
        if (!isAllIndicatorHeightOverflow()) return;

        if (mEllipsisPositionInfo == null) mEllipsisPositionInfo = new int[mMaxIndicatorPositionCount];
        // encode
        int originalIndicatorPos = startPosition + index;
        LogUtil.dd(TAG, "mEllipsisPositionInfo.length==" + mEllipsisPositionInfo.length
                + "  mMaxIndicatorPositionCount==" + mMaxIndicatorPositionCount + "  mCurrentDrawPosition==" + mCurrentDrawPosition);
        if (mCurrentDrawPosition < 0) {
            mCurrentDrawPosition = 0;
        } else if (mCurrentDrawPosition >= mMaxIndicatorPositionCount) {
            mCurrentDrawPosition = mMaxIndicatorPositionCount - 1;
        }
        mEllipsisPositionInfo[mCurrentDrawPosition] = (originalIndicatorPos << 8) | ellipsisNum;
    }

    /**
     * letterY is the text baseline: the slot top plus the gap, plus half of what remains of the
     * slot.
     */
    private void drawLetter(Canvas canvas, String letter, int letterColor, int parentWidth, int indicatorHeight) {
        float letterX = mIndicatorBarXStart + (mLayoutRtl ? mPaddingEnd : mPaddingStart) + (parentWidth - mPaddingStart - mPaddingEnd) / 2f;
        int indicatorTop = mIndicatorBarYStart + mCurrentDrawPosition * indicatorHeight;
        float letterY = indicatorTop + mGapHeight + (indicatorHeight - mGapHeight) / 2f;
        mIndicatorPaint.setColor(letterColor);
        canvas.drawText(letter, letterX, letterY, mIndicatorPaint);
    }

    /**
     * Must be called before mCurrentDrawPosition is advanced for the slot being drawn, since it
     * compares against that counter.
     */
    private boolean isSelectedIndicator() {
        if (!mMarkCurrentIndicator) {
            return false;
        }
        LogUtil.dd(TAG, "isSelectedIndicator mCurrentSelectPosition==" + mCurrentSelectPosition + "  mCurrentDrawPosition==" + mCurrentDrawPosition);
        return mCurrentSelectPosition == mCurrentDrawPosition;
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsVisible || !isEnabled()) return super.onTouchEvent(event);

        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchDownValid(touchX, touchY)) break;
                mIsTouchUp = false;
                notifyIndicatorTouched(touchY, action);
                hideSoftKeyboard();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchMoveValid(touchX, touchY)) break;
                notifyIndicatorTouched(touchY, action);
                return true;
            case MotionEvent.ACTION_UP:
                mIsTouchUp = true;
                if (mShowPreview) {
                    postInvalidateDelayed(150);
                }
                if (mIndicatorSelectListener != null) mIndicatorSelectListener.onIndicatorOver();
                break;
            default:
                mIsTouchUp = true;
                mCurrentPreview.setDisplay(false);
                if (mShowPreview) {
                    postInvalidateDelayed(150);
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Without a preview the whole width counts. With one, a touch must land on the bar side: x
     * below the bar width in RTL, or past the preview area in LTR. Vertically, it must fall inside
     * the bar's padded block.
     */
    private boolean isTouchDownValid(float touchX, float touchY) {
        boolean isTouchInWidthBounds = !mShowPreview || (mLayoutRtl ? touchX < mIndicatorBarWidth : touchX > mPreviewWidth + mPreviewMarginEnd);
        boolean isTouchInHeightBounds = touchY > (mIndicatorBarYStart - mPaddingTop) && touchY < (mIndicatorBarYStart + mHeight - mPaddingTop - mPaddingBottom);
        return isTouchInWidthBounds && isTouchInHeightBounds;
    }

    /**
     * Moves only check the vertical range, so a finger may drift sideways over the preview area.
     */
    private boolean isTouchMoveValid(float touchX, float touchY) {
        return touchY > (mIndicatorBarYStart - mPaddingTop) && touchY < (mIndicatorBarYStart + mHeight - mPaddingTop - mPaddingBottom);
    }

    /**
     * Converts touch Y into a slot and clamps it. When letters are folded, the slot's table entry
     * gives the first list position of its run. The Y offset within the slot then picks a letter
     * in that run. The listener and vibration fire only when the slot or list position changes.
     * Icon entries have original position -1 and are not reported to the listener.
     */
    private void notifyIndicatorTouched(float touchY, int action) {
        int indicatorBarHeight = mSupportYOffset ? mHeight : getMeasuredHeight();
        int indicatorHeight = (indicatorBarHeight - mPaddingTop - mPaddingBottom) / mMaxIndicatorPositionCount;
        int indicatorPosition = (int) (touchY - mIndicatorBarYStart) / indicatorHeight;
        indicatorPosition = regularPosition(indicatorPosition, 0, mTotalIndicatorCount);
        int drawPosition = indicatorPosition;
        if (isAllIndicatorHeightOverflow() && mEllipsisPositionInfo != null) {
            drawPosition = regularPosition(drawPosition, 0, mMaxIndicatorPositionCount);
            indicatorPosition = getIndicatorPosForTouchedPos(drawPosition,
                    Math.round((touchY - mIndicatorBarYStart) % indicatorHeight), indicatorHeight);
        }
        indicatorPosition = regularPosition(indicatorPosition, 0, mTotalIndicatorCount);
        mCurrentPreview.setY((int) touchY);
        if (drawPosition != mCurrentSelectPosition || indicatorPosition != mCurrentIndicatorPosition) {
            mCurrentIndicatorPosition = indicatorPosition;
            mCurrentSelectPosition = drawPosition;
            IndicatorInfo indicatorInfo = getIndicatorInfoForPosition(indicatorPosition);
            String indicator = indicatorInfo != null ? indicatorInfo.indicator : null;
            boolean validIndicator = isOriginalIndicator(indicator);
            boolean actionDown = action == MotionEvent.ACTION_DOWN;
            if (validIndicator) {
                mCurrentPreview.setLabel(indicator);
                mCurrentPreview.setDisplay(true);
                // mIndicatorString is never cleared, so touching the same label again in a later
                // gesture does not vibrate.
                if (indicator != null && !indicator.equals(this.mIndicatorString)) {
                    this.mIndicatorString = indicator;
                    vibrateIndex();
                }
                if (mIndicatorSelectListener != null) {
                    int originalPos = (indicatorInfo != null) ? indicatorInfo.originalPos : -1;
                    LogUtil.dd(TAG, "notifyIndicatorTouched()--> indicatorPos==" + indicatorPosition + "  indicator==" +
                            indicator + " originalPos == " + originalPos);
                    if(originalPos >=0) {
                        mIndicatorSelectListener.onIndicatorSelect(indicator, originalPos);
                    }
                }
            } else if (actionDown) {
                mCurrentPreview.setDisplay(false);
            }
        }

        if (mShowPreview && mCurrentPreview.getLabel() != null) invalidate();
    }

    /**
     * Splits a dot's slot into ellipsisNum equal bands. With slot height 40, fold 2 and an offset
     * of 25 px, 25 / 20 = 1, giving the run's first position plus 1. Plain letters return their
     * stored position.
     */
    private int getIndicatorPosForTouchedPos(int drawPos, int relatedPos, int indicatorHeight) {
        int info = mEllipsisPositionInfo[drawPos];
        int originalPos = info >> 8;
        int ellipsisNum = info & 0xFF;
        return ellipsisNum > 0 ? (originalPos + relatedPos / (indicatorHeight / ellipsisNum)) : originalPos;
    }

    /**
     * Clamps into [min, max - 1]; the result is max - 1 when the range is empty.
     */
    private int regularPosition(int position, int min, int max) {
        if (position < min) {
            position = min;
        }
        if (position >= max) {
            position = max - 1;
        }

        return position;
    }

    /**
     * Same grouping formula as getReallyCanDrawCount. For fold 2, list positions 0 to 5 map to
     * draw slots 0, 1, 1, 2, 3, 3, so letters folded into a dot highlight that dot.
     */
    private int getDrawPosForIndicatorPos(int indicatorPos) {
        int drawPos;
        if (indicatorPos < 0) {
            drawPos = 0;
        } else if (mEllipsisNum <= 0) {
            drawPos = indicatorPos;
        } else {
            int middleLen = indicatorPos + 1;
            int quotient = middleLen / (mEllipsisNum + 1);
            int remainder = middleLen % (mEllipsisNum + 1);
            drawPos = quotient * 2 - 1 + (remainder > 1 ? 2 : remainder == 1 ? 1 : 0);
        }

        return drawPos;
    }

    /**
     * Returns the cumulative list position of the first match. Icon groups are matched against
     * their mark names and letter groups against their entries. An empty name or no match gives 0.
     */
    private int getPositionForIndicator(String indicatorName) {
        if (TextUtils.isEmpty(indicatorName) || !isIndicatorExist()) return 0;

        int indicatorSearchIndex = 0;
        for (OPIndexIndicator indexIndicator : mIndicators) {
            int indicatorType = indexIndicator.getType();
            int position = -1;
            if(1 == indicatorType) {
                position = findPosition(indicatorName, indexIndicator.getDrawableMark());
            } else if(0 == indicatorType) {
                position = findPosition(indicatorName, indexIndicator.getDrawIndicators());
            }

            if(position < 0) {
                indicatorSearchIndex += indexIndicator.getDrawIndicators().size();
                continue;
            }

            return indicatorSearchIndex + position;
        }

        return 0;
    }

    /**
     * equals is called on the name, so null entries never match; the two overloads differ only in
     * the container type.
     */
    private int findPosition(String indicatorName, Object[] array) {
        int position = 0;
        for (Object object : array) {
            boolean sameIndicator = indicatorName.equals(object);
            if(sameIndicator) {
                return position;
            }

            position += 1;
        }

        return -1;
    }

    private int findPosition(String indicatorName, ArrayList<Object> array) {
        int position = 0;
        for (Object object : array) {
            boolean sameIndicator = indicatorName.equals(object);
            if(sameIndicator) {
                return position;
            }

            position += 1;
        }

        return -1;
    }

    /**
     * Walks the groups, accumulating sizes, until the position falls inside one. Icons return
     * their mark name with original position -1. Letters return their text and the position
     * reported by the indicator. A group of another type is passed over, and null results when
     * nothing matches.
     */
    private IndicatorInfo getIndicatorInfoForPosition(int position) {
        if (!isIndicatorExist()) return null;

        IndicatorInfo indicatorInfo = null;
        int indicatorSearchIndex = 0;
        for (OPIndexIndicator indexIndicator : mIndicators) {
            int newSearchIndex = indexIndicator.getDrawIndicators().size() + indicatorSearchIndex;
            if (newSearchIndex > position) {
                int indicatorType = indexIndicator.getType();
                if(1 == indicatorType) {
                    String indicatorName = indexIndicator.getDrawableMark()[position - indicatorSearchIndex];
                    indicatorInfo = new IndicatorInfo(indicatorName, -1);
                    break;
                } else if(0 == indicatorType) {
                    String indicatorName = (String) indexIndicator.getDrawIndicators().get(position - indicatorSearchIndex);
                    int originalPosition = indexIndicator.getOriginalPosition(position - indicatorSearchIndex);
                    indicatorInfo = new IndicatorInfo(indicatorName, originalPosition);
                    break;
                }
            }

            indicatorSearchIndex = newSearchIndex;
        }

        return indicatorInfo;
    }

    /**
     * True if any indicator recognises the label; once one does, the rest are not asked.
     */
    private boolean isOriginalIndicator(String indicator) {
        boolean isLetterIndicator = false;
        if (isIndicatorExist() && indicator != null) {
            for (OPIndexIndicator indexIndicator : mIndicators) {
                if (!isLetterIndicator) {
                    isLetterIndicator = indexIndicator.isOriginalIndicator(indicator);
                }
            }
        }

        return isLetterIndicator;
    }

    /**
     * Holds the bubble's state between touch events and draws. The touch path sets label, Y and
     * visibility, and drawPreviewIndicator reads them.
     */
    private class PreviewIndicator {

        private boolean display;
        private Object label;
        private Drawable bg;
        private int y;

        public PreviewIndicator(Context context) {
            bg = context.getDrawable(mLayoutRtl ? R.drawable.oneplus_fastscroll_label_left_material : R.drawable.oneplus_fastscroll_label_right_material);
        }

        public Drawable getBg() {
            return bg;
        }

        public void setLabel(Object label) {
            this.label = label;
        }

        public Object getLabel() {
            return label;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }
    }


    /**
     * Pairs a label with the position reported to the listener; -1 marks an icon.
     */
    private class IndicatorInfo {
        public String indicator;
        public int originalPos;

        public IndicatorInfo(String indicator, int originalPos) {
            this.indicator = indicator;
            this.originalPos = originalPos;
        }
    }

    public void setOnIndicatorSelectListener(OnIndicatorSelectListener indicatorSelectListener) {
        this.mIndicatorSelectListener = indicatorSelectListener;
    }

    /**
     * onIndicatorSelect receives only valid letter labels with a non-negative original position.
     * onIndicatorOver is called on every ACTION_UP that reaches onTouchEvent while the bar is
     * visible and enabled.
     */
    public interface OnIndicatorSelectListener {
        public void onIndicatorSelect(String indicator, int position);

        public void onIndicatorOver();
    }
}
