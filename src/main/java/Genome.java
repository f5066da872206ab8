import java.io.Serializable;

/**
 * A genome of the genome list and its genes, indexed by their position in the genome.
 */
public class Genome implements Serializable {

    public String name;
    // the ID prefix of the blast lines
    public String tag;
    // the stem of the genome's files
    public String long_tag;
    public String path;
    // the index in the genome array; session files and family notes rely on it
    public int listPos;
    public int maxGene;

    private Gene[] genes;

    public Genome() {
    }

    public Genome(String name, String tag, String long_tag, String path, int listPos) {
        this.name = name;
        this.tag = tag;
        this.long_tag = long_tag;
        this.path = path;
        this.listPos = listPos;
    }

    public Genome(String name, String tag, String long_tag, String path, int listPos, int maxGene) {
        this(name, tag, long_tag, path, listPos);
        createGeneArray(maxGene);
    }

    /**
     * Sizes the gene array from the gene of the last annotation line and fills it with
     * placeholders of length 0.
     */
    public void initGeneArray(Gene last) {
        createGeneArray(last.posInGenome);
    }

    private void createGeneArray(int maxGene) {
        this.maxGene = maxGene;
        genes = new Gene[maxGene + 1];
        for (int pos = 0; pos <= maxGene; pos++)
            genes[pos] = new Gene(this, pos);
    }

    public void fillGeneArray(Gene g) {
        genes[g.posInGenome] = g;
    }

    public Gene getGene(int pos) {
        return genes[pos];
    }

    public int length() {
        return genes == null ? 0 : genes.length;
    }
}
