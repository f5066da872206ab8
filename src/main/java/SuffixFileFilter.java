import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files that end with one suffix; the base of the programs' file filters.
 */
public class SuffixFileFilter extends FileFilter {

	private String suffix;
	private String description;

	public SuffixFileFilter(String suffix, String description) {
		this.suffix = suffix;
		this.description = description + " (*" + suffix + ")";
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	public String getDescription() {
		return description;
	}
}
