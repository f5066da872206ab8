import java.util.LinkedList;

/**
 * The session history, newest entry first.
 */
public class History {

	private int size;
	private LinkedList entries = new LinkedList();

	public History(int size) {
		this.size = size;
	}

	// puts o first; an equal older entry is removed, the oldest beyond size dropped
	public void append(Object o) {
		entries.remove(o);
		entries.addFirst(o);
		while (entries.size() > size) {
			entries.removeLast();
		}
	}

	// adds the entries at the end while there is room
	public void fill(Object[] o) {
		for (int i = 0; i < o.length && entries.size() < size; i++) {
			entries.addLast(o[i]);
		}
	}

	public Object get(int i) {
		if (i < 0 || i >= entries.size()) {
			return null;
		}
		return entries.get(i);
	}

	public int getElements() {
		return entries.size();
	}
}
