/*
 * Builds the status row of a news card: a close icon at the end, three single-line status texts
 * (source, time, comment) created up front, and two label containers created only when labels
 * first arrive. The constructors read one horizontal gap from resources and give it both to this
 * layout and to each label container. Callers fill the row through setStatusTexts and the label
 * setters, then color it through applyTextColors, which reads the visited flag; setting the flag
 * alone does not recolor. The two collect overrides report the children to the base layout, in one
 * order for layout and another for measuring.
 */
package com.heytap.iflow.main.iflow.label;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.main.R;
import com.heytap.iflow.model.ILabelModel;

import java.util.ArrayList;
import java.util.List;

public class NewsStatusLayout extends FlexibleLinearLayout {
    private ImageView mCloseView;
    /**
     * Pixel gap read once in initialize and reused by every label container created later, so all
     * spacing in the row matches.
     */
    private int labelGap;
    private TextView sourceView;
    /**
     * Chooses the visited or default status color in getStatusTextColor; it is read only when
     * applyTextColors runs.
     */
    private boolean visited = false;
    private TextView timeView;
    /**
     * Created lazily by the label setters and added after the status texts, so these containers
     * come later in child order than the views made in initViews.
     */
    private LabelLinearLayout startLabels;
    private LabelLinearLayout endLabels;
    private boolean collapsed = false;

    private TextView commentView;

    static {
        checkPkg();
    }

    public NewsStatusLayout(Context context) {
        super(context);
        initialize(context);
    }

