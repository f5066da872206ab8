/**
 * Shows PNG images.
 */
public class PNGFileFilter extends SuffixFileFilter {

	public PNGFileFilter() {
		super(".png", "PNG images");
	}
}
