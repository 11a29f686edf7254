/*
 * Static holder for the host Application and the current process's virtual pid, which decides
 * whether this process gets a ClientManager. initApplication must run first, because
 * attachBaseContext reads hostApplication to look up the process name. After that comes
 * attachBaseContext, then onCreate or onCreateFromProvider, which act only if attachBaseContext
 * created a client. initApplication also copies host-supplied settings into Configuration from the
 * Application, which must implement IEngineCallBack.
 */
package com.melvabex.sandbox;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvabex.sandbox.c.client.ClientManager;
import com.melvabex.sandbox.s.service.IEngineCallBack;
import com.melvabex.sandbox.utilities.Configuration;
import com.melvabex.sandbox.utilities.MyUtils;
import com.melvabex.sandbox.utilities.PackageManagerWrapper;

import java.util.List;

public class AltApplication {

	private static Application hostApplication;
	private static ClientManager client;
	private static int vPid;

	private AltApplication() {
	}

	/**
	 * Looks up this process by pid and parses the suffix after the colon: "host:P3" gives 3, while
	 * "host", "host:P" and "host:Px" give -1. If the own pid is not listed, the process exits.
	 */
	private static int parseVirtualPid(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == android.os.Process.myPid()) {
				// Virtual processes are named "<host>:P<vpid>"; any other name yields -1
				String[] parts = info.processName.split(":");
				if (parts.length == 2 && parts[1].length() > 1 && parts[1].charAt(0) == 'P') {
					try {
						return Integer.parseInt(parts[1].substring(1));
					} catch (Exception e) {
						return -1;
					}
				}
				return -1;
			}
		}
		System.exit(0);
		return -1;
	}

	public static void attachBaseContext(Context context) {
		// Uses hostApplication rather than the context argument, so a call before initApplication
		// fails with a null dereference.
		vPid = parseVirtualPid(hostApplication);

		if (MyUtils.isVPidAvailable(vPid)) {
			// client is assigned only here, so it stays null unless MyUtils.isVPidAvailable
			// accepts vPid.
			client = ClientManager.getInstance(vPid);
		} else {
			// Both return values are discarded; these calls run only for their side effects.
			new PackageManagerWrapper(context, -1).getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			MyUtils.getBTAddress();
		}
	}

	public static Application getApplication() {
		return hostApplication;
	}

	public static int getVPid() {
		return vPid;
	}

	public static void initApplication(Application application) {
		hostApplication = application;
		// Throws ClassCastException if the host Application does not implement IEngineCallBack.
		IEngineCallBack callBack = (IEngineCallBack) application;
		Configuration.HOST_ROOT_PATH = callBack.getHostRootPath();
		Configuration.PROVIDER_PROXY_AUTHORITY_PREFIX = callBack.getProviderPrefix();
		Configuration.AUTO_ADD_GMS_FG_PKGS = callBack.shouldAutoAddGmsFgPkgs();
		Configuration.TASK_DESCRIPTION_END_LABEL = callBack.getTaskDescriptionEndLabel();
	}

	public static boolean isLowMemoryMode(Context context) {
		if (Build.VERSION.SDK_INT <= 16) return true;
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Converts bytes to MiB with truncating division, so 1500.9 MiB counts as 1500 and is
		// reported as low memory.
		return info.availMem / 1024 / 1024 <= 1500;
	}

	public static void onCreate(Context context) {
		if (client != null) {
			// The initialize result is ignored here, unlike in onCreateFromProvider.
			client.initialize(context, -1, null, null);
		}
	}

	public static void onCreateFromProvider(Context context) {
		// On the provider path, a failed initialization ends the process.
		if (client != null && !client.initialize(context, -1, null, null)) {
			System.exit(0);
		}
	}
}