    public NewsStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NewsStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        Resources res = getResources();
        // Read in the constructor, before any label setter can run, since each new label container
        // copies this value.
        labelGap = res.getDimensionPixelSize(R.dimen.news_text_label_margin_right);
        setGapX(labelGap);
        initViews(context);

    }

    /**
     * Unlike setStartLabels, this always creates the start container if it is missing, even for a
     * null label, and replaces its content with a one-element list holding this label.
     */
    public void setStartLabel(ILabelModel label) {
        if (startLabels == null) {
            startLabels = new LabelLinearLayout(getContext());
            startLabels.setGapX(labelGap);
            startLabels.setOrderRTL(false);

            FrameLayout.LayoutParams layoutParams = createDefaultLayoutParams();
            startLabels.setLayoutParams(layoutParams);
            addView(startLabels);
        }

        List<ILabelModel> labels = new ArrayList<>();
        labels.add(label);
        startLabels.setLabels(labels);

    }

    /**
     * Creates the container only for a non-empty list; a null list changes nothing, and an empty
     * list reaches an existing container as an empty copy but never creates one. The list is
     * copied so later changes by the caller don't reach the container.
     */
    public void setStartLabels(List<ILabelModel> labels) {
        if (labels != null && !labels.isEmpty() && startLabels == null) {
            startLabels = new LabelLinearLayout(getContext());
            startLabels.setGapX(labelGap);
            startLabels.setOrderRTL(false);

            FrameLayout.LayoutParams layoutParams = createDefaultLayoutParams();
            startLabels.setLayoutParams(layoutParams);
            addView(startLabels);
        }
        if (labels != null && startLabels != null) {
            startLabels.setLabels(new ArrayList<>(labels));
        }
    }

    public void setEndLabels(List<ILabelModel> labels) {
        if (labels != null && !labels.isEmpty() && endLabels == null) {
            endLabels = new LabelLinearLayout(getContext());
            endLabels.setGapX(labelGap);
            // Marked RTL-ordered, unlike the start container, and given right-aligned gravity
            // below.
            endLabels.setOrderRTL(true);

            FrameLayout.LayoutParams layoutParams = createDefaultLayoutParams();
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            endLabels.setLayoutParams(layoutParams);
            addView(endLabels);
        }
        if (labels != null && endLabels != null) {
            endLabels.setLabels(new ArrayList<>(labels));
        }
    }

    /**
     * Runs once from the constructor: the close icon is added first, then source, time and
     * comment, all before any label container exists.
     */
    private void initViews(Context context) {
        final Resources res = context.getResources();
        mCloseView = new ImageView(context);
        mCloseView.setId(R.id.close);
        mCloseView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mCloseView.setImageDrawable(
                ThemeResourcesHelper.getDrawable(getContext(), R.drawable.icon_news_card_more)
        );
        mCloseView.setBackground(
                ThemeResourcesHelper.getDrawable(getContext(), R.drawable.iflow_common_circle)
        );
        FrameLayout.LayoutParams closeParams = createDefaultLayoutParams();
        // Width and height use the same dimension, so the icon box is square.
        closeParams.width = res.getDimensionPixelSize(R.dimen.common_icon_circle_length);
        closeParams.height = res.getDimensionPixelSize(R.dimen.common_icon_circle_length);
        closeParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(mCloseView, closeParams);

        // One pixel size for all three texts; createStatusText applies it with COMPLEX_UNIT_PX
        // because getDimensionPixelSize has already converted it to pixels.
        int ts = res.getDimensionPixelSize(R.dimen.news_source_text_size);
        sourceView = createStatusText(context, ts, R.id.iflow_status_source);
        timeView = createStatusText(context, ts, R.id.iflow_status_time);
        commentView = createStatusText(context, ts, R.id.iflow_status_comment);
    }

    private TextView createStatusText(Context context, int textSize, int id) {
        TextView statusText = new TextView(context);
        statusText.setId(id);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        statusText.setMaxLines(1);
        statusText.setSingleLine();
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        // Texts start hidden; setStatusTexts later sets both text and visibility through
        // Views.setTextAndVisibility.
        statusText.setVisibility(GONE);
        statusText.setIncludeFontPadding(false);
        addView(statusText, createDefaultLayoutParams());
        return statusText;
    }

    /**
     * Layout order is close icon, start labels, end labels, comment, source, time; the null checks
     * skip label containers that have not been created yet.
     */
    @Override protected void collectLayoutChildren(List<View> views) {
        if (mCloseView != null) {
            views.add(mCloseView);
        }
        if (startLabels != null) {
            views.add(startLabels);
        }
        if (endLabels != null) {
            views.add(endLabels);
        }
        if (commentView != null) {
            views.add(commentView);
        }
        if (sourceView != null) {
            views.add(sourceView);
        }
        if (timeView != null) {
            views.add(timeView);
        }
    }

    /**
     * Measure order differs from layout order: end labels come before start labels, and comment
     * comes last, after source and time.
     */
    @Override protected void collectMeasureChildren(List<View> views) {
        if (mCloseView != null) {
            views.add(mCloseView);
        }
        if (endLabels != null) {
            views.add(endLabels);
        }
        if (startLabels != null) {
            views.add(startLabels);
        }
        if (sourceView != null) {
            views.add(sourceView);
        }
        if (timeView != null) {
            views.add(timeView);
        }
        if (commentView != null) {
            views.add(commentView);
        }
    }

    /**
     * Every child starts as wrap-content, start-aligned and vertically centered; callers overwrite
     * gravity or size where they need something else.
     */
    private FrameLayout.LayoutParams createDefaultLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    /**
     * Stores the flag only; the text colors keep their old value until applyTextColors or
     * setVisitedAndRefresh runs.
     */
    public void setIsVisited(boolean visited) {
        this.visited = visited;
    }

    public void setStatusTexts(String source, String time, String comment) {
        Views.setTextAndVisibility(sourceView, source);
        Views.setTextAndVisibility(timeView, time);
        Views.setTextAndVisibility(commentView, comment);
    }

    /**
     * Gives all three status texts the same color from getStatusTextColor; valid any time after
     * construction, because initViews creates those views.
     */
    public void applyTextColors() {
        Resources res = getResources();
        int statusTextColor = getStatusTextColor(res);
        timeView.setTextColor(statusTextColor);
        commentView.setTextColor(statusTextColor);
        sourceView.setTextColor(statusTextColor);
    }

    public void setVisitedAndRefresh(boolean visited) {
        this.visited = visited;
        applyTextColors();
    }

    /**
     * Picks the visited or default color resource from the flag and resolves it through
     * ThemeResourcesHelper with this view's context.
     */
    private int getStatusTextColor(Resources res) {
        int statusTextColor = visited ? R.color.news_source_text_color_visited
                : R.color.news_source_text_color_default;
        return ThemeResourcesHelper.getColor(getContext(), statusTextColor);
    }

    public void setCloseable(boolean closeable) {
        mCloseView.setVisibility(closeable ? VISIBLE : GONE);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . l a b e l . N e w s S t a t u s L a y o u t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
