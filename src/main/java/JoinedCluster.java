/*
 * Holds a set of genes together with which of k sequences it spans and its locations in each,
 * built either from one Cluster or by merging two JoinedClusters. A merge takes the union of
 * genes, spans and locations, and records the elementary members in subJoinedClusters. The static
 * comparisons smaller, containedByElement and containedByGenePercent decide ordering and overlap,
 * which JoinedClusterList uses to sort and merge. reduce makes a copy that keeps only the
 * sub-clusters touching given genes, and the true-list methods set or clear pattern1 on registered
 * sub-clusters. The static k must be set before any instance is built, since every array is sized
 * from it.
 */
import java.io.Serializable;

public class JoinedCluster implements Serializable {

	/**
	 * Shared by all instances and read at construction, so an instance built before k changes
	 * keeps arrays of the old length while loops use the new one.
	 */
	public static int k;
	public boolean elementary;
	public int myID;

	public SortedList overallGenes;
	public boolean active;
	public boolean unjoined;

	/**
	 * spanSeq[i] is true when sequence i holds this cluster; the merging constructor and reduce
	 * count the true entries into spanSeqSize, while the Cluster constructor copies the count as
	 * given.
	 */
	public boolean[] spanSeq;
	public int spanSeqSize;
	public SortedLocation[] sortedLocation;

	public JoinedClusterList subJoinedClusters;
	public JoinedClusterList subJoinedClusterTrue;
	public boolean pattern1 = false;
	public boolean pattern2 = false;
	public boolean pattern3 = false;

	/**
	 * Leaves elementary false, myID 0 and every sortedLocation slot null; the other constructors
	 * and reduce fill the slots before use.
	 */
	public JoinedCluster() {
		overallGenes = new SortedList();
		active = true;
		unjoined = true;
		spanSeq = new boolean[k];
		spanSeqSize = 0;
		subJoinedClusters = new JoinedClusterList();
		sortedLocation = new SortedLocation[k];
		subJoinedClusterTrue = new JoinedClusterList();
	}

	/**
	 * Copies a single Cluster, keeping its ID and marking the result elementary so that later
	 * merges list it as a sub-cluster.
	 */
	public JoinedCluster(Cluster c) {
		this();

		elementary = true;
		myID = c.myID;

		for (int i = 0; i < k; i++) {
			sortedLocation[i] = new SortedLocation();
		}

		for (int i = 0; i < c.containedGenes.size(); i++) {
			overallGenes.add(c.containedGenes.elementAt(i));
		}

		for (int i = 0; i < k; i++) {
			this.spanSeq[i] = c.spanSeq[i];
		}

		this.spanSeqSize = c.spanSeqSize;

		for (int i = 0; i < k; i++) {
			for (int j = 0; j < c.sortedLocation[i].size(); j++) {
				CSLoc l = c.sortedLocation[i].getLocation(j);
				sortedLocation[i].addLocation(l.i, l.j);
			}
		}
	}

	/**
	 * Builds the union of two clusters: genes of cx then cy go into overallGenes, spanSeq is OR-ed
	 * per sequence and counted, and each sequence's locations from both are appended.
	 */
	public JoinedCluster(JoinedCluster cx, JoinedCluster cy, boolean elem) {

		this();

		elementary = elem;

		// Takes the next value of the counter shared with Cluster and advances it, so each merge
		// gets its own ID.
		myID = Cluster.id;
		Cluster.id++;

		for (int i = 0; i < cx.overallGenes.size(); i++) {
			overallGenes.add(cx.overallGenes.elementAt(i));
		}
		for (int i = 0; i < cy.overallGenes.size(); i++) {
			overallGenes.add(cy.overallGenes.elementAt(i));
		}

		for (int i = 0; i < k; i++) {
			if (cx.spanSeq[i] || cy.spanSeq[i]) {
				spanSeq[i] = true;
				spanSeqSize++;
			}
		}
		for (int i = 0; i < k; i++) {
			sortedLocation[i] = new SortedLocation();
		}
		for (int i = 0; i < k; i++) {
			for (int j = 0; j < cx.sortedLocation[i].size(); j++) {
				CSLoc l = cx.sortedLocation[i].getLocation(j);
				sortedLocation[i].addLocation(l.i, l.j);
			}
		}
		for (int i = 0; i < k; i++) {
			for (int j = 0; j < cy.sortedLocation[i].size(); j++) {
				CSLoc l = cy.sortedLocation[i].getLocation(j);
				sortedLocation[i].addLocation(l.i, l.j);
			}
		}

		// Elementary inputs are recorded themselves; non-elementary ones contribute only their own
		// sub-cluster lists below.
		if (cx.elementary) {
			subJoinedClusters.add(cx);
		}
		if (cy.elementary) {
			subJoinedClusters.add(cy);
		}
		for (int i = 0; i < cx.subJoinedClusters.length; i++) {
			subJoinedClusters.add(cx.subJoinedClusters.elementAt(i));
		}
		// Sub-clusters of cy are skipped when an entry with the same ID is already present, so a
		// member reached through both inputs appears once.
		for (int i = 0; i < cy.subJoinedClusters.length; i++) {
			JoinedCluster jcTemp = cy.subJoinedClusters.elementAt(i);
			if (!isInJoinedClusterList(jcTemp.myID)) {
				subJoinedClusters.add(jcTemp);
			}
		}
	}

