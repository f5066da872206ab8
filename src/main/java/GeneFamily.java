/*
 * Groups genes into a family whose ID comes from a static counter shared by all instances. Genes
 * are kept sorted by genome position via addGene or in insertion order via addUnsortedGene.
 * makeNote writes the family as text, and buildFamily reads that text back into a new family
 * linked to the given genomes. calcGenePositions stores each gene's index so restoreOrder can
 * later put them back in that order.
 */
import java.io.Serializable;
import java.util.Vector;

public class GeneFamily implements Serializable {

    /**
     * Next ID to hand out; every constructor call, including the one inside buildFamily, advances
     * it.
     */
    public static int familyID = 1;

    public int myID;

    private Vector genes = new Vector();

    public GeneFamily() {
        myID = familyID;
        familyID = familyID + 1;

    }

    public void setID(int newID) {
        myID = newID;
    }


    public void addGene(Gene gene) {
        //add gene, at the right place
        int i = 0;
        if (size() == 0) {
            genes.add(gene);
        } else {
            while (i < size() && getGene(i).posInGenome < gene.posInGenome) i++;
            if (i == size()) genes.add(gene);
            else genes.add(i, gene);
        }
    }

    public void addUnsortedGene(Gene gene) {
        //append gene at the end
        genes.add(gene);
    }


    public Gene getGene(int i) {
        return (Gene) genes.elementAt(i);
    }

    public int whereIs(Gene gene) {
        return genes.indexOf(gene);
    }


    public void removeGene(Gene gene) {
        genes.removeElement(gene);
    }

    public String toString() {
        String stTmp = new String();
        stTmp = stTmp + "ID " + myID + " [ ";
        for (int i = 0; i < genes.size(); i++) stTmp = stTmp + getGene(i) + " ";
        stTmp = stTmp + "]";
        return stTmp;
    }

    public String elems() {
        String stTmp = new String("  ");
        // Lists at most the first 30 genes.
        for (int i = 0; i < Math.min(genes.size(), 30); i++) stTmp += getGene(i) + "   ";
        return stTmp;
    }

    public int size() {
        return genes.size();
    }

    public void calcGenePositions(){
        /* sets the positions of each gene in geneFamily */
        for (int i=0; i<size(); i++) getGene(i).setPosInGeneFamily(i);
    }

    public String makeNote() {
        /* returns a note of the form "ID*genome#position#genome#position#..." */
        String stTmp = new String();
        stTmp = myID + "*";
        for (int i = 0; i < genes.size(); i++) {
            stTmp = stTmp + getGene(i).genome.listPos + "#" + getGene(i).posInGenome + "#";
        }
        return stTmp;
    }

    public void updateBlastHitSorting() {
        for (int i=0; i<size(); i++) getGene(i).hitsSorted = false;
    }

    /**
     * Expects the makeNote format ending in '#': e.g. "7*0#12#2#5#" gives ID 7 with
     * genome[0].getGene(12) and genome[2].getGene(5), so genome must be indexed by listPos; a
     * string lacking the final '#' throws StringIndexOutOfBoundsException.
     */
    public static GeneFamily buildFamily(Genome[] genome, String s) {

        //gives back familie element and sets familie ID
        GeneFamily gF = new GeneFamily();
        int nr = 0;
        int pos = 0;
        int gC, gN;
        while (s.charAt(pos) != '*') pos++;
        // Overwrites the counter-assigned ID with the stored one, though the counter has still
        // advanced.
        gF.myID = Integer.parseInt(s.substring(nr, pos));
        pos++;
        nr = pos;
        while (pos < s.length()) {
            while (s.charAt(pos) != '#') pos++;
            gC = Integer.parseInt(s.substring(nr, pos));
            pos++;
            nr = pos;
            while (s.charAt(pos) != '#') pos++;
            gN = Integer.parseInt(s.substring(nr, pos));
            pos++;
            nr = pos;
            Gene gEN = genome[gC].getGene(gN);
            gEN.geneFamily = gF;
            gF.addUnsortedGene(gEN);
        }
        return gF;
    }

    public GeneList getFullList(){
        GeneList L = new GeneList();
        // GeneList orders by hit count, so the returned list is not in family order.
        for (int i=0; i<size(); i++ ) L.addGene(getGene(i));
        return L;
    }

    public void restoreOrder(){
        /* reorders genes in genefamily */

        Gene[] gene1 = new Gene[this.size()];
        for (int i=0; i<size(); i++){
            // Each gene must hold a distinct position from 0 to size-1, as calcGenePositions
            // leaves them; a gene still at -1 throws ArrayIndexOutOfBoundsException.
            gene1[getGene(i).getPosInGeneFamily()] = getGene(i);
        }

        genes.clear();

        for (int i=0; i<gene1.length;i++){
            addUnsortedGene(gene1[i]);
        }

     }

}
