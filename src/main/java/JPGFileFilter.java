/**
 * Shows JPEG images.
 */
public class JPGFileFilter extends SuffixFileFilter {

	public JPGFileFilter() {
		super(".jpg", "JPEG images");
	}
}
