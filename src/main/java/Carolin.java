// SKELETON: to be written (issue 5)
public class Carolin {
	public void update(JoinedClusterList list, Sequence[] seq) { }
}
