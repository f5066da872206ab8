/*
 * Lets the user move genes by hand between one fixed family on the left and a chosen or new family
 * on the right, each shown by a drawer and a table. The constructor builds both sides and the
 * chooser. move transfers the ticked genes, updates both families and the shared family list, and
 * redraws both sides. Closing re-sorts the viewer's families and shows its selected row again.
 * Ticks live in each drawer's selectedGenes, and every showFamily call replaces them with a fresh
 * array, so ticks last only until the next move or chooser change.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Moves genes between families by hand: the selected family on the left, a target family or a
 * new one on the right. Ticked genes move with the buttons.
 */
public class EditWindow extends JFrame implements ActionListener {

    private FamilyList families;
    private ClusterViewer viewer;

    GeneFamily left, right;
    ClusterDrawer leftDrawer = new ClusterDrawer();
    ClusterDrawer rightDrawer = new ClusterDrawer();
    AnnotationAndSelectTable leftTable = new AnnotationAndSelectTable();
    AnnotationAndSelectTable rightTable = new AnnotationAndSelectTable();
    JLabel leftLabel = new JLabel();
    JComboBox chooser = new JComboBox();
    JButton toRight = new JButton( "-->");
    JButton toLeft = new JButton( "<--");

    // the chooser's families; entry 0 (null) is a new family
    private Vector targets = new Vector();
    /**
     * Guards actionPerformed: setModel and setSelectedIndex in fillChooser can fire the chooser's
     * action event, which without this flag would replace right in the middle of a refill.
     */
    private boolean filling = false;

    public EditWindow( FamilyList families, int selected, ClusterViewer viewer) {
        this.families = families;
        this.viewer = viewer;
        this.setTitle( "Manual Editor");

        left = families.getFamily( selected);
        // A fresh empty family matches chooser entry 0, "New family", which fillChooser selects
        // for it.
        right = new GeneFamily();

        JPanel lP = new JPanel( new BorderLayout());
        lP.add( leftLabel, BorderLayout.NORTH);
        lP.add( leftDrawer, BorderLayout.CENTER);
        lP.add( scroll( leftTable), BorderLayout.SOUTH);

        JPanel rP = new JPanel( new BorderLayout());
        rP.add( chooser, BorderLayout.NORTH);
        rP.add( rightDrawer, BorderLayout.CENTER);
        rP.add( scroll( rightTable), BorderLayout.SOUTH);

        JPanel bP = new JPanel( new GridLayout( 2, 1));
        bP.add( toRight);
        bP.add( toLeft);
        JPanel cP = new JPanel();
        cP.add( bP);

        getContentPane().setLayout( new BorderLayout());
        getContentPane().add( lP, BorderLayout.WEST);
        getContentPane().add( cP, BorderLayout.CENTER);
        getContentPane().add( rP, BorderLayout.EAST);

        toRight.addActionListener( this);
        toLeft.addActionListener( this);
        chooser.addActionListener( this);

        showFamily( leftDrawer, leftTable, left);
        showFamily( rightDrawer, rightTable, right);
        fillChooser();

        // Closing hands the families back to the viewer.
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener( new WindowAdapter() {
                public void windowClosing( WindowEvent e) { close(); }
            });

        this.pack();
        this.show();
    }

    private JScrollPane scroll( AnnotationAndSelectTable table) {
        JScrollPane sp = new JScrollPane( table);
        sp.setPreferredSize( new Dimension( ClusterDrawer.WIDTH, 150));
        return sp;
    }

    private void showFamily( ClusterDrawer drawer, AnnotationAndSelectTable table, GeneFamily gf) {
        drawer.setActive( gf);
        table.setData( gf, drawer);
        if ( gf == left) leftLabel.setText( "ID " + left.myID + " (" + left.size() + ")");
    }

    // Lists the families other than the left one; the right one stays chosen.
    private void fillChooser() {
        filling = true;
        targets = new Vector();
        Vector names = new Vector();
        targets.add( null);
        names.add( "New family");
        for ( int i = 0; i < families.length(); i++) {
            GeneFamily gf = families.getFamily(i);
            if ( gf == left) continue;
            targets.add( gf);
            names.add( "ID " + gf.myID + " (" + gf.size() + ")");
        }
        chooser.setModel( new DefaultComboBoxModel( names));
        // indexOf gives -1 for a right family not yet in families; Math.max maps that to entry 0.
        chooser.setSelectedIndex( Math.max( targets.indexOf( right), 0));
        filling = false;
    }

    public void actionPerformed( ActionEvent e) {
        if ( e.getSource() == toRight) move( leftDrawer, right);
        if ( e.getSource() == toLeft) move( rightDrawer, left);
        if ( e.getSource() == chooser && !filling) {
            // getSelectedIndex is -1 when nothing is chosen; Math.max then takes entry 0, so a new
            // empty family is made.
            GeneFamily gf = (GeneFamily) targets.elementAt( Math.max( chooser.getSelectedIndex(), 0));
            // Each choice of entry 0 makes a fresh family; an earlier new family that received
            // genes was already inserted into families and is listed by name.
            right = gf == null ? new GeneFamily() : gf;
            showFamily( rightDrawer, rightTable, right);
        }
    }

    // Moves the genes ticked in from's drawer into the family to.
    private void move( ClusterDrawer fromDrawer, GeneFamily to) {
        GeneFamily from = fromDrawer.data;
        // Genes are collected before any removal, since removeGene changes from's gene indices
        // while the loop still reads them.
        Vector moved = new Vector();
        for ( int i = 0; i < from.size(); i++)
            if ( fromDrawer.selectedGenes[i]) moved.add( from.getGene(i));
        if ( moved.size() == 0) return;

        for ( int i = 0; i < moved.size(); i++) {
            Gene g = (Gene) moved.elementAt(i);
            from.removeGene( g);
            to.addUnsortedGene( g);
            g.geneFamily = to;
            g.inFamily = true;
        }
        // Positions and hit sorting are redone once per family after all genes have moved, not for
        // each gene.
        from.calcGenePositions();
        from.updateBlastHitSorting();
        to.calcGenePositions();
        to.updateBlastHitSorting();

        // A new family joins the list; an empty one leaves it, since sortDescending cannot take it.
        if ( !families.containsFamily( to)) families.insertFamily( to);
        if ( from.size() == 0) families.removeFamily( from);

        // Redrawing both sides clears every tick and recomputes the circle positions; the chooser
        // is refilled so new sizes and a newly inserted family show.
        showFamily( leftDrawer, leftTable, left);
        showFamily( rightDrawer, rightTable, right);
        fillChooser();
    }

    private void close() {
        // sortDescending returns the reordered list, which must replace viewer.family before the
        // table gets it; the table's selected row, or 0 when none is selected, then picks the
        // family for the main drawer.
        viewer.family = viewer.sortDescending( viewer.family);
        viewer.familyTable.setData( viewer.family);
        int row = Math.max( viewer.familyTable.getSelectedRow(), 0);
        viewer.clusterDrawer.setActive( viewer.family.getFamily( row));
    }
}
