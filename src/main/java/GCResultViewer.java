import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the found clusters: the cluster table and the sub-cluster table of the selected cluster,
 * and the graphs of the selected cluster (graph3) and sub-cluster (graph4).
 */
public class GCResultViewer extends JPanel {

	// ClusterGraphArea cascades its annotation dialogs with it
	public static int dialogOffset = 0;

	// stay null until there is a cluster to show
	public ClusterGraphArea graph3;
	public SubClusterGraphArea graph4;

	JFrame parent;

	GCClusterTable clusterTable = new GCClusterTable();
	GCSubClusterTable subClusterTable = new GCSubClusterTable();

	JScrollPane graph3Pane = new JScrollPane();
	JScrollPane graph4Pane = new JScrollPane();

	JSplitPane tableSplit;
	JSplitPane graphSplit;
	JSplitPane mainSplit;

	// the whole result, and the cluster shown in graph3
	JoinedClusterList list;
	Sequence[] seq;
	JoinedCluster cluster;

	public GCResultViewer(JFrame parent) {
		this.parent = parent;
		setLayout(new BorderLayout());

		tableSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(clusterTable), new JScrollPane(subClusterTable));
		graphSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graph3Pane, graph4Pane);
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableSplit, graphSplit);
		tableSplit.setResizeWeight(0.5);
		graphSplit.setResizeWeight(0.5);
		mainSplit.setResizeWeight(0.4);
		add(mainSplit, BorderLayout.CENTER);

		clusterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = clusterTable.getSelectedRow();
				if (!e.getValueIsAdjusting() && row >= 0) {
					showCluster(clusterTable.getClusterAt(row));
				}
			}
		});
		subClusterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = subClusterTable.getSelectedRow();
				if (!e.getValueIsAdjusting() && row >= 0 && cluster != null) {
					graph4.setData(cluster, row);
					graph4.revalidate();
					((GCGeneCluster) parent).enableProcessing();
				}
			}
		});
	}

	// shows list with its first cluster selected; null or empty clears the view
	public void setResult(JoinedClusterList list, Sequence[] seq, boolean cogText) {
		this.list = list;
		this.seq = seq;
		if (list != null && list.length > 0) {
			if (graph3 == null) {
				graph3 = new ClusterGraphArea(list.elementAt(0), seq, cogText, parent);
				graph4 = new SubClusterGraphArea(list.elementAt(0), seq, cogText, parent);
				graph3Pane.setViewportView(graph3);
				graph4Pane.setViewportView(graph4);
			}
			graph3.seq = seq;
			graph4.seq = seq;
			graph3.cogText = cogText;
			graph4.cogText = cogText;
		}
		showList(list);
	}

	private void showList(JoinedClusterList shown) {
		cluster = null;
		clusterTable.setData(shown);
		if (shown == null || shown.length == 0) {
			subClusterTable.setData(null);
			if (graph3 != null) {
				graph3.draw = false;
				graph4.draw = false;
				graph3.repaint();
				graph4.repaint();
			}
		}
	}

	private void showCluster(JoinedCluster c) {
		cluster = c;
		graph3.setData(c);
		graph4.nameOffset = graph3.nameOffset;
		// hides graph4 when c has no sub-clusters; else the sub-cluster table's selection shows one
		graph4.setData(c, c.totalSubCluster());
		subClusterTable.setData(c);
		graph3.revalidate();
		graph4.revalidate();
		((GCGeneCluster) parent).enableProcessing();
	}

	// 0: tables left of the graphs, 1: tables above them
	public void setStyle(int style) {
		if (style == 0) {
			mainSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			tableSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		} else {
			mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
			tableSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		}
		mainSplit.resetToPreferredSizes();
		tableSplit.resetToPreferredSizes();
		revalidate();
	}

	// shows only the clusters holding one of genes, each with the sub-clusters sharing a gene;
	// an empty list shows all clusters
	public void setGeneSubSet(SortedList genes) {
		if (list == null || genes.size() == 0) {
			showList(list);
			return;
		}
		JoinedClusterList subSet = new JoinedClusterList();
		for (int i = 0; i < list.length; i++) {
			if (list.elementAt(i).containsGene(genes)) {
				subSet.add(JoinedCluster.reduce(list.elementAt(i), genes));
			}
		}
		showList(subSet);
	}

	public void closeDialogs() {
		if (graph3 != null) {
			graph3.closeAllDialogs();
			graph4.closeAllDialogs();
		}
	}
}
