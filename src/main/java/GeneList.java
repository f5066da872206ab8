/*
 * Keeps genes in ascending order of their BLAST hit count, inserting each new gene before the
 * first one with at least as many hits.
 */
import java.util.Vector;

public class GeneList {

    private Vector genes = new Vector();

    public void addGene(Gene gene) {
        int i = 0;
        if (length() == 0) {
            genes.add(gene);
        } else {
            while (i < length() && getGene(i).blastHits.length() < gene.blastHits.length()) i++;
            if (i == length()) genes.add(gene);
            else genes.add(i, gene);
        }
    }

    public Gene getGene(int i) {
        return (Gene) genes.elementAt(i);
    }

    public void removeGene(Gene gene) {
        genes.removeElement(gene);
    }

    public void removeGene(int place){
        genes.removeElementAt(place);
    }

    public boolean contains(Gene e){
        // indexOf uses equals, which Gene does not override, so this tests for the same object.
        return (!(genes.indexOf(e) == -1));
    }


    public int length() {
        return genes.size();
    }
    public void clear(){
        genes.clear();
    }


    public String toString() {
        String stTmp = new String();
        // An empty list prints as an empty string; otherwise genes are comma-separated in
        // brackets, e.g. [A,B].
        if (length()>0) {
            stTmp = stTmp + "[";
            for (int i = 0; i < length() - 1; i++)  stTmp += getGene(i) + ",";
            stTmp = stTmp + getGene(length() - 1) + "]";
        }
        return stTmp;
    }



}
