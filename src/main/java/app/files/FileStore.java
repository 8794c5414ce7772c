package app.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The report directories: open sessions, reports and priority reports.
 */
public final class FileStore {

	public final File sessionsDir;
	public final File reportsDir;
	public final File priorityReportsDir;

	public FileStore(File sessionsDir, File reportsDir, File priorityReportsDir) {
		this.sessionsDir = sessionsDir;
		this.reportsDir = reportsDir;
		this.priorityReportsDir = priorityReportsDir;
	}

	/**
	 * The files of dir accepted by filter; empty when dir is missing or cannot be read.
	 */
	public static List<File> listFiles(File dir, FilenameFilter filter) {
		File[] files = dir.listFiles(filter);
		return files == null ? Collections.<File>emptyList() : Arrays.asList(files);
	}

	@SafeVarargs
	public static <T> List<T> concat(List<T>... lists) {
		List<T> all = new ArrayList<>();
		for (List<T> list : lists) {
			all.addAll(list);
		}
		return all;
	}
}
