/*
 * Checks the gene-cluster search and its list operations on small hand-made sequences. search
 * builds a CSSolution, runs it to the end and renders each found cluster through show as its genes
 * followed by one location segment per sequence; the other tests build Cluster and JoinedCluster
 * objects directly and feed them to ClusterList.toList, sort, connect, JoinedClusterList joining
 * and Statistics. Cluster.k and JoinedCluster.k are static, so each test that builds clusters by
 * hand sets them first, and Sequence.greatestElement is reset before every test because statics
 * keep their values from one test to the next in the same JVM.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClusterSearchTest {

	// three sequences sharing the clusters [1, 2, 3] and [5, 6, 7]
	static Sequence[] example() {
		// Positions are 1-based: [1, 2, 3] lies at 1-3 in A, 2-4 in B (as 3, 1, 2) and 2-4 in C
		// (as 2, 1, 3), and [5, 6, 7] at 6-8, 6-8 and 7-9, which are the numbers in EXAMPLE.
		return new Sequence[] { seq("A", 1, 2, 3, 4, 9, 5, 6, 7), seq("B", 8, 3, 1, 2, 10, 7, 6, 5, 11),
				seq("C", 12, 2, 1, 3, 13, 14, 5, 7, 6) };
	}

	static Sequence seq(String name, int... genes) {
		return MainWindowTest.seq(name, genes);
	}

	/**
	 * After sorting, [5, 6, 7] comes before [1, 2, 3]; each sequence's locations end with "|", so
	 * three sequences give three segments.
	 */
	static final List<String> EXAMPLE = List.of("[5, 6, 7] (6,8)|(6,8)|(7,9)|", "[1, 2, 3] (1,3)|(2,4)|(2,4)|");

	// genes, then the locations in each sequence
	static List<String> show(ClusterList list) {
		List<String> out = new ArrayList<>();
		// Each cluster prints its containedGenes, then sortedLocation for all Cluster.k sequences;
		// a sequence without the cluster gives an empty segment, as in the trailing "||" of the
		// expected strings.
		for (int c = 0; c < list.length; c++) {
			Cluster cl = list.elementAt(c);
			String s = cl.containedGenes + " ";
			for (int i = 0; i < Cluster.k; i++)
				s += cl.sortedLocation[i] + "|";
			out.add(s);
		}
		return out;
	}

	/**
	 * The assertion after start checks that the progress counter reached its maximum, so a search
	 * that stops early fails here before any cluster is compared.
	 */
	static List<String> search(int kPr, int minSize, Sequence... seq) throws Throwable {
		CSSolution cs = new CSSolution(seq, seq.length, kPr, minSize);
		cs.start();
		assertEquals(cs.getMaximum(), cs.getCurrent());
		return show(cs.cluster.sort());
	}

	/**
	 * The array is sized by Cluster.k, so the caller must set Cluster.k first; only the listed
	 * indices get a sequence, and each gets one region from 1 to the gene count, e.g. genes {1, 2,
	 * 3} give the location (1,3).
	 */
	static Cluster cluster(int[] genes, int... spans) {
		Sequence[] seq = new Sequence[Cluster.k];
		for (int s : spans) {
			seq[s] = seq("s", genes);
		}
		Cluster c = new Cluster(seq);
		for (int s : spans)
			c.addRegion(s, 1, genes.length);
		return c;
	}

	/**
	 * The wrapped cluster lies in sequence 0 only.
	 */
	static JoinedCluster joined(int... genes) {
		return new JoinedCluster(cluster(genes, 0));
	}

	@BeforeEach
	void reset() {
		Sequence.greatestElement = 0;
	}

	@Test
	void searchFindsSharedClustersWithLocations() throws Throwable {
		// Both shared clusters have three genes, so a minimum size of 4 leaves nothing.
		assertEquals(EXAMPLE, search(2, 2, example()));
		assertEquals(List.of(), search(2, 4, example()));
		// a cluster first found in a later reference; the smaller ones inside it are dropped
		assertEquals(List.of("[3, 4, 9] |(1,3)|(1,3)|"), search(2, 2, seq("A", 1, 2), seq("B", 3, 4, 9), seq("C", 9, 4, 3)));
		// k' = 2 lets one sequence lack it, k' = 3 does not
		assertEquals(List.of("[1, 2, 3] (1,3)|(1,3)||"), search(2, 2, seq("A", 1, 2, 3), seq("B", 3, 1, 2), seq("C", 4, 5, 6)));
		// With k' = 3 all three sequences must hold the cluster, and C holds none of 1, 2, 3.
		assertEquals(List.of(), search(3, 2, seq("A", 1, 2, 3), seq("B", 3, 1, 2), seq("C", 4, 5, 6)));
		// a second copy in the reference is a location too; 0 (no family) ends a region
		assertEquals(List.of("[1, 2] (1,2) (4,5)|(1,2)|"), search(2, 2, seq("A", 1, 2, 5, 2, 1), seq("B", 2, 1, 0, 5)));
	}

	@Test
	void toListDropsContainedAndReplacesContaining() {
		Cluster.k = 3;
		ClusterList list = new ClusterList();
		// The second and third calls add clusters inside this one: [1, 2] over the same two
		// sequences, and [1, 2, 3] over sequence 0 alone; both are dropped, so one cluster
		// remains.
		list.toList(cluster(new int[] { 1, 2, 3 }, 0, 1));
		list.toList(cluster(new int[] { 1, 2 }, 0, 1));
		list.toList(cluster(new int[] { 1, 2, 3 }, 0));
		assertEquals(List.of("[1, 2, 3] (1,3)|(1,3)||"), show(list));
		// fewer genes but more sequences, and other genes: kept beside it
		list.toList(cluster(new int[] { 1, 2 }, 0, 1, 2));
		list.toList(cluster(new int[] { 7, 8 }, 0, 1));
		assertEquals(3, list.length);
		// one containing both [1, 2, 3] and [1, 2] replaces them
		list.toList(cluster(new int[] { 1, 2, 3, 4 }, 0, 1, 2));
		assertEquals(List.of("[7, 8] (1,2)|(1,2)||", "[1, 2, 3, 4] (1,4)|(1,4)|(1,4)|"), show(list));
	}

	@Test
	void connectAndJoinMerge() {
		// cluster sizes its sequence array from Cluster.k and connect builds JoinedCluster
		// objects, so both statics are set to the same 3.
		Cluster.k = JoinedCluster.k = 3;
		ClusterList list = new ClusterList();
		Cluster small = cluster(new int[] { 1, 2 }, 0, 1, 2), big = cluster(new int[] { 1, 2, 3 }, 0, 1);
		list.toList(big);
		list.toList(cluster(new int[] { 7, 8 }, 0));
		list.toList(small);
		// sort: fewer genes first, then fewer sequences
		ClusterList sorted = list.sort();
		// [7, 8] and [1, 2] both have two genes, but [7, 8] lies in one sequence and [1, 2] in
		// three, so [7, 8] is first.
		assertEquals("[7, 8][1, 2][1, 2, 3]", "" + sorted.elementAt(0).containedGenes + sorted.elementAt(1).containedGenes
				+ sorted.elementAt(2).containedGenes);
		// connect: a cluster whose genes all lie in a later one merges into it
		JoinedClusterList con = sorted.connect();
		assertEquals(2, con.length);
		JoinedCluster m = con.elementAt(1);
		assertEquals("[1, 2, 3]", m.overallGenes.toString());
		assertEquals(3, m.spanSeqSize);
		assertEquals("(1,3)", m.sortedLocation[1].toString());
		assertEquals(List.of(big.myID, small.myID), List.of(m.subClusterAt(0).myID, m.subClusterAt(1).myID));
		assertFalse(m.elementary);
		assertTrue(con.elementAt(0).elementary);

		// join(p): more than p% of the genes of either one shared merges them
		JoinedClusterList jl = new JoinedClusterList();
		jl.add(joined(1, 2));
		jl.add(joined(1, 2, 3, 4, 5, 6));
		jl.add(joined(7, 8, 9));
		jl.setJoin(50);
		jl.start();
		JoinedClusterList j = jl.get();
		assertEquals(2, j.length);
		assertEquals("[1, 2, 3, 4, 5, 6]", j.elementAt(0).overallGenes.toString());
		assertEquals(2, j.elementAt(0).totalSubCluster());
		assertEquals("[7, 8, 9]", j.elementAt(1).overallGenes.toString());
	}

	@Test
	void csSolutionRWithAndWithoutReport(@TempDir Path dir) throws Throwable {
		// With the same sequences, k' and minimum size as the first search, the report-writing
		// variant must find the same clusters whether or not a report is asked for.
		CSSolutionR plain = new CSSolutionR(example(), 3, 2, 2);
		plain.start();
		assertEquals(EXAMPLE, show(plain.cluster.sort()));

		Path file = dir.resolve("report.txt");
		CSSolutionR r = new CSSolutionR(example(), 3, 2, file.toString(), 2, true);
		r.start();
		assertEquals(EXAMPLE, show(r.cluster.sort()));
		// a report that cannot be written is left out and the search runs on
		CSSolutionR lost = new CSSolutionR(example(), 3, 2, dir.resolve("none/report.txt").toString(), 2, true);
		lost.start();
		assertEquals(EXAMPLE, show(lost.cluster.sort()));
		// The report lists the sequences numbered from 1, then the asserted fragments; the counts
		// in the last line must sum to the "total of 6 clusters".
		String text = Files.readString(file);
		assertTrue(text.startsWith("1. :A\n2. :B\n3. :C\n1-0: 0\n1-1: 1\n"), text);
		assertTrue(text.contains("processing #3 sequences with threshold of k'=2"), text);
		assertTrue(text.contains("first detected in sequences: 1\n"), text);
		assertTrue(text.contains("InBox: 0 *3* S1: (1,3) - S2: (2,4)  - S3: (2,4) "), text);
		assertTrue(text.contains("InBox: 0 *2* S2: (2,3) - S3: (3,4) "), text);
		assertTrue(text.endsWith("non-paralogs: 6 - duplic. region: 0 - paralog in cluster: 0 - both: 0\ntotal of 6 clusters."), text);

		// a region holding a family twice is counted as a paralog in the cluster
		CSSolutionR p = new CSSolutionR(new Sequence[] { seq("A", 1, 2, 1), seq("B", 2, 1) }, 2, 2, dir.resolve("p.txt").toString(), 2, true);
		p.start();
		assertTrue(Files.readString(dir.resolve("p.txt")).contains("InBox: 2 *2* S1: (1,3) - S2: (1,2) \n"
				+ "non-paralogs: 0 - duplic. region: 0 - paralog in cluster: 1 - both: 0"));
	}

	@Test
	void statisticsCountsPatternCombinations() {
		// Of the five clusters, one has only pattern1, two have all three, one has pattern2 and
		// pattern3, and one has none; each is counted only under its exact combination, so the two
		// full ones add 2 to the triple line and nothing to Pattern1, Pattern2 or Pattern3.
		Cluster.k = JoinedCluster.k = 1;
		boolean[][] flags = { { true, false, false }, { true, true, true }, { true, true, true }, { false, true, true },
				{ false, false, false } };
		JoinedClusterList list = new JoinedClusterList();
		for (boolean[] f : flags) {
			JoinedCluster jc = joined(1, 2);
			jc.pattern1 = f[0];
			jc.pattern2 = f[1];
			jc.pattern3 = f[2];
			list.add(jc);
		}
		assertEquals("Pattern1: 1\nPattern2: 0\nPattern3: 0\nPattern1 und Pattern2: 0\nPattern1 und Pattern3: 0\n"
				+ "Pattern2 und Pattern3: 1\nPattern1 und Pattern2 und Pattern3: 2\nkein Pattern: 1\n",
				new Statistics(list).toString());
	}
}
