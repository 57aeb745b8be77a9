package com.ixlalor.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.commonctrl.R;

/**
 * PersistentSearchView has two icons and a hint text, which looks like an EditText.
 * Usage: Please use android:icon to set the icon used to indicate search the specific context(such as the picture of the magnifier), and attribute "searchIcon" to set the second icon used as an option menu of search.
 * Usage: Please use android:text to set the default hint text, and it can be modified by specific public method.
 * */
@SuppressLint("NewApi")
public class PersistentSearchView extends LinearLayout {

	private Drawable mOptionIconDrawable;
	private Drawable mSearchIconDrawable;
	private ImageView mIconSearch;
	private ImageView mOptionIconView;
	private TextView mHintView;
	private String mHintText;

	/**
	 * This constructor delegates to the attribute constructor, so the layout is inflated and the
	 * style defaults apply.
	 */
	public PersistentSearchView(Context context) {
		this(context, null);
	}

	public PersistentSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.persistentSearchViewStyle);
	}

	public PersistentSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with attachToRoot true makes the layout's views children of this view, so the
		// findViewById calls below can find them; it must happen before those lookups.
		LayoutInflater.from(context).inflate(R.layout.op_persistent_search_view, this, true);
		setOrientation(LinearLayout.HORIZONTAL);
		setFocusable(true);
		setClickable(true);

		// Attributes resolve from the XML first, then the theme's persistentSearchViewStyle, then
		// the fallback style; a missing icon comes back null.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.PersistentSearchView, defStyleAttr, R.style.Oneplus_Widget_Desgin_PersistentSearchView);
        mSearchIconDrawable = ta.getDrawable(R.styleable.PersistentSearchView_android_icon);
        mOptionIconDrawable = ta.getDrawable(R.styleable.PersistentSearchView_searchIcon);
        mHintText =  ta.getString(R.styleable.PersistentSearchView_android_text);
		// If no hint color is set anywhere, the light hint color is used.
		int hintColor = ta.getColor(R.styleable.PersistentSearchView_android_textColorHint, getResources().getColor(R.color.oneplus_contorl_text_color_hint_light, context.getTheme()));
        // The TypedArray is recycled only after every value has been read out of it.
        ta.recycle();

		mHintView = (TextView) findViewById(R.id.persistent_search_hint);
		mIconSearch = (ImageView) findViewById(R.id.persistent_search_icon1);
		mOptionIconView = (ImageView) findViewById(R.id.persistent_search_icon2);
		mHintView.setTextColor(hintColor);
		// A null hint from the attributes clears the text, while a null drawable leaves the
		// layout's own icon in place.
		setHintText(mHintText);
		setSearchIcon(mSearchIconDrawable);
		setOptionIcon(mOptionIconDrawable);
	}

	/* 
	 * Public method to modify the default hint text
	 */
	public void setHintText(CharSequence text) {
		if (mHintView != null) {
			mHintView.setText(text);
		}
	}
	
	public void setHintText(int resId) {
		// A resId of 0 is ignored rather than loaded, so the current hint stays.
		if(resId != 0 && mHintView != null) {
			setHintText(getResources().getString(resId));
		}
	}

	/* 
	 * Public method to modify the default icon1
	 */
	public void setSearchIcon(Drawable drawable) {
		// A null drawable is ignored, so a setter can never clear an icon.
		if (mIconSearch != null && drawable != null) {
			mIconSearch.setImageDrawable(drawable);
		}
	}
	
	public void setSearchIcon(int resId) {
		if(resId != 0 && mIconSearch != null) {
			setSearchIcon(getResources().getDrawable(resId, getContext().getTheme()));
		}
	}

	/* 
	 * Public method to modify the default icon2
	 */
	public void setOptionIcon(Drawable drawable) {
		if (mOptionIconView != null && drawable != null) {
			mOptionIconView.setImageDrawable(drawable);
		}
	}
	
	public void setOptionIcon(int resId) {
		if(resId != 0 && mOptionIconView != null) {
			setOptionIcon(getResources().getDrawable(resId, getContext().getTheme()));
		}
	}
}
