/**
 * Shows clustered sequence data files.
 */
public class ClusteredSequenceDataFilter extends SuffixFileFilter {

	public ClusteredSequenceDataFilter() {
		super(".csd", "Clustered sequence data");
	}
}
