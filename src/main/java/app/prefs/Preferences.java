/*
 * Static front for the app's preferences. Once the static instance is set, each getter and setter
 * forwards to the store chosen at construction by process mode. Until then, getters return their
 * defaults (null for objects) and setters do nothing, so early writes are dropped rather than
 * kept.
 */
package app.prefs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Preferences {
	public PrefsStore.ProcessMode mode;
	public PrefsStore store;

	public static Preferences instance;

	public Preferences(Context context, PrefsStore.ProcessMode processMode) {
		this.mode = processMode;

		// MULTI_PROCESS picks the provider-backed store; any other mode, including null, falls
		// through to the direct SharedPreferences store.
		if (processMode == PrefsStore.ProcessMode.MULTI_PROCESS)
			store = new MultiProcessStore(context); else
			store = new SharedPrefsStore(context);
	}

	// Called before the instance is kept or replaced; the stores need no preparation.
	public static void beginInit() {
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		if (!isInitialized()) return defValue;
		return instance.store.getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		if (!isInitialized()) return defValue;
		return instance.store.getInt(key, defValue);
	}

	public static <T> T getObject(String key, Class<T> clazz) {
		// There is no default to fall back on here, so an uninitialized call gives null.
		if (!isInitialized()) return null;
		return instance.store.getObject(key, clazz);
	}

	// Reads the current process name from /proc/<pid>/cmdline.
	public static String getProcessName() {
		// Any failure yields null, including an empty file, where readLine returns null and trim
		// then throws.
		try {
			File f = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
			BufferedReader r = new BufferedReader(new FileReader(f));
			String name = r.readLine().trim();
			r.close();
			return name;
		} catch (Exception e) {
			e.printStackTrace();
        }
        return null;
	}

	public static String getString(String key, String defValue) {
		// Like the other getters, this returns defValue when no instance is set.
		if (!isInitialized()) return defValue;
		return instance.store.getString(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		if (!isInitialized()) return;
		instance.store.putBoolean2(key, value);
	}

	public static void putInt(String key, int value) {
		if (!isInitialized()) return;
		instance.store.putInt2(key, value);
	}

	public static void putString(String key, String value) {
		if (!isInitialized()) return;
		instance.store.putString2(key, value);
	}

	public static void putObject(String key, Object object) {
		if (!isInitialized()) return;
		instance.store.putObject(key, object);
	}
}
