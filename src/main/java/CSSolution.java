/*
 * Finds gene clusters as common intervals: runs of positions in a reference sequence whose set of
 * distinct elements also appears as a contiguous window in later sequences, with a bounded number
 * of sequences allowed to lack it. calc takes each of the first maxSteps sequences in turn as
 * reference and remaps element ids through the static map so the reference uses ids 1..lastS1ID.
 * It then scans each sequence from the reference onward window by window, growing candidate
 * reference intervals by merging runs of adjacent bucket positions. The per-reference tables miss,
 * last, mark and loc collect the hits. buildOutput turns surviving intervals into Cluster objects
 * in the cluster list and flags their copies in isDuplicate so later references skip them.
 */
import java.io.IOException;
import java.util.Vector;

public class CSSolution implements Trackable {

    Sequence[] seq;
    int k;

    /**
     * Number of sequences that take a turn as reference, k - x + 1, where x is the constructor's
     * third argument.
     */
    int maxSteps;
    /**
     * Reset in calc to maxSteps-(i+1), the misses allowed for reference i, which leaves at least x
     * required hits: k=5, x=3, i=1 gives delta 1 over the 4 sequences 1..4.
     */
    int delta = maxSteps;
    int minSize;
    /**
     * Per reference interval [a][c], the number of scanned sequences after the reference that
     * lacked it so far.
     */
    int [][] miss;
    /**
     * Index of the last sequence in which [a][c] was found.
     */
    int [][] last;
    /**
     * True when [a][c] is excluded from output, either because its misses exceeded delta or
     * because it is a repeated copy of another interval of the reference.
     */
    boolean [][] mark;
    /**
     * Indexed by sequence, start and end position; set for occurrences already placed in a cluster
     * so they are skipped when that sequence later becomes the reference.
     */
    boolean [][][] isDuplicate;
    /**
     * Per reference interval, the CSLoc list of matching windows as start, end and sequence index.
     */
    Vector [][] loc;
    
    public ClusterList cluster = new ClusterList ();
    
    long totalOCCTime = 0;
    long totalIDLETime = 0;
    /**
     * Static, so it accumulates over instances until the constructor or calc resets it; startTimer
     * and stopTimer add each reference pass to it.
     */
    public static long totalTime = 0;
    static private long startTime = 0;

    /**
     * ki is the number of sequences, x the minimum number of sequences a cluster must occur in,
     * and m the minimum number of distinct elements. Setting the static k of Cluster and
     * JoinedCluster affects every cluster object.
     */
    public CSSolution (Sequence [] s, int ki, int x, int m) {
        totalOCCTime = 0;
        totalTime = 0;
        startTime = 0;
        this.k = ki;
        Cluster.k = ki;
        JoinedCluster.k = ki;
        this.minSize = m;
        this.seq = s;
        k = ki;
        maxSteps = k - x + 1;
        // Total count of inner j iterations, the sum of k-i over each reference i: k=5, x=3 gives
        // maxSteps 3 and max 3*8/2 = 12 = 5+4+3, which progress reaches at the end.
        max = maxSteps * (2*k - maxSteps + 1) / 2;
        status = new String ("Not started");
    }
    
