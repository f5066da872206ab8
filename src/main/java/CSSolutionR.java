/*
 * Runs the same common-interval cluster search as CSSolution but on unmapped element ids. It also
 * classifies each reported cluster by repeats: whether its interval occurs more than once in one
 * sequence, and whether a matching window contains a repeated element. calc loops over references
 * and later sequences, and buildOutput turns surviving intervals into Cluster objects and tallies
 * them in box, howMany, clusterLength and where. When raw is set, the sequences, each cluster and
 * a final summary are written as text to the named file through output. The file is closed at the
 * end or on abort.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CSSolutionR implements Trackable {

    Sequence[] seq;
	int k;

    int maxSteps;
    int delta = maxSteps;
	int minSize;
    /**
     * Cluster counts per inbox class: 0 none, 1 repeated interval, 2 repeat inside a window, 3
     * both, matching the labels of the summary line.
     */
    int [] box;
    /**
     * Cluster counts indexed by interval length k-j+1 in the reference.
     */
    int [] clusterLength;
    /**
     * Cluster counts indexed by cycle, the number of sequences holding the cluster.
     */
    int [] howMany;
    int [][] miss;
    int [][] last;
    /**
     * For clusters in exactly two sequences, counts indexed by the 1-based reference and the
     * 1-based other sequence.
     */
    int [][] where;
    boolean [][] mark;
    /**
     * Set when a reference interval occurs twice in the reference or twice in one scanned
     * sequence.
     */
    boolean [][] isParalog;
    /**
     * Set when a matching window or the interval itself is longer than its distinct count, meaning
     * an element repeats inside.
     */
    boolean [][] paralogInside;
    boolean [][][] isDuplicate;
    Vector [][] loc;
    FileOutputStream out;
    String fileName;
	File outputFile;
	boolean raw = false;
	
	public ClusterList cluster = new ClusterList ();

    public CSSolutionR (Sequence [] s, int ki, int x, int m) {
		this.fileName = null;
		this.k = ki;
		Cluster.k = ki;
		JoinedCluster.k = ki;
		this.minSize = m;
		this.seq = s;
		k = ki;
		maxSteps = k - x + 1;
		max = maxSteps * (2*k - maxSteps + 1) / 2;
		status = new String ("Not started");
    }
    
    /**
     * Here x is the number of sequences and y the threshold, passed on as ki and x of the other
     * constructor. n names the output file, m is the minimum size, and r turns on file output. Any
     * exception while opening the file or writing the header switches raw off, so the run
     * continues without a file.
     */
    public CSSolutionR (Sequence [] s, int x, int y, String n, int m, boolean r) {
		this (s, x, y, m);
		raw = r;
		fileName = n;
		if (raw)
        try {
            if (raw) outputFile = new File (fileName);
            if (raw) out = new FileOutputStream (outputFile);

            for (int i=0; i<s.length; i++)
                output(i+1+". :" + s[i].name + "\n");

            for (int i=0; i<s.length; i++)
                s[i].toStream(i+1,out);

            output("\n\nprocessing #"+k+" sequences with threshold of k'="+y+"\n");
        } catch (Exception e) {
            System.out.println ("Error WRITING");
            raw = false;
        }
    }
            

	public void calc () 
	throws IOException, OutOfMemoryError {
		int i, j, l, r;
		int a, b, c;
		where 		= new int [k+1][k+1];
		howMany 	= new int [k+1];
		box 		= new int [4];
        clusterLength= new int [1000];
                
		isDuplicate	= new boolean[seq.length] [] [];                        
		for (i=0; i<seq.length; i++) {
			isDuplicate [i] = new boolean [seq[i].length] [seq[i].length];
		}

		for (i=0; i<maxSteps; i++) {
            out ("init " + (i+1) + "/" + maxSteps);
				//real time statistics:
				status = new String ("init " + (i+1) + "/" + maxSteps);
				delta = maxSteps - (i+1);
			
				// Ids are used unmapped, so pos, the flag arrays and bitv are all sized by
				// Sequence.greatestElement.
				Sequence X = seq[i];
    			int [][] num = buildNUM(X);
    			Vector [] pos = buildPOS(X);

				isParalog 		= new boolean [X.length] [X.length];
				paralogInside 	= new boolean [X.length] [X.length];
            	miss      		= new int [X.length] [X.length];
            	last      		= new int [X.length] [X.length];
				for (int x=0; x<X.length; x++) 
					for (int y=x; y<X.length; y++) {
						last[x][y] = i;
					}
            	mark = new boolean [X.length] [X.length];
            	loc  = new Vector [X.length] [X.length];
                out ("init done\nstart calculation");
                // Checked once per (i, j) pair; an aborted run closes the file without the summary.
                for (j=i; j<k; j++) {
                if (abort) {
                	if (raw) closeFile();
                	return;
                }
                	Sequence Y = seq[j];
                	Bucket [] bucket;
                	bucket = new Bucket [X.length];
                	for (int z=0; z<X.length; z++)
                		bucket[z] = new Bucket();
                	Bitvector bitv = new Bitvector (Sequence.greatestElement+1);

					for (l=1; l < Y.length-1; l++) {
					   // step 1:
						for (r=l; r < Y.length-1 && Y.elem[r] != Y.elem[l-1] && Y.elem[r] != 0; r++) {
						    //step 2:
							bitv.setBit (Y.elem[r]);
							//step 3:
							int index = Y.elem[r];
							// Extends r past elements already in the set, as in CSSolution, so
							// [l,r] is maximal for its set.
							while (bitv.isSet(Y.elem[r+1]))
								r++; 
							//step 4:
							for (int n=0; n<pos[index].size(); n++) {
								b = ((Integer) pos[index].elementAt(n)).intValue();
								int nextB = 0;
								if (n < pos[index].size()-1) nextB = ((Integer) pos[index].elementAt(n+1)).intValue();
								//step 5:
								if (bucket [b-1].visited)  a = bucket [b-1].left;
								else 					   a = b;
								//step 6:
								if (bucket [b+1].visited)  c = bucket [b+1].right;
								else 					 c = b;
								
								//step 7:
								bucket [a].right = c;
								bucket [c].left = a;
								bucket [b].visited = true;
					

								//step 8:
								if (isDuplicate[i][a][c])
									continue;
								if (num[a][c] >= minSize && num[a][c] == bitv.counter && (nextB == 0 || nextB > c+1)) {
								//step 9:	
									if (i == j && a != l && !mark[l][r])  {
										if (loc[l][r] == null) {
											loc[l][r] = new Vector ();
											loc[l][r].addElement (new CSLoc (a,c,j));
										}
										else
											loc[l][r].addElement (new CSLoc (a, c, j));
										// A copy at another position means interval [l,r] repeats
										// within the reference.
										isParalog [l][r] = true;
										mark [a][c] = true;					
										// num[a][c] equals the window's distinct count, so a
										// larger length of either the window or the run means a
										// repeated element.
										paralogInside [l][r] =
											(num[a][c] != r-l+1 || num [a][c] != c-a+1);
									}
									if (j > i && !mark[a][c])  {
										int distance = j - last[a][c];
										last[a][c] = j;
										if (distance > 1)
											miss[a][c] += distance - 1;
										if (miss[a][c] > delta)
											mark [a][c] = true;
										else {
											if (loc[a][c] == null) {
												loc[a][c] = new Vector ();
												loc[a][c].addElement (new CSLoc (l,r,j));
											}
											else
												loc[a][c].addElement (new CSLoc (l,r,j));
											// A distance of 0 means a second hit in the same
											// sequence j, so the interval repeats there.
											if (distance == 0)
												isParalog [a][c] = true;
											// Once set it stays true across later hits.
											if (!paralogInside [a][c])
												paralogInside [a][c] = 
													(num[a][c] != r-l+1 || num [a][c] != c-a+1);
										}
									}
								}
							}
						 }
						//free bucket
						for (int aa=0; aa<bucket.length; aa++)
							bucket[aa].clear();
						bitv.clear();
					}
                    //STATISTIK
                    progress++;
				}
				
				//output!
				buildOutput (i);
		}
		// The four box counts sum to all clusters written, shown on the next line.
		if (raw) output("\nnon-paralogs: "+this.box[0]+" - duplic. region: "+box[1]+" - paralog in cluster: "+this.box[2]+" - both: "+box[3]);
		if (raw) output("\ntotal of "+(box[0]+box[1]+box[2]+box[3])+" clusters.");
		if (raw) closeFile();
	}
    
    public void buildOutput (int i) 
    throws IOException {
        int j,k;
        if (raw) output("\n\nfirst detected in sequences: "+(1+i)+"\n");
            for (j=1; j<seq[i].length-1; j++) {
            for (k=j; k<seq[i].length; k++) {
                // A cluster survives when its misses, plus the sequences after its last hit, do
                // not exceed delta.
                if (!mark [j][k] && miss [j][k] + (this.k-1 -last[j][k]) <= delta) {
                    clusterLength [k-j+1]++;
                    int to = i+1;
                    int from = 0;
                    // Number of sequences from i onward that hold the interval, k-i minus all
                    // misses: k=5, i=0 and one miss give 4.
                    int cycle = this.k
                    - (i+miss [j][k] + (this.k-1 -last[j][k]));

                    int inbox = 0;

                    // paralogInside adds 2 and isParalog adds 1, giving a box index from 0 to 3.
                    if (paralogInside [j][k]) inbox = 2;
                    if (isParalog [j][k]) inbox++;
                    Cluster cluster = new Cluster (seq);
                    cluster.addRegion (i,j,k);
                    
                    if (raw) output ("\nInBox: " + inbox + " *" + cycle + "* S" + (i+1) + ": (" + j + "," + k + ")");
                    this.box [inbox]++;
                    howMany [cycle]++;

                    int last_s = i;
                    for (int l=0; l<loc[j][k].size(); l++ ) {
                        CSLoc lo = (CSLoc) loc[j][k].elementAt (l);
                        if (lo.s > i) isDuplicate [lo.s] [lo.i] [lo.j] = true;
                        //MODE is PLAIN TEXT
                        if (lo.s != last_s)  {
							if (raw) output (" - S" + (lo.s+1) + ":");
                            last_s = lo.s;
                            // from ends as the 1-based index of the last sequence in loc other
                            // than i, or 0 if every location is in sequence i.
                            from = last_s+1;
                        }
						if (raw) output(" ("+lo.i+","+lo.j+") ");
                        cluster.addRegion (lo.s, lo.i, lo.j); 
                    }

                    // For two-sequence clusters, records the pair of reference and other sequence.
                    if (cycle == 2) where [to] [from]++;

                    this.cluster.toList (cluster);
                }
            }
        }
	}
	
	/**
	 * num[i][j] counts distinct elements in X[i..j], built with a fresh flag array per start i.
	 */
	public int[][] buildNUM (Sequence X) {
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
     * Ascending positions of each nonzero element id in X, with empty lists for ids that never
     * occur.
     */
    public Vector [] buildPOS (Sequence X) {
        Vector [] pos = new Vector [Sequence.greatestElement+1];
        for (int l=1; l<Sequence.greatestElement+1; l++)
        	pos[l] = new Vector ();
    	for (int l=1; l<X.length-1; l++)
    		if (X.elem [l] != 0)
   				pos[X.elem[l]].addElement (new Integer (l));
			
    	return pos;
    }
    
    /**
     * Writes the string's bytes in the platform default charset. It needs out opened by the file
     * constructor, and a failed write is only reported on the console.
     */
    public void output (String s) {
        try {
            out.write(s.getBytes());
        } catch (IOException e) {
            System.out.println ("Error WRITING");
        }
    }
    
    public void closeFile ()
        throws IOException {
        // Called once, at the end of calc or on abort.
        out.close();
        System.out.println ("file '" + fileName + "' written !");
    }

    public static void out (String s) {
    	System.out.println (s);
    }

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
     * Clears abort and runs calc; an OutOfMemoryError is rethrown with a heap-size hint.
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
     * volatile so that stop() from another thread is seen by the loop in calc.
     */
    private volatile boolean abort = false;

    public void stop() {
        abort = true;
    }
    
}
