/*
 * Lists the phone numbers bound for delivery subscriptions, lets the user unbind one through a
 * confirmation dialog, and opens SubscribeActivity to bind another. Each onResume reloads the
 * bound list from SubInfoUtils into mSubInfoList and decides whether the bind button is shown.
 * Unbinding goes through a TelBinder that is created on first use, and the result comes back in
 * onUnbindResponse, which either refreshes the list or closes the screen. The activity and each
 * nested or anonymous class has a static initializer that calls its own checkPkg, which looks up a
 * hardcoded class name and ends the process if the lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.BindResultListener;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.TelBinder;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Of the BindResultListener callbacks, only onUnbindResponse does any work here.
 */
public class SubscribeListActivity extends BaseActivity implements BindResultListener{

	private static final String TAG = "SubscribeListActivity";

	private ListView mBoundTelListView = null;

	private Button mBindTelView = null;

	/**
	 * A single Toast is reused, so a new message replaces the one on screen rather than queuing
	 * behind it.
	 */
	private Toast mLastToast;

	private BoundTelListAdapter mBoundTelListAdapter = null;

	/**
	 * Stays null until the user first confirms an unbind.
	 */
	private TelBinder mTelBinder;

	/**
	 * The adapter reads this field directly, and updateSubInfoListView may point it at a new list.
	 */
	private ArrayList<SubInfo> mSubInfoList = new ArrayList<>();

	private LayoutInflater mInflater = null;

	/**
	 * Handed to TelBinder; its handleMessage is empty.
	 */
	private MyHandler mMyHandler = null;

	/**
	 * Once this many numbers are bound, the bind button is hidden.
	 */
	private static final int MAX_BOUND_PHONE_COUNT = 5;

	static {
		// Runs once, when the class is first loaded and before any instance exists.
		checkPkg();
	}