	/**
	 * Orders by gene count first, then by spanned-sequence count; e.g. 5 genes against 7 gives
	 * true, and 5 genes each with 2 sequences gives false, since a tie is not smaller.
	 */
	public static boolean smaller(JoinedCluster cx, JoinedCluster cy) {
		
		boolean smaller;
		
		if (cx.overallGenes.size() == cy.overallGenes.size()) {
			if (cx.spanSeqSize < cy.spanSeqSize) {
				smaller = true;
			} else {
				smaller = false;
			}
		} else if (cx.overallGenes.size() < cy.overallGenes.size()) {
			smaller = true;
		} else {
			smaller = false;
		}
		return smaller;
	}

	/**
	 * Walks cx's genes in order, advancing through cy each time the current cy gene matches, and
	 * returns true once every cy gene is matched. E.g. cx {1,3,5,7} and cy {3,7} match at 3 and 7,
	 * giving true; cy {4} stops at 5, which exceeds 4, giving false.
	 */
	public static boolean containedByElement(JoinedCluster cx, JoinedCluster cy) {

		boolean allSame = false;
		int count = 0;
		boolean finished = false;

		for (int i = 0; i < cx.overallGenes.size() && !finished; i++) {

			if (cx.overallGenes.elementAt(i) == cy.overallGenes.elementAt(count)) {
				count++;
			} else if (cx.overallGenes.elementAt(i) > cy.overallGenes.elementAt(count)) {

				finished = true;
			}
			if (count == cy.overallGenes.size()) {
				allSame = true;
				finished = true;
			}
		}
		return allSame;
	}

	/**
	 * Linear scan by ID over subJoinedClusters, stopping at the first match.
	 */
	public boolean isInJoinedClusterList(int id) {
		boolean inList = false;
		for (int i = 0; i < subJoinedClusters.length && !inList; i++) {
			if (subJoinedClusters.elementAt(i).myID == id) {
				inList = true;
			}
		}

		return inList;
	}

	//Methode prueft auf der Basis von genes, wie weit diese c in sich gesehen als Untermenge kommt //
	public boolean containedByGenePercent(JoinedCluster c, int p) {

		// Counts shared genes with a merge walk that assumes both lists ascend, then passes if the
		// count is more than p percent of either list. E.g. this {1,2,3,4} and c
		// {2,3,9,10,11,12,13,14} share 2: 50% of this passes p=40 but not p=50, as the test is
		// strict, and 25% of c fails both. An empty list yields a NaN or zero share, which never
		// passes for non-negative p.
		boolean allSame = false;
		int i = 0;
		int j = 0;

		SortedList lc = c.overallGenes;
		SortedList lt = this.overallGenes;

		int sum = 0;
		while (i < lc.size() && j < lt.size()) {

			if (lc.elementAt(i) < lt.elementAt(j)) {
				i++;
			} else if (lc.elementAt(i) > lt.elementAt(j)) {
				j++;
			} else {
				sum++;
				i++;
				j++;
			}
		}
		float f = (float) sum / lt.size();
		if (f * 100 > p) {
			allSame = true;
		} else {
			f = (float) sum / lc.size();
			if (f * 100 > p) {
				allSame = true;
			}
		}

		return allSame;
	}

