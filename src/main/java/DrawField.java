/**
 * Lays out the sequences spanned by a JoinedCluster as a grid of DrawElements aligned on a center
 * gene. The constructor runs three steps in order: createBoundaries counts, per sequence, the
 * cells before and after its first center-gene hit and flags hits on the opposite strand to the
 * first hit found; determineSize turns those counts into the grid width and center column;
 * createField fills one row per spanned sequence, drawing flagged rows backwards. Rows with a
 * center hit come first, the others after them.
 */
public class DrawField {
   
    public int centerGene;
    public JoinedCluster data;
    public Sequence[] seq;

    private int[] before;
    private int[] after;
    private boolean[] wrongOrientation;
    private boolean[] centerFound;
    private int height,width,center;
    private DrawElement[][] drawElements;
    private int[] foundSeq;

    public DrawField (int centerGene, JoinedCluster data, Sequence[] seq){
	this.centerGene = centerGene;
	this.data=data;
	this.seq=seq;
	// These arrays start at zero and are incremented by createBoundaries, so they must exist
	// before it runs.
	before=new int[data.k];
	after=new int[data.k];
	wrongOrientation=new boolean[data.k];
	centerFound=new boolean[data.k];
	createBoundaries();
	determineSize();
	createField();
    }

    public DrawElement[][] getField(){
	return drawElements;
    }

    public int seqAt(int n){
	return foundSeq[n];
    }

    public boolean getChangeOri(int n){
	return wrongOrientation[n];
    }

    public int getWidth(){
	return width;
    }

    private void createField(){
	DrawElement[][] fieldElems=new DrawElement[data.spanSeqSize][width];
	foundSeq=new int[data.spanSeqSize];
	// y_1 counts up from row 0 for sequences that contain the center gene, and y_2 counts up from
	// row height for the others, so rows 0..height-1 hold the aligned sequences.
	int y_1=-1;
	int y_2=height-1;
	for (int i=0; i<data.k; i++){
	    if (data.spanSeq[i]){
		int y;
		if (centerFound[i]){
		    y_1++;
		    y=y_1;
		}
		else{
		   y_2++;
		    y=y_2;
		}
		foundSeq[y]=i;
		if (!wrongOrientation[i]){
		    int x=0;
		    if (centerFound[i]){
			// before[i] is the number of cells left of the center gene, so padding with
			// center-before[i] empties puts that gene in column center; with before 3 and center
			// 5, two empties come first.
			for (int k=0; k<(center-before[i]); k++){
			    fieldElems[y][x]=new DrawElement();
			    x++;
			}
		    }
		    // The leading gap covers gene indices 1 up to just before the first location.
		    fieldElems[y][x]=new DrawElement(1,data.sortedLocation[i].getLocation(0).i-1,i);
		    x++;
		    for (int k=0; k<data.sortedLocation[i].size(); k++){
			CSLoc clS=data.sortedLocation[i].getLocation(k);
			for (int j=clS.i; j<=clS.j; j++){
			    fieldElems[y][x]=new DrawElement(false,k,j,i);
			    x++;
			}
			if ((k+1)<data.sortedLocation[i].size()){
			    fieldElems[y][x]=new DrawElement(data.sortedLocation[i].getLocation(k).j+1, data.sortedLocation[i].getLocation(k+1).i-1, i);
			    x++;
			}
			else{
			    // After the last location the gap runs to length-2, the last gene index in use.
			    fieldElems[y][x]=new DrawElement(data.sortedLocation[i].getLocation(k).j+1,seq[i].length-2,i);
			    x++;
			}
		    }
		    while (x<width){
			fieldElems[y][x]=new DrawElement();
			x++;
		    }
		}
		else{
		    int x=0;
		    // A reversed row is drawn right to left, so its after count sets the padding.
		    for (int k=0; k<(center-after[i]); k++){
			fieldElems[y][x]=new DrawElement();
			x++;
		    }
		    // The reversed row starts with the trailing gap, then walks the locations from last to
		    // first with gene indices descending.
		    fieldElems[y][x]=new DrawElement(data.sortedLocation[i].getLocation(data.sortedLocation[i].size()-1).j+1,seq[i].length-2,i);
		    x++;
		    for (int k=(data.sortedLocation[i].size()-1); k>=0; k--){
			CSLoc clS=data.sortedLocation[i].getLocation(k);
			for (int j=clS.j; j>=clS.i; j--){
			    fieldElems[y][x]=new DrawElement(true,k,j,i);
			    x++;
			}
			if (k>0){
			    fieldElems[y][x]=new DrawElement(data.sortedLocation[i].getLocation(k-1).j+1, data.sortedLocation[i].getLocation(k).i-1, i);
			    x++;
			}
			else{
			    fieldElems[y][x]=new DrawElement(1,data.sortedLocation[i].getLocation(0).i-1,i);
			    x++;
			}
		    }
		    while (x<width){
			fieldElems[y][x]=new DrawElement();
			x++;
		    }
		}
		y++;
	    }
	}
	drawElements=fieldElems;
    }

