/*
 * Plain data holder for a launch record: user, task, process name, launch mode, intent and a list
 * of HookEntry items. Its fields are public and are set either directly or through the full
 * constructor.
 */
package com.melvabex.sandbox.c.proxy;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.melvabex.sandbox.hook.oem.HookEntry;

import java.util.ArrayList;
import java.util.List;

public final class ProviderProxy {
	/**
	 * These fields have no range checks here; with the no-arg constructor the ints stay 0 and the
	 * references stay null.
	 */
	public int userId;
	public int taskId;
	public String processName;
	public int launchMode;
	public Intent intent;
	public List<HookEntry> entries;

	/**
	 * Leaves entries null, so callers must set it before use.
	 */
	public ProviderProxy() {
	}

	public ProviderProxy(int userId, int taskId, String processName, int launchMode,
			Intent intent) {
		this.userId = userId;
		this.taskId = taskId;
		this.processName = processName;
		this.launchMode = launchMode;
		this.intent = intent;
		// The list starts empty here, unlike with the no-arg constructor.
		this.entries = new ArrayList<>();
	}

	/**
	 * Maps the four ActivityInfo launch-mode constants to readable names; any other value, such as
	 * -1, gives "Unknown".
	 */
	private static String launchModeName(int launchMode) {
		String modeName;
		switch (launchMode) {
			case ActivityInfo.LAUNCH_MULTIPLE:
				modeName = "Standard";
				break;
			case ActivityInfo.LAUNCH_SINGLE_TOP:
				modeName = "SingleTop";
				break;
			case ActivityInfo.LAUNCH_SINGLE_TASK:
				modeName = "SingleTask";
				break;
			case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
				modeName = "SingleInstance";
				break;
			default:
				modeName = "Unknown";
				break;
		}
		return modeName;
	}

	private void dump(StringBuffer sb) {
		if (sb == null) {
			for (int i = 0; i < this.entries.size(); i++) {
				this.entries.get(i).dump();
			}
		}
	}

	/**
	 * Empty subclasses of ProxyBase; each supplies only a separate class name.
	 */
	public static class P19 extends ProxyBase { }
	public static class P18 extends ProxyBase { }
	public static class P17 extends ProxyBase { }
	public static class P16 extends ProxyBase { }
	public static class P15 extends ProxyBase { }
	public static class P14 extends ProxyBase { }
	public static class P13 extends ProxyBase { }
	public static class P12 extends ProxyBase { }
	public static class P11 extends ProxyBase { }
	public static class P10 extends ProxyBase { }
	public static class P9 extends ProxyBase { }
	public static class P8 extends ProxyBase { }
	public static class P7 extends ProxyBase { }
	public static class P6 extends ProxyBase { }
	public static class P5 extends ProxyBase { }
	public static class P4 extends ProxyBase { }
	public static class P3 extends ProxyBase { }
	public static class P2 extends ProxyBase { }
	public static class P1 extends ProxyBase { }
	public static class P0 extends ProxyBase { }
}
