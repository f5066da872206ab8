/**
 * One position of the reference: whether it is visited, and the ends of the run of visited
 * positions that it closes.
 */
public class Bucket {

	public boolean visited;
	public int left;
	public int right;

	public void clear() {
		visited = false;
		left = 0;
		right = 0;
	}
}
