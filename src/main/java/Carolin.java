/**
 * Sets the pattern flags of the clusters after post-processing and prints their statistics.
 */
public class Carolin {

	/**
	 * For each cluster, recomputes three flags from its sub-clusters and locations, then prints
	 * the statistics of the whole list.
	 */
	public void update(JoinedClusterList list, Sequence[] seq) {
		for (int c = 0; c < list.length; c++) {
			JoinedCluster jc = list.elementAt(c);
			// Reset first, so pattern1 ends true only when at least one sub-cluster spans every
			// sequence jc spans; each such sub-cluster is also marked through setSubClusterTrue.
			jc.pattern1 = false;
			for (int i = 0; i < jc.totalSubCluster(); i++) {
				if (spansAll(jc.subClusterAt(i), jc)) {
					jc.setSubClusterTrue(jc.subClusterAt(i));
					jc.pattern1 = true;
				}
			}
			// pattern2 requires exactly one location in each spanned sequence: two regions in one
			// sequence make it false.
			jc.pattern2 = true;
			for (int s = 0; s < JoinedCluster.k; s++) {
				if (jc.spanSeq[s] && jc.sortedLocation[s].size() != 1) {
					jc.pattern2 = false;
				}
			}
			jc.pattern3 = sameOrder(jc, seq);
		}
		System.out.println(new Statistics(list));
	}

	// sub spans every sequence that jc spans
	private boolean spansAll(JoinedCluster sub, JoinedCluster jc) {
		for (int s = 0; s < JoinedCluster.k; s++) {
			if (jc.spanSeq[s] && !sub.spanSeq[s]) {
				return false;
			}
		}
		return true;
	}

	// the genes read through the locations are the same in every spanned sequence, forwards or
	// backwards
	private boolean sameOrder(JoinedCluster jc, Sequence[] seq) {
		int[] first = null;
		for (int s = 0; s < JoinedCluster.k; s++) {
			if (!jc.spanSeq[s]) {
				continue;
			}
			int[] genes = genesOf(jc.sortedLocation[s], seq[s]);
			// Every spanned sequence is compared with the first spanned one; a cluster spanning no
			// sequence gives true.
			if (first == null) {
				first = genes;
			} else if (!same(first, genes, false) && !same(first, genes, true)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first pass sums the lengths j-i+1 to size the array, the second copies elem in location
	 * order: locations 3..5 and 9..9 give four genes.
	 */
	private int[] genesOf(SortedLocation loc, Sequence s) {
		int n = 0;
		for (int l = 0; l < loc.size(); l++) {
			n += loc.getLocation(l).j - loc.getLocation(l).i + 1;
		}
		int[] genes = new int[n];
		n = 0;
		for (int l = 0; l < loc.size(); l++) {
			for (int x = loc.getLocation(l).i; x <= loc.getLocation(l).j; x++) {
				genes[n++] = s.elem[x];
			}
		}
		return genes;
	}

	private boolean same(int[] a, int[] b, boolean backwards) {
		if (a.length != b.length) {
			return false;
		}
		for (int x = 0; x < a.length; x++) {
			// Backwards pairs a[x] with b counted from the end: with length 3, x=0 meets b[2].
			if (a[x] != b[backwards ? b.length - 1 - x : x]) {
				return false;
			}
		}
		return true;
	}
}
