/*
 * Accepts file names that begin with the prefix given to the constructor. The match is
 * case-sensitive.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFileFilter implements FilenameFilter {

	public final String prefix;

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.startsWith(prefix);
	}

	public PrefixFileFilter(String prefix) {
		this.prefix = prefix;
	}
}
