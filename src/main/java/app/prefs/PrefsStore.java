/*
 * Contract shared by the direct and provider-backed stores; Preferences picks one by ProcessMode
 * and calls only through these methods.
 */
package app.prefs;

public interface PrefsStore {
	/**
	 * MULTI_PROCESS selects the provider-backed store.
	 */
	public enum ProcessMode { SINGLE_PROCESS, MULTI_PROCESS }

	public boolean getBoolean(String key, boolean defValue);
	public int getInt(String key, int defValue);
	public String getString(String key, String defValue);
	public void putString2(String key, String value);
	public long getLong(String key, long defValue);
	public void putLong2(String key, long value);
	public void putObject(String key, Object object);
	public void putBoolean2(String key, boolean value);
	public void putInt2(String key, int value);
	public <T> T getObject(String key, Class<T> clazz);
}
