/*
 * Implements the preference store by routing every read and write through the content provider, so
 * the process hosting the provider does the actual file access. Each getter builds a /key/type
 * URI, queries it, and falls back to the default when the cursor is null or has no row. Each
 * setter fills a fresh Editor's ContentValues with one entry and sends it in a single insert.
 * putObject stores Gson JSON text, or a null that makes the provider remove the key.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MultiProcessStore implements PrefsStore {
	/**
	 * Used to build URIs and reach the content resolver; each Editor receives this same context.
	 */
	public Context context;

	public MultiProcessStore(Context context) {
		this.context = context;
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		String type = "boolean";
		Uri uri = PrefsProvider.buildUri(context, key, type);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		boolean value = defValue;
		if (cursor != null) {
			// A missing key leaves the cursor empty, so moveToFirst is false and defValue stays.
			boolean hasValue = cursor.moveToFirst();
			if (hasValue)
			{
				// The provider sends booleans as 1 or 0, so a stored true arrives as 1, and 1 > 0
				// gives true.
				int iValue = cursor.getInt(0);
				value = iValue > 0;
			}
			cursor.close();
		}

		return value;
	}

	@Override
	public int getInt(String key, int defValue) {
		String type = "integer";
		Uri uri = PrefsProvider.buildUri(context, key, type);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int value = defValue;
		if (cursor != null) {
			boolean hasValue = cursor.moveToFirst();
			if (hasValue)
			{
				value = cursor.getInt(0);
			}
			cursor.close();
		}

		return value;
	}

	@Override
	public String getString(String key, String defValue) {
		String type = "string";
		Uri uri = PrefsProvider.buildUri(context, key, type);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String value = defValue;
        if (cursor != null) {
            boolean hasValue = cursor.moveToFirst();
            if (hasValue) {
                value = cursor.getString(0);
            }
            cursor.close();
        }

        return value;
	}

	@Override
	public void putString2(String key, String value) {
		Editor editor = newEditor();
		// The boxed type left in values picks the provider's branch; a String here is written with
		// putString.
		editor.values.put(key, value);
		editor.apply();
	}

	@Override
	public long getLong(String key, long defValue) {
		String type = "long";
		Uri uri = PrefsProvider.buildUri(context, key, type);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        long value = defValue;
        if (cursor != null) {
            boolean hasValue = cursor.moveToFirst();
            if (hasValue) {
                value = cursor.getLong(0);
            }
            cursor.close();
        }

		return value;
	}

	@Override
	public void putLong2(String key, long value) {
		Editor editor = newEditor();
		editor.values.put(key, value);
		editor.apply();
	}

	@Override
	public void putObject(String key, Object object) {
		Gson gson = new Gson();

		if (object != null) {
			String repr = gson.toJson(object);
			Editor editor = newEditor();
			editor.values.put(key, repr);
			editor.apply();
		} else {
			Editor editor = newEditor();
			// putNull reaches the provider as a null value, which removes the key instead of
			// storing text.
			editor.values.putNull(key);
			editor.apply();
		}
	}

	@Override
	public void putBoolean2(String key, boolean value) {
		Editor editor = newEditor();
		editor.values.put(key, value);
		editor.apply();
	}

	@Override
	public void putInt2(String key, int value) {
		Editor editor = newEditor();
		editor.values.put(key, value);
		editor.apply();
	}

	@Override
	public <T> T getObject(String key, Class<T> clazz) {
		// The JSON text is fetched with the same provider query as any string; malformed text
		// makes fromJson throw JsonSyntaxException, which becomes a null result.
		String repr = getString(key, "");
		Gson gson = new Gson();
		T object;

		try {
			object = gson.fromJson(repr, clazz);
		} catch (JsonSyntaxException e) {
			object = null;
		}

		return object;
	}

	/**
	 * Collects ContentValues for one insert; the provider's putBoolean, putInt, putLong or
	 * putString branch is chosen by the boxed type of each value.
	 */
	public static class Editor {
		public Context context;
		public ContentValues values;

		public Editor(Context context) {
			values = new ContentValues();
			this.context = context;
		}

		// Sends all collected values to the provider in one insert.
		public void apply() {
			// The provider's insert reads only the ContentValues, so the key and type segments
			// here are fixed text and do not name the entry being written.
			Uri uri = PrefsProvider.buildUri(context, "key", "type");
			context.getContentResolver().insert(uri, values);
		}
	}

	public Editor newEditor() {
		return new Editor(context);
	}
}
