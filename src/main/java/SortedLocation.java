/*
 * Maintains a list of integer ranges, each a CSLoc with bounds i and j, kept sorted and merged so
 * that no two ranges overlap or touch. addLocation inserts a range and folds it into any
 * neighbours it overlaps or abuts. The other methods only read the list.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 *
 * SortedLocation lists sorted locations.
 *
 */
public class SortedLocation implements Serializable {

  /**
   * Stays sorted by start, with a gap of at least one between consecutive ranges, as long as
   * entries go through addLocation.
   */
  public Vector locations;

  public SortedLocation(){
    locations = new Vector();
  }

  /**
   * First skips the ranges that end before i-1, then appends, inserts in front, or merges. With
   * [(1,3),(8,10)], adding (4,7) touches (1,3) and widens it to (1,7). It then absorbs (8,10)
   * because 8 is at most 7+1, which leaves [(1,10)].
   */
  public void addLocation(int i, int j) {
    int k = 0;

    if (locations.size() == 0) {
      locations.add(new CSLoc(i, j));
    } else {
      while ((k < locations.size()) && (((CSLoc) locations.elementAt(k)).j < i - 1)) {
        k++;
      }
      if (k == locations.size()) {
        locations.add(new CSLoc(i, j));
      } else {
        CSLoc loc = (CSLoc) locations.elementAt(k);
        if (j < loc.i - 1) {
          locations.add(k, new CSLoc(i, j));
        } else {
          loc.i = Math.min(loc.i, i);
          loc.j = Math.max(loc.j, j);

          k++;
          // Removes each later range that starts inside the widened range or right after it; a
          // range that reaches further first extends the widened range's end.
          while ((k < locations.size()) && (((CSLoc) locations.elementAt(k)).i <= loc.j + 1)) {
            if (((CSLoc) locations.elementAt(k)).j <= loc.j) {
              locations.removeElementAt(k);
            } else {
              loc.j = ((CSLoc) locations.elementAt(k)).j;
              locations.removeElementAt(k);
            }
          }
        }
      }
    }
  }

  public int size() {
    return locations.size();
  }

  public CSLoc getLocation(int i) {
    return (CSLoc) locations.elementAt(i);
  }

  /**
   * Renders the ranges in order, separated by single spaces, for example "(1,3) (8,10)".
   */
  public String toString() {
    String ges = new String("");
    CSLoc l;

    for (int i = 0; i < locations.size(); i++) {
      l = (CSLoc) locations.elementAt(i);
      ges += "(" + l.i + ","+ l.j + ")";
      if (i < locations.size() - 1)
        ges += " ";
    }

    return ges;
  }

}
