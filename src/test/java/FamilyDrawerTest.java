/*
 * Exercises ClusterViewer's family view without input files. setUp builds one genome of three
 * genes, a strong hit pair between g1 and g2 and a weak hit from g2 to g3, puts g1 and g2 in famA
 * and g3 alone in famB, and hands the list to a viewer; the tests then drive clicks, table
 * selections, screenshots and the EditWindow through the viewer's fields and check that the
 * drawer, annotation table, hit table and family table follow one another. The thresholds are set
 * in BlastHit before any hit is built, and every window is disposed after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The family tool's drawing, tables and manual editor on a hand-made family list.
class FamilyDrawerTest {
    Genome gn = new Genome("Alpha", "AA", "ALPHA", "", 0, 3);
    Gene g1, g2, g3;
    GeneFamily famA, famB;
    FamilyList list = new FamilyList();
    ClusterViewer viewer;

    Gene gene(int pos) {
        // fillGeneArray places the gene in gn at its position, so it must be called for each gene
        // before the genome is drawn.
        Gene g = new Gene(gn, pos, "protein " + pos, true, 300, "T" + pos, "g" + pos);
        gn.fillGeneArray(g);
        return g;
    }

    void hit(Gene a, Gene b, float ident, double e, float cov) {
        // Only identity, e-value and coverage vary between calls; the other arguments are the same
        // for every hit.
        a.blastHits.addHit(new BlastHit(a, b, ident, 0, 0, 0, 1, 90, 1, 90, e, 0f, cov));
    }

    GeneFamily fam(Gene... genes) {
        GeneFamily f = new GeneFamily();
        for (Gene g : genes) { f.addUnsortedGene(g); g.geneFamily = f; g.inFamily = true; }
        list.addFamily(f);
        return f;
    }

    @BeforeEach
    void setUp() {
        // With these values the g1-g2 hits (95%, 1e-50, 0.95) pass even the high thresholds of
        // 70%, 1e-15 and 0.8, while g2-g3 (20%, 1.0, 0.2) passes none.
        BlastHit.setSignificance(50f, 1e-5, 0.6f);
        BlastHit.setOrthoSignificance(50f, 1e-5, 0.6f);
        BlastHit.setHighSignificance(70f, 1e-15, 0.8f);
        g1 = gene(1); g2 = gene(2); g3 = gene(3);
        hit(g1, g2, 95f, 1e-50, 0.95f);   // strong
        hit(g2, g1, 95f, 1e-50, 0.95f);
        hit(g2, g3, 20f, 1.0, 0.2f);      // weak, to the other family
        famA = fam(g1, g2);
        famB = fam(g3);
        // Once the family table has its data, the drawer shows the first family, famA, as the
        // first test asserts.
        viewer = new ClusterViewer(true);
        viewer.genomes = new Genome[] {gn};
        viewer.family = list;
        viewer.familyTable.setData(list);
    }

    @AfterEach
    void tearDown() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    void click(int x, int y) {
        // A synthetic release with click count 1 at (x, y), sent straight to the viewer's handler
        // without a real mouse.
        viewer.mouseReleased(new MouseEvent(viewer.clusterDrawer, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
    }

    @Test
    void clickOnDrawingSelectsNearestGene() {
        assertSame(famA, viewer.clusterDrawer.data);
        assertTrue(viewer.clusterDrawer.allowPaint);
        // A point a few pixels off g2 still selects g2, index 1 in famA; the annotation row and
        // the hit table follow the selection.
        click(g2.x + 3, g2.y - 2);
        assertEquals(1, viewer.clusterDrawer.getSelected());
        assertEquals(1, viewer.annotationTable.getSelectedRow());
        assertSame(g2.blastHits, viewer.singleListTable.blastHits);
        click(g1.x, g1.y + 4);
        assertEquals(0, viewer.clusterDrawer.getSelected());
        assertEquals(0, viewer.annotationTable.getSelectedRow());
        // no clicks while painting is stopped
        viewer.clusterDrawer.stopPaint();
        click(g2.x, g2.y);
        assertEquals(0, viewer.clusterDrawer.getSelected());
    }

    @Test
    void tableSelectionsAndJumpToLinkedFamily() {
        // Selecting row 1 of the family table switches both the drawer and the annotation table to
        // famB.
        viewer.familyTable.changeSelection(1, 0, false, false);
        assertSame(famB, viewer.clusterDrawer.data);
        assertSame(famB, viewer.annotationTable.selectedFamily);
        viewer.familyTable.changeSelection(0, 0, false, false);
        viewer.annotationTable.changeSelection(1, 0, false, false);
        assertEquals(1, viewer.clusterDrawer.getSelected());
        assertSame(g2.blastHits, viewer.singleListTable.blastHits);
        // the hit table's "ass. ID" column jumps to the family of the hit's target
        int j = 0;
        while (viewer.singleListTable.blastHits.getHit(j).to != g3) j++;
        assertEquals(" ID " + famB.myID, viewer.singleListTable.getValueAt(j, 7));
        viewer.singleListTable.changeSelection(j, 7, false, false);
        assertSame(famB, viewer.clusterDrawer.data);
        assertEquals(1, viewer.familyTable.getSelectedRow());
    }

    @Test
    void ticksColoursExportAndAbout(@TempDir Path dir) throws Exception {
        ClusterDrawer d = viewer.clusterDrawer;
        AnnotationAndSelectTable t = new AnnotationAndSelectTable(famA, d);
        assertEquals(Boolean.class, t.getColumnClass(0));
        // Setting TRUE a second time unticks the row, so setValueAt toggles the tick rather than
        // storing the value given.
        t.setValueAt(Boolean.TRUE, 1, 0);
        assertEquals(Boolean.TRUE, t.getValueAt(1, 0));
        assertTrue(d.selectedGenes[1]);
        t.setValueAt(Boolean.TRUE, 1, 0);
        assertEquals(Boolean.FALSE, t.getValueAt(1, 0));

        // the strong hit g1-g2 runs between the two genes: orange, then black after Change Colors
        File png = dir.resolve("a.png").toFile();
        d.screenShot(png, "png");
        BufferedImage img = ImageIO.read(png);
        // The pixel at g1.x halfway between g1.y and g2.y lies on the line drawn for the strong
        // hit.
        assertEquals(Color.orange.getRGB(), img.getRGB(g1.x, (g1.y + g2.y) / 2));
        viewer.hideColorsAction.actionPerformed(null);
        d.screenShot(png, "png");
        assertEquals(Color.black.getRGB(), ImageIO.read(png).getRGB(g1.x, (g1.y + g2.y) / 2));
        File jpg = dir.resolve("a.jpg").toFile();
        d.screenShot(jpg, "jpg");
        // Only that the JPEG decodes is checked, not its colours.
        assertNotNull(ImageIO.read(jpg));

        viewer.aboutAction.actionPerformed(null);
        boolean shown = false;
        // The About action shows a dialog owned by the viewer whose title starts with "Welcome".
        for (Window w : viewer.getOwnedWindows())
            shown |= w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Welcome");
        assertTrue(shown);
    }

    @Test
    void editorMovesTickedGenesAndHandsFamiliesBack() {
        // Opening the editor stops painting in the main drawer until the editor closes, and the
        // editor starts with the drawn family, famA, on the left.
        viewer.edit();
        EditWindow e = viewer.editWindow;
        assertFalse(viewer.clusterDrawer.allowPaint);
        assertSame(famA, e.left);

        e.chooser.setSelectedIndex(1);
        assertSame(famB, e.right);
        // Row 0 on the left is g1; moving it leaves famA with g2 alone, makes g1 part of famB, and
        // marks g2's hits as no longer sorted.
        e.leftTable.setValueAt(Boolean.TRUE, 0, 0);
        e.toRight.doClick();
        assertEquals(1, famA.size());
        assertEquals(2, famB.size());
        assertSame(famB, g1.geneFamily);
        assertFalse(g2.hitsSorted);

        // into a new family: famA is emptied and leaves the list
        e.chooser.setSelectedIndex(0);
        GeneFamily fresh = e.right;
        e.leftTable.setValueAt(Boolean.TRUE, 0, 0);
        e.toRight.doClick();
        assertFalse(list.containsFamily(famA));
        assertTrue(list.containsFamily(fresh));
        assertSame(fresh, g2.geneFamily);
        // and back: famA returns, the new family leaves
        e.rightTable.setValueAt(Boolean.TRUE, 0, 0);
        // Moving g2 back re-adds famA and removes the now empty new family, so the list again
        // holds two families.
        e.toLeft.doClick();
        assertTrue(list.containsFamily(famA));
        assertFalse(list.containsFamily(fresh));
        assertEquals(2, list.length());

        // Closing the editor hands the edited list back: famB is now first, the family table shows
        // the same list object, painting resumes and the drawer shows famB.
        e.dispatchEvent(new WindowEvent(e, WindowEvent.WINDOW_CLOSING));
        assertSame(famB, viewer.family.getFamily(0));
        assertSame(viewer.family, viewer.familyTable.families);
        assertTrue(viewer.clusterDrawer.allowPaint);
        assertSame(famB, viewer.clusterDrawer.data);
    }
}