	// Exits the process if this class cannot be looked up under its expected name
	public static void checkPkg() {
		try {
			Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y "
					.replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drop_target_bar);

		mInflater = LayoutInflater.from(this);

		// Must exist before the first unbind, because the TelBinder is built with it.
		mMyHandler = new MyHandler(this);

		initViews();
		initActionBar();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The translucent navigation flag is cleared every time focus changes, not only once.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	protected void onPause() {
		// Placed in onPause so the fade applies when this screen is left.
		overridePendingTransition(R.anim.fade_in_375, R.anim.fade_out);

		super.onPause();
	}

	private void initActionBar() {
		Appbar appbar = findViewById(R.id.action_bar);
		appbar.setDisplayHomeAsUpEnabled(true);
		// The navigation icon follows the same path as the back key.
		appbar.setNavigationOnClickListener(view ->{onBackPressed();});
	}

	private void initViews() {
		mBoundTelListView = findViewById(R.id.btnAllow_permssions);

		mBoundTelListAdapter = new BoundTelListAdapter();
		// The list is empty until onResume loads it, so the first layout shows no rows.
		mBoundTelListView.setAdapter(mBoundTelListAdapter);

		mBindTelView = findViewById(R.id.tvVersion_about);
		mBindTelView.setOnClickListener(new View.OnClickListener() {
			static {
				checkPkg();
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscribeListActivity.this, SubscribeActivity.class);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(SubscribeListActivity.this,
                        R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim);
				Bundle bundle = options.toBundle();

				// The options bundle carries the custom enter animation into the new activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Utilities.startActivitySafely(SubscribeListActivity.this, intent, bundle);
			}

			public static void checkPkg() {
				try {
					Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ 1 "
							.replace(" ", ""));
				} catch (Exception e) {
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Clears the current rows, then adopts the list from SubInfoUtils only when it has entries.
	 * For example, a null or empty result leaves zero rows, while three bound numbers give three
	 * rows.
	 */
	private void updateSubInfoListView() {
		mSubInfoList.clear();

		ArrayList<SubInfo> list = SubInfoUtils.getBoundSubInfos(this);
		if(list != null && !list.isEmpty()) {
			// The field now refers to the returned list itself, so a later clear() empties that
			// list.
			mSubInfoList = list;
		}

		mBoundTelListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume makes numbers bound in SubscribeActivity appear on return.
		updateSubInfoListView();

		checkCanBindTelOrNot();
	}

	/**
	 * For example, 4 bound numbers leave canBindable false and the button VISIBLE, while 5 or more
	 * set it true and hide the button. A null or empty list also keeps the button visible.
	 */
	private void checkCanBindTelOrNot(){
		boolean canBindable = false;

		ArrayList<SubInfo> list = SubInfoUtils.getBoundSubInfos(this);
		if(list != null && !list.isEmpty() && list.size() >= MAX_BOUND_PHONE_COUNT) {
			canBindable = true;
		}

		if(mBindTelView != null) {
			mBindTelView.setVisibility(canBindable ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onBindResponse(int code, String message) {
		//Not used, and do nothing;
	}

	@Override
	public void onUnbindResponse(int code, String message) {
		DebugLog.d(TAG, "onUnbindResponse status = "+code);

		// Only code 7000 changes the list. Every other code just shows a message.
		switch (code) {
			case 1000:
				showToast(getString(R.string.work_switch_tip));
				break;

			case 7000:
				showToast(getString(2131952701));
				// When no bound numbers remain, the activity finishes instead of showing an empty
				// list.
				if (SubInfoUtils.hasBoundSubInfos(this)) {
					updateSubInfoListView();
					checkCanBindTelOrNot();
				} else {
					finish();
				}
				break;

			default:
				showToast(getString(R.string.workspace_cling_longpress_dismiss));
				break;
		}
	}

	@Override
	public void onReqVerifyCodeResponse(int code, String message) {
		//Not used, and do nothing;
	}

	@Override
	public BaseDragLayer getDragLayer() {
		// Returns null, so any caller of getDragLayer must cope with having no drag layer here.
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home item finishes the activity and still passes the event on to super.
		if (id == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void showToast(String text) {
		// Null or empty text shows nothing and leaves any current toast alone.
		if (TextUtils.isEmpty(text)) return;

		// Only the first call creates the Toast. Later calls change its text and show it again.
		if(mLastToast == null){
			mLastToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		}

		mLastToast.setText(text);
		mLastToast.show();
	}

	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView mTelText;
		Button mUnbindButton;

		static {
			checkPkg();
		}

		public static void checkPkg() {
			try {
				Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ V i e w H o l d e r "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}

	/**
	 * The positive button starts the unbind. The negative button only closes the dialog.
	 */
	private void showUnbindDialog(final SubInfo subInfo) {
		new AlertDialog.Builder(SubscribeListActivity.this)
			.setTitle(R.string.weather_assistant_shelf_api_key)
			.setPositiveButton(R.string.weather_assistant_tips, new DialogInterface.OnClickListener() {
				static {
					checkPkg();
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The binder and its callback are set up once and then reused for later
					// unbinds.
					if (mTelBinder == null) {
						mTelBinder = new TelBinder(SubscribeListActivity.this, mMyHandler);
						mTelBinder.registerBindCallback(SubscribeListActivity.this);
					}

					// No result is handled here; it arrives later through onUnbindResponse.
					mTelBinder.unbind(subInfo);
				}

				public static void checkPkg() {
					try {
						Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ 3 "
								.replace(" ", ""));
					} catch (Exception e) {
						System.exit(0);
					}
				}
			})
			.setNegativeButton(R.string.action_add_to_workspace, new DialogInterface.OnClickListener() {
				static {
					checkPkg();
				}

				public static void checkPkg() {
					try {
						Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ 2 "
								.replace(" ", ""));
					} catch (Exception e) {
						System.exit(0);
					}
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create().show();
	}

	class BoundTelListAdapter extends BaseAdapter{
		static {
			checkPkg();
		}

		@Override
		public int getCount() {
			return mSubInfoList.size();
		}

		@Override
		public SubInfo getItem(int position) {
			return mSubInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when there is no recycled view. Otherwise its stored
			// holder is reused.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.drop_target_bar_horz, parent, false);

				holder = new ViewHolder();

				holder.mTelText = convertView.findViewById(R.id.folder_settings);
				holder.mUnbindButton = convertView.findViewById(R.id.folder_tutorial_done);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SubInfo subInfo = getItem(position);

			String[] regexs = Constants.getTelRegexArray();
			// Constants supplies a pattern and a replacement. Every match of the first in the
			// number is replaced by the second for display only, and the stored SubInfo is
			// unchanged.
			holder.mTelText.setText(subInfo.getTel().replaceAll(regexs[0], regexs[1]));

			// The listener is replaced on every bind, so a recycled row always unbinds the number
			// it currently shows.
			holder.mUnbindButton.setOnClickListener(new View.OnClickListener() {
				static {
					checkPkg();
				}

				@Override
				public void onClick(View v) {
					showUnbindDialog(subInfo);
				}

				public static void checkPkg() {
					try {
						Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ B o u n d T e l L i s t A d a p t e r $ 1 "
								.replace(" ", ""));
					} catch (Exception e) {
						System.exit(0);
					}
				}
			});

			return convertView;
		}

		public static void checkPkg() {
			try {
				Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ B o u n d T e l L i s t A d a p t e r "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling stops a pending toast from staying on screen after the activity is gone.
		if(mLastToast != null){
			mLastToast.cancel();
		}
	}

	/**
	 * Wraps the activity for StaticHandler. Because handleMessage is empty, any message posted to
	 * it has no effect.
	 */
	private static class MyHandler extends StaticHandler<SubscribeListActivity>{
		static {
			checkPkg();
		}

		public MyHandler(SubscribeListActivity fragment) {
			super(fragment);
		}

		public static void checkPkg() {
			try {
				Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . S u b s c r i b e L i s t A c t i v i t y $ M y H a n d l e r "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}

		@Override
		protected void handleMessage(Message msg, SubscribeListActivity inst) {
		}
	}

}
