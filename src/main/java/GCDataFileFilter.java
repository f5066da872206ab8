/**
 * Shows the cluster finder's .cog data files.
 */
public class GCDataFileFilter extends SuffixFileFilter {

	public GCDataFileFilter() {
		super(".cog", "Data files");
	}
}
