/**
 * Shows the family tool's session files.
 */
public class SessionFileFilter extends SuffixFileFilter {

	public SessionFileFilter() {
		super(".sdf", "Sessions");
	}
}
