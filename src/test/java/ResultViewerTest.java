import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The cluster finder's runs and their display in GCResultViewer, driven through GCGeneCluster.
class ResultViewerTest {

	GCGeneCluster gc;
	GCResultViewer rv;

	// {1,2,3,4}: one location each, same order (B backwards); {5,6,7,8}: other order in B;
	// {40,41,42} in A and B with {40,41} in all three; {60..63} twice in B
	@BeforeEach
	void window() throws Exception {
		MainWindowTest.edt(() -> {
			gc = new GCGeneCluster();
			rv = gc.resultViewer;
			gc.seq = new Sequence[] {
				MainWindowTest.seq("A", 1, 2, 3, 4, 0, 5, 6, 7, 8, 0, 40, 41, 42, 0, 60, 61, 62, 63),
				MainWindowTest.seq("B", 4, 3, 2, 1, 0, 8, 5, 6, 7, 0, 40, 41, 42, 0, 60, 61, 62, 63, 0, 63, 62, 61, 60),
				MainWindowTest.seq("C", 1, 2, 3, 4, 0, 5, 6, 7, 8, 0, 40, 41, 0, 60, 61, 62, 63) };
			gc.k = 3;
			gc.sequenceSelected = new boolean[] { true, true, true };
			gc.currentK = 3;
			gc.kPr = 2;
			gc.minClusterSize = 2;
		});
	}

	@AfterEach
	void close() throws Exception {
		MainWindowTest.edt(() -> gc.dispose());
	}

	// runAlgorithm or runPostProcessing, as runAlg calls them once its settings dialog is confirmed
	boolean call(String name) throws Exception {
		Method m = GCGeneCluster.class.getDeclaredMethod(name);
		m.setAccessible(true);
		boolean[] ok = new boolean[1];
		MainWindowTest.edt(() -> ok[0] = (Boolean) m.invoke(gc));
		return ok[0];
	}

	// the menu's Run Algorithm (runAlg case 0)
	void runAlgorithm() throws Exception {
		assertTrue(call("runAlgorithm"));
		MainWindowTest.edt(() -> {
			gc.connectedResult = gc.sortedResult.connect();
			rv.setResult(gc.connectedResult, gc.workingSet, gc.showFunctionalCategories);
		});
	}

	// the menu's Run Algorithm & PP (runAlg case 1)
	void runAll() throws Exception {
		assertTrue(call("runAlgorithm"));
		assertTrue(call("runPostProcessing"));
		MainWindowTest.edt(() -> rv.setResult(gc.joinedResult, gc.workingSet, gc.showFunctionalCategories));
	}

	int row(int gene) {
		for (int r = 0; r < rv.clusterTable.getRowCount(); r++) {
			if (rv.clusterTable.getClusterAt(r).containsGene(gene)) {
				return r;
			}
		}
		return -1;
	}

	static double luma(Color c) {
		return 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
	}

	void select(int r) throws Exception {
		MainWindowTest.edt(() -> rv.clusterTable.setRowSelectionInterval(r, r));
	}

	void mouse(int button, int x, int y) throws Exception {
		MainWindowTest.edt(() -> rv.graph3.dispatchEvent(
				new MouseEvent(rv.graph3, MouseEvent.MOUSE_RELEASED, 0, button, x, y, 1, false)));
	}

	@Test
	void runAlgorithmShowsClustersSubClustersAndBothGraphs() throws Exception {
		runAlgorithm();
		assertEquals(4, gc.connectedResult.length);
		assertEquals(4, rv.clusterTable.getRowCount());
		assertEquals(0, rv.clusterTable.getSelectedRow());
		assertSame(rv.clusterTable.getClusterAt(0), rv.graph3.data);
		assertTrue(rv.graph3.draw);

		// the cluster joined by connect shows its two sub-clusters, the first in graph4
		select(row(42));
		JoinedCluster z = rv.graph3.data;
		assertEquals(z.overallGenes.toString(), rv.clusterTable.getValueAt(row(42), 7).toString());
		assertEquals(2, rv.subClusterTable.getRowCount());
		assertSame(z.subClusterAt(0), rv.graph4.data);
		assertTrue(rv.graph4.draw);
		assertTrue(gc.screenShotLowerAction.isEnabled());
		MainWindowTest.edt(() -> rv.subClusterTable.setRowSelectionInterval(1, 1));
		assertSame(z.subClusterAt(1), rv.graph4.data);

		// genes are coloured by their index in the cluster, as GCColor draws them
		Sequence s = gc.workingSet[0];
		CSLoc loc = z.sortedLocation[0].getLocation(0);
		for (int x = loc.i; x <= loc.j; x++) {
			assertEquals(rv.graph3.getPosInList(s.elem[x]), s.getColor(x));
		}
		HashSet<Color> colours = new HashSet<>();
		for (int i = 0; i < 26; i++) {
			colours.add(GCColor.getGeneColor(i));
			Color c = GCColor.getGeneColor(i), t = GCColor.getTextColor(i);
			assertTrue(t.equals(Color.black) || t.equals(Color.white));
			assertTrue(Math.abs(luma(c) - luma(t)) >= 127, "text colour readable on colour " + i);
		}
		assertEquals(26, colours.size());
		assertFalse(colours.contains(GCColor.getGeneColor(26)));
		assertEquals(GCColor.getGeneColor(26), GCColor.getGeneColor(-1));

		// a cluster without sub-clusters empties the sub-cluster table and hides graph4
		select(row(1));
		assertEquals(0, rv.subClusterTable.getRowCount());
		assertFalse(rv.graph4.draw);
		assertFalse(gc.screenShotLowerAction.isEnabled());
		assertTrue(gc.screenShotUpperAction.isEnabled());

		// a new session clears the view
		MainWindowTest.edt(() -> gc.newAction.actionPerformed(null));
		assertEquals(0, rv.clusterTable.getRowCount());
		assertFalse(rv.graph3.draw);
	}

