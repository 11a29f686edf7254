/*
 * Short-lived activity that discards any saved instance state, closes itself and relaunches the
 * intent decoded from its own launch intent. On Android M and later the constructor swaps the
 * ActivityThread's Instrumentation for an InstrumentationProxy. The framework's later
 * callActivityOnCreate therefore passes through the proxy, which empties the saved bundle before
 * forwarding it, and onCreate then restores the original Instrumentation. Where the decoded intent
 * goes depends on whether its process runs and whether it is the current process and user.
 */
package com.melvabex.sandbox.c.proxy;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.melvabex.sandbox.c.LocalActivityService;
import com.melvabex.sandbox.c.client.ClientManager;
import com.melvabex.sandbox.r.android.app.ActivityThread;
import com.melvabex.sandbox.r.android.os.BaseBundle;
import com.melvabex.sandbox.r.android.os.BundleICS;
import com.melvabex.sandbox.utilities.IntentMaker;

public class ActivityProxy extends Activity {
	private Object activityThread = null;
	/**
	 * Non-null only once the constructor has installed the hook; unhookInstrumentation uses it as
	 * proof that there is something to undo.
	 */
	private InstrumentationProxy instrumentationProxy = null;
	private Instrumentation baseInstrumentation = null;

	public ActivityProxy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activityThread = ActivityThread.currentActivityThread.invoke();
			if (activityThread != null) {
				// The current Instrumentation is captured first so the proxy can delegate to it
				// and unhookInstrumentation can put it back.
				baseInstrumentation = ActivityThread.mInstrumentation.get(activityThread);
				if (instrumentationProxy == null) {
					instrumentationProxy = new InstrumentationProxy(baseInstrumentation);
					ActivityThread.mInstrumentation.set(activityThread, instrumentationProxy);
				}
			}
		}
	}

	private void hookInstrumentation() {
		if (activityThread != null) {
			baseInstrumentation = ActivityThread.mInstrumentation.get(activityThread);
			if (instrumentationProxy == null) {
				instrumentationProxy = new InstrumentationProxy(baseInstrumentation);
				ActivityThread.mInstrumentation.set(activityThread, instrumentationProxy);
			}
		}
	}

	private void unhookInstrumentation() {
		if (activityThread != null && baseInstrumentation != null && instrumentationProxy != null) {
			ActivityThread.mInstrumentation.set(activityThread, baseInstrumentation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null is passed so the base Activity restores nothing from the saved state.
		super.onCreate(null);

		if (savedInstanceState != null)  {
			// The bundle is emptied here too, covering releases below M where the constructor
			// installed no proxy to do it.
			resetParcelledData(savedInstanceState);
		}

		// By now the framework has already gone through the proxy's callActivityOnCreate, so the
		// original Instrumentation can serve later activities.
		unhookInstrumentation();
		// finish only marks the activity to close; the launch code below still runs.
		finish();

		IntentMaker.DecodedIntent decodedIntent = IntentMaker.decodeActivityProxyIntent(getIntent());
		if (decodedIntent != null) {
			// Target process not running: ClientManager builds the launch intent, and a null
			// result starts nothing.
			if (!ClientManager.get().isProcessRunning(this, decodedIntent.userId, decodedIntent.activityInfo.packageName,
					decodedIntent.activityInfo.processName)) {
				Intent startActivityIntent = ClientManager.buildLaunchIntent(this, decodedIntent.userId,
						decodedIntent.intent);
				if (startActivityIntent != null) {
					startActivity(startActivityIntent);
				}
			} else if (TextUtils.equals(decodedIntent.activityInfo.processName, ClientManager.getProcessName())
					&& decodedIntent.userId == ClientManager.getUserId()) {
				// Same process and same user as this one: LocalActivityService is prepared first,
				// then the decoded intent is started directly.
				LocalActivityService.get().prepareLocalLaunch();
				startActivity(decodedIntent.intent);
			} else {
				Intent startActivityIntent = ClientManager.buildLaunchIntent(this, decodedIntent.userId,
						decodedIntent.intent);
				if (startActivityIntent != null) {
					startActivity(startActivityIntent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Swaps the bundle's parcelled data for an empty parcel so the saved state is not unparcelled.
	private static void resetParcelledData(Bundle bundle) {
		// The parcel holds only an int 0 and is rewound to position 0, so a later unparcel reads a
		// count of zero and sees an empty bundle.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(0);
		parcel.setDataPosition(0);
		// The BaseBundle wrapper is tried first and BundleICS only when it is absent; the old
		// parcel is recycled before being replaced.
		if (BaseBundle.Class != null) {
			Parcel old = BaseBundle.mParcelledData.get(bundle);
			if (old != null) {
				old.recycle();
			}
			BaseBundle.mParcelledData.set(bundle, parcel);
		} else if (BundleICS.Class != null) {
			Parcel old = BundleICS.mParcelledData.get(bundle);
			if (old != null) {
				old.recycle();
			}
			BundleICS.mParcelledData.set(bundle, parcel);
		}
	}

	final class InstrumentationProxy extends Instrumentation {
		private Instrumentation base;
		private ActivityProxy owner;

		public InstrumentationProxy(Instrumentation base) {
			this.base = base;
		}

		@Override
		public final void callActivityOnCreate(Activity activity, Bundle bundle) {
			// The bundle is emptied before forwarding so the activity never unparcels the saved
			// state.
			if (bundle != null) {
				resetParcelledData(bundle);
			}
			base.callActivityOnCreate(activity, bundle);
		}

		@Override
		public final void callActivityOnCreate(Activity activity, Bundle bundle,
				PersistableBundle persistentState) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (bundle != null) {
					resetParcelledData(bundle);
				}
				base.callActivityOnCreate(activity, bundle, persistentState);
			}
		}
	}


	/**
	 * Empty subclasses: each gives the same behavior under its own class name.
	 */
	public static final class ActivityProxyVariant10 extends ActivityProxy { }
	public static final class ActivityProxyVariant9 extends ActivityProxy { }
	public static final class ActivityProxyVariant8 extends ActivityProxy { }
	public static final class ActivityProxyVariant7 extends ActivityProxy { }
	public static final class ActivityProxyVariant6 extends ActivityProxy { }
	public static final class ActivityProxyVariant5 extends ActivityProxy { }
	public static final class ActivityProxyVariant4 extends ActivityProxy { }
	public static final class ActivityProxyVariant3 extends ActivityProxy { }
	public static final class ActivityProxyVariant2 extends ActivityProxy { }
	public static final class ActivityProxyVariant1 extends ActivityProxy { }
	public static class P9 extends ActivityProxy { }
	public static class P8 extends ActivityProxy { }
	public static class P7 extends ActivityProxy { }
	public static class P6 extends ActivityProxy { }
	public static class P5 extends ActivityProxy { }
	public static class P4 extends ActivityProxy { }
	public static class P3 extends ActivityProxy { }
	public static class P2 extends ActivityProxy { }
	public static class P1 extends ActivityProxy { }
	public static class P0 extends ActivityProxy { }
}
