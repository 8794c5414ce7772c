/*
 * Accepts only directories, and rejects a directory whose name exactly equals the name given to
 * the constructor.
 */
package app.files;

import java.io.File;
import java.io.FileFilter;

public final class ExcludeDirFilter implements FileFilter {

	public final String excludedName;

	@Override
	public final boolean accept(File pathname) {
        String excludeName = excludedName;
		// Plain files are rejected whatever their name.
		return pathname.isDirectory() && !pathname.getName().equals(excludeName);
	}

	public ExcludeDirFilter(String excludedName) {
		this.excludedName = excludedName;
	}
}
