/*
 * Keeps the quick page's frequent-apps section, which shows up to ten of the entries Stats ranks
 * as most launched. Each entry becomes an AppItem whose title and icon are loaded off the UI
 * thread and then copied into one of ten RecentGridItem slots that the view holder reads. Stats
 * callbacks, icon-pack, custom-icon and dynamic-icon events, deep-shortcut changes and restore
 * progress all lead into AppItemAdapter, which rebuilds or reorders its list and rebinds slots.
 * Most refreshes first read the active install-session cache on the shelf worker, then continue on
 * the UI thread through postUI. Loader tasks share one bounded pool, and a rejected task makes the
 * whole list rebuild.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Stats;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.quickpage.view.viewholder.RecentGridViewHolder;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.shortcuts.ShortcutKey;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.CursorIconInfo;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * The data container of frequently used apps.
 */
public class FrequentAppsGrid extends QuickPageItem implements Stats.StatsChangedCallback,
		IRecentGrid, IconCallback, ExecutionEventCallback {
	private static final String TAG = FrequentAppsGrid.class.getSimpleName();
	/**
	 * Size of both parallel lists, mListAppItem and mRecentAppGridItems; the rebuild loop, the
	 * slot bounds checks and getValidCount's cap all use it.
	 */
	private static final int FREQUENT_APPS_COUNT = 10;

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Core size is the CPU count minus one, held between 2 and 4: 8 cores gives min(7, 4) = 4, and
	 * 2 cores gives max(2, 1) = 2.
	 */
	private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	/**
	 * With 8 cores this allows 17 threads; threads beyond the core size start only after the
	 * 128-slot queue is full.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE_SECONDS = 30;

	/**
	 * Holds at most 128 waiting loader tasks; once it is full and the pool is at its maximum size,
	 * the rejection handler runs.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
	/**
	 * Numbers the workers from 1, so each loader thread gets a distinct name.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "FrequentAppsGridWorker #" + mCount.getAndIncrement());
		}
	};
	/**
	 * One static handler serves every FrequentAppsGrid, and each constructor call replaces its
	 * callback, so only the last grid that set it hears about rejections.
	 */
	private static final DiscardAllAndReloadPolicy sDefaultHandler = new DiscardAllAndReloadPolicy();
	/**
	 * Every AppItem loader task is sent here through executeOnExecutor, in place of AsyncTask's
	 * default serial executor.
	 */
	private static final ThreadPoolExecutor sThreadPoolExecutor =
			new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
					KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
					sPoolWorkQueue, sThreadFactory,
					sDefaultHandler);

	static {
		// Idle core threads also end after the 30-second keep-alive, so the pool holds no threads
		// while no icons are loading.
		sThreadPoolExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Instead of dropping only the rejected task, clears every queued task and asks the callback
	 * to rebuild the list; the rebuild queues a fresh loader for each entry.
	 */
	private static class DiscardAllAndReloadPolicy implements RejectedExecutionHandler {

		private ExecutionEventCallback callback = null;

		DiscardAllAndReloadPolicy() {

		}

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			Log.d(TAG, "rejected: " + r);
			// After shutdown the queue is left alone and no reload starts.
			if (!e.isShutdown()) {
				// Pending loads for any item are dropped here, so those icons appear only after
				// the reload started below finishes.
				e.getQueue().clear();
				if (callback != null) {
					callback.onExecutionEventThrown();
				}
			}
		}

		public void setCallback(ExecutionEventCallback callback) {
			this.callback = callback;
		}
	}

	/**
	 * One ranked entry with its launch intent, user, type and loaded display data. The type
	 * chooses the loader: 0 uses AppIconLoaderTask, 1 ShortcutLoaderTask, 6 DeepShortcutLoaderTask
	 * and 999 OneplusShortcutLoaderTask, and any other value loads nothing. Loaders write
	 * workspaceItemInfo and iconDrawable from a pool thread and later call onIconUpdated on the UI
	 * thread.
	 */
	private static class AppItem {
		protected ComponentName componentName;
		protected Intent intent;
		private Context context;
		protected String packageName;
		private AssetCache assetCache;
		protected UserHandle user;
		private BitmapDrawable iconDrawable;
		private Stats stats;
		private int installState;
		private AppItemAdapter adapter;
		private boolean isRestoring;
		protected int itemType;
		protected long id;
		protected WorkspaceItemInfo workspaceItemInfo;

		/**
		 * Fills the item and queues the loader for its type. Returns false with nothing queued
		 * when the intent string does not parse, the user is null, or the package is neither valid
		 * nor restoring. The item counts as restoring when installState has bit 8 set, or when the
		 * package is invalid but has an active install session.
		 */
		boolean createFromPackage(Context context, AssetCache assetCache, Stats stats,
		                          ComponentName componentName, String intentString,
		                          int itemType, long itemId, UserHandle user, int installState,
		                          AppItemAdapter adapter, PackageInfo packageInfo) {
			String packageName = componentName.getPackageName();
			try {
				// A new item's intent is still null, so a parse failure makes the check below
				// return false.
				intent = Intent.parseUri(intentString, 0);
				if (intent.getComponent() != null) {
					// When the URI names a component, Stats' mapping of the intent string replaces
					// the passed component, and the package name follows it.
					componentName = stats.getComponentFromIntentString(intentString);
					packageName = componentName.getPackageName();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			this.context = context;
			this.assetCache = assetCache;
			this.stats = stats;
			this.componentName = componentName;
			this.packageName = packageName;
			this.itemType = itemType;
			this.id = itemId;
			this.user = user;
			this.installState = installState;
			this.adapter = adapter;
			// For example, installState 8 means restoring whatever the package state is, and
			// installState 0 with an invalid package and an active session also means restoring.
			this.isRestoring = (installState & 8) != 0 || (!packageInfo.validPkg && packageInfo.installingPkg);

			Log.d(TAG, "createFromPackage pkg status: " + packageName + ", " + installState + ", " + packageInfo.validPkg + ", " + packageInfo.installingPkg);

			// A restoring item is kept even though its package is not valid yet, so its slot can
			// show install progress.
			if ((intent == null) || (user == null) || (!packageInfo.validPkg && !isRestoring)) {
				return false;
			}

			// Turns the parsed intent into an explicit MAIN launch with NEW_TASK and
			// RESET_TASK_IF_NEEDED, using the component and package resolved above; this intent is
			// what the grid slot receives.
			intent.setComponent(componentName);
			intent.setPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setAction(Intent.ACTION_MAIN);

			// Each task runs on the shared pool with the application context. No installInfo is
			// passed, and type 0 gets no earlier WorkspaceItemInfo, so its loader builds a new
			// one.
			if (itemType == 1) {
				new ShortcutLoaderTask(intent, this, itemType, assetCache, itemId, user, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 6) {
				new DeepShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 0) {
				new AppIconLoaderTask(intent, this, null, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 999) {
				new OneplusShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			}

			// True means the item was accepted, not that loading worked; a loader reports a
			// missing entry later through Stats.
			return true;
		}

		/**
		 * Queues a fresh load after a package or icon change. Unlike createFromPackage, it keeps
		 * the stored isRestoring, checks the caller's installing flag directly, and gives type 0
		 * the current workspaceItemInfo. The tasks get the user passed in, not the stored field.
		 */
		boolean updateFromPackage(PackageInfo packageInfo, UserHandle user) {
			if ((intent == null) || (user == null) || (!packageInfo.validPkg && !packageInfo.installingPkg)) {
				return false;
			}

			if (itemType == 1) {
				new ShortcutLoaderTask(intent, this, itemType, assetCache, id, user, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 0) {
				new AppIconLoaderTask(intent, this, workspaceItemInfo, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 6) {
				new DeepShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 999) {
				new OneplusShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			}

			return true;
		}

		/**
		 * Forwards restore progress to the loader. State 0 clears isRestoring before the task is
		 * built, so the loader takes its normal path. The type 999 loader gets no installInfo.
		 */
		boolean updateFromPackageForRestored(PackageInstallerCompat.PackageInstallInfo installInfo) {
			if ((intent == null)) {
				return false;
			}
			if (installInfo.state == 0) {
				this.isRestoring = false;
			}

			if (itemType == 1) {
				new ShortcutLoaderTask(intent, this, itemType, assetCache, id, user, installInfo)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 0) {
				new AppIconLoaderTask(intent, this, null, assetCache, user, isRestoring, installInfo)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 6) {
				new DeepShortcutLoaderTask(intent, this, assetCache, user, isRestoring, installInfo)
						.executeOnExecutor(sThreadPoolExecutor, context);
			} else if (itemType == 999) {
				new OneplusShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
						.executeOnExecutor(sThreadPoolExecutor, context);
			}

			return true;
		}

		/**
		 * Used by updateDeepShortcut when the system reports changed shortcuts; it queries the
		 * shortcut again for this item's intent.
		 */
		void updateDeepShortcuts(Context context) {
			new DeepShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
					.executeOnExecutor(sThreadPoolExecutor, context);
		}

		void updateOneplusShortcuts(Context context) {
			new OneplusShortcutLoaderTask(intent, this, assetCache, user, isRestoring, null)
					.executeOnExecutor(sThreadPoolExecutor, context);
		}

		/**
		 * Called from pool threads; bindAppGridItem later reads this field on the UI thread.
		 */
		public void onShortcutInfoUpdated(WorkspaceItemInfo workspaceItemInfo) {
			this.workspaceItemInfo = workspaceItemInfo;
		}

		public void onIconDrawableUpdated(BitmapDrawable iconDrawable) {
			this.iconDrawable = iconDrawable;
		}

		/**
		 * Stats is null only when the grid's constructor returned early because it found no
		 * Launcher; then the removal is only logged.
		 */
		public void onShortcutRemoved(long itemId) {
			if (stats != null) {
				stats.onShortcutRemoved(itemId);
			} else {
				Log.w(TAG, "stats is null. Should not be here.");
			}
		}

		public void onDeepShortcutRemoved(Intent intent, UserHandle user) {
			if (stats != null) {
				stats.onDeepShortcutRemoved(intent, user);
			} else {
				Log.w(TAG, "stats is null. Should not be here.");
			}
		}

		public void onOneplusShortcutRemoved(Intent intent, UserHandle user) {
			if (stats != null) {
				stats.onOneplusShortcutRemoved(intent, user);
			} else {
				Log.w(TAG, "stats is null. Should not be here.");
			}
		}

		/**
		 * Runs on the UI thread from onPostExecute; the adapter looks up this item's index and
		 * rebinds that slot.
		 */
		public void onIconUpdated() {
			adapter.onIconUpdated(this);
		}

		/**
		 * Called when the app loader fails; drops the whole package for this user from Stats.
		 */
		public void removePackage(UserHandle user) {
			stats.removePackage(packageName, user);
		}

		/**
		 * Loads a type 6 deep shortcut. When restoring, it first reuses a restored workspace item
		 * with the same ShortcutKey; if none matches, it builds a placeholder whose title and icon
		 * come from the asset cache by component. Otherwise it searches all shortcuts for the user
		 * and matches them by ShortcutKey. Returns the matched system ShortcutInfo, or null.
		 */
		private static class DeepShortcutLoaderTask extends AsyncTask<Context, Void, ShortcutInfo> {
			private WorkspaceItemInfo info;
			private Intent intent;
			private AppItem appItem;
			private AssetCache assetCache;
			private UserHandle user;
			private boolean isRestoring;
			PackageInstallerCompat.PackageInstallInfo installInfo;

			DeepShortcutLoaderTask(Intent intent, AppItem appItem, AssetCache cache, UserHandle user, boolean isRestoring,
			                       PackageInstallerCompat.PackageInstallInfo installInfo) {
				this.intent = intent;
				this.appItem = appItem;
				this.assetCache = cache;
				this.user = user;
				this.isRestoring = isRestoring;
				this.installInfo = installInfo;
			}

			@Override
			protected ShortcutInfo doInBackground(Context... context) {
				// Callers pass exactly one context through the AsyncTask varargs.
				if (context.length != 1) {
					Log.w(TAG, "DeepShortcutLoaderTask: invalid context");
					return null;
				}
				ShortcutInfo result = null;
				if (isRestoring) {
					Log.d(TAG, "DeepShortcutLoaderTask: isRestoring");
					// Restored items come from the model, so a restored shortcut shows its
					// workspace icon without querying the shortcut service.
					List<WorkspaceItemInfo> workspaceItems = LauncherAppState.getInstance(context[0])
							.getModel().getRestoredShortcutInfoList();
					for (WorkspaceItemInfo info : workspaceItems) {
						if (info.itemType == 6) {
							ShortcutKey key = ShortcutKey.fromIntent(info.getIntent(), info.user);
							// Both keys are built from intents, the restored item's and this
							// entry's, so a match means the same shortcut for the same user.
							ShortcutKey focusedItemKey = ShortcutKey.fromIntent(intent, user);
							if (key.equals(focusedItemKey)) {
								Log.d(TAG, "DeepShortcutLoaderTask: shortcut info is found in WS: " + info.title);
								this.info = info;
								appItem.onShortcutInfoUpdated(info);
								appItem.onIconDrawableUpdated(
										new BitmapDrawable(context[0].getResources(), this.info.getIconBitmap()));
								// The restored item's shortcut info may be null; because
								// isRestoring is true, onPostExecute still rebinds instead of
								// reporting a removal.
								result = info.mDeepShortcutInfo;
								return result;
							}
						}
					}
					// No restored match: the placeholder gets status bit 1 and type 0 and is
					// published to the AppItem before the cache fills it.
					this.info = new ShelfWorkspaceItemInfo();
					this.info.itemType = 0;
					this.info.status |= 1;

					appItem.onShortcutInfoUpdated(this.info);
					try {
						// A SecurityException from the cache ends the task with null; with
						// isRestoring true, onPostExecute still calls onIconUpdated.
						assetCache.getTitleAndIcon(this.info, appItem.componentName, user, true, false);
					} catch (SecurityException se) {
						Log.e(TAG, se.getMessage());
						return null;
					}

					// LauncherIcons is released by try-with-resources; the recent-app bitmap made
					// from the cache icon becomes the slot's drawable.
					try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
						Bitmap bitmap = li.createRecentAppIconBitmap(this.info.getIconBitmap());
						appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
					}

					// Apply the install state: 1 installing, 2 failed, 0 installed
					if ((info != null) && (installInfo != null)) {
						if (installInfo.state == 1) {
							info.setInstallProgress(installInfo.progress);
						} else if (installInfo.state == 2) {
							// A failed install only clears status bit 4 and leaves any earlier
							// progress as it was.
							info.status &= ~4;
						} else if (installInfo.state == 0) {
							info.setInstallProgress(100);
						}
					}
					// The restoring path returns null, so onPostExecute relies on isRestoring to
					// avoid reporting the shortcut as removed.
					return null;
				}
				DeepShortcutManager um = DeepShortcutManager.getInstance(context[0]);
				// Results count only when wasLastCallSuccess is true, so a failed query leaves
				// result null, and outside restore onPostExecute then reports the shortcut as
				// removed.
				List<ShortcutInfo> shortcutInfoList = um.queryForAllShortcuts(user);
				if (um.wasLastCallSuccess()) {
					for (ShortcutInfo info : shortcutInfoList) {
						ShortcutKey key = ShortcutKey.fromInfo(info);
						ShortcutKey focusedItemKey = ShortcutKey.fromIntent(intent, user);
						if (key.equals(focusedItemKey)) {
							result = info;
							break;
						}
					}
				}

				if (result != null) {
					// Wraps the match in a new info of type 6 for this user; isIconReady is set
					// only after the drawable is stored, and bindAppGridItem waits for that flag
					// on valid packages.
					info = new ShelfWorkspaceItemInfo(result, context[0]);
					info.itemType = 6;
					info.user = user;
					appItem.onShortcutInfoUpdated(info);
					try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
						Bitmap bitmap = li.createRecentAppIconBitmap(info.getIconBitmap());
						appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
					}
					if (info instanceof ShelfWorkspaceItemInfo) {
						((ShelfWorkspaceItemInfo) info).isIconReady = true;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(ShortcutInfo result) {
				// A null result outside restore means the shortcut is gone, and Stats is asked to
				// drop it; every other case rebinds the slot, including a null result while
				// restoring.
				if ((result == null) && !isRestoring) {
					Log.w(TAG, "Deep shortcut does not exist now." + intent);
					appItem.onDeepShortcutRemoved(intent, user);
				} else {
					Log.d(TAG, "Deep shortcut update: " + intent + ", "
							+ intent.getStringExtra("shortcut_id") + ", " + info);
					appItem.onIconUpdated();
				}
			}
		}

		/**
		 * Loads a type 999 shortcut by asking the model's manager with the intent's package and
		 * its "shortcut_id" extra. There is no restore lookup here; isRestoring only decides
		 * whether a null result is reported as a removal.
		 */
		private static class OneplusShortcutLoaderTask extends AsyncTask<Context, Void, OneplusShortcutInfoCompat> {
			private WorkspaceItemInfo info;
			private Intent intent;
			private AppItem appItem;
			private AssetCache assetCache;
			private UserHandle user;
			private boolean isRestoring;
			PackageInstallerCompat.PackageInstallInfo installInfo;

			OneplusShortcutLoaderTask(Intent intent, AppItem appItem, AssetCache cache, UserHandle user, boolean isRestoring,
			                          PackageInstallerCompat.PackageInstallInfo installInfo) {
				this.intent = intent;
				this.appItem = appItem;
				this.assetCache = cache;
				this.user = user;
				this.isRestoring = isRestoring;
				this.installInfo = installInfo;
			}

			@Override
			protected OneplusShortcutInfoCompat doInBackground(Context... context) {
				if (context.length != 1) {
					Log.w(TAG, "OneplusShortcutLoaderTask: invalid context");
					return null;
				}
				OneplusShortcutInfoCompat result = null;
				// A null answer leaves info unset; with isRestoring false, onPostExecute then asks
				// Stats to drop the entry.
				result = LauncherAppState.getInstance(context[0])
						.getModel().getOneplusShortcutManager()
						.queryOneplusShortcutInfo(intent.getPackage(), intent.getStringExtra("shortcut_id"));
				if (result != null) {
					info = new ShelfWorkspaceItemInfo(result, context[0]);
					info.itemType = 999;
					info.user = user;
					// Refreshes the icon on the info before the recent-app bitmap is made from it.
					info.updateOneplusShortcutInfoIcon(context[0]);
					appItem.onShortcutInfoUpdated(info);
					try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
						Bitmap bitmap = li.createRecentAppIconBitmap(info.getIconBitmap());
						appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
					}
					if (info instanceof ShelfWorkspaceItemInfo) {
						((ShelfWorkspaceItemInfo) info).isIconReady = true;
					}
				}

				return result;
			}

			@Override
			protected void onPostExecute(OneplusShortcutInfoCompat result) {
				if ((result == null) && !isRestoring) {
					Log.w(TAG, "Oneplus shortcut does not exist now." + intent);
					appItem.onOneplusShortcutRemoved(intent, user);
				} else {
					Log.d(TAG, "Oneplus shortcut update: " + intent + ", "
							+ intent.getStringExtra("shortcut_id") + ", " + info);
					appItem.onIconUpdated();
				}
			}
		}

		/**
		 * Loads a type 0 app icon. When restoring, it reuses a restored type 0 workspace item with
		 * the same component and user; if none matches, it builds a placeholder, applies the
		 * install state, and takes title and icon from the cache by component. Otherwise it builds
		 * a new info filled by the cache from the intent. False means the cache threw a
		 * SecurityException.
		 */
		private static class AppIconLoaderTask extends AsyncTask<Context, Void, Boolean> {
			private WorkspaceItemInfo info;
			private Intent intent;
			private AppItem appItem;
			private AssetCache assetCache;
			private UserHandle user;
			private boolean isRestoring;
			PackageInstallerCompat.PackageInstallInfo installInfo;

			AppIconLoaderTask(Intent intent, AppItem appItem, WorkspaceItemInfo workspaceItemInfo, AssetCache cache,
			                  UserHandle user, boolean isRestoring,
			                  PackageInstallerCompat.PackageInstallInfo installInfo) {
				this.intent = intent;
				this.appItem = appItem;
				// The starting info may be the item's current one, passed from updateFromPackage,
				// but every path through doInBackground after the context check replaces it.
				this.info = workspaceItemInfo;
				this.assetCache = cache;
				this.user = user;
				this.isRestoring = isRestoring;
				this.installInfo = installInfo;
			}

			@Override
			protected Boolean doInBackground(Context... context) {
				if (context.length != 1) {
					Log.w(TAG, "AppIconLoaderTask: invalid context");
					return null;
				}
				if (isRestoring) {
					Log.d(TAG, "AppIconLoaderTask: isRestoring");
					List<WorkspaceItemInfo> workspaceItems = LauncherAppState.getInstance(context[0])
							.getModel().getRestoredShortcutInfoList();
					for (WorkspaceItemInfo info : workspaceItems) {
						// Restored items whose intent names no component fail the null check and
						// are skipped.
						final ComponentName cn = info.getIntent().getComponent();
						if (info.itemType == 0 &&
								(cn != null) && cn.equals(intent.getComponent()) && info.user.equals(user)) {
							Log.d(TAG, "AppIconLoaderTask: shortcut info is found in WS: " + info.title);
							this.info = info;
							appItem.onShortcutInfoUpdated(info);
							try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
								Bitmap bitmap = li.createRecentAppIconBitmap(this.info.getIconBitmap());
								appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
							}
							return true;
						} else {
							Log.d(TAG, "AppIconLoaderTask: shortcut info is found in WS: "
									+ info.getIntent().equals(intent) + info.user.equals(user));
						}
					}
					// Placeholder for a restoring app with no matching restored item; status bit 1
					// is set and the install state is applied before it is published to the
					// AppItem.
					this.info = new ShelfWorkspaceItemInfo();
					this.info.status |= 1;

					// Apply the install state: 1 installing, 2 failed, 0 installed
					if (this.installInfo != null) {
						// Same mapping as the other loaders: 1 sets progress, 2 clears status bit
						// 4, 0 sets progress to 100.
						if (this.installInfo.state == 1) {
							this.info.setInstallProgress(this.installInfo.progress);
						} else if (this.installInfo.state == 2) {
							this.info.status &= ~4;
						} else if (this.installInfo.state == 0) {
							this.info.setInstallProgress(100);
						}
					}
					this.info.itemType = 0;

					appItem.onShortcutInfoUpdated(this.info);
					try {
						assetCache.getTitleAndIcon(this.info, appItem.componentName, user, true, false);
					} catch (SecurityException se) {
						Log.e(TAG, se.getMessage());
						return false;
					}

					try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
						Bitmap bitmap = li.createRecentAppIconBitmap(this.info.getIconBitmap());
						appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
					}

					return true;
				}
				// The normal path publishes a new info before the cache fills it; isIconReady is
				// set only at the end, so a bind that happens in between skips this slot.
				this.info = new ShelfWorkspaceItemInfo();
				this.info.itemType = 0;
				this.info.user = user;

				appItem.onShortcutInfoUpdated(this.info);
				try {
					assetCache.getTitleAndIcon(this.info, intent, user, false);
				} catch (SecurityException se) {
					Log.e(TAG, se.getMessage());
					return false;
				}

				try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
					Bitmap bitmap = li.createRecentAppIconBitmap(this.info.getIconBitmap());
					appItem.onIconDrawableUpdated(new BitmapDrawable(context[0].getResources(), bitmap));
				}

				if (info instanceof ShelfWorkspaceItemInfo) {
					((ShelfWorkspaceItemInfo) info).isIconReady = true;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// True rebinds the slot; false removes the whole package for this user from Stats.
				if (result) {
					appItem.onIconUpdated();
				} else {
					appItem.removePackage(user);
				}
			}
		}

		/**
		 * Loads a type 1 entry from its favorites row, looked up by id. The closed cursor is
		 * returned only as a marker: onPostExecute treats a null cursor, zero rows or a missing
		 * drawable as a removed entry.
		 */
		private static class ShortcutLoaderTask extends AsyncTask<Context, Void, Cursor> {
			private WorkspaceItemInfo info;
			private Intent intent;
			private BitmapDrawable drawable;
			private AppItem appItem;
			private int type;
			private AssetCache cache;
			private long id;
			private UserHandle user;
			private PackageInstallerCompat.PackageInstallInfo installInfo;

			ShortcutLoaderTask(Intent intent, AppItem appItem, int type, AssetCache cache,
			                   long id, UserHandle user, PackageInstallerCompat.PackageInstallInfo installInfo) {
				this.intent = intent;
				this.appItem = appItem;
				this.type = type;
				this.cache = cache;
				this.id = id;
				this.user = user;
				this.installInfo = installInfo;
			}

			@Override
			protected Cursor doInBackground(Context... context) {
				if (context.length != 1) {
					Log.w(TAG, "ShortcutLoaderTask: invalid context");
					return null;
				}

				// Published before the query, so the AppItem holds an info even when the row is
				// missing.
				info = new ShelfWorkspaceItemInfo();
				info.itemType = type;
				appItem.onShortcutInfoUpdated(info);
				// The query is on the row's _id, so at most one row is expected; if there were
				// more, the last row's drawable would win.
				String[] selectionArgs = new String[]{Long.toString(id)};
				Cursor cursor = context[0].getContentResolver().query(
						LauncherProvider.getUsingFavoritesContentUri(context[0]),
						null, "_id=?", selectionArgs, null);
				if (cursor == null) {
					return null;
				}
				try {
					while (cursor.moveToNext()) {
						int titleIndex = cursor.getColumnIndexOrThrow("title");
						int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
						CursorIconInfo iconInfo = new CursorIconInfo(context[0], cursor);

						// The row's own itemType decides: 1 uses the stored title and the cache's
						// masked icon, and any other value asks the cache by intent.
						if (itemType == 1) {
							info.intent = intent;
							info.user = user;
							info.itemType = 1;
							info.title = Utilities.trim(cursor.getString(titleIndex));
							info.updateWithMaskIcon(cache);
							if (info.getWithMaskIconInfo() != null) {
								// Uses the masked icon as the bitmap when the cache supplies one.
								info.iconBitmap = info.getWithMaskIconInfo().icon;
							}
							if (info instanceof ShelfWorkspaceItemInfo) {
								((ShelfWorkspaceItemInfo) info).isIconReady = true;
							}
						} else {
							try {
								cache.getTitleAndIcon(info, intent, user, false);
							} catch (SecurityException se) {
								Log.e(TAG, se.getMessage());
								return null;
							}
							if (info instanceof ShelfWorkspaceItemInfo) {
								((ShelfWorkspaceItemInfo) info).isIconReady = true;
							}
						}
						// With no bitmap the drawable stays null, and onPostExecute then treats
						// the entry as removed.
						if (info.getIconBitmap() != null) {
							try (LauncherIcons li = LauncherIcons.obtain(context[0])) {
								Bitmap bitmap = li.createRecentAppIconBitmap(info.getIconBitmap());
								drawable = new BitmapDrawable(context[0].getResources(), bitmap);
							}
						} else {
							Log.d(TAG, "info.title = " + info.title + ", info.getIcon(assetCache) = null"
									+ ", info.getIntent() =  " + info.getIntent());
							drawable = null;
						}
						appItem.onIconDrawableUpdated(drawable);
					}
				} finally {
					// The cursor is closed in all cases, including when the cache throws a
					// SecurityException and the method returns null.
					cursor.close();
				}

				// Apply the install state: 1 installing, 2 failed, 0 installed
				if ((info != null) && (installInfo != null)) {
					// Install progress is applied after the loop, so a missing row still gets the
					// state on the bare info.
					if (installInfo.state == 1) {
						info.setInstallProgress(installInfo.progress);
					} else if (installInfo.state == 2) {
						info.status &= ~4;
					} else if (installInfo.state == 0) {
						info.setInstallProgress(100);
					}
				}

				// Returned after being closed; onPostExecute only checks it for null and asks for
				// its row count.
				return cursor;
			}

			@Override
			protected void onPostExecute(Cursor result) {
				// Type -1 makes bindAppGridItem skip this info, and Stats is asked to drop the row
				// id.
				if ((result == null) || (result.getCount() == 0) || (drawable == null)) {
					Log.w(TAG, "shortcut does not exist now." + id);
					info.itemType = -1;
					appItem.onShortcutRemoved(id);
				} else {
					appItem.onIconUpdated();
				}
			}
		}
	}

	/**
	 * Holds two parallel lists of ten: AppItems in rank order, with null for empty places, and the
	 * grid slots the view reads. Index i of one list belongs to index i of the other, so every
	 * reorder is applied to both. The mutators lock the adapter, but the posted bodies of
	 * updateItem run later on the UI thread without that lock.
	 */
	private class AppItemAdapter {
		/**
		 * Starts with ten nulls, so before the first rebuild getItemCount is 10 and getValidCount
		 * is 0.
		 */
		private CopyOnWriteArrayList<AppItem> mListAppItem = initFrequentlyLaunchedApps();
		List<RecentGridViewHolder.RecentGridItem> mRecentAppGridItems;

		AppItemAdapter() {
			initAppGridItems();
		}

		/**
		 * Used by the rebuild after clear(); a null argument adds an empty place.
		 */
		private synchronized void addItem(AppItem appItem) {
			if (mListAppItem != null) {
				mListAppItem.add(appItem);
			}
		}

		/**
		 * AppItem does not override equals, so this removes that exact object.
		 */
		private synchronized void removeItem(AppItem appItem) {
			if (mListAppItem != null) {
				mListAppItem.remove(appItem);
			}
		}

		private void initAppGridItems() {
			mRecentAppGridItems = new ArrayList<>();
			for (int i = 0; i < FREQUENT_APPS_COUNT; i++) {
				RecentGridViewHolder.RecentGridItem gridItem =
						new RecentGridViewHolder.RecentGridItem();
				mRecentAppGridItems.add(gridItem);
			}
		}

		/**
		 * Resets a slot to the empty form that bindAppGridItem also uses for null items: id -1,
		 * type -1, no icon or intent, empty name.
		 */
		private void clearAppGridItems(int index) {
			RecentGridViewHolder.RecentGridItem gridItem = mRecentAppGridItems.get(index);
			gridItem.setIcon(null);
			gridItem.setId(-1L);
			gridItem.setIntent(null);
			gridItem.setItemType(-1);
			gridItem.setName("");
		}

		/**
		 * Moves the slot at index to position 0 and shifts slots 0 to index-1 down by one,
		 * matching the same move in mListAppItem.
		 */
		private void moveAppGridItemToFront(int index) {
			RecentGridViewHolder.RecentGridItem gridItem = mRecentAppGridItems.get(index);
			mRecentAppGridItems.remove(gridItem);
			mRecentAppGridItems.add(0, gridItem);
		}

		private List<RecentGridViewHolder.RecentGridItem> getAppGridItems() {
			return mRecentAppGridItems;
		}

		/**
		 * Returns null for an out-of-range index instead of throwing.
		 */
		private RecentGridViewHolder.RecentGridItem getAppGridItems(int index) {
			if (index < 0 || index >= mRecentAppGridItems.size()) {
				return null;
			}
			return mRecentAppGridItems.get(index);
		}

		/**
		 * Rebinds one slot from the AppItem at the same index and then recomputes the row count;
		 * mListAppItem must have an entry at that index.
		 */
		private synchronized void notifyItemChanged(int index) {
			if (index >= 0 && index < FREQUENT_APPS_COUNT) {
				bindAppGridItem(mRecentAppGridItems.get(index), mListAppItem.get(index));
			} else {
				Log.w(TAG, "notifyItemChanged: wrong position.");
			}
			updateSize();
		}

		/**
		 * Rows are the valid count divided by columns, rounded up: 7 items in 4 columns gives (7 +
		 * 3) / 4 = 2. A manual resize is kept unless the result is zero rows or the stored size is
		 * zero; then the flag is dropped and the computed size is applied.
		 */
		private void updateSize() {
			int itemCount = mAdapter.getValidCount();
			int lines = (itemCount + mColumnCount - 1) / mColumnCount;
			if (mIsResized && (lines == 0 || mSize == 0)) {
				mIsResized = false;
			}
			if (mIsResized) {
				Log.d(TAG, "item has manually resized, no need to update");
				return;
			}
			mSize = lines;
			notifyItemSizeChanged();
			// After a size change the view holder is told its item view is attached again, so it
			// can lay out the new row count.
			if (mViewHolder != null) {
				mViewHolder.onItemViewAttached();
			}
		}

		private synchronized void clear() {
			if (mListAppItem != null && mListAppItem.size() > 0) {
				mListAppItem.clear();
			}
		}

		public synchronized int getItemCount() {
			return mListAppItem != null ? mListAppItem.size() : 0;
		}

		/**
		 * Counts non-null entries, capped at ten; after a rebuild from 6 stats the list holds 6
		 * items and 4 nulls, giving 6.
		 */
		private synchronized int getValidCount() {
			int count = 0;
			for (AppItem item : mListAppItem) {
				if (item != null) {
					count++;
				}
			}
			return count > FREQUENT_APPS_COUNT ? FREQUENT_APPS_COUNT : count;
		}

		/**
		 * Handles one newly launched entry on the UI thread. It looks for an item of the same type
		 * and user, matching type 0 by component, 1 by id, and 6 and 999 by the ShortcutKey of
		 * their intents. An item found at index 0 means nothing to do; one found elsewhere moves
		 * to the front of both lists. If none is found, a new item replaces the last entry at the
		 * front.
		 */
		private synchronized void updateItem(ComponentName componentName, String intentString,
		                                     int itemType, long itemId, int installState, UserHandle user) {
			if (mListAppItem != null) {
				TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
					HashMap<String, PackageInstaller.SessionInfo> installingPkgsCache =
							PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();
					TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
						int itemCount = mListAppItem.size();
						if (itemCount == 0) {
							Log.w(TAG, "app item count is 0.");
							return;
						}
						boolean existed = false;
						for (int i = 0; i < mListAppItem.size(); i++) {
							AppItem appItem = mListAppItem.get(i);
							Intent focusedItem = null;
							try {
								// On a parse failure focusedItem stays null, so type 6 and 999
								// entries never match and a new item is tried.
								focusedItem = Intent.parseUri(intentString, 0);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							if ((appItem == null) ||
									(itemType != appItem.itemType) ||
									(appItem.user == null) || !appItem.user.equals(user) ||
									!((itemType == 0 && appItem.componentName.equals(componentName)) ||
											(itemType == 1 && appItem.id == itemId) ||
											(itemType == 999 && focusedItem != null &&
													ShortcutKey.fromIntent(appItem.intent, user).equals(ShortcutKey.fromIntent(focusedItem, user))) ||
											(itemType == 6 && focusedItem != null &&
													ShortcutKey.fromIntent(appItem.intent, user).equals(ShortcutKey.fromIntent(focusedItem, user))))) {
								continue;
							}

							// Already first: returns without notifying the view holder.
							if (i == 0) {
								return;
							}
							mListAppItem.remove(appItem);
							mListAppItem.add(0, appItem);
							moveAppGridItemToFront(i);
							existed = true;
							break;
						}

						if (!existed) {
							boolean isValidPackage =
									Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
							boolean isInstallingPackage =
									installingPkgsCache.containsKey(componentName.getPackageName());
							AppItem appItem = new AppItem();
							boolean result = appItem.createFromPackage(mContext, mAssetCache, mStats,
									componentName, intentString, itemType, itemId, user,
									installState, mAdapter, new PackageInfo(isValidPackage, isInstallingPackage));
							if (result) {
								// itemCount was read before the loop and nothing was removed
								// since. With 10 entries, the one at index 9 leaves and the new
								// item enters at 0.
								AppItem lastItem = mListAppItem.get(itemCount - 1);
								mListAppItem.remove(lastItem);
								mListAppItem.add(0, appItem);
								// Moves the last slot to the front, so the new item reuses it;
								// that slot is rebound when the loader calls onIconUpdated.
								moveAppGridItemToFront(mListAppItem.size() - 1);
							}
						}
						if (mViewHolder != null) {
							notifyItemAdapterChanged(mViewHolder.getAdapterPosition(), false);
						}
					});
				});
			}
		}

		/**
		 * Handles dynamic icon changes by reloading each type 0, 6 or 999 item of this user whose
		 * component is in the set. The loop stops at the first null, since a rebuild puts the
		 * nulls at the tail.
		 */
		private synchronized void updateItem(HashSet<ComponentName> componentNames, UserHandle user) {
			if (mListAppItem != null) {
				TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
					HashMap<String, PackageInstaller.SessionInfo> installingPkgsCache =
							PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();
					TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
						int itemCount = mListAppItem.size();
						if (itemCount == 0) {
							Log.w(TAG, "app item count is 0.");
							return;
						}
						for (int i = 0; i < mListAppItem.size(); i++) {
							AppItem appItem = mListAppItem.get(i);
							if (appItem == null) {
								break;
							}
							boolean isMatchingItem = (appItem.user != null) && appItem.user.equals(user) &&
									(appItem.itemType == 0 ||
											appItem.itemType == 6 ||
											appItem.itemType == 999) &&
									appItem.componentName != null && componentNames.contains(appItem.componentName);
							if (isMatchingItem) {
								boolean isValidPackage = Utilities.isValidPackage(mContext,
										appItem.componentName.getPackageName(), user);
								boolean isInstallingPackage = installingPkgsCache.containsKey(
										appItem.componentName.getPackageName());

								if (appItem.updateFromPackage(
										new PackageInfo(isValidPackage, isInstallingPackage), user)) {
									Log.d(TAG, "updateItem with component name success");
								} else {
									Log.w(TAG, "updateItem with component name failed");
								}
							}
						}
					});
				});
			}
		}

		/**
		 * Handles custom icon changes by reloading each type 0, 6 or 999 item of this user whose
		 * component belongs to the package; null items are skipped, not treated as the end.
		 */
		private synchronized void updateItem(String packageName, UserHandle user) {
			if (mListAppItem != null) {
				TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
					HashMap<String, PackageInstaller.SessionInfo> installingPkgsCache =
							PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();
					TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
						int itemCount = mListAppItem.size();
						if (itemCount == 0) {
							Log.w(TAG, "app item count is 0.");
							return;
						}
						for (int i = 0; i < mListAppItem.size(); i++) {
							AppItem appItem = mListAppItem.get(i);
							brk:
							{
								if ((appItem == null) ||
										!(appItem.itemType == 0 ||
												appItem.itemType == 6 ||
												appItem.itemType == 999) ||
										(appItem.componentName == null) ||
										!appItem.componentName.getPackageName().equals(packageName) ||
										(appItem.user == null) || !appItem.user.equals(user)) {
									// Leaves only the labeled block, so the loop goes on to the
									// next item, as continue would.
									break brk;
								}
								boolean isValidPackage =
										Utilities.isValidPackage(mContext, packageName, user);
								boolean isInstallingPackage = installingPkgsCache.containsKey(packageName);

								if (appItem.updateFromPackage(
										new PackageInfo(isValidPackage, isInstallingPackage), user)) {
									Log.d(TAG, "updateItem with package name success");
								} else {
									Log.d(TAG, "updateItem with package name failed");
								}
							}
						}
					});
				});
			}
		}

		/**
		 * Unlike the other updates, this runs at once on the caller's thread and matches by
		 * package for types 0, 1, 6 and 999 without comparing the user.
		 */
		private synchronized void updateItemForRestored(PackageInstallerCompat.PackageInstallInfo installInfo) {
			String packageName = installInfo.packageName;

			if (mListAppItem != null) {
				int itemCount = mListAppItem.size();
				if (itemCount == 0) {
					Log.w(TAG, "app item count is 0.");
					return;
				}
				for (int i = 0; i < mListAppItem.size(); i++) {
					AppItem appItem = mListAppItem.get(i);
					if ((appItem != null) &&
							(appItem.itemType == 0 ||
									appItem.itemType == 6 ||
									appItem.itemType == 999 ||
									appItem.itemType == 1) &&
							(appItem.componentName != null) &&
							appItem.componentName.getPackageName().equals(packageName)) {
						Log.d(TAG, "updateItemForRestored restore item is found: " + packageName);
						if (!appItem.updateFromPackageForRestored(installInfo)) {
							Log.w(TAG, "updateItemForRestored failed due to invalid intent");
						}
					} else {
						Log.d(TAG, "updateItemForRestored restore item is not found: " + packageName);
					}
				}
			} else {
				Log.e(TAG, "updateItemForRestored restore mListAppItem is null: ");
			}
		}

		/**
		 * For each changed shortcut, reloads the first type 6 item whose intent key matches; the
		 * item keys are built for the current process user.
		 */
		private synchronized void updateDeepShortcut(List<ShortcutInfo> deepShortcutInfoList) {
			if (mListAppItem != null) {
				UserHandle user = Process.myUserHandle();
				for (ShortcutInfo deepShortcutInfo : deepShortcutInfoList) {
					for (int i = 0; i < mListAppItem.size(); i++) {
						AppItem appItem = mListAppItem.get(i);
						if ((appItem != null) &&
								(appItem.itemType == 6) &&
								(ShortcutKey.fromInfo(deepShortcutInfo).equals(ShortcutKey.fromIntent(appItem.intent, user)))) {
							appItem.updateDeepShortcuts(mContext);
							break;
						}
					}
				}
			}
		}

		/**
		 * A loader can finish after its item was replaced; then indexOf returns -1 and only a
		 * warning is logged.
		 */
		private synchronized void onIconUpdated(AppItem appItem) {
			int index = mAdapter.mListAppItem.indexOf(appItem);
			if (0 <= index && index < FREQUENT_APPS_COUNT) {
				mAdapter.notifyItemChanged(index);

				if (mViewHolder != null) {
					notifyItemAdapterChanged(mViewHolder.getAdapterPosition(), false);
				} else {
					Log.w(TAG, "onIconUpdated: IconViewHolder is null at " + index);
				}
			} else {
				Log.w(TAG, "onIconUpdated: Index is incorrect: " + index);
			}
		}
	}

	/**
	 * Null until some caller assigns it; every use here checks for null first.
	 */
	public RecentGridViewHolder mViewHolder;
	private final AppItemAdapter mAdapter = new AppItemAdapter();
	private AssetCache mAssetCache;
	private Context mContext;
	private Stats mStats;
	/**
	 * Height of the section in grid rows, computed by updateSize unless a manual resize is in
	 * effect.
	 */
	private int mSize;
	/**
	 * True while the user's size choice should win over the computed row count.
	 */
	private boolean mIsResized = false;
	private final int mColumnCount;
	private int mIconSize;

	/**
	 * Keeps the application context. Without a Launcher it returns early, leaving mStats and
	 * mAssetCache null and the rejection callback unset. A size of zero or less is computed from
	 * the valid count, which is 0 right after construction: with 4 columns, (0 + 3) / 4 = 0.
	 */
	public FrequentAppsGrid(Context context, int size, int id, boolean isResized) {
		mContext = context.getApplicationContext();
		mId = id;
		mSize = size;
		mColumnCount = mContext.getResources().getInteger(R.integer.config_recentAppsColumns);
		mIconSize = mContext.getResources().getDimensionPixelSize(R.dimen.quick_page_recent_item_width);

		Launcher launcher = Launcher.getLauncher(mContext);
		if (launcher == null) {
			Log.w(TAG, "context is null. Should not be here.");
			return;
		}

		mStats = LauncherAppState.getInstance(context).getModel().getStats();
		mAssetCache = LauncherAppState.getInstance(context).getAssetCache();
		mIsResized = isResized;

		if (mSize <= 0) {
			int num = mAdapter.getValidCount();
			mSize = (num + mColumnCount - 1) / mColumnCount;
		}

		// Replaces the shared rejection handler's callback with this grid.
		sDefaultHandler.setCallback(this);
	}

	@Override
	public int getIndex() {
		return mId;
	}

	@Override
	public void onAdd() {

	}

	@Override
	public void loadData() {

	}

	/**
	 * Hidden apps are dropped from Stats before the first rebuild, so they never get a slot; then
	 * this grid registers with Stats, rebuilds, and registers as an icon callback under its class
	 * name, replacing any earlier entry under that key.
	 */
	@Override
	public void bindItem() {
		removeHiddenAppsFromStats();
		mStats.setCallback(this);
		updateFrequentlyLaunchedApps();

		Launcher launcher = Launcher.getLauncher(mContext);
		if (launcher != null && launcher.getQuickPage().getIconCallbacks() != null) {
			launcher.getQuickPage().getIconCallbacks().put(getClass().getName(), this);
		} else {
			Log.w(TAG, "add callback with null launcher. Should not be here.");
		}
	}

	@Override
	public String getTitle() {
		return mContext.getString(R.string.frequently_used_apps);
	}

	@Override
	public int getIcon() {
		return R.mipmap.ic_recent_apps;
	}

	@Override
	public int getPreferenceKey() {
		return R.string.quick_page_settings_preference_frequent_apps;
	}

	@Override
	public int getSize() {
		return mSize;
	}

	@Override
	public void setSize(int size) {
		mSize = size;
	}

	public void setResized(boolean resized) {
		mIsResized = resized;
	}

	public boolean isResized() {
		return mIsResized;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	/**
	 * Package.toString puts the word "package" before the package name, so that text is part of
	 * this string.
	 */
	@Override
	public String getComponent() {
		return FrequentAppsGrid.class.getPackage() + "/" +
				FrequentAppsGrid.class.getCanonicalName();
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "FrequentAppsGrid{id=%d, size=%d, count=%d}",
				mId, mSize, mAdapter.getValidCount());
	}

	@Override
	public boolean isEmpty() {
		// Empty when every entry is null, which also holds after onRemove clears the list.
		return (mAdapter == null) || (mAdapter.getValidCount() == 0);
	}

	@Override
	public void onIconPackChanged() {
		Log.d(TAG, "onIconPackChanged");

		// An icon pack change reloads every entry through a full rebuild.
		updateFrequentlyLaunchedApps();
	}

	@Override
	public void onCustomIconChanged(String packageName, UserHandle user) {
		Log.d(TAG, "onCustomIconChanged:" + packageName);

		if (mAdapter != null) {
			mAdapter.updateItem(packageName, user);
		}
	}

	@Override
	public void onDynamicIconChanged(HashSet<ComponentName> componentNames, UserHandle user) {
		StringBuilder builder = new StringBuilder();
		builder.append("onDynamicIconChanged: ").append("ComponentName= ");
		for (ComponentName componentName : componentNames) {
			builder.append(componentName).append(", ");
		}
		builder.append("user = " + user);
		Log.d(TAG, builder.toString());

		if (mAdapter != null) {
			mAdapter.updateItem(componentNames, user);
		}
	}

	/**
	 * The map argument is not used; the top 20 entries from Stats are checked for type 6 shortcuts
	 * that no longer exist. The check runs on posted work, so the second count is read before any
	 * removal from the list.
	 */
	@Override
	public void onDeepShortcutChanged(HashMap<ComponentKey, Integer> deepShortcutMapCopy) {
		ArrayList<Stats.Stat> launchCount = mStats.getMostLaunchedPackages(20);
		int count1 = launchCount.size();
		UpdateDeepShortcutIfNeeded(launchCount);
		int count2 = launchCount.size();
		Log.d(TAG, "onDeepShortcutChanged:" + count1 + " -> " + count2);
	}

	public void onDeepShortcutUpdated(List<ShortcutInfo> deepShortcutInfoList) {
		mAdapter.updateDeepShortcut(deepShortcutInfoList);
	}

	/**
	 * Detaches from Stats and empties the list; the grid slots keep their last contents.
	 */
	@Override
	public void onRemove() {
		mStats.setCallback(null);
		mAdapter.clear();
	}

	@Override
	public void onRestoreStateUpdate(PackageInstallerCompat.PackageInstallInfo installInfo) {
		Log.d(TAG, "onRestoreItemsChanged: " + installInfo.packageName + ", " + installInfo.state + ", " + installInfo.progress);
		mAdapter.updateItemForRestored(installInfo);
	}

	@Override
	public void onIconSizeChanged() {
		if (mViewHolder != null) {
			mViewHolder.applyIconSize();
		} else {
			Log.w(TAG, "[applyIconSize] mViewHolder is null");
		}
	}

	public List<RecentGridViewHolder.RecentGridItem> getRecentList() {
		return mAdapter.getAppGridItems();
	}

	public RecentGridViewHolder.RecentGridItem getRecentList(int index) {
		return mAdapter.getAppGridItems(index);
	}

	/**
	 * Ignores launches of the launcher's own ToolBoxActivity and defers the work until the
	 * launcher resumes. An empty list, such as after onRemove, gets a full rebuild; otherwise only
	 * the launched entry is moved or inserted.
	 */
	@Override
	public void onStatsAdded(final ComponentName componentName, final String intentString,
	                         final int itemType, final long itemId,
	                         final int installState, final UserHandle user) {
		Launcher launcher = Launcher.getLauncher(mContext);
		if ((launcher == null) || new ComponentName("net.ixlalor.launcher", "net.ixlalor.launcher.ToolBoxActivity").equals(componentName)) {
			Log.w(TAG, "context is null. Should not be here.");
			return;
		}
		launcher.addOnResumeCallback(() -> {
			Log.d(TAG, "App icon adds to Shelf: " + componentName);
			if (mAdapter.getItemCount() == 0) {
				updateFrequentlyLaunchedApps();
			} else {
				updateFrequentlyLaunchedApps(componentName, intentString, itemType, itemId, installState, user);
			}
		});
	}

	/**
	 * Any package removal rebuilds the whole list from Stats.
	 */
	@Override
	public void onStatsRemoved(final String packageName, final UserHandle user) {
		Log.d(TAG, "App icon removes from Shelf: " + packageName);
		updateFrequentlyLaunchedApps();
	}

	@Override
	public void onStatsRemoved(final long itemId) {
		Log.d(TAG, "App icon removes from Shelf: " + itemId);
		updateFrequentlyLaunchedApps();
	}

	/**
	 * Runs from the pool's rejection handler after the queue was cleared; the rebuild queues fresh
	 * loaders for every entry.
	 */
	@Override
	public void onExecutionEventThrown() {
		updateFrequentlyLaunchedApps();
	}

	private void updateFrequentlyLaunchedApps(ComponentName componentName, String intentString,
	                                          int itemType, long itemId, int installState, UserHandle user) {
		if (mAdapter != null) {
			mAdapter.updateItem(componentName, intentString, itemType, itemId, installState, user);
		}
	}

	/**
	 * Ten nulls, so the adapter starts with a full-size list of empty entries.
	 */
	private CopyOnWriteArrayList<AppItem> initFrequentlyLaunchedApps() {
		CopyOnWriteArrayList<AppItem> list = new CopyOnWriteArrayList<>();
		for (int i = 0; i < FREQUENT_APPS_COUNT; i++) {
			list.add(null);
		}
		return list;
	}

	/**
	 * For each type 6 entry that is not restoring and whose package is valid or not installing,
	 * checks that the shortcut still exists. A missing one is reported to Stats and removed from
	 * the given list. A valid installed package is checked; an invalid package with an active
	 * session is skipped.
	 */
	private void UpdateDeepShortcutIfNeeded(ArrayList<Stats.Stat> launchCount) {
		TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
			HashMap<String, PackageInstaller.SessionInfo> installingPkgsCache =
					PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();
			TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
				for (Iterator<Stats.Stat> it = launchCount.iterator(); it.hasNext(); ) {
					Stats.Stat item = it.next();
					ComponentName componentName = item.componentName;
					String intentString = item.intentStr;
					UserHandle user = item.user;
					int itemType = item.itemType;
					int installState = item.restored;
					Intent intent = null;
					try {
						intent = Intent.parseUri(intentString, 0);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					if (intent != null && itemType == 6) {
						boolean isValidPackage =
								Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
						boolean isInstallingPackage = installingPkgsCache.containsKey(componentName.getPackageName());
						boolean isRestoring = (installState & 8) != 0;

						if (!isRestoring && (isValidPackage || !isInstallingPackage)) {
							String shortcutId = intent.getStringExtra("shortcut_id");
							ComponentKey key = new ComponentKey(componentName, user);
							boolean exist = Utilities.isDeepShortcutExist(mContext, componentName, shortcutId, user);
							if (!exist) {
								Log.d(TAG, "[UpdateDeepShortcutIfNeeded] remove depp shortcut with key:" + key + ", and id: " + shortcutId);
								if (mStats != null) {
									mStats.onDeepShortcutRemoved(intent, user);
								} else {
									Log.w(TAG, "mStats is null. Should not be here.");
								}
								// Removes from the caller's list; this runs later on the UI
								// thread, after the caller has returned.
								it.remove();
							}
						}
					}
				}
			});
		});
	}

	/**
	 * Rebuilds the whole list from the top 20 Stats entries on the UI thread. i walks the stats
	 * and count tracks filled places; an entry whose createFromPackage fails is removed and count
	 * goes back. After the stats run out, the remaining places get null items with cleared slots.
	 * For example, 5 valid stats give 5 items plus nulls at 4 of 0 to 9; 3 invalid among the first
	 * 13 stats still fill all 10.
	 */
	private void updateFrequentlyLaunchedApps() {
		TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
			HashMap<String, PackageInstaller.SessionInfo> installingPkgsCache =
					PackageInstallerCompat.getInstance(mContext).updateAndGetActiveSessionCache();
			TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
				ArrayList<Stats.Stat> launchCount = mStats.getMostLaunchedPackages(20);
				if (mAdapter != null) {
					mAdapter.clear();
					// Ends only when ten places are filled, so the list always ends with exactly
					// ten entries.
					for (int count = 0, i = 0; count < FREQUENT_APPS_COUNT; i++) {
						if (i < launchCount.size()) {
							Stats.Stat item = launchCount.get(i);
							ComponentName componentName = item.componentName;
							String intentString = item.intentStr;
							UserHandle user = item.user;
							int installState = item.restored;
							int itemType = item.itemType;
							long itemId = item.id;

							AppItem appItem = new AppItem();
							// Added before loading starts, so the item already has its index when
							// a loader finishes and calls onIconUpdated.
							mAdapter.addItem(appItem);
							count++;

							boolean isValidPackage =
									Utilities.isValidPackage(mContext, componentName.getPackageName(), user);
							boolean isInstallingPackage = installingPkgsCache.containsKey(componentName.getPackageName());

							boolean result = appItem.createFromPackage(mContext, mAssetCache, mStats,
									componentName, intentString, itemType, itemId, user,
									installState, mAdapter, new PackageInfo(isValidPackage, isInstallingPackage));
							if (!result) {
								Log.w(TAG, "Component Name " + componentName + " skipped.");
								mAdapter.removeItem(appItem);
								count--;
							}
						} else {
							mAdapter.addItem(null);
							// Slots for real items are not reset here; they are rebound when their
							// loaders finish.
							mAdapter.clearAppGridItems(count);
							mAdapter.updateSize();

							if (mViewHolder != null) {
								notifyItemAdapterChanged(mViewHolder.getAdapterPosition(), count, false);
							}

							count++;
						}
					}
				} else {
					Log.w(TAG, "updateFrequentlyLaunchedApps mAdapter is null.");
				}
			});
		});
	}

	/**
	 * Every hidden app in the all-apps list is removed from Stats by package name and user.
	 */
	private void removeHiddenAppsFromStats() {
		if (mStats == null) {
			Log.i(TAG, "invalid Stats instance");
			return;
		}
		Launcher launcher = Launcher.getLauncher(mContext);
		if (launcher == null) {
			Log.i(TAG, "invalid Launcher instance");
			return;
		}
		for (AppInfo info : launcher.getModel().getAllAppsList().data) {
			if (info.hidden) {
				String packageName = info.componentName.getPackageName();
				mStats.removePackage(packageName, info.user);
			}
		}
	}

	/**
	 * A null item gets the empty slot form, with restoring false. Otherwise the slot is filled
	 * only when workspaceItemInfo exists and either the item is restoring, or the package is valid
	 * and its ShelfWorkspaceItemInfo has isIconReady set; a type of -1 is skipped. Skipped cases
	 * leave the slot's earlier contents in place.
	 */
	private void bindAppGridItem(RecentGridViewHolder.RecentGridItem appGridItem, AppItem appItem) {
		if (appItem == null) {
			appGridItem.setName("");
			appGridItem.setIcon(null);
			appGridItem.setIntent(null);
			appGridItem.setId(-1L);
			appGridItem.setItemType(-1);
			appGridItem.setRestoring(false);
			return;
		}
		boolean isPackageValid = Utilities.isValidPackage(mContext, appItem.packageName, appItem.user);
		Log.d(TAG, "bindAppGridItem pkg status: " + appItem.packageName
				+ ". isPackageValid: " + isPackageValid + ", isPackageRestoring: "
				+ appItem.isRestoring);

		if ((appItem.isRestoring || (isPackageValid && (appItem.workspaceItemInfo instanceof ShelfWorkspaceItemInfo)
				&& ((ShelfWorkspaceItemInfo) appItem.workspaceItemInfo).isIconReady)) &&
				(appItem.workspaceItemInfo != null)) {
			if (appItem.workspaceItemInfo.itemType != -1) {
				Log.d(TAG, "bindAppGridItem: " + appItem.workspaceItemInfo.getInstallProgress());

				if (appItem.iconDrawable != null) {
					// Bounds are set to a square of the configured icon width before the slot
					// receives the drawable.
					appItem.iconDrawable.setBounds(0, 0, mIconSize, mIconSize);
				}
				appGridItem.setIcon(appItem.iconDrawable);
				if (appItem.workspaceItemInfo.title == null) {
					appGridItem.setName("");
				} else {
					appGridItem.setName(appItem.workspaceItemInfo.title.toString());
				}
				appGridItem.setIntent(appItem.intent);
				appGridItem.setId(appItem.id);
				appGridItem.setItemType(appItem.itemType);
				appGridItem.setUser(appItem.user);
				appGridItem.setPackageName(appItem.packageName);
				appGridItem.setShortcutInfo(appItem.workspaceItemInfo);
				appGridItem.setRestoring(appItem.isRestoring);
			} else {
				Log.w(TAG, "item type in workspaceItemInfo is not correct.");
			}
		} else {
			Log.w(TAG, "bindAppGridItem failed");
		}
	}

	/**
	 * Two flags worked out by the caller: whether the package is valid for the user, and whether
	 * it has an active install session. As an inner class it needs an enclosing grid, so the grid
	 * builds it and passes it to the static AppItem.
	 */
	public class PackageInfo {
		public boolean validPkg;
		public boolean installingPkg;

		PackageInfo(boolean validPkg, boolean installingPkg) {
			this.validPkg = validPkg;
			this.installingPkg = installingPkg;
		}
	}
}