	public void calc () 
	throws IOException, OutOfMemoryError {
            int i, j, l, r;
            int a, b, c;
            totalTime = 0;
            // Allocated once for the whole run, because flags set while one reference is processed
            // must persist until the flagged sequence becomes a reference.
            isDuplicate	= new boolean[seq.length] [] [];                        
            for (i=0; i<seq.length; i++) {
                isDuplicate [i] = new boolean [seq[i].length] [seq[i].length];
            }
            
            for (i=0; i<maxSteps; i++) {
                //real time statistics:
                status = new String ("init " + (i+1) + "/" + maxSteps);
                delta = maxSteps - (i+1);
                // The static map now holds the reference's ids, and every later sequence is mapped
                // through it.
                Sequence X = createEfficient(seq[i],""+i);
                miss      = new int [X.length] [X.length];
                last      = new int [X.length] [X.length];
                // Every interval starts with last = i, so a first hit in sequence j counts j-i-1
                // misses.
                for (int x=0; x<X.length; x++) 
                    for (int y=x; y<X.length; y++) {
                        last[x][y] = i;
                    }
                mark = new boolean [X.length] [X.length];
                loc  = new Vector [X.length] [X.length];
                startTimer();

                int [][] num = buildNUM(X);
                Vector [] pos = buildPOS(X);

                for (j=i; j<k; j++) {
                    if (abort)
                        return;
                    // Elements absent from the reference get ids above lastS1ID with no positions
                    // in pos. They raise bitv.counter, so no window containing one can match.
                    Sequence Y = addEfficient (seq[j],""+j);
                    Bucket [] bucket;
                    // One bucket per reference position. visited marks positions whose element is
                    // in the current window, and the end buckets of each run of visited positions
                    // hold its bounds. Slots 0 and length-1 are never visited, so steps 5 and 6
                    // stop there.
                    bucket = new Bucket [X.length];
                    for (int z=0; z<X.length; z++)
                        bucket[z] = new Bucket();
                    // Sized lastMapID+1 to hold every id that addEfficient assigned to Y.
                    Bitvector bitv = new Bitvector (lastMapID+1);

                    // Each l starts a fresh window; buckets and bitv are cleared after every l.
                    for (l=1; l < Y.length-1; l++) {
                       // step 1:
                        for (r=l; r < Y.length-1 && Y.elem[r] != Y.elem[l-1] && Y.elem[r] != 0; r++) {
                            //step 2:
							bitv.setBit (Y.elem[r]);
                            //step 3:
                            int index = Y.elem[r];
                            // Elements already in the set don't change it, so r jumps past them
                            // and [l,r] is the longest window with this set. The window stops
                            // before an element equal to Y[l-1], because windows containing it are
                            // covered from a smaller l, and before a 0.
                            while (bitv.isSet(Y.elem[r+1]))
                                r++; 
                            //step 4:
                            for (int n=0; n<pos[index].size(); n++) {
                                // pos lists this element's reference positions in ascending order,
                                // and each is merged into the runs in turn.
                                b = ((Integer) pos[index].elementAt(n)).intValue();
                                int nextB = 0;
                                // Next reference position of the same element, or 0 when there is
                                // none.
                                if (n < pos[index].size()-1) nextB = ((Integer) pos[index].elementAt(n+1)).intValue();
                                //step 5:
                                if (bucket [b-1].visited)  a = bucket [b-1].left;
                                else 					   a = b;
                                //step 6:
                                if (bucket [b+1].visited)  c = bucket [b+1].right;
                                else 					 c = b;
                                //step 7:
                                bucket [a].right = c;
                                // Since b was unvisited, bucket[b-1] is the right end of its run
                                // and holds that run's left bound, while bucket[b+1] is a left end
                                // holding its right bound. Only the new run's two ends are
                                // updated.
                                bucket [c].left = a;
                                bucket [b].visited = true;
                                //step 8:
								if (isDuplicate[i][a][c])
									continue;
                                // All elements of reference[a..c] lie in the window's set, so
                                // equal counts mean the two sets are the same. When nextB is c+1,
                                // the next iteration merges that position into a longer run, so
                                // the shorter run is not reported.
                                if (num[a][c] >= minSize && num[a][c] == bitv.counter && (nextB == 0 || nextB > c+1)) {
                                //step 9:
                                    if (i == j && a != l && !mark[l][r])  {
                                        if (loc[l][r] == null) {
											loc[l][r] = new Vector ();
                                            loc[l][r].addElement (new CSLoc (a,c,j));
                                        }
                                        else
                                            loc[l][r].addElement (new CSLoc (a, c, j));
                                        mark [a][c] = true;
                                    }
                                    if (j > i && !mark[a][c])  {
                                        // Sequences between the previous hit and j lacked the
                                        // interval; last=1, j=4 adds 2 misses. distance is 0 on a second
                                        // hit in the same sequence.
                                        int distance = j - last[a][c];
                                        last[a][c] = j;
                                        if (distance > 1)
                                            miss[a][c] += distance - 1;
                                        // Beyond delta misses the interval can no longer reach x
                                        // sequences, so it is dropped for this reference.
                                        if (miss[a][c] > delta)
                                            mark [a][c] = true;
                                        else {
                                            // Records window [l,r] of sequence j as a member of
                                            // the cluster for [a][c].
                                            if (loc[a][c] == null) {
                                                loc[a][c] = new Vector ();
                                                loc[a][c].addElement (new CSLoc (l,r,j));
                                            }
                                            else
                                            	loc[a][c].addElement (new CSLoc (l,r,j));
                                        }
                                    }
                                }
                            }
                         }
                        //free bucket
                        for (int aa=0; aa<bucket.length; aa++)
                            bucket[aa].clear();
						long time = System.currentTimeMillis ();
                        totalIDLETime += System.currentTimeMillis() - time;
                        bitv.clear();
                        totalOCCTime += System.currentTimeMillis() - time;
                    }
                    //STATISTIK
                    progress++;
                }
                
				//copy to frontend:
                buildOutput (i);

                // Adds this reference's elapsed time to totalTime.
                stopTimer ();
        	}
	}
    
