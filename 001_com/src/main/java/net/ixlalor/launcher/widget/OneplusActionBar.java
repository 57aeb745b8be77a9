/*
 * Builds a title bar view by inflating a layout resource into itself, then colors it according to
 * the theme mode reported by Themes. Each constructor leads into init. init looks up the title,
 * icon, back button and two bar views, and applies one background to both bars and the container.
 * It then sets a text color and an icon tint, and finally reads a "text" XML attribute as the
 * initial title. setText and setBackButtonOnClickListener act on views that init found, so they
 * depend on the inflated layout containing them.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixlalor.launcher.util.Themes;

public class OneplusActionBar extends FrameLayout {
    private View rootView;
    private View topBar;
    private View bottomBar;
    private View backButton;
    private TextView titleView;
    private ImageView iconView;

    public OneplusActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public OneplusActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OneplusActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OneplusActionBar(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Default title and icon color resources, overridden for theme mode 0
        int textColorRes = 2131755623;
        int iconColorRes = 2131755608;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the findViewById lookups
        // below search the inflated hierarchy through this container.
        rootView = inflater.inflate(2130968697, this, false);
        addView(rootView);

        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(2131886481);
        backButton = findViewById(2131886480);
        bottomBar = findViewById(2131886479);
        topBar = findViewById(2131886293);

        int backgroundRes;
        // Mode 0 swaps in alternate text and icon colors along with its background. Modes 1 and 2
        // keep the default colors and only choose a background. Any other mode sets all three
        // resource ids to 0.
        switch (Themes.getThemeMode(getContext())) {
            case 0:
                backgroundRes = 2131755580;
                textColorRes = 2131755625;
                iconColorRes = 2131755610;
                break;
            case 1:
                backgroundRes = 2131755578;
                break;
            case 2:
                backgroundRes = 2131755460;
                break;
            default:
                backgroundRes = 0;
                iconColorRes = 0;
                textColorRes = 0;
                break;
        }

        Resources.Theme theme = getContext().getTheme();
        topBar.setBackgroundResource(backgroundRes);
        bottomBar.setBackgroundResource(backgroundRes);
        setBackgroundResource(backgroundRes);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(textColorRes, theme));
        }
        if (iconView != null) {
            // mutate gives this icon its own drawable state, so the tint is not shared with other
            // users of the same drawable resource.
            iconView.getDrawable().mutate().setTint(getResources().getColor(iconColorRes, theme));
        }

        // Only the attribute named exactly "text" is used. A resource reference takes priority
        // over a literal, so text="@string/x" goes to setText(int) while text="Back" goes to
        // setText(String).
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);
                if ("text".equals(attrName)) {
                    // Yields 0 when the value is not a resource reference, which sends control to
                    // the literal-string path.
                    int id = attrs.getAttributeResourceValue(i, 0);
                    if (id != 0) {
                        setText(id);
                    } else {
                        String text = attrs.getAttributeValue(i);
                        if (text != null) {
                            setText(text);
                        }
                    }
                }
            }
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int id) {
        titleView.setText(id);
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
