/**
 * Keeps a fixed-size set of bit positions as a boolean array, with counter tracking how many
 * positions are set. setBit and delBit change counter only when a bit actually flips, so setting
 * or clearing the same bit twice leaves the count right. clear resets both the array and the
 * count.
 */
public final class Bitvector {
    public boolean contains[];
    public int counter;
    public int size;
  
    public Bitvector (int s) {
      contains = new boolean[s];      
      counter = 0;
      size = s;
    }        
    public void setBit (int bitPos) {
      if (!contains[bitPos]) {
        contains[bitPos] = true;
        counter++;
      }
    }
    public boolean isSet (int bitPos) {
      return contains[bitPos];
    }
    public void delBit (int bitPos) {
       if (contains[bitPos]) {
        contains[bitPos] = false;
        counter--;
      }      
    }
    public void show() {
      System.out.print ("(");
      for (int i = 0; i < contains.length; i++) {
        if (contains[i]) System.out.print ("1");
        else             System.out.print ("0");
      }
      System.out.println (")");
    }
    public String toString() {
      String string = "(";                
      for (int i = 0; i < contains.length; i++) {
        if (contains[i]) string += "1";
        else             string += "0";
      }
      string += ")";
      return string;
    }
    /**
     * Lists the set positions instead of every bit: with bits 1 and 3 set this gives "(1,3)", and
     * with none set it gives "()". For the same four bits toString gives "(0101)".
     */
    public String inhaltToString() {
      String string = "(";      
      boolean konkatenation = false;
      
      for (int i = 0; i < contains.length; i++) {
        
        if (contains[i]) {
          if (konkatenation) string += "," + i; 
          else {
             string += i; 
             konkatenation = true;
          }
        }
      }
      string += ")";
      return string;
    }
    public void clear() {
      contains = new boolean[size];
      counter = 0;
    }
  }