	@Test
	void algorithmAndPostProcessingSetThePatternFlags() throws Exception {
		runAll();
		assertEquals(4, rv.clusterTable.getRowCount());
		int p1 = 4, p2 = 5, p3 = 6;
		assertEquals(true, rv.clusterTable.getValueAt(row(1), p2));
		assertEquals(true, rv.clusterTable.getValueAt(row(1), p3));
		assertEquals(false, rv.clusterTable.getValueAt(row(1), p1));
		assertEquals(false, rv.clusterTable.getValueAt(row(5), p3));
		assertEquals(false, rv.clusterTable.getValueAt(row(60), p2));
		assertEquals(true, rv.clusterTable.getValueAt(row(42), p1));

		// only the sub-cluster spanning all three sequences counts for pattern 1
		JoinedCluster z = rv.clusterTable.getClusterAt(row(42));
		assertEquals(1, z.subJoinedClusterTrue.length);
		assertEquals(3, z.subJoinedClusterTrue.elementAt(0).spanSeqSize);
	}

	@Test
	void postProcessingAloneShowsTheJoinedResultWithItsMarks() throws Exception {
		runAlgorithm();
		assertTrue(call("runPostProcessing"));
		assertSame(gc.joinedResult.elementAt(0), rv.graph3.data);
		assertEquals(gc.joinedResult.length, rv.clusterTable.getRowCount());
		// the first cluster is shown at once with its pattern-1 sub-cluster marked
		assertEquals(0, row(42));
		assertEquals(true, rv.subClusterTable.getValueAt(0, 3));
		assertEquals(false, rv.subClusterTable.getValueAt(1, 3));
	}

	@Test
	void clicksOpenAndCentreAndCloseAllClosesTheDialogs() throws Exception {
		runAll();
		select(row(5));
		ClusterGraphArea g = rv.graph3;
		int col = 0;
		while (g.paintField[0][col].empty || g.paintField[0][col].gap) {
			col++;
		}
		DrawElement el = g.paintField[0][col];
		int x = g.nameOffset + col * 50 + 25, y = 10;

		mouse(InputEvent.BUTTON1_MASK, x, y);
		assertEquals(1, g.dialogList.size());
		JDialog d = (JDialog) g.dialogList.get(0);
		CSLoc loc = g.data.sortedLocation[el.seq].getLocation(el.loc);
		assertEquals(gc.workingSet[el.seq].name + " Genes " + loc.i + " to " + loc.j, d.getTitle());
		MainWindowTest.edt(() -> gc.closeAnnoDialogAction.actionPerformed(null));
		assertFalse(d.isDisplayable());

		// a right click centres both graphs on the gene clicked
		String gene = "" + gc.workingSet[el.seq].elem[el.pos];
		mouse(InputEvent.BUTTON3_MASK, x, y);
		assertEquals(GCDataParser.geneText(gene), g.centerGene);
		assertEquals(GCDataParser.geneText(gene), rv.graph4.centerGene);

		// Center Gene Cluster View puts the gene typed in the same column of every row holding it
		MainWindowTest.edt(() -> {
			gc.centerGeneTF.setText("7");
			gc.centerGeneAction.actionPerformed(null);
		});
		assertEquals(GCDataParser.geneText("7"), g.centerGene);
		assertEquals("" + g.centerGene, gc.centerGeneTF.getText());
		int column = -1;
		for (int r = 0; r < g.paintField.length; r++) {
			for (int c = 0; c < g.paintField[r].length; c++) {
				DrawElement e = g.paintField[r][c];
				if (!e.empty && !e.gap && gc.workingSet[e.seq].elem[e.pos] == g.centerGene) {
					assertTrue(column == -1 || column == c, "row " + r);
					column = c;
				}
			}
		}
	}

	@Test
	void layoutSwitchesBetweenLeftRightAndTopBottom() throws Exception {
		runAll();
		MainWindowTest.edt(() -> gc.resultStyleTBAction.actionPerformed(null));
		assertEquals(JSplitPane.VERTICAL_SPLIT, rv.mainSplit.getOrientation());
		assertSame(rv.tableSplit, rv.mainSplit.getTopComponent());
		MainWindowTest.edt(() -> gc.resultStyleLRAction.actionPerformed(null));
		assertEquals(JSplitPane.HORIZONTAL_SPLIT, rv.mainSplit.getOrientation());
		assertSame(rv.tableSplit, rv.mainSplit.getLeftComponent());
	}

	@Test
	void filterKeepsMatchingClustersAndClearShowsAll() throws Exception {
		runAll();
		MainWindowTest.edt(() -> {
			gc.searchField.setText("42");
			gc.searchAction.actionPerformed(null);
		});
		// only the cluster with gene 42 stays, and of its sub-clusters only the one holding 42
		assertEquals(1, rv.clusterTable.getRowCount());
		assertTrue(rv.graph3.data.containsGene(42));
		assertEquals(1, rv.subClusterTable.getRowCount());
		assertTrue(rv.graph4.data.containsGene(42));

		// genes of no cluster leave the view empty
		MainWindowTest.edt(() -> {
			gc.searchField.setText("99");
			gc.searchAction.actionPerformed(null);
		});
		assertEquals(0, rv.clusterTable.getRowCount());
		assertFalse(rv.graph3.draw);

		MainWindowTest.edt(() -> gc.clearSearchAction.actionPerformed(null));
		assertEquals("", gc.searchField.getText());
		assertEquals(4, rv.clusterTable.getRowCount());
		assertTrue(rv.graph3.draw);
	}
}