    private void determineSize(){
	int maxBefore=0;
	int maxAfter=0;
	int heightV=0;
	for (int k=0; k<data.k; k++){
	    if (data.spanSeq[k]){
		if (centerFound[k])
		    heightV++;
		if (!wrongOrientation[k]){
		    maxBefore=Math.max(maxBefore,before[k]);
		    maxAfter=Math.max(maxAfter,after[k]);
		}
		else {
		    // For reversed rows before and after swap roles, because the row is drawn backwards.
		    maxBefore=Math.max(maxBefore,after[k]);
		    maxAfter=Math.max(maxAfter,before[k]);
		}
	    }
	}
	// With maxBefore 3 and maxAfter 4, the width is 8 and the center is column 3.
	width=maxBefore+maxAfter+1;
	height=heightV;
	center=maxBefore;
    }

    private void createBoundaries(){
	boolean centerGeneFound=false;
	boolean negativeCenterGene=false;
	// Center gene 0 marks every spanned sequence as found and pre-decrements after, so the first
	// gene becomes the center; before ends at 1 for the leading gap, and before+after+1 still
	// equals the row's cell count.
	if (centerGene==0){
	    for (int i=0; i<data.k; i++){
		centerFound[i]=data.spanSeq[i];
		after[i]--;
	    }
	    centerGeneFound=true;
	}
	for (int i=0; i<data.k; i++){
	    if (data.spanSeq[i]){
		before[i]++;
		for (int k=0; k<data.sortedLocation[i].size(); k++){
		    CSLoc loc=data.sortedLocation[i].getLocation(k);
		    for (int j=loc.i; j<=loc.j; j++){
			if (seq[i].elem[j]==centerGene){
			    if (centerFound[i])
				after[i]++;
			    else{
				if (centerGeneFound){
				    // A sequence's orientation is compared with the strand of the first center hit
				    // found in any sequence.
				    wrongOrientation[i]=(negativeCenterGene!=seq[i].negative[j]);
				    centerFound[i]=true;
				}
				else {
				    negativeCenterGene=seq[i].negative[j];
				    centerGeneFound=true;
				    centerFound[i]=true;
				}
			    }
			}
			else{
			    if (centerFound[i])
				after[i]++;
			    else
				before[i]++;
			}
		    }
		    // One extra cell per location for the gap element that createField draws after it.
		    if (centerFound[i])
			after[i]++;
		    else
			before[i]++;
		}
		// Rows without the center gene are drawn from column 0, unaligned; before 1 and after
		// cells-2 keep before+after+1 equal to the row length, so determineSize still reserves
		// enough width.
		if (!centerFound[i]){
		    after[i]=before[i]-2;
		    before[i]=1;
		    wrongOrientation[i]=false;
		}
	    }
	}
    }

    public String toString(){
	String ret=new String();
	for (int i=0; i<data.k; i++){
	    ret=ret+"Span: "+data.spanSeq[i]+" Found: "+centerFound[i]+" B: "+before[i]+" A: "+after[i]+"\n";
	}
	return ret;
    }

}
