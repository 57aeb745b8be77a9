/*
 * Title bar for a detail page that shows the article's publisher: an avatar and a name on the left
 * and a follow button on the right, all hidden until publisher info exists. bindPublisher takes
 * the info or parses a publisher id from the URL, shows what it has, then asks PublisherManager
 * for fresh info; the callback redraws only when key fields changed. Clicks go to an
 * IFlowInfoTitleBarListener. setContentVisible fades both containers, and setType picks the dark
 * or light palette.
 */
package com.heytap.iflow.main.detail.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.browser.platform.bean.IflowUrlInfo;
import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.business.PublisherManager;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.network.ResultMsg;
import com.heytap.iflow.common.util.DimenUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.main.R;
import com.heytap.iflow.main.ui.IFlowTitleBar;
import com.heytap.iflow.utils.FollowStyleHelper;

public class IFlowInfoTitleBar extends IFlowTitleBar {
	private Animator animator;
	private TextView followButton;
	/**
	 * Target state of the last setContentVisible call, consulted while a fade is running because
	 * the containers' visibility is not yet final.
	 */
	private boolean isShown;
	private AutoImageView avatarView;
	private TextView mTitleView;
	private String publisherId;
	private PublisherInfo publisherInfo;
	private String mDocId;
	private String mSource;
	private IFlowInfoTitleBarListener infoTitleBarListener;
	/**
	 * 3 selects the dark palette; any other value selects the light one.
	 */
	private int mType = 2;

	static {
		checkPkg();
	}

	public IFlowInfoTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 文档详情 标题处理
		Views.inflate(context, leftContainer, R.layout.iflow_subscribe_title, true);
		// The start margin is applied only if the left container already has RelativeLayout
		// params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftContainer
				.getLayoutParams();
		if (params != null) {
			params.setMarginStart(DimenUtils.dp2px(13.0f));
		}

		avatarView = Views.findViewById(this, R.id.avatar);
		avatarView.setPlaceholderImage(getResources().getDrawable(
				R.drawable.iflow_ic_default_head));
		avatarView.setCircle(true);
		mTitleView = Views.findViewById(this, R.id.title);
		GlobalStyle.setTitleTextAppearance(mTitleView);

