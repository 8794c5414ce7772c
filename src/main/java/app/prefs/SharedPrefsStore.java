/*
 * Reads and writes the preferences file directly through SharedPreferences in the calling process,
 * with each setter committing one change asynchronously through apply. Objects are stored as Gson
 * JSON strings, and a null object removes its key, matching the provider-backed store.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SharedPrefsStore implements PrefsStore {
	public SharedPreferences prefs;

	public SharedPrefsStore(Context context) {
		this.prefs = context.getSharedPreferences("top_news.conf", Context.MODE_PRIVATE);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		// A key stored under another type makes these typed SharedPreferences getters throw
		// ClassCastException rather than return defValue.
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public int getInt(String key, int defValue) {
		prefs.getAll();
		return prefs.getInt(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	@Override
	public void putString2(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	@Override
	public void putLong2(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	@Override
	public void putObject(String key, Object object) {
		Gson gson = new Gson();

		if (object != null) {
			String repr = gson.toJson(object);
			prefs.edit().putString(key, repr).apply();
		} else {
			prefs.edit().remove(key).apply();
		}
	}

	@Override
	public void putBoolean2(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	@Override
	public void putInt2(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	@Override
	public <T> T getObject(String key, Class<T> clazz) {
		String repr = prefs.getString(key, "");
		Gson gson = new Gson();
		T object;

		try {
			// Malformed JSON text makes fromJson throw JsonSyntaxException, which is turned into a
			// null result.
			object = gson.fromJson(repr, clazz);
		} catch (JsonSyntaxException e) {
			object = null;
		}

		return object;
	}
}
