/*
 * Keeps an ordered list of JoinedClusters with length counted beside the Vector, so every change
 * must go through add and delete to keep the two in step. sort returns a new list ordered by
 * JoinedCluster.smaller and re-sorts each member's sub-clusters in place. join compares each pair,
 * folds a cluster into a later one when their gene overlap passes p percent, and drops the
 * clusters folded away; start, stop and the progress getters run it as a Trackable task.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 * Liste von Clustern
 */

public class JoinedClusterList implements Serializable, Trackable
{
	// the value from before abort became volatile, so saved sessions still open
	private static final long serialVersionUID = -9063845036905136857L;

	public Vector locations;
	public int length;

	public JoinedClusterList() 
    { 
		locations = new Vector();
		length = 0;
	}

	public void add(JoinedCluster c) 
	{
		locations.add(c);
		length++;
	}

	public void add(int i, JoinedCluster c) {
		locations.add(i, c);
		length++;
	}

	public void delete(int i) {
		locations.removeElementAt(i);
		length--;
	}

	public JoinedCluster elementAt(int i) {
		return (JoinedCluster) locations.elementAt(i);
	}


	public JoinedClusterList sort() {
		JoinedClusterList sortedList = new JoinedClusterList();

		// Insertion sort: each element goes before the first placed entry that is not smaller, so
		// among ties the later element ends up first.
		for (int i = 0; i < length; i++) {
			int j = 0;
			boolean searchIndex = true;
			while (searchIndex && j < sortedList.length) {
				if (JoinedCluster.smaller(sortedList.elementAt(j), this.elementAt(i))) {
					j++;
				} else {
					searchIndex = false;
				}
			}

			JoinedCluster c = this.elementAt(i);
			c.subJoinedClusters = c.subJoinedClusters.sort();
			if (j == sortedList.length) {
				sortedList.add(c);
			} else {
				sortedList.add(j, c);
			}
		}
		return sortedList;
	}

	private int progress = 0;
	private volatile boolean abort = false;
	private String status = "Not started";

	public JoinedClusterList join(int p) {

		JoinedClusterList inList = new JoinedClusterList();
		for (int i = 0; i < this.length; i++) {
			inList.add(this.elementAt(i));
		}

		for (int i = 0; i < inList.length - 1 && !abort; i++) {
			JoinedCluster cx = inList.elementAt(i);

			status = new String("Processing Cluster " + i + " of " + inList.length);
			for (int j = i + 1; j < inList.length; j++) {
                                JoinedCluster cy = inList.elementAt(j);

				if (cx.containedByGenePercent(cy, p)) {
					// The merge replaces cy at the same index, so later outer steps compare
					// against the combined cluster; cx keeps being compared with the rest and may
					// be folded into several.
					JoinedCluster c = new JoinedCluster(cy, cx, false);
					inList.delete(j);
					inList.add(j, c);
					cx.unjoined = false;
				}
				progress++;
			}
		}

		// Walks backwards so that a deletion does not shift entries still to be checked.
		for (int i = inList.length - 1; i >= 0; i--) {
			if (!inList.elementAt(i).unjoined) {
				inList.delete(i);
			}
		}
		return inList;
	}



	public int getCurrent() {
		return progress;
	}

	public String getStatus() {
		return status;
	}

	public int getMinimum() {
		return 0;
	}

	public int getMaximum() {
		// One step per pair compared, e.g. 5 clusters give 10; this equals the progress count of a
		// full join, since each merge keeps the list length fixed.
		return length * (length - 1) / 2;
	}

	private int jFaktor = 100;
	private JoinedClusterList result;

	public void start() {
		abort = false;
		progress = 0;
		// Runs join on the calling thread; with the default 100 no pair passes, since a share
		// cannot exceed 100 percent.
		result = join(jFaktor);
	}

	public void stop() {
		// abort is checked only between outer iterations, so the current cluster's comparisons
		// still finish.
		abort = true;
	}

	public void setJoin(int x) {
		jFaktor = x;
	}

	public JoinedClusterList get() {
		return result;
	}
}
