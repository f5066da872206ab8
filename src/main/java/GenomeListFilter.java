/**
 * Shows genome lists.
 */
public class GenomeListFilter extends SuffixFileFilter {

	public GenomeListFilter() {
		super(".txt", "Genome lists");
	}
}