		followButton = new TextView(context);
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				DimenUtils.dp2px(82.0f), DimenUtils.dp2px(29.0f));
		followButton.setTextSize(10.0f);
		followButton.setGravity(Gravity.CENTER);
		ll.addRule(RelativeLayout.CENTER_VERTICAL);
		rightContainer.addView(followButton, ll);
		// Follow clicks go to handleBackClick, which passes the current follow status and the info
		// to onChangeFollow.
		followButton.setOnClickListener(view -> {
		    handleBackClick(view);
		});

		OnClickListener listener = (v) -> {
			onAvatarClick(v);
		};
		mTitleView.setOnClickListener(listener);
		avatarView.setOnClickListener(listener);
		// showPublisher later reveals the avatar, title and follow button; the divider stays
		// hidden unless setShowDivider shows it in night mode.
		followButton.setVisibility(View.GONE);
		mTitleView.setVisibility(View.GONE);
		avatarView.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
	}

	public IFlowInfoTitleBar(final Context context) {
		this(context, null);
	}

	public IFlowInfoTitleBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Does nothing until both a listener and publisher info exist; the listener receives the
	 * current status and decides what to change.
	 */
	private void handleBackClick(View v) {
		if (infoTitleBarListener != null && publisherInfo != null) {
			infoTitleBarListener.onChangeFollow(publisherInfo.followStatus,
					publisherInfo);
		}
	}

	private void onAvatarClick(View v) {
		if (infoTitleBarListener != null && publisherInfo != null) {
			infoTitleBarListener.onViewPublisher(publisherInfo);
		}
	}

	public void setInfoTitleBarClickListener(
			IFlowInfoTitleBarListener infoTitleBarListener) {
		this.infoTitleBarListener = infoTitleBarListener;
	}

	@Override
	public void setShowDivider(boolean showDivider) {
		// Night mode uses the base class divider; day mode uses a 2 dp elevation shadow instead,
		// or no shadow.
		if (ThemeConfig.isNightMode(getContext())) {
			super.setShowDivider(showDivider);
		} else {
			setElevation(showDivider ? DimenUtils.dp2px(2.0f) : 0.0f);
		}

	}

	private void updateTheme() {
		if (isDarkStyle()) {
			applyDarkTheme();
		} else {
			applyLightTheme();
		}
	}

	private void applyLightTheme() {
		setBackgroundColor(ThemeResourcesHelper.getColor(getContext(),
				R.color.iflow_common_title_bg));
		mTitleView.setTextColor(ThemeResourcesHelper.getColor(getContext(),
				R.color.iflow_common_title_text_color));
	}

	private void applyDarkTheme() {
		setBackgroundColor(getResources().getColor(
				R.color.iflow_common_title_bg_ng));
		mTitleView.setTextColor(getResources().getColor(
				R.color.iflow_common_title_text_color_ng));
	}

	public interface IFlowInfoTitleBarListener {
		boolean PACKAGE_CHECKED = runPackageCheck();

		static boolean runPackageCheck() {
			checkPkg();
			return true;
		}

		static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w I n f o T i t l e B a r $ I F l o w I n f o T i t l e B a r L i s t e n e r "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}

		void onChangeFollow(boolean follow, PublisherInfo info);

		void onViewPublisher(PublisherInfo info);

		void onPublisherInfoRefresh(PublisherInfo info);
	}

	/**
	 * The theme is reapplied on every call, even when the type is unchanged.
	 */
	public void setType(int type) {
		if (mType != type) {
			mType = type;
		}
		updateTheme();
	}

	public int getType() {
		return mType;
	}

	private boolean isDarkStyle() {
		return mType == 3;
	}

	/**
	 * Before info arrives, returns a new placeholder holding only the id and an unfollowed status;
	 * it is not cached. Returns null when neither info nor an id is known.
	 */
	public PublisherInfo getInfo() {
		if (publisherInfo != null) {
			return publisherInfo;
		} else if (publisherId != null) {
			// 构造空的PublisherInfo
			PublisherInfo info = new PublisherInfo();
			info.fromId = publisherId;
			info.followStatus = false;
			return info;
		} else {
			return null;
		}
	}

	/**
	 * The doc id falls back to the URL when docid is empty, and mSource always comes from the URL.
	 * Info passed in is shown at once and its id takes precedence over the URL's; whenever an id
	 * is known, a lookup is requested so the callback can refresh the view.
	 */
	public void bindPublisher(PublisherInfo info, String url, String docid) {
		mDocId = TextUtils.isEmpty(docid) ? IFlowUrlParser.obtain()
				.getDocsId(url) : docid;
		mSource = IFlowUrlParser.obtain().getSource(url);
		if (info != null) {
			publisherInfo = info;
			showPublisher();
		}
		if (info != null) {
			publisherId = info.fromId;
		} else {
			publisherId = IflowUrlInfo.parse(url).getPublishInfoId();
		}

		if (publisherId != null) {
			PublisherManager.INSTANCE.reqPublisherInfo(
					publisherId, (ok, msg, loadedInfo) -> {
					    onPublisherInfoLoaded(ok, msg, loadedInfo);
					});
		}

	}

	/**
	 * Replaces the cached publisher and refreshes the views when it differs from the previous one.
	 */
	private void onPublisherInfoLoaded(boolean success, ResultMsg msg,
			PublisherInfo info) {
		// Results without an id or name are dropped and the current info stays; the success flag
		// and message are not used.
		if (info == null || !StringUtils.isNonEmpty(info.fromId)
				|| !StringUtils.isNonEmpty(info.name)) {
			return;
		}
		boolean refresh = true;
		// When id, name, follow status and the off flag all match, the new object is stored
		// silently. A change in any other field, such as the image, is not redrawn.
		if (publisherInfo != null && info.fromId.equals(publisherInfo.fromId)
				&& info.name.equals(publisherInfo.name)
				&& info.followStatus == publisherInfo.followStatus
				&& info.off == publisherInfo.off) {
			refresh = false;
		}
		publisherInfo = info;
		if (refresh) {
			if (infoTitleBarListener != null) {
				infoTitleBarListener.onPublisherInfoRefresh(info);
			}
			showPublisher();
		}
	}

	/**
	 * Acts only when the id matches the shown publisher. Followers is adjusted by one, so "41"
	 * becomes "42" on follow; a non-numeric or null count is left unchanged, but the button still
	 * updates.
	 */
	public void updateFollowStatus(String id, boolean follow) {
		if (publisherInfo == null || publisherInfo.fromId == null
				|| !publisherInfo.fromId.equals(id)) {
			return;
		}
		publisherInfo.followStatus = follow;
		try {
			int num = Integer.parseInt(publisherInfo.followers);
			if (follow) {
				publisherInfo.followers = String.valueOf((num + 1));
			} else {
				publisherInfo.followers = String.valueOf((num - 1));
			}
		} catch (Throwable e) {
		}
		updateFollowButton(publisherInfo.followStatus, publisherInfo.off);
	}

	/**
	 * A request matching the current state is ignored: during a fade the state is isShown,
	 * otherwise it is the left container's visibility. A hide that arrives during a show fade
	 * cancels the fade and fades out from the current alpha.
	 */
	public void setContentVisible(boolean ok, boolean animated) {
		boolean visible = leftContainer.getVisibility() == View.VISIBLE ? true
				: false;
		if (animator != null && animator.isRunning()) {
			if (isShown == ok) {
				return;
			}
		} else {
			if (visible == ok) {
				return;
			}
		}
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		isShown = ok;
		if (!animated) {
			rightContainer.setAlpha(ok ? 1.0f : 0.0f);
			leftContainer.setAlpha(ok ? 1.0f : 0.0f);
			rightContainer.setVisibility(ok ? View.VISIBLE : View.INVISIBLE);
			leftContainer.setVisibility(ok ? View.VISIBLE : View.INVISIBLE);
		} else {
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(
					rightContainer,
					"alpha",
					new float[] { rightContainer.getAlpha(),
							ok ? 1.0f : 0.0f });
			// The left fade also starts from the right container's alpha, so both containers move
			// together from one value.
			ObjectAnimator showAnimator = ObjectAnimator.ofFloat(leftContainer,
					"alpha", new float[] { rightContainer.getAlpha(),
							ok ? 1.0f : 0.0f });
			animatorSet.playTogether(hideAnimator, showAnimator);
			animatorSet.setDuration(200);
			animator = animatorSet;
			// The containers are made visible when the fade starts and set to the target when it
			// ends; a cancelled set still reaches onAnimationEnd, using the ok captured from its
			// own call.
			animatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					rightContainer.setVisibility(View.VISIBLE);
					leftContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					rightContainer.setVisibility(ok ? View.VISIBLE
							: View.INVISIBLE);
					leftContainer.setVisibility(ok ? View.VISIBLE
							: View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
			});
			animator.start();
		}
	}

	private void showPublisher() {
		if (publisherInfo != null) {
			followButton.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			avatarView.setImageURI(publisherInfo.image);
			mTitleView.setText(publisherInfo.name);
			updateFollowButton(publisherInfo.followStatus, publisherInfo.off);
		}
	}

	private void updateFollowButton(boolean follow, boolean off) {
		FollowStyleHelper.updateFollowBtnUi(followButton, follow, off);
	}

	// Exits the process if this class cannot be resolved under its expected name.
	public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w I n f o T i t l e B a r "
					.replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
