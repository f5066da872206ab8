/**
 * Shows the cluster finder's session files.
 */
public class GCSessionFileFilter extends SuffixFileFilter {

	public GCSessionFileFilter() {
		super(".gcs", "Sessions");
	}
}
