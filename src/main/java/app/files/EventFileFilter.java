/*
 * Accepts file names that start with "event" and do not end with an underscore. The single shared
 * INSTANCE serves every caller.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class EventFileFilter implements FilenameFilter {

	public static final EventFileFilter INSTANCE = new EventFileFilter();

	@Override
	public final boolean accept(File dir, String filename) {
		Charset charset = text.TextEncoding.CHARSET;
		return filename.startsWith("event") && !filename.endsWith("_");
	}
}
