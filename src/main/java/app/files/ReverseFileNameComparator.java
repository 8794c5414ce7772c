/*
 * Orders files by name in descending order by swapping the operands of String.compareTo, so a file
 * named "b" sorts before one named "a".
 */
package app.files;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class ReverseFileNameComparator implements Comparator<File> {

	public static final ReverseFileNameComparator INSTANCE = new ReverseFileNameComparator();

	@Override
	public final int compare(File file1, File file2) {
		Charset charset = text.TextEncoding.CHARSET;
		return file2.getName().compareTo(file1.getName());
	}
}
