package app.prefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public class PrefsProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Set from the package name on the first buildUri call; until then, both this and baseUri are
	 * null.
	 */
	public static String authority;

	public static Uri baseUri = null;

	public static final Uri buildUri(Context context, String key, String typespec) {
		if (baseUri == null) {
			PrefsProvider.authority = context.getPackageName() + ".provider.MultiprocessPreferences";
            new UriMatcher(UriMatcher.NO_MATCH).addURI(authority, "*/*", 65536);
			baseUri = Uri.parse("content://" + authority);
		}

		return baseUri.buildUpon().appendPath(key).appendPath(typespec).build();
	}

	public SharedPreferences prefs;

	// Serves the same file as SharedPrefsStore, so both modes see one set of values.
	@Override
	public boolean onCreate() {
		prefs = getContext().getSharedPreferences("top_news.conf", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		return true;
	}

	// The URI ends in /key/type; an absent key gives an empty cursor. Booleans travel as 1 or 0.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
		// Only the first segment, the key, is looked up; the type segment must be present but does
		// not change what is returned.
		if (segments.size() < 2 || !prefs.contains(segments.get(0))) {
			return cursor;
		}
		// getAll keeps each value's stored type, so the cursor carries that type whatever type the
		// URI names.
		Object value = prefs.getAll().get(segments.get(0));
		if (value instanceof Boolean) {
			value = (Boolean) value ? 1 : 0;
		}
		cursor.addRow(new Object[] { value });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	// The keys and values come in the ContentValues; a null value removes the key.
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SharedPreferences.Editor editor = prefs.edit();
		// Null is tested first because instanceof is false for null; anything not Boolean, Integer
		// or Long, such as a Float, is written as its toString text.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			Object value = entry.getValue();
			if (value == null) {
				editor.remove(entry.getKey());
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else {
				editor.putString(entry.getKey(), value.toString());
			}
		}
		editor.apply();
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Writes through insert and reports the entry count, not how many keys actually changed.
		insert(uri, values);
		return values.size();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// baseUri exists only after buildUri has run in this process, and a null key is skipped;
		// the notified URI has the key but no type segment.
		if (baseUri != null && key != null) {
			getContext().getContentResolver().notifyChange(baseUri.buildUpon().appendPath(key).build(), null);
		}
	}
}
