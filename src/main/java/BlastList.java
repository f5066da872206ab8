/*
 * Keeps one gene's BLAST hits in a Vector in insertion order, unless addHit with an index places a
 * hit earlier; toString prints one hit per line.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 * One ordered BLAST list of a single gene.
 */
public class BlastList implements Serializable {
  public Vector hits = new Vector();

  public BlastList () { }
  public void addHit (BlastHit newHit) { hits.add(newHit); }
  public void addHit (int x, BlastHit newHit) { hits.add(x, newHit); }
  /**
   * The cast holds as long as hits were added through addHit.
   */
  public BlastHit getHit (int x) { return (BlastHit) hits.elementAt(x); }
  public void removeHit (int x) { hits.removeElementAt(x); }
  public void removeHit (BlastHit x) { hits.removeElement(x); }
  public int length() { return hits.size(); }
  public void addAll (BlastList p) {for(int k = 0;k < p.length();k++) { addHit(p.getHit(k));}}
  public String toString()  {
    String r = new String();
    for(int k = 0;k < length();k++) {
      r += ""+getHit(k) + "\n";
    }
    return r;
  }
}
