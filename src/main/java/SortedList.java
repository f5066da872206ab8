/*
 * Keeps a set of ints in ascending order without duplicates, stored as Integer objects in a
 * Vector. It can also build such a set from the runs of digits in a string. add finds the
 * insertion point by a linear scan, and getGenes parses with a two-state machine that passes each
 * number to add.
 */
import java.io.Serializable;
import java.util.Vector;

/**
 *
 * SortedList lists sorted integer from a string.
 */
public class SortedList implements Serializable {
  private Vector elems = new Vector();

  /**
   * Scans to the first element not smaller than elem and inserts there unless that element equals
   * elem. For [2,5], adding 3 stops at index 1 and gives [2,3,5]; adding 5 stops at 5 and changes
   * nothing.
   */
  public void add(int elem) {
    int j = 0;

    if (size() == 0) {
      elems.add(new Integer(elem));
    } else {
      while ((j < size()) && (elementAt(j) < elem)) {
        j++;
      }
    }
    // After the empty-list branch, size is 1 and j is 0, and elem equals that single element, so
    // neither branch below adds it a second time.
    if (j == size()) {
      elems.add(new Integer(elem));
    } else if (elem < elementAt(j)) {
      elems.add(j, new Integer(elem));
    }
  }

  public int size() {
    return elems.size();
  }

  public int elementAt(int i) {
    return ((Integer) elems.elementAt(i)).intValue();
  }

  public String toString() {
    return elems.toString();
  }

  /**
   * Each maximal run of decimal digits becomes one number, and every other character is a
   * separator, so "g12, g3 g12" gives [3, 12]. A run too long for an int wraps around under Java
   * int arithmetic.
   */
  public static SortedList getGenes(String s) {
    SortedList sl = new SortedList();

    int state = 0; // 0: bis jetzt noch keine neue Zahl, 1: gerade Zahl am parsen
    char ch; int zahl = 0;
    boolean zeichenGefunden = true;
    for (int i = 0;i < s.length(); i++) {
      if (zeichenGefunden) {
        ch = s.charAt(i);
        switch(state) {
          case 0: {
            if ((ch >= '0') && (ch <= '9')) {
              state = 1;
              zahl = zahl * 10 + (ch - '0');
            } else
              state = 0;
            break;
          }
          case 1: {
            if ((ch >= '0') && (ch <= '9')) {
              zahl = zahl * 10 + (ch - '0');
            } else {
              // neue Nummer gefunden
              state = 0;
              sl.add(zahl);
              zahl = 0;
            }
            break;
          }
        }
      } else break;
    }
    // A number that runs to the end of the string has no separator after it, so it is added here.
    if (state == 1)
      sl.add(zahl);
    return sl;
  }
}
