import java.io.Serializable;

/**
 * A gene cluster that the search found: the gene families of its regions and the sequences and
 * locations that hold them.
 */
public class Cluster implements Serializable {

	// the sequence count, set by CSSolution
	public static int k;
	// the shared ID counter; JoinedCluster takes the next value from it too
	public static int id = 0;

	public int myID;
	public SortedList containedGenes = new SortedList();
	public boolean[] spanSeq;
	public int spanSeqSize = 0;
	public SortedLocation[] sortedLocation;

	private transient Sequence[] seq;

	public Cluster(Sequence[] seq) {
		this.seq = seq;
		myID = id++;
		spanSeq = new boolean[k];
		sortedLocation = new SortedLocation[k];
		for (int s = 0; s < k; s++) {
			sortedLocation[s] = new SortedLocation();
		}
	}

	// sequence s holds the positions i..j
	public void addRegion(int s, int i, int j) {
		if (!spanSeq[s]) {
			spanSeq[s] = true;
			spanSeqSize++;
		}
		sortedLocation[s].addLocation(i, j);
		for (int x = i; x <= j; x++) {
			containedGenes.add(seq[s].elem[x]);
		}
	}

	// b lies inside a: every gene and every spanned sequence of b belongs to a
	public static boolean containedIn(Cluster a, Cluster b) {
		for (int s = 0; s < k; s++) {
			if (b.spanSeq[s] && !a.spanSeq[s]) {
				return false;
			}
		}
		int x = 0;
		for (int y = 0; y < b.containedGenes.size(); y++) {
			while (x < a.containedGenes.size() && a.containedGenes.elementAt(x) < b.containedGenes.elementAt(y)) {
				x++;
			}
			if (x == a.containedGenes.size() || a.containedGenes.elementAt(x) != b.containedGenes.elementAt(y)) {
				return false;
			}
		}
		return true;
	}

	// fewer genes, or as many genes and fewer spanned sequences
	public static boolean smaller(Cluster a, Cluster b) {
		if (a.containedGenes.size() == b.containedGenes.size()) {
			return a.spanSeqSize < b.spanSeqSize;
		}
		return a.containedGenes.size() < b.containedGenes.size();
	}
}
