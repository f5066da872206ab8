import java.io.Serializable;

/**
 * The positions i..j of the sequence with index s.
 */
public class CSLoc implements Serializable {

	public int i;
	public int j;
	public int s;

	public CSLoc(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public CSLoc(int i, int j, int s) {
		this(i, j);
		this.s = s;
	}
}
