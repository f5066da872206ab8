/*
 * Keeps Cluster objects in a Vector, with its own length count that add and delete keep equal to
 * the Vector's size. toList admits a cluster only after containment checks against the clusters
 * already held, and sort returns a new list ordered by Cluster.smaller. As a Trackable job, start
 * runs connect: progress and status can be read while it runs, stop sets the volatile abort flag
 * that ends the outer loop early, and get returns the JoinedClusterList stored by start.
 */
import java.io.Serializable;
import java.util.Vector;

public class ClusterList implements Serializable, Trackable {

    // the value from before abort became volatile, so saved sessions still open
    private static final long serialVersionUID = -3909263394878402259L;

    /**
     * Elements are Cluster objects; change them only through add and delete so that length stays
     * correct.
     */
    public Vector locations;

    public int length;

    /** Creates a new instance of ClusterList */
    public ClusterList() {
        locations=new Vector();
        length=0;
    }

    public void add(Cluster col) {
        locations.add(col);
        length++;
    }

    public void add(int where, Cluster col) {
        locations.add(where,col);
        length++;
    }

    public void delete(int where) {
        locations.removeElementAt(where);
        length--;
    }

    public Cluster elementAt(int i) {
        return (Cluster)locations.elementAt(i);
    }

    /**
     * Compares toAdd with each held cluster by spanSeqSize and containedGenes size. Mode 0 means
     * both are equal, mode 1 that test is larger in one and not smaller in the other, mode 2 the
     * reverse, and mode 3 that test is larger in one and smaller in the other. A delete does not
     * advance counter, because the next element moves into that index.
     */
    public void toList(Cluster toAdd) {
        boolean add=true;
        boolean notDone=true;
        int counter=0;
        while (counter<length && notDone) {
            Cluster test=elementAt(counter);
            int mode=0;
            if (test.spanSeqSize>toAdd.spanSeqSize) mode=1;
            if (test.spanSeqSize<toAdd.spanSeqSize) mode=2;
            if (test.containedGenes.size()>toAdd.containedGenes.size() && mode==2) mode=3;
            if (test.containedGenes.size()>toAdd.containedGenes.size() && mode==0) mode=1;
            if (test.containedGenes.size()<toAdd.containedGenes.size() && mode==1) mode=3;
            if (test.containedGenes.size()<toAdd.containedGenes.size() && mode==0) mode=2;
            switch (mode) {
                // When both sizes are equal, containment is tried both ways:
                // containedIn(test,toAdd) drops toAdd and stops the scan, while
                // containedIn(toAdd,test) removes test.
                case 0: if (Cluster.containedIn(test,toAdd)) {
                            add=false;
                            notDone=false;
                        }else {
                            if (Cluster.containedIn(toAdd,test)) {
                                delete(counter);
                            }else {
                                counter++;
                            }
                        }   break;
                case 1: if (Cluster.containedIn(test,toAdd)) {
                            add=false;
                            notDone=false;
                        }else {
                            counter++;
                        }   break;
                case 2: if (Cluster.containedIn(toAdd,test)) {
                            delete(counter);
                        }else {
                            counter++;
                        }   break;
                // Clusters with mixed sizes are left untouched and never block the insertion.
                case 3: counter++;  break;

            }
        }

        if (add) {
            add(toAdd);
        }
    }

    /**
     * Insertion sort into a fresh list: each element goes before the first entry for which
     * Cluster.smaller(entry, element) is false. The receiver is left unchanged.
     */
    public ClusterList sort() {
        ClusterList newList=new ClusterList();
        for(int i=0;i<length;i++) {
            int counter=0;
            boolean done=false;
            while (!done && counter<newList.length) {
                if (Cluster.smaller(newList.elementAt(counter),this.elementAt(i))) counter++;
                else done=true;
            }
            if (counter==newList.length) newList.add(this.elementAt(i));
            else newList.add(counter, this.elementAt(i));
        }
        return newList;
    }

    private int progress=0;

    private volatile boolean abort=false;

    private String status=new String("Not started");

    private JoinedClusterList result;

    /**
     * Wraps each cluster in a JoinedCluster, then, for every pair i<j where
     * containedByElement(j,i) holds, replaces j with a JoinedCluster built from j and i and marks
     * i inactive. Inactive entries are removed at the end, walking backwards so that a removal
     * does not shift entries still to be checked.
     */
    public JoinedClusterList connect() {
        JoinedClusterList result=new JoinedClusterList();
        status=new String("Start copy");
        for (int i=0;i<length;i++) {
            result.add(new JoinedCluster(elementAt(i)));
        }
        status=new String("Start connecting");
        for (int i=0;i<result.length && !abort;i++) {
            // The inner bound uses this list's length, which equals result.length because result
            // gets one copy per cluster and each delete is followed by an add at the same index.
            for (int j=i+1;j<length;j++) {
                if (JoinedCluster.containedByElement(result.elementAt(j),result.elementAt(i))) {
                    JoinedCluster col=new JoinedCluster(result.elementAt(j), result.elementAt(i), false);
                    result.elementAt(i).active=false;
                    result.delete(j);
                    result.add(j, col);
                }
                // Counts one step per pair checked, n(n-1)/2 in total when not aborted; for n=10
                // that is 45 against the getMaximum value of 50.
                progress++;
            }
        }
        for (int i=result.length-1;i>=0;i--) {
            if (!result.elementAt(i).active) result.delete(i);
        }
        return result;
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
        return length*length/2;
    }

    public void start() throws Throwable {
        progress=0;
        abort=false;
        result=connect();
    }

    public void stop() {
        abort=true;
    }

    public JoinedClusterList get() {
        return result;
    }
}
