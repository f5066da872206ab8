import javax.swing.JFrame;

// SKELETON: to be written (issue 7)
public class EditWindow extends JFrame {
    public EditWindow(FamilyList families, int selected, ClusterViewer viewer) { }
}
