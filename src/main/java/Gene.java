/*
 * Holds one gene of a genome: its position, strand flag, length, names, family link and its list
 * of BLAST hits. Hits are queried by target gene through reference comparison. sortBlastHits
 * reorders the list by family membership, significance and e-value. The toString variants build
 * labels from the genome's long_tag and the zero-padded position from text.
 */
import java.io.Serializable;

public class Gene implements Serializable {
    public Genome genome;
    public int posInGenome;
    public GeneFamily geneFamily;
    /**
     * Index inside its family's gene list; -1 until setPosInGeneFamily is called, and
     * GeneFamily.restoreOrder needs it set.
     */
    private int posInGeneFamily = -1;

    public int length = 0;
    public boolean direction = true;
    public boolean inFamily = false;

    public BlastList blastHits;
    public int x = 0;
    public int y = 0;
    public int status = 0;

    public String annotation = new String();
    public String trembleID = new String();
    public String geneName = new String();

    public boolean hitsSorted = false;

    public Gene(Genome genome, int posInGenome, String annotation, boolean direction, int length, String trembleID, String geneName) {

        this.genome = genome;
        this.posInGenome = posInGenome;
        this.annotation = annotation;
        this.direction = direction;
        this.length = length;
        this.trembleID = trembleID;
        this.geneName = geneName;


        blastHits = new BlastList();
    }

    /**
     * Leaves length 0, so isRealGene returns false until setLength gives a positive length.
     */
    public Gene(Genome genome, int posInGenome) {
        this.genome = genome;
        this.posInGenome = posInGenome;
        blastHits = new BlastList();
    }

    public void setLength(int len) {
        length = len;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }


    public void setAnnotation(String anno) {
        annotation = anno;
    }

    public void setPosInGeneFamily(int pos){
       this.posInGeneFamily = pos;
    }

    public int getPosInGeneFamily() {
        return posInGeneFamily;
    }


    public BlastList getHitsWith(Gene gene) {
        BlastList bL = new BlastList();
        BlastHit bH;
        for (int i = 0; i < blastHits.length(); i++) {
            bH = blastHits.getHit(i);
            // Matches targets by reference, collecting every hit to gene in list order.
            if (bH.to == gene) bL.addHit(bH);
        }
        return bL;
    }

    public boolean hasHitWith(Gene gene) {
        boolean hit = false;
        int j = 0;
        // Stops at the first hit whose target is gene.
        while (j < blastHits.length() && !hit) {
            if (blastHits.getHit(j).to == gene) hit = true;
            j++;
        }
        return hit;
    }

    public boolean isRealGene() {
        return (length > 0);
    }

    public void sortBlastHits() {
        // Skipped while hitsSorted is true; GeneFamily.updateBlastHitSorting resets the flag for a
        // whole family.
        if (!hitsSorted){
            BlastList sorted;
            //sort blastHits by geneFamily
            BlastList inFamHi = new BlastList();
            BlastList inFamSi = new BlastList();
            BlastList inFamLo = new BlastList();
            BlastList otFamHi = new BlastList();
            BlastList otFamSi = new BlastList();
            BlastList otFamLo = new BlastList();

            for (int i=0; i<blastHits.length(); i++){
                // Families are compared by reference, so a hit whose two genes both have no family
                // lands in the in-family groups.
                if (blastHits.getHit(i).from.geneFamily == blastHits.getHit(i).to.geneFamily){
                  if (blastHits.getHit(i).isHighSignificant()) inFamHi.addHit(blastHits.getHit(i));
                  else if (blastHits.getHit(i).isSignificant()) inFamSi.addHit(blastHits.getHit(i));
                  else inFamLo.addHit(blastHits.getHit(i));
                } else {
                    if (blastHits.getHit(i).isHighSignificant()) otFamHi.addHit(blastHits.getHit(i));
                    else if (blastHits.getHit(i).isSignificant()) otFamSi.addHit(blastHits.getHit(i));
                    else otFamLo.addHit(blastHits.getHit(i));
                }
            }

            // Result order: same-family hits before other hits, within each highly significant,
            // then significant, then the rest, each group by ascending e-value.
            sorted = sortSubList(inFamHi);
            sorted.addAll(sortSubList(inFamSi));
            sorted.addAll(sortSubList(inFamLo));
            sorted.addAll(sortSubList(otFamHi));
            sorted.addAll(sortSubList(otFamSi));
            sorted.addAll(sortSubList(otFamLo));

            blastHits = sorted;
        }
    }


    /**
     * Insertion sort by ascending eValue: each hit goes before the first sorted hit whose eValue
     * is not smaller, so equal values come out in reverse input order, e.g. a=1e-5, b=1e-10,
     * c=1e-5 give b, c, a.
     */
    public BlastList sortSubList(BlastList bL) {
        BlastList sorted = new BlastList();
        int pos;
        boolean run;

        for (int i = 0; i < bL.length(); i++) {
            pos = 0;
            run = true;
            while (run && pos < sorted.length()) {
                if (sorted.getHit(pos).eValue < bL.getHit(i).eValue) {
                    pos = pos + 1;
                } else {
                    run = false;
                }
            }
            if (pos == sorted.length()) sorted.addHit(bL.getHit(i));
            else sorted.addHit(pos, bL.getHit(i));
        }
        return sorted;
    }

    public String toString() {
        String stTmp = new String();
        stTmp = stTmp + genome.long_tag;
        stTmp = stTmp + text(posInGenome);
        return stTmp;
    }

    public String toStringLong() {
        String stTmp = new String();
        stTmp = stTmp + genome.long_tag;
        stTmp = stTmp + text(posInGenome);
        stTmp = stTmp + ", ID";
        // Needs geneFamily set, since it reads its myID.
        stTmp = stTmp + geneFamily.myID + ", ";
        return stTmp;
    }

    public String toVerboseString() {
        String stTmp = new String();
        stTmp = stTmp + genome.long_tag;
        stTmp = stTmp + text(posInGenome);
        // The length follows the padded position with no separator in between.
        stTmp = stTmp + length;
        stTmp = stTmp + " ~ ";
        stTmp = stTmp + geneName;
        stTmp = stTmp + " _ ";
        stTmp = stTmp + trembleID;
        stTmp = stTmp + " § ";
        stTmp = stTmp + annotation;

        return stTmp;
    }

    /**
     * Examples: 5 gives _0005, 42 gives _0042, 9999 gives _9999 and 12345 stays 12345.
     */
    public static String text(int i) {
        //pads to four digits with zeros, prefixed with '_' below 10000
        String tmp = new String("");
        if (i < 10000) tmp = tmp + "_";
        if (i < 1000) tmp = tmp + "0";
        if (i < 100) tmp = tmp + "0";
        if (i < 10) tmp = tmp + "0";

        return tmp + i;
    }


}
