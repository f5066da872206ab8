import java.io.File;

import javax.swing.JPanel;

// SKELETON: to be written (issue 7)
public class ClusterDrawer extends JPanel {
    public GeneFamily data;
    public boolean[] selectedGenes;
    public boolean allowPaint = false;
    public void setActive(GeneFamily gf) { }
    public void setSelected(int i) { }
    public void setSelected(int x, int y) { }
    public int getSelected() { return 0; }
    public void highLight(BlastHit hit) { }
    public void removeHighLighted() { }
    public void changeColor() { }
    public void setVerticalOffset(int offset) { }
    public void stopPaint() { allowPaint = false; }
    public void doTransfer(int row) { }
    public void screenShot(File f, String format) { }
}
