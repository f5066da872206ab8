import javax.swing.JFrame;
import javax.swing.JPanel;

// SKELETON: to be written (issue 5)
public class GCResultViewer extends JPanel {
	public static int dialogOffset = 0;
	public ClusterGraphArea graph3;
	public SubClusterGraphArea graph4;
	public GCResultViewer(JFrame parent) { }
	public void setResult(JoinedClusterList list, Sequence[] seq, boolean cogText) { }
	public void setStyle(int style) { }
	public void setGeneSubSet(SortedList genes) { }
	public void closeDialogs() { }
}
