import java.util.Vector;

/**
 * Genes are kept in ascending number of blast hits, fixed at insertion; later hit changes do not
 * reorder them.
 */
public class GeneList {

    private Vector hits = new Vector();

    public void addGene(Gene gene) {
        int i = 0;
        if (length() == 0) {
            hits.add(gene);
        } else {
            while (i < length() && getGene(i).blastHits.length() < gene.blastHits.length()) i++;
            if (i == length()) hits.add(gene);
            else hits.add(i, gene);
        }
    }

    public Gene getGene(int i) {
        return (Gene) hits.elementAt(i);
    }

    public void removeGene(Gene gene) {
        hits.removeElement(gene);
    }

    public void removeGene(int place){
        hits.removeElementAt(place);
    }

    public boolean contains(Gene e){
        return (!(hits.indexOf(e) == -1));
    }


    public int length() {
        return hits.size();
    }
    public void clear(){
        hits.clear();
    }


    public String toString() {
        String stTmp = new String();
        // An empty list gives an empty string, not "[]".
        if (length()>0) {
            stTmp = stTmp + "[";
            for (int i = 0; i < length() - 1; i++)  stTmp += getGene(i) + ",";
            stTmp = stTmp + getGene(length() - 1) + "]";
        }
        return stTmp;
    }



}