	public JoinedCluster subClusterAt(int i) {
		return subJoinedClusters.elementAt(i);
	}

	public int totalSubCluster() {
		return subJoinedClusters.length;
	}

	@Override
	public String toString() {
		// Produces "active  id:  ##genes##  **spans**", then "Sn: locations" for each spanned
		// sequence numbered from 1, the gene list, a line break and the sub-cluster IDs.
		String str = new String("");
		str = str + (this.active + "  ");
		str = str + (myID + ":" + "  ");
		str = str + ("##" + this.overallGenes.size() + "##" + "  ");
		str = str + ("**" + this.spanSeqSize + "**" + "  ");

		for (int i = 0; i < k; i++) {
			if (this.spanSeq[i]) {
				str = str + ("S" + (i + 1) + ": ");
				str = str + sortedLocation[i].toString() + "  ";
			}
		}
		str = str + ("  Genes: " + overallGenes + " \n");
		str = str + ("  SubUnits: ");
		for (int i = 0; i < totalSubCluster(); i++) {
			str = str + subClusterAt(i).myID + " ";
		}
		return str;
	}

	public boolean containsGene(SortedList lt) 
	{
		// True if any gene here equals any entry of lt, checked pair by pair without relying on
		// order.
		boolean contained = false;
		for (int i = 0; i < overallGenes.size() && !contained; i++) {
			for (int j = 0; j < lt.size() && !contained; j++) {
				if (overallGenes.elementAt(i) == lt.elementAt(j)) {
					contained = true;
				}
			}
		}

		return contained;
	}

	public boolean containsGene(int i) {
		boolean contained = false;
		for (int j = 0; j < overallGenes.size() && !contained; j++) {
			if (overallGenes.elementAt(j) == i) {
				contained = true;
			}
		}

		return contained;
	}

	/**
	 * Copies jc's ID, genes, spans and locations into a new instance, but keeps only sub-clusters
	 * sharing at least one gene with genesToCompare; kept sub-clusters are the same objects as in
	 * jc, and the true list starts empty.
	 */
	public static JoinedCluster reduce(JoinedCluster jc, SortedList genesToCompare) 
	{
		JoinedCluster newJc = new JoinedCluster();
		newJc.elementary = jc.elementary;
		newJc.myID = jc.myID;
		newJc.active = true;
		newJc.unjoined = true;
		newJc.overallGenes = new SortedList();

		for (int i = 0; i < jc.overallGenes.size(); i++) {
			newJc.overallGenes.add(jc.overallGenes.elementAt(i));
		}
		newJc.spanSeq = new boolean[k];
		newJc.spanSeqSize = 0;
		for (int i = 0; i < k; i++) {
			if (jc.spanSeq[i]) {
				newJc.spanSeq[i] = true;
				newJc.spanSeqSize++;
			}
		}

		newJc.sortedLocation = new SortedLocation[k];
		for (int i = 0; i < k; i++) {
			newJc.sortedLocation[i] = new SortedLocation();
		}
		for (int i = 0; i < k; i++) {
			for (int j = 0; j < jc.sortedLocation[i].size(); j++) {
				CSLoc l = jc.sortedLocation[i].getLocation(j);
				newJc.sortedLocation[i].addLocation(l.i, l.j);
			}
		}

		newJc.subJoinedClusters = new JoinedClusterList();
		for (int i = 0; i < jc.subJoinedClusters.length; i++) {
			JoinedCluster temp = jc.subJoinedClusters.elementAt(i);
			if (temp.containsGene(genesToCompare)) {
				newJc.subJoinedClusters.add(jc.subJoinedClusters.elementAt(i));
			}
		}
		return newJc;
	}

	/**
	 * Registers jc for runClusterTrueList and runClusterFalseList, which set or clear pattern1 on
	 * each registered cluster; adding jc twice registers it twice.
	 */
	public void setSubClusterTrue(JoinedCluster jc) 
	{
		subJoinedClusterTrue.add(jc);
	}

	public void runClusterTrueList() 
	{
		for (int i = 0; i < subJoinedClusterTrue.length; i++) {
			subJoinedClusterTrue.elementAt(i).pattern1 = true;
		}
	}

	public void runClusterFalseList() 
	{
		for (int i = 0; i < subJoinedClusterTrue.length; i++) {
			subJoinedClusterTrue.elementAt(i).pattern1 = false;
		}
	}
}
