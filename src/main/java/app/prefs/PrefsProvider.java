package app.prefs;

import android.content.ContentProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.net.Uri;

public class PrefsProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static String authority;

	public static Uri baseUri = null;

	public static final Uri buildUri(Context context, String key, String typespec) {
		// Set once from the first caller's package name and then reused, so all URIs share one
		// authority.
		if (baseUri == null) {
			PrefsProvider.authority = context.getPackageName() + ".provider.MultiprocessPreferences";
            new UriMatcher(UriMatcher.NO_MATCH).addURI(authority, "*/*", 65536);
			baseUri = Uri.parse("content://" + authority);
		}

		return baseUri.buildUpon().appendPath(key).appendPath(typespec).build();
	}
}
