/*
 * Compares the user's own subscriptions, the stored rows with focus 0, with the list the server
 * returns and brings the two into line. Binder calls queue work on one worker thread, so a sync, a
 * conflict answer and the add and delete requests run one at a time in the order they were queued.
 * When both lists are non-empty and differ, sync parks the cloud list in conflictCloudList and
 * reports a conflict, and updateSubscriptionConfict then picks a side. Results reach listeners
 * through a handler on the main looper.
 */
package com.gartetor.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.gartetor.WebInterfaces;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.JsonParser;
import com.gartetor.util.NetUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the user's own subscriptions (focus 0) and the user's cloud list alike. The work runs on
 * one worker thread; listeners are called on the main thread.
 */
public class RssCloudService extends Service {

	public static final String ACTION = "com.gartetor.logic.RssCloudService";

	private final RssCloudBinder binder = new RssCloudBinder();
	/**
	 * Copy-on-write, so a listener added or removed from another thread cannot break the loop in
	 * notifyListeners.
	 */
	private final List<RssCloudListener> listeners = new CopyOnWriteArrayList<RssCloudListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only this thread reads and writes conflictCloudList, since sync and the conflict answer both
	 * run here.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/** The cloud list of a conflict that waits for updateSubscriptionConfict. */
	private List<RssChannelInfo> conflictCloudList;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks already queued still run; an execute after this throws RejectedExecutionException.
		executor.shutdown();
	}

	public interface RssCloudListener {
		public void onUpdateSubscriptonConflict();

		public void onUpdateDone();
	}

	public class RssCloudBinder extends Binder {

		public void updateSubscription() {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					sync();
				}
			});
		}

		/** Ends a conflict: true uploads the local list, false makes the cloud list the local one. */
		public void updateSubscriptionConfict(final boolean useLocal) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// Taken and cleared first, so a second answer to the same conflict finds null
					// and does nothing.
					List<RssChannelInfo> cloud = conflictCloudList;
					conflictCloudList = null;
					if (cloud != null) {
						if (useLocal) {
							// Keeps the local list: cloud entries missing locally are deleted
							// there and local entries missing from the cloud are added.
							upload(ownSubscriptions(), cloud);
						} else {
							replaceLocal(cloud);
						}
						// Listeners hear done, not conflict, whichever side was picked.
						notifyListeners(false);
					}
				}
			});
		}

		public void addSubscription(String cataId, String uuid, String channel, int resourceType) {
			// Every text argument is URL-encoded before formatting, and the format uses Locale.US
			// so resourceType is written with ASCII digits.
			request(WebInterfaces.CLOUD_ADD_SUBSCRIPTION, username(), encode(cataId), encode(uuid), encode(channel),
					resourceType);
		}

		public void deleteSubscription(String uuid, int resourceType) {
			request(WebInterfaces.CLOUD_DELETE_SUBSCRIPTION, username(), encode(uuid), resourceType);
		}

		public void addRssCloudListener(RssCloudListener listener) {
			listeners.add(listener);
		}

		public void removeRssClouListener(RssCloudListener listener) {
			listeners.remove(listener);
		}
	}

	private void sync() {
		// A failed fetch (null) or an answer that is not a channel list ends the sync quietly,
		// with no listener call.
		String json = NetUtil.getString(String.format(WebInterfaces.CLOUD_SUBSCRIPTIONS, username()));
		List<RssChannelInfo> cloud = json == null ? null : JsonParser.getChannelList(json);
		if (cloud == null) {
			return;
		}
		List<RssChannelInfo> local = ownSubscriptions();
		// Compared as sets of uuids, so order and other fields don't matter and duplicates
		// collapse; local [a,b] and cloud [b,a] count as equal.
		if (uuids(local).equals(uuids(cloud))) {
			notifyListeners(false);
		} else if (local.isEmpty()) {
			replaceLocal(cloud);
			notifyListeners(false);
		} else if (cloud.isEmpty()) {
			upload(local, cloud);
			notifyListeners(false);
		} else {
			// Both sides hold different entries; the choice is left to the user through the
			// conflict callback.
			conflictCloudList = cloud;
			notifyListeners(true);
		}
	}

	/**
	 * Rows with any other focus, such as the school's web apps stored with focus 1 by LoginHelper,
	 * are left out, so a sync never deletes or uploads them.
	 */
	private List<RssChannelInfo> ownSubscriptions() {
		List<RssChannelInfo> own = new ArrayList<RssChannelInfo>();
		for (RssCollectionsInfo info : dao().query(SaveLoginInfo.getSchoolId(this), SaveLoginInfo.getUsername(this))) {
			if (info.getFocus() == 0) {
				own.add(info);
			}
		}
		return own;
	}

	/**
	 * Deletes only the focus-0 rows by uuid, then inserts each cloud channel with focus set to 0
	 * on the passed objects, so the next ownSubscriptions sees them.
	 */
	private void replaceLocal(List<RssChannelInfo> cloud) {
		int schoolId = SaveLoginInfo.getSchoolId(this);
		String username = SaveLoginInfo.getUsername(this);
		for (RssChannelInfo info : ownSubscriptions()) {
			dao().delete(info.getUuid(), schoolId, username);
		}
		for (RssChannelInfo info : cloud) {
			info.setFocus(0);
			dao().insert(info, schoolId, username);
		}
	}

	/**
	 * Queues one delete per cloud-only uuid and one add per local-only uuid; local {a,b} with
	 * cloud {b,c} gives delete c and add a. The requests queue behind the current task, so they
	 * run after it returns.
	 */
	private void upload(List<RssChannelInfo> local, List<RssChannelInfo> cloud) {
		Set<String> localUuids = uuids(local);
		Set<String> cloudUuids = uuids(cloud);
		for (RssChannelInfo info : cloud) {
			if (!localUuids.contains(info.getUuid())) {
				binder.deleteSubscription(info.getUuid(), info.getResourceType());
			}
		}
		for (RssChannelInfo info : local) {
			if (!cloudUuids.contains(info.getUuid())) {
				binder.addSubscription(info.getCataId(), info.getUuid(), info.getChannel(), info.getResourceType());
			}
		}
	}

	/**
	 * The answer of NetUtil.getString is dropped, so a failed request is neither retried nor
	 * reported.
	 */
	private void request(final String pattern, final Object... args) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				NetUtil.getString(String.format(Locale.US, pattern, args));
			}
		});
	}

	/**
	 * Posts to the main looper, so listeners run on the main thread even though the caller is the
	 * worker.
	 */
	private void notifyListeners(final boolean conflict) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (RssCloudListener listener : listeners) {
					if (conflict) {
						listener.onUpdateSubscriptonConflict();
					} else {
						listener.onUpdateDone();
					}
				}
			}
		});
	}

	private SqliteCollectionsDao dao() {
		return SqliteCollectionsDao.getInstance(this);
	}

	/**
	 * URL-encoded, since it goes straight into request URLs.
	 */
	private String username() {
		return encode(SaveLoginInfo.getUsername(this));
	}

	private static Set<String> uuids(List<RssChannelInfo> list) {
		Set<String> uuids = new HashSet<String>();
		for (RssChannelInfo info : list) {
			uuids.add(info.getUuid());
		}
		return uuids;
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty parameter; Java always supports UTF-8, so the
			// IllegalStateException branch is not expected to be reached.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