    /**
     * Reports each unmarked interval [j,k] of reference i whose misses stay within delta, counting
     * the sequences after its last hit as misses too: k=5, last=3, miss=0 adds 1 trailing miss.
     * Each cluster holds the reference region followed by its loc regions. The local k shadows the
     * field, hence this.k.
     */
    public void buildOutput (int i) 
    throws IOException {
		int j,k;
        for (j=1; j<seq[i].length-1; j++) {
            for (k=j; k<seq[i].length; k++) {
                if (!mark [j][k] && miss [j][k] + (this.k-1 -last[j][k]) <= delta) {
                   	int to = i+1;
                    int from = 0;
                    int cycle = this.k
                    	- (i+miss [j][k] + (this.k-1 -last[j][k]));
                   
                    Cluster cluster = new Cluster (seq);
                    cluster.addRegion (i,j,k);

                    int last_s = i;
                    for (int l=0; l<loc[j][k].size(); l++ ) {
                        CSLoc lo = (CSLoc) loc[j][k].elementAt (l);
                        if (lo.s > i) isDuplicate [lo.s] [lo.i] [lo.j] = true;
                        if (lo.s != last_s) {
                            last_s = lo.s;
                            from = last_s+1;
                        }
                        cluster.addRegion (lo.s, lo.i, lo.j); 
                    }

                    this.cluster.toList (cluster);
                }
            }
        }
    }
    
    /**
     * num[i][j] is the number of distinct elements in X[i..j], filled row by row with a fresh flag
     * array for each start i: elements 3,5,3 give 1,2,2.
     */
    public int[][] buildNUM (Sequence X) {
    	long time = System.currentTimeMillis ();
        int [][] num = new int [X.length] [X.length];
		int i, j;
        int counter;
        boolean [] flag;
        for (i=1; i<X.length-1; i++) {
            counter = 0;
            flag = new boolean [Sequence.greatestElement+1];
            for (j=i; j<X.length-1; j++) {
                if (!flag [X.elem[j]]) {
                    flag [X.elem[j]]=true; 
                    counter++;
                }
                num [i] [j] = counter;
            }
        }
        return num;
	}

    /**
     * Maps each element id to the ascending positions where it occurs in X between the sentinel
     * ends. Zeros are left out, and ids never present get empty lists.
     */
    public Vector[] buildPOS (Sequence X) {
    	long time = System.currentTimeMillis ();
        Vector [] pos = new Vector [Sequence.greatestElement+1];
        for (int l=1; l<Sequence.greatestElement+1; l++)
            pos[l] = new Vector ();
        for (int l=1; l<X.length-1; l++)
            if (X.elem [l] != 0)
            	pos[X.elem[l]].addElement (new Integer (l));
            
        return pos;
    }

    /**
     * Gives the reference's nonzero elements consecutive ids from 1 in order of first appearance,
     * so lastS1ID is its number of distinct elements: 7,4,7 becomes 1,2,1 with lastS1ID 2. map and
     * both counters are static and shared by all instances.
     */
    private static Sequence createEfficient (Sequence s, String name) {
        Sequence act = new Sequence (s.elem, name);
        map = new int [Sequence.greatestElement+1];
        lastMapID = 1;
        for (int i=1; i<act.length-1; i++) {
            if (s.elem [i] != 0) 
                if (map[s.elem[i]]==0) {
                    act.elem[i] = lastMapID;
                    map[s.elem[i]]=lastMapID++;
                }
                else 
                    act.elem[i] = map [s.elem[i]];
        }
        lastS1ID = lastMapID - 1;
        return act;
    }
    
    /**
     * Maps Y's shared elements to reference ids and unseen ones to fresh ids from lastS1ID+1. The
     * second loop then removes the fresh entries from map, so each scanned sequence starts from
     * the reference mapping alone.
     */
    private static Sequence addEfficient(Sequence X,String name){
        lastMapID = lastS1ID+1;
        Sequence Y = new Sequence(X.elem,name);
        for (int j=1;j<Y.length-1;j++) {
            if (X.elem[j]!=0){
                if (map[X.elem[j]]==0){
                    Y.elem[j] = lastMapID;
                    map[X.elem[j]]= lastMapID++;
                }
                else
                    Y.elem[j] = map[X.elem[j]];
            }
        }
        for (int j=1;j<X.length-1;j++)
            if (map[X.elem[j]]>lastS1ID)
                map[X.elem[j]]=0; 
            
        return Y;
    }
    
    private static void startTimer() {
        startTime = System.currentTimeMillis ();
    }
    
    private static void stopTimer() {
        totalTime += System.currentTimeMillis() - startTime;
        startTime = 0;
    }
    
    private static int lastMapID, lastS1ID;
    private static int[] map;
  
    private int progress = 0;

    public int getCurrent() {
        return progress;
    }

    public int getMinimum() {
        return 0;
    }

    private int max;

    public int getMaximum() {
        return max;
    }

    private String status;
    
    public String getStatus() {
        return status;
    }

    /**
     * Clears abort, then runs calc; an OutOfMemoryError is rethrown with a message suggesting a
     * larger heap.
     */
    public void start() throws Throwable {
        abort = false;
        try {
            calc();
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError ("Out of Memory: try java -Xmx1024m");
        }
    }

    /**
     * volatile so that stop() from another thread is seen by calc. calc checks it once per (i, j)
     * pair and returns without building output for the current reference.
     */
    private volatile boolean abort = false;

    public void stop() {
        abort = true;
    }

}
