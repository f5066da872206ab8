/*
 * Main window of a gene-family browser: it shows gene families in a table, draws the selected
 * family, and lists the selected gene's annotation and BLAST hits, while menu actions run parsing,
 * paralog grouping, ortholog merging, export and session save/load. Long jobs follow one pattern:
 * a public method checks its input and offers to save, sets function, status and progress, then
 * shows a GCProgressMonitor that is given this object as its Trackable. start() then dispatches on
 * function to a worker such as buildFamily(), group(), save() or load(). Workers report through
 * the shared progress, status, abort, error and exception fields, which the calling method reads
 * after the dialog. A new session runs parsing, symmetry and paralog grouping in that order, and
 * ortholog grouping later merges the resulting families.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class ClusterViewer
    extends JFrame
    implements MouseListener, ActionListener, Trackable {

    /**
     * Written negated at the head of every saved session so load() can tell the newer layout from
     * the older one, whose first value is a positive identity threshold; also shown in the window
     * titles.
     */
    public static float GHOSTFAM_VERSION = 1.2f;

    /**
     * Parsed or loaded genomes. Several menu methods treat null or an empty array as "no session
     * open" and stop with a message.
     */
    public Genome[] genomes;
    /**
     * Genome list handed to Parser.readFiles by startParser(); filled from the session dialog, or
     * rebuilt from genomes after a load.
     */
    private Vector listedGenomes;
    /**
     * Current family list shown in the family table; replaced by buildFamily(), group() and
     * load(), and read by the searches, edit() and save().
     */
    public FamilyList family;

    // Suchvariablen
    private int lastSearchID = 0;
    /**
     * lastSearchID and lastSearchGeneNumber hold the family index and gene index of the last
     * annotation match, and lastSearchText holds its query; a continued search resumes just past
     * that gene only while the query text is unchanged.
     */
    private int lastSearchGeneNumber = 0;
    private String lastSearchText = "";
    /**
     * Row last picked in the family table; edit() opens the editor at this row.
     */
    private int selectedFamily;

    /**
     * "newSession" marks an unnamed session: saveSession() asks for a file name whenever it holds
     * this value, and Save As and deleteSessionName() set it back.
     */
    private String sessionName = new String("newSession");
    /**
     * True once ortholog grouping has finished on the current families; it triggers the save
     * prompt before regrouping and decides whether a parameter change reruns group().
     */
    private boolean grouped = false;
    /**
     * Set by buildFamily(); while true, rebuildFamily() first offers to save. chooseParameters()
     * and startParser() clear it to skip that prompt.
     */
    private boolean build = false;

    /**
     * When true, exit() only disposes this window; when false, it ends the JVM.
     */
    private boolean asPartOfGecko = true;

    // Variablen für die Progress - Bar
    public int progress = 0; // Interface Trackable
    /**
     * progress runs from getMinimum() (0) up to this maximum; workers compute it as a percentage
     * of the genes or families processed.
     */
    public int max = 100;    // Interface Trackable
    /**
     * Text shown by the progress dialog; workers overwrite it as they go.
     */
    public String status = "not started";
    /**
     * Selects the worker that start() runs; each caller sets it from the FKT_ constants right
     * before it shows the progress dialog.
     */
    public int function = 0; // 1: Grouping; 2: Loading; 3: Exporting; 4: Saving; 5: Parsing; 6: Symmetry; 7: Paralogs
    /**
     * Set by stop() when the user cancels and cleared by start(); group() and load() check it
     * between steps and return early.
     */
    public boolean abort = false;
    /**
     * Cleared by start(); a worker that catches an exception sets it and stores the exception, and
     * the calling method reads both after the dialog to show a message.
     */
    public boolean error = false;
    public Exception exception;

    // Komponenten
    public ClusterDrawer clusterDrawer;
    /**
     * Editor window created by edit() for the current family list.
     */
    public EditWindow editWindow;

    /**
     * Values for function, each matched by one case in start().
     */
    static final int
        FKT_GROUP    = 1,
        FKT_LOAD     = 2,
        FKT_EXPORT   = 3,
        FKT_SAVE     = 4,
        FKT_PARSE    = 5,
        FKT_SYMMETRY = 6,
        FKT_PARALOG  = 7;

    /**
     * Menu codes; each MenuItemAction stores its code as a string action command, and its
     * actionPerformed turns it back into an int to pick the handler.
     */
    static final int
        MENU_NEW         = 0,
        MENU_EXPORT      = 1,
        MENU_FILE        = 2,
        MENU_OPEN        = 3,
        MENU_SAVE        = 4,
        MENU_SAVEAS      = 5,
        MENU_EXIT        = 6,
        MENU_SETPARAM    = 7,
        MENU_EDIT        = 8,
        MENU_SETSESSION  = 9,
        MENU_PARSE       = 10,
        MENU_PARALOG     = 11,
        MENU_ORTHOLOG    = 12,
        MENU_COLOR       = 13,
        MENU_SCREENSHOT  = 14,
        MENU_ABOUT       = 20;

    /**
     * Actions shared by the menus and the toolbar, so a menu entry and its toolbar button run the
     * same handler.
     */
    MenuItemAction openAction;
    MenuItemAction saveAction;
    MenuItemAction saveAsAction;
    MenuItemAction exitAction;
    MenuItemAction setParameterAction;
    MenuItemAction aboutAction;
    MenuItemAction exportAction;
    MenuItemAction editAction;
    MenuItemAction newAction;
    MenuItemAction setSessionAction;
    MenuItemAction parseAction;
    MenuItemAction paralogAction;
    MenuItemAction orthologAction;
    MenuItemAction hideColorsAction;
    MenuItemAction screenShotAction;

    // Toolbar
    String[] searchTypes = {"ID", "Gene", "Annotation"};
    /**
     * The selected index picks the search: 0 family ID, 1 gene, 2 annotation, in the order of
     * searchTypes.
     */
    JComboBox searchType = new JComboBox(searchTypes);

    /**
     * Pressing Enter here starts a new search, the same as the Find button.
     */
    JTextField searchField = new JTextField(15);
    /**
     * The Find and Next buttons share one listener; actionPerformed tells them apart by the event
     * source.
     */
    JButton findButton = new JButton(" Find  ",new ImageIcon("images/search2.png"));
    JButton findNextButton = new JButton(" Next  ",new ImageIcon("images/searchnext.png"));

    /**
     * The three tables are chained by selection listeners: a family row fills the annotation
     * table, and an annotation row fills the hit list.
     */
    FamilyTable familyTable;
    SingleListTable singleListTable;
    AnnotationTable annotationTable;

    /**
     * Runs the no-argument constructor first, so the window is already built and shown before
     * asPartOfGecko is set; the flag matters only later, in exit().
     */
    public ClusterViewer(boolean asPartOfGecko) {
        this();
        this.asPartOfGecko = asPartOfGecko;
    }

    /**
     * Builds the tables, the drawer, the menus and the toolbar, wires their listeners, then packs,
     * centres and shows the frame.
     */
    public ClusterViewer() {
        this.setTitle( "GHoStFam V" + GHOSTFAM_VERSION + " - ["+sessionName+"]");
        this.selectedFamily = 0;

        // Komponenten erzeugen
        clusterDrawer = new ClusterDrawer();
        // Clicks on the drawing go to mouseReleased(), which selects a gene by its coordinates.
        clusterDrawer.addMouseListener( this);
        clusterDrawer.setVerticalOffset(-20);

        // für Familientabelle
        familyTable = new FamilyTable();
        // Picking a family row makes that family the active one in the drawer and the annotation
        // table.
        ListSelectionModel rowSM = familyTable.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    // Skips the intermediate events sent while the user is still dragging the
                    // selection, so each final selection is handled once.
                    if (e.getValueIsAdjusting()) return; //Ignore extra messages.

                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    // Lowest selected row; it is -1 when the selection is empty, and then the
                    // drawer and the annotation table keep their data.
                    int i = lsm.getMinSelectionIndex();

                    if ( i >= 0) {
                        selectedFamily = i;
                        // The family comes from the table's own list, so row i maps to the family
                        // the table shows in that row.
                        GeneFamily gf = familyTable.families.getFamily(lsm.getMinSelectionIndex());
                        clusterDrawer.setActive( gf);
                        annotationTable.setData( gf);
                    }
                    // Narrows the selection to a single row in column 0, also when the user
                    // extended it.
                    familyTable.changeSelection(i, 0 ,false , false);
                }
            });

        // für Annotationstabelle
        annotationTable = new AnnotationTable();
        rowSM = annotationTable.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                int i = lsm.getMinSelectionIndex();
                // The row index is the gene's position within the family shown: the drawer marks
                // that gene and drops earlier hit highlights, and the gene's hits go to the list
                // table.
                annotationTable.changeSelection(i, 0 ,false , false);

                if ( i>=0) {
                    clusterDrawer.setSelected( i);
                    clusterDrawer.removeHighLighted();
                    clusterDrawer.repaint();
                    Gene g = annotationTable.selectedFamily.getGene( lsm.getMinSelectionIndex());
                    singleListTable.setData( g);
                }
            }
        });

        // für Listentabelle
        singleListTable = new SingleListTable(75);
        // Row changes and column changes both lead to invokeSingleListChange, because a click in
        // another column of the same row changes no row selection.
        singleListTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;

                    int i = singleListTable.getSelectedColumn();
                    int j = singleListTable.getSelectedRow();
                    invokeSingleListChange(i,j);
            }});

        singleListTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent e) {
                }
                public void columnRemoved(TableColumnModelEvent e) {
                }
                public void columnMoved(TableColumnModelEvent e) {
                }
                public void columnMarginChanged(ChangeEvent e) {
                }
                // Column changes arrive through the column model's selection model and are handled
                // like a row change.
                public void columnSelectionChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;
                    int i = singleListTable.getSelectedColumn();
                    int j = singleListTable.getSelectedRow();
                    invokeSingleListChange(i,j);
                }});

        // Make the menu.
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        // Menu "File"
        JMenu menu = new JMenu("File");
        menu.setMnemonic('F');

        // Menu "Edit"
        JMenu menuA = new JMenu("Edit");
        menuA.setMnemonic('E');

        // Menu "Algorithms"
        JMenu menuB = new JMenu("Algorithms");
        menuB.setMnemonic('A');

        // Menu "Help"
        JMenu menuC = new JMenu("Help");
        menuC.setMnemonic('H');

        // Make the individual items.
        newAction = new MenuItemAction(MENU_NEW,"New Session", new ImageIcon(
            "images/filenew.png"),"Create a new session",'N');
        // Each action gets a menu code, a label, an icon or null, a tooltip and an accelerator
        // letter used together with the platform's menu shortcut key.
        openAction = new MenuItemAction( MENU_OPEN, "Open Session", new ImageIcon(
            "images/fileopen.png"),"Open a saved session",'O');
        saveAction = new MenuItemAction(MENU_SAVE,"Save Session", new ImageIcon(
            "images/filesave.png"),"Save previously opened session to file",'S');
        saveAsAction = new MenuItemAction(MENU_SAVEAS,"Save Session as", new ImageIcon(
            "images/filesave.png"),"Save session with a new filename",'A');
        exportAction = new MenuItemAction(MENU_EXPORT,"Export", new ImageIcon(
            "images/export.png"),"Export results",'P');
        // Exit and About have no icon; About's empty tooltip text leaves SHORT_DESCRIPTION unset.
        exitAction = new MenuItemAction(MENU_EXIT,"Exit",null,"Exit the Program",'X');
        setParameterAction = new MenuItemAction(MENU_SETPARAM,"Preferences", new ImageIcon(
            "images/configure.png"),"Changes parameters",'C');
        aboutAction = new MenuItemAction(MENU_ABOUT,"About", null,"",'b');
        editAction = new MenuItemAction(MENU_EDIT,"Manual Editor", new ImageIcon(
            "images/edit.png"),"Allows to edit families by hand",'M');
        setSessionAction = new MenuItemAction(MENU_SETSESSION,"Edit Session", null,"Allows to edit session parameters",'E');
        parseAction = new MenuItemAction(MENU_PARSE,"Restart Parser", new ImageIcon(
            "images/parse.png"),"Restart parser",'a');
        orthologAction = new MenuItemAction(MENU_ORTHOLOG,"Create Homologous Groups", new ImageIcon(
            "images/ortholog.png"),"Create homologous groups",'G');
        paralogAction = new MenuItemAction(MENU_PARALOG,"Regroup Paralogs", new ImageIcon(
            "images/paralog.png"),"Regroup paralogs",'r');
        hideColorsAction = new MenuItemAction(MENU_COLOR, "Change Colors Display", new ImageIcon(
            "images/showcolor.png"), "Changes color display",'h');
        screenShotAction = new MenuItemAction(MENU_SCREENSHOT, "Export Graphic", new ImageIcon(
            "images/screenshot.png"),"Writes a copy of the graphic to disk" ,'s');

        // Add them in.
        menuBar.add(menu);
        menuBar.add(menuA);
        menuBar.add(menuB);
        // The glue takes the free width, so Help sits at the right end of the menu bar.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(menuC);

        menu.add(newAction);
        menu.add(setSessionAction);
        menu.add(openAction);
        menu.add(saveAction);
        menu.add(saveAsAction);
        menu.addSeparator();
        menu.add(exportAction);
        menu.addSeparator();
        menu.add(exitAction);

        menuA.add(editAction);
        menuA.addSeparator();
        menuA.add(hideColorsAction);
        menuA.add(screenShotAction);
        menuA.addSeparator();
        menuA.add(setParameterAction);

        menuB.add(parseAction);
        menuB.addSeparator();
        menuB.add(paralogAction);
        menuB.addSeparator();
        menuB.add(orthologAction);

        menuC.add(aboutAction);

        // The toolbar reuses the same action objects, then adds the search type box, the search
        // field and the two search buttons.
        JToolBar toolBar = new JToolBar();
        toolBar.add(newAction);
        toolBar.add(openAction);
        toolBar.add(saveAction);
        toolBar.add(exportAction);
        toolBar.addSeparator();
        toolBar.add(editAction);
        toolBar.add(hideColorsAction);
        toolBar.add(screenShotAction);
        toolBar.add(setParameterAction);
        toolBar.addSeparator();
        toolBar.add(parseAction);
        toolBar.add(paralogAction);
        toolBar.add(orthologAction);
        toolBar.addSeparator();
        toolBar.add(searchType);
        toolBar.add(searchField);
        toolBar.add( findButton);
        toolBar.add( findNextButton);

        // All three search controls report to this frame's actionPerformed.
        findButton.addActionListener( this);
        findNextButton.addActionListener( this);
        searchField.addActionListener( this);

        // Starte Komponenten
        JScrollPane sp1 = new JScrollPane( familyTable);
        // The hit list and the annotation table keep a vertical scroll bar even when their rows
        // fit.
        JScrollPane sp2 = new JScrollPane( singleListTable);
        sp2.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        JScrollPane sp3 = new JScrollPane( annotationTable);
        sp3.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sp3.setPreferredSize(new Dimension(520,200));

        // These preferred sizes decide the packed frame size, and the window cannot be resized
        // afterwards.
        JPanel fP = new JPanel();
        fP.setLayout( new BorderLayout());
        fP.add( sp1, BorderLayout.CENTER);
        fP.setPreferredSize(new Dimension(410,470));

        JPanel bP = new JPanel();
        bP.setLayout( new BorderLayout());
        bP.add( sp2, BorderLayout.CENTER);
        bP.add( sp3, BorderLayout.EAST);
        bP.setPreferredSize( new Dimension(1000, 130));

        JPanel cP = new JPanel();
        cP.setLayout( new BorderLayout());
        cP.add( clusterDrawer, BorderLayout.CENTER);
        cP.setPreferredSize( clusterDrawer.getPreferredSize());

        // Toolbar on top, drawing in the centre, family table on the left, and the hit list with
        // the annotation table along the bottom.
        Container contentPane = getContentPane();
        contentPane.setLayout( new BorderLayout());
        contentPane.add( toolBar, BorderLayout.NORTH);
        contentPane.add( cP, BorderLayout.CENTER);
        contentPane.add( bP, BorderLayout.SOUTH);
        contentPane.add( fP, BorderLayout.WEST);

        // The frame does nothing on close by itself; closing goes through exit(), which asks about
        // saving and can cancel the close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) { exit(); }
            }
        );

        this.setResizable(false);
        // Replaces the title set at the start with one without a session name; the name comes back
        // when a session is saved, loaded or renamed.
        this.setTitle("GHoStFam V" + GHOSTFAM_VERSION);

        this.setIconImage( new ImageIcon(FindFamily.ICON).getImage());
        this.pack();

        // Centres the frame: on a 1920×1080 screen, a 1000×700 frame is placed at (460, 190).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((int) screenSize.getWidth()/2 - this.getWidth()/2, (int) screenSize.getHeight()/2 - this.getHeight()/2);

        // show() is the older form of setVisible(true).
        this.show();
    }

    /**
     * Opens a dialog with the welcome image and an empty text area, centred like the main frame;
     * JDialog(Frame, String) makes it non-modal, so this returns at once. Called from Help >
     * About.
     */
    public void showWelcome() {
        JDialog dialog = new JDialog(this, "Welcome to GHoStFam V" + GHOSTFAM_VERSION + " ...");
        Container cp = dialog.getContentPane();

        // create components
        JLabel pictureLabel = new JLabel();
        pictureLabel.setIcon( new ImageIcon( FindFamily.WELCOME));

        JTextArea to = new JTextArea();

        // lay out
        cp.setLayout(new FlowLayout());
        cp.add( pictureLabel);
        cp.add( to);
        dialog.pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        dialog.setLocation((int) screenSize.getWidth()/2 - dialog.getWidth()/2, (int) screenSize.getHeight()/2 - dialog.getHeight()/2);

        dialog.show();
    }

    /**
     * Ignored while the drawer's allowPaint is off. Otherwise the drawer picks the gene under the
     * pointer, and the same index selects the annotation row and fills the hit list with that
     * gene's hits.
     */
    public void mouseReleased(MouseEvent e) {

        if ( clusterDrawer.allowPaint) {
            clusterDrawer.setSelected(e.getX(), e.getY());
            clusterDrawer.repaint();

            annotationTable.changeSelection(clusterDrawer.getSelected(),0,false,false);

            Gene g = annotationTable.selectedFamily.getGene( clusterDrawer.getSelected());
            singleListTable.setData( g);
        }
    }

    /**
     * i is the column and j the row of the hit list; either is -1 when nothing is selected, and
     * then nothing happens. A click in column 7 jumps to the family of the hit's target gene, and
     * any other column highlights the hit in the drawing.
     */
    public void invokeSingleListChange(int i, int j) {

        if ( i<0 || j<0) return;

        if ( i ==7) {
            // whereIs turns the target's family ID into its index in family, and that index is
            // also used as the family table row.
            int pos=family.whereIs( singleListTable.blastHits.getHit(j).to.geneFamily.myID);
            clusterDrawer.setActive( family.getFamily( pos));
            annotationTable.setData( family.getFamily( pos));
            familyTable.changeSelection(pos, 0, false, false);
        }else
            clusterDrawer.highLight( singleListTable.blastHits.getHit(j));
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseClicked( MouseEvent e) {}

    /**
     * Find and Enter start the chosen search from the beginning. Next turns an annotation search
     * (index 2) into the continuing search type 3, while ID and gene searches simply run again.
     */
    public void actionPerformed( ActionEvent e) {

        if (e.getSource() == findButton)
            doSearch( this.searchType.getSelectedIndex(), this.searchField.getText());

        if (e.getSource() == findNextButton) {
            if ( this.searchType.getSelectedIndex() == 2)
                doSearch( 3, this.searchField.getText());
            else
                doSearch( this.searchType.getSelectedIndex(), this.searchField.getText());
        }
        if (e.getSource() == searchField)
            doSearch( this.searchType.getSelectedIndex(), this.searchField.getText());
    }

    public void doSearch( int type, String inputString) {
        // Types 0 to 2 match the order of searchTypes, and 3 is the continuing annotation search. Other
        // values do nothing.
        switch( type) {
            case 0: idFind( inputString);
                break;
            case 1: geneFind( inputString);
                break;
            case 2: annoFind( inputString, false);
                break;
            case 3: annoFind( inputString, true);
                break;
            default:
        }
    }

    /**
     * Looks for the family table row whose first column holds the typed ID; if several rows match,
     * the last one wins. Example: "12" selects the row showing family 12, or clears the selection
     * when no row does. Non-numeric input shows an error and leaves the selection alone.
     */
    public void idFind( String inputStr) {

        try {
            int i = Integer.parseInt( inputStr);
            int pos = -1;

            for ( int j = 0; j<familyTable.getRowCount(); j++)
                if ( ((Integer) familyTable.getValueAt(j, 0)).intValue() == i)  pos = j;

            if ( pos == -1) {
                JOptionPane.showMessageDialog(this, "Nothing Found !", "Search Result", JOptionPane.ERROR_MESSAGE);
                familyTable.clearSelection();
            }
            else  familyTable.changeSelection( pos, 0, false, false);
        } catch ( NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Not a valid number", "Error ...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Resolves a typed gene name to a genome and a gene number, then selects the gene's family row
     * and the gene's row in the annotation table.
     */
    public void geneFind( String inputStr) {
        int error = 0;

        // Variablen
        int start = 0,
            cutOff = 0,
            geneNumber = 0,
            pos = -1,
            i,
            j;
        Genome gen = new Genome();

        // Parse String
        try {
            // cutOff stops at the first digit; input without any digit runs past the end and lands
            // in the catch block.
            while ( inputStr.charAt(cutOff) < '0' || inputStr.charAt(cutOff) > '9')             // finde typischen Anfang
                cutOff++;
            // Example: "AB_0042" gives cutOff 3 and geneNumber 42, and the tag is the text before
            // cutOff-1, "AB", so the one character before the first digit is left out.
            geneNumber = Integer.parseInt( inputStr.substring(cutOff, inputStr.length()));      // extrahiere typischen Beginn
            // For numbers above 9999, one more character stays in the tag: "AB_12345" gives cutOff
            // 4 and tag "AB_".
            if ( geneNumber > 9999) cutOff++;  // weil bei mehr als 4-stiger GeneNumber eine 0 weniger
            // A digit at index 0 makes the end index -1; substring then throws, and the input is
            // reported as unparseable.
            String tag = inputStr.substring( start, cutOff - 1);
            // The last genome whose long_tag equals the tag wins. If none matches, gen stays the
            // object made by new Genome(), which the null-name test below takes as "no genome".
            for ( i = 0; i < genomes.length; i++) {
                if ( tag.equals( genomes[i].long_tag))
                    gen = genomes[i];
            }
        } catch ( Exception e) {
            JOptionPane.showMessageDialog(this, "Could not parse gene", "Wrong input ? ...", JOptionPane.ERROR_MESSAGE);
            error = 1;
        }

        if ( error == 0) {
            if ( gen.name == null) {
                JOptionPane.showMessageDialog(this, "Could not identify genome", "Wrong TAG ? ...", JOptionPane.ERROR_MESSAGE);
                error = 1;
            }
            else {
                j = 0;
                // Out-of-range numbers and placeholder genes are reported as "Nothing Found".
                if ( geneNumber >= gen.length() || geneNumber < 0) {
                    pos=-1; // wird später auch pos überprüft!!!
                }
                else if ( gen.getGene( geneNumber).isRealGene()) {
                    // The gene's family ID is matched against column 0 of the family table to find
                    // the row, and j then counts up to the gene's place within that family, which
                    // is its row in the annotation table.
                    i = gen.getGene(geneNumber).geneFamily.myID;
                    for ( int k = 0; k < familyTable.getRowCount(); k++)
                        if ( ((Integer) familyTable.getValueAt(k, 0)).intValue() == i)  pos = k;

                    boolean kill = false;
                    while ( !kill && j< family.getFamily( pos).size()) {
                        if ( family.getFamily( pos).getGene(j) == gen.getGene( geneNumber)) kill = true;
                        else j++;
                    }
                }

                // A gene that is not a real gene also leaves pos at -1 and is reported as not
                // found.
                if ( pos == -1) {
                    familyTable.clearSelection();
                    JOptionPane.showMessageDialog(this, "Nothing Found !", "Search Result", JOptionPane.ERROR_MESSAGE);
                } else {
                    familyTable.changeSelection( pos, 0, false, false);
                    annotationTable.changeSelection( j, 0, false, false);
                }
            }
        }
    }

    // Suche durchsucht die annotationen der Familien
    public void annoFind( String inputStr, boolean continueSearch ) {
        // Case-insensitive substring search over every gene annotation, family by family and gene
        // by gene in list order. A continued search for the same text starts at the gene after the
        // last hit: a last hit at family 4, gene 2 resumes at family 4, gene 3, and past the end
        // of a family it moves on to the next. An empty query matches the first gene scanned,
        // because lastIndexOf of an empty string never returns -1.
        boolean kill = false;
        int i = 0, j = 0;
        if ( continueSearch && lastSearchText.equals( inputStr)) { // continue a search for the same text
            i = lastSearchID;    // damit nicht alles neu durchsucht wird
            j = lastSearchGeneNumber + 1;
        }

        while( !kill && i< family.length()) {
            while ( !kill && j< family.getFamily(i).size()) {
                if ( family.getFamily(i).getGene(j).annotation.toLowerCase().lastIndexOf( inputStr.toLowerCase()) != -1) kill = true;
                else j++;
            }
            if ( !kill) { j=0; i++;}
        }

        // Only a match updates the stored position and text; a failed search keeps the previous
        // match as the resume point.
        if ( kill) {
            familyTable.changeSelection( i, 0, false, false);
            annotationTable.changeSelection( j, 0, false, false);
            lastSearchID = i;
            lastSearchGeneNumber = j;
            lastSearchText = inputStr;
        }
        else JOptionPane.showMessageDialog(this, "Nothing Found !", "Search Result", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Clears every gene's family link, then regroups paralogs with buildFamily() under a progress
     * dialog and shows the result sorted by family size. Genes must be reset first, because
     * buildFamily() skips any gene already marked inFamily.
     */
    public void rebuildFamily() {
        if ( genomes == null || genomes.length<1) {
            JOptionPane.showMessageDialog(this, "Check Session Data", "Error executing algorithms", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Offered only after families were built; Yes with a failed or cancelled save stops here,
        // while No goes on without saving.
        if ( build) {
            switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Rebuilding Paralog Families", JOptionPane.YES_NO_CANCEL_OPTION)) {
                case JOptionPane.YES_OPTION: if ( !saveSession()) return;
                            break;
                case JOptionPane.CANCEL_OPTION: return;
                default: break;
            }
        }

        // counter zurücksetzen
        GeneFamily.familyID = 1;
        // Reset family information
        int i,j;
        Gene g;

        // GeneFamily.familyID is set back to 1 above, before any new family is made; load() resets
        // it the same way and reads a stored family reference l as list index l-1.
        for ( i = 0; i< genomes.length; i++)
            for ( j = 0; j < genomes[i].length(); j++) {
                g = genomes[i].getGene(j);
                g.inFamily = false;
                g.geneFamily = null;
                g.hitsSorted = false;
            }

        // Starte ProgressBar
        GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Grouping Paralogs", this);
        // FKT_PARALOG makes start() run buildFamily().
        function= FKT_PARALOG;
        status = "";
        progress = 0;
        progressDialog.show();
                // buildFamily()

        family = sortDescending( family);
        // The new families are ordered largest first before the table shows them.
        familyTable.setData( family);
    }

    /**
    *    Baue die Familien auf, so daß durch ein Gen eine Familie entsteht.
    *    Somit sind die Familien eindeutig (d.h. ein Gen gehört nur zu einer
    *    Familie)
    */
    public void buildFamily() {

        // Groups genes into paralog families by following significant paralog BLAST hits
        // breadth-first: each real gene that is not yet in a family starts a new family, and every
        // gene reached from it joins that family. A gene is marked inFamily before it is queued,
        // so it enters one family and the queue at most once. Example: if A hits B and B hits C, A
        // seeds a family and B, then C, join it; a real gene with no such hits forms a family of
        // one.
        status = "Building paralog families";
        build = true;
        grouped = false;

        FamilyList currentList = new FamilyList();
        int i, j;
        int size= 0;

        // size counts all genes, real or not, so progress reaches 100 only at the end: with 400
        // genes, the 100th gene visited shows 24 (99 of 400).
        for ( i = 0; i< genomes.length; i++)
            size+=genomes[i].length();
        float steps = 0;     // für die ProgressBar

        for ( i=0; i<genomes.length; i++) {
            for ( j=0; j<genomes[i].length(); j++) {
                progress = ( int) ( 100 * ( steps / size) );
                steps++;
                Gene g = genomes[i].getGene(j);

                // Is Gene already in another family?
                // Can Gene have signicant BLAST-Hits?
                if ( ( !g.inFamily) && ( g.isRealGene()) ) {

                    GeneFamily gf = new GeneFamily();
                    currentList.addFamily( gf);

                    // add the current Gene which is processed
                    gf.addUnsortedGene( g);
                    g.inFamily = true;
                    g.geneFamily = gf;

                    Vector hitGenes = new Vector();
                    BlastHit bh;

                    // Collect direct Hits to the Gene which is processed
                    for ( int k = 0; k < g.blastHits.length(); k++) {
                        bh = g.blastHits.getHit(k);

                        if ( bh.isSignificantAndParalog()) {
                            // Is Hit already in another family?
                            if ( !bh.to.inFamily) {
                                // Add new Hit to the list of processable Genes
                                hitGenes.add( bh.to);
                                bh.to.geneFamily = gf;
                                bh.to.inFamily = true;

                                gf.addUnsortedGene( bh.to);
                            }
                        }
                    }

                    // Process collected and all collected Genes that may occur
                    while ( hitGenes.size()>0) {
                        g = (Gene) hitGenes.elementAt( 0);
                        hitGenes.removeElementAt( 0);

                        for ( int k = 0; k < g.blastHits.length(); k++) {
                            bh = g.blastHits.getHit(k);

                            if ( bh.isSignificantAndParalog()) {
                                // Is Hit already in another family?
                                if ( !bh.to.inFamily) {
                                    // Add new Hit to the list of processable Genes
                                    hitGenes.add( bh.to);
                                    bh.to.geneFamily = gf;
                                    bh.to.inFamily = true;

                                    gf.addUnsortedGene( bh.to);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list replaces family only at the end; by then every grouped gene already points to
        // its new family.
        family = currentList;
    }

    //Exportiere die Daten
    public void exportSession() {

        // Öffne DialogBox, um Familiendefinition abzuspeichern
        JFileChooser chooser = new JFileChooser( FindFamily.outFileDir);
        // Asks for the export file; its folder and name go to FindFamily.outFileDir and
        // FindFamily.outFile, which export() reads during the run.
        ClusteredSequenceDataFilter filter= new ClusteredSequenceDataFilter();
        chooser.setFileFilter( filter);
        chooser.setDialogTitle("Save group data as ...");

        int resultValue = chooser.showSaveDialog(this);
        if( resultValue == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            FindFamily.outFileDir = selectedFile.getParent();              // Ordner
            FindFamily.outFile = selectedFile.getName();                   // Dateiname

            // ".csd" is appended only when the custom filter is active and the name lacks it; with
            // the accept-all filter, the name is used as typed.
            if ( !(FindFamily.outFile.endsWith(".csd")) && (chooser.getFileFilter() == filter))
                FindFamily.outFile = FindFamily.outFile.concat(".csd");

        } else return;

        // Starte ProgressBar
        GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Export Session", this);
        function=FKT_EXPORT;
        status = "";
        progress = 0;
        progressDialog.show();

        // error comes from export() catching an IOException during the run just shown.
        if ( error) JOptionPane.showMessageDialog(this, exception.getMessage(), "Error During Export !", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Each genome writes its name, a line with "*", one line per real gene, then a blank line. A
     * gene line holds, tab-separated: the family ID (0 when the gene's family has only that gene),
     * + or - for direction, "?" for position, the gene's toString(), annotation, geneName and
     * trembleID. Every real gene must have a family here, as buildFamily() gives it.
     */
    public void export() {

        FileOutputStream outputFile = null;
        try {
            File file = new File( FindFamily.outFileDir + File.separator + FindFamily.outFile);
            outputFile = new FileOutputStream ( file);

            int size = 0;
            for ( int i = 0; i< genomes.length; i++)
                size += genomes[i].length();
            int steps = 0;

            for ( int i = 0; i< genomes.length; i++) {
                // getBytes() encodes with the platform's default charset.
                outputFile.write( (genomes[i].name + "\n*\n").getBytes());

                for ( int j = 0; j< genomes[i].length(); j++) {
                    // Example: two genomes of 150 and 50 genes give size 200, so at steps 50
                    // progress is 25.
                    progress = ( int) ( 100 * ( steps / (float) size));
                    steps++;
                    Gene g = genomes[i].getGene(j);

                    if ( g.isRealGene()) {
                        // Exportiere die Gene, die nicht Paralog zu irgendeinem anderen Gen sind, unter FamilienID 0
                        if ( g.geneFamily.size() == 1)   outputFile.write("0".getBytes());
                        else                             outputFile.write((g.geneFamily.myID + "").getBytes());
                        outputFile.write('\t');
                        if ( g.direction)   outputFile.write("+".getBytes());   // Richtung
                        else                outputFile.write("-".getBytes());
                        outputFile.write('\t');
                        outputFile.write("?".getBytes());                   // Positon
                        outputFile.write('\t');
                        outputFile.write(g.toString().getBytes());
                        outputFile.write('\t');

                        outputFile.write(g.annotation.getBytes());
                        outputFile.write('\t');
                        outputFile.write(g.geneName.getBytes());
                        outputFile.write('\t');
                        outputFile.write((g.trembleID + "\n").getBytes());
                    }
                }
                outputFile.write("\n".getBytes());
            }
            outputFile.close();
        } catch ( IOException io) {
            exception = io;
            error = true;
            try { if ( outputFile != null) outputFile.close(); } catch ( IOException e) {}
        }
    }

    /**
     * Orders families by size, largest first. Families with more than insize (5) genes are
     * inserted one by one into gfl3, which stays in descending order, and smaller ones go into
     * bucket gfl2[size-1]. The result is gfl3 followed by buckets 4 down to 0. Example: sizes 3,
     * 8, 1, 12 are read from the end: 12 starts gfl3, 1 goes to bucket 0, 8 is placed after 12,
     * and 3 goes to bucket 2, giving 12, 8, 3, 1.
     */
    public FamilyList sortDescending( FamilyList fl3) {
        int insize = 5;
        FamilyList gfl2[] = new FamilyList[insize];

        for ( int i = 0; i < insize; i++)
            gfl2[i] = new FamilyList();

        FamilyList gfl3 = new FamilyList();

        // Kleine Familien -> Interne Sortierung, große Familien ->Am Ende geordnet einfügen
        for ( int i = fl3.length()-1; i>=0; i--) {
            if ( fl3.getFamily( i).size() > insize ) {
                int j = gfl3.length() - 1;

                boolean kill=true;
                // Walks down from the end past families of size no larger than the new one and
                // stops at the first larger family; the new one goes right after it, or to the
                // front when none is larger. A new family of equal size therefore lands before
                // those already inserted: 8 into 12, 8 gives 12, new 8, old 8.
                while ( kill && j >= 0) {
                    if ( gfl3.getFamily( j).size() > fl3.getFamily( i).size() ) kill=false;
                    else j--;
                }

                if ( j == gfl3.length()) gfl3.addFamily( fl3.getFamily( i));
                else if ( j == -1) gfl3.addFamily( 0, fl3.getFamily( i));
                else {
                    gfl3.addFamily( j+1, fl3.getFamily( i));
                }
            } else gfl2[fl3.getFamily( i).size()-1].addFamily( fl3.getFamily( i));
        }

        // bringe fl3 in richtige Reihenfolge
        FamilyList gfl5 = new FamilyList();

        // Small families of equal size come out in the reverse of their input order, since the
        // input is read from the end.
        for ( int i = 0; i< gfl3.length(); i++) gfl5.addFamily( gfl3.getFamily( i));
        for ( int i = insize - 1; i >= 0; i--)
            for ( int j = 0; j<gfl2[i].length(); j++) gfl5.addFamily( gfl2[i].getFamily( j));

        gfl5.reduceRange();
        return gfl5;
    }

    /**
     * Makes two passes over all genes: the first calls makeSymmetric() on each hit not yet flagged
     * symmetric, and the second removes every hit whose artificial flag is clear, so each list
     * keeps only artificial hits. The genome array is changed in place and returned.
     */
    public Genome[] symmetric( Genome[] gen) {
        int i, j, k;
        int size = 0;

        // Calculate the overall number of existing Genes -> used for the ProgressBar
        for ( i = 0; i < gen.length; i++)
            size += gen[i].length();
        int steps = 0;

        // Durch alle Genome durch
        for ( i=0; i<gen.length; i++) {
            // Durch alle Gene durch
            for ( j = 0; j<gen[i].length(); j++) {
                // Progress advances only in the first pass; the second pass updates the status
                // text alone.
                progress = ( int) (  100 * ( steps / (float) size) ) ;
                steps++;
                Gene g = gen[i].getGene(j);
                status = "Processing: " + g;

                // Durch alle eingetragenen BlastHits durch
                for ( k = 0; k< g.blastHits.length(); k++) {
                    BlastHit bh = g.blastHits.getHit(k);

                    // Only process not yet processed BlastHits
                    if ( !bh.symmetric)
                        bh.makeSymmetric();
                }
            }
        }

        // Sobald alle Symmetrischen BlastHits erzeugt worden sind, werden diejenigen aus der Liste entfernt, die nicht künstlich erzeugt wurden
        for ( i=0; i< gen.length; i++) {
            for ( j = 0; j< gen[i].length(); j++) {
                Gene g = gen[i].getGene(j);
                status = "Updating: " + g;

                for ( k = 0; k< g.blastHits.length(); k++) {
                    BlastHit bh = g.blastHits.getHit(k);

                    if ( !bh.artificial) {
                        g.blastHits.removeHit(bh);
                        // Stepping k back makes the loop read index k again after a removal, which
                        // is needed when the removal shifts the later hits down.
                        k--;
                    }
                }
            }
        }

        // Return processed Genomes
        return gen;
    }

    /**
     * Opens the manual editor on the current families at the row last picked, after stopping
     * painting in the drawer; with no families it only shows a message.
     */
    public void edit() {
        if ( family == null || family.length() == 0) {
            JOptionPane.showMessageDialog(this, "Nothing to edit !", "Errormessage", JOptionPane.ERROR_MESSAGE);
            return;
        }
        clusterDrawer.stopPaint();
        editWindow = new EditWindow( family, selectedFamily, this);
    }

    /**
     * Checks that families exist and, if they were already grouped, offers to save first (Cancel
     * or a failed save stops here), then runs group() under a progress dialog.
     */
    public void group( int apply) {

        if ( family == null || family.length() == 0) {
            JOptionPane.showMessageDialog(this, "Check Session Data", "Errormessage", JOptionPane.ERROR_MESSAGE);
            return;
        }

        boolean doIt = true;
        if ( grouped) {
            switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Re-building Families", JOptionPane.YES_NO_CANCEL_OPTION)) {
                case JOptionPane.YES_OPTION:        doIt = saveSession();
                                break;
                case JOptionPane.CANCEL_OPTION: doIt = false;
                                break;
                default: break;
            }
        }

        if ( doIt) {
            // Starte ProgressBar
            GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Grouping Orthologs", this);
            function=FKT_GROUP;
            status = "";
            progress = 0;
            progressDialog.show();
        }
    }

    /**
     * Merges paralog families into ortholog groups in passes. Each step takes the first remaining
     * family, finds neighbouring families still in the list, keeps those mostly linked to it,
     * merges them with it into one family at the front of newOrder, and removes them from the
     * list. Passes repeat on the sorted result until one ends with as many families as it began
     * with. Example: 40 families become 31, then 28, then 28 again, and the loop stops.
     */
    public void group() {
        status = "Grouping";

        progress = 1;
        int k;

        boolean running = true;
        FamilyList newOrder = new FamilyList();
        GeneFamily gf;
        int size = this.family.length();

        int steps = 1;

        // Bilde langsam Orthologie - Familien
        while ( running) {
            newOrder = new FamilyList();

            // Durch alle Familien durch
            while ( this.family.length()>0) {
                if ( abort) {
                    // The families merged so far in this pass go back to the list, so none is lost.
                    for ( k = 0; k< newOrder.length(); k++)
                        this.family.addFamily( newOrder.getFamily(k));
                    family = sortDescending( family);
                    familyTable.setData( family);
                    return;
                }
                // Progress is the share of families already taken off the list in this pass: of
                // 40, with 30 left, it is 25.
                progress = ( int) ( ( 1-( family.length() / (float) size)) * 100);
                status = "Grouping phase " + steps + " (" + progress + "%)";

                // selectGoodFellows adds gf itself to the returned list, so each step removes at
                // least gf and the inner loop shrinks the list every time.
                gf = this.family.getFamily(0);

                // Entnehme Hits von der Untersuchten Gruppe zu andern Gruppen
                FamilyList neighbours = collectFellows( gf);

                // Selektiere, die Gruppen aus, die überwiegend mit der gf verbunden sind
                // und addiere gf hinzu
                FamilyList fellows = selectGoodFellows( gf, neighbours);

                // Neue Gruppe = Mitlgied in neuer Liste
                newOrder.addFamily( 0, mergeOfFellows( fellows));

                // Entferne Mitglieder aus der Urliste
                for ( k = 0; k< fellows.length(); k++)
                    this.family.removeFamily( fellows.getFamily(k));
            }

            // Equal counts mean the pass merged nothing, so further passes would change nothing.
            if ( size == newOrder.length())
                running = false;
            else {
                this.family = sortDescending( newOrder);
                size = this.family.length();
            }
            steps++;
        }

        // sortiere absteigend
        family = sortDescending( newOrder);

        // show new Order
        familyTable.setData( family);
        // Set only after a completed run; a cancelled run returns before this.
        grouped = true;
    }

    // Entnehme Hits von Gruppe zu andern Gruppen
    public FamilyList collectFellows( GeneFamily gf) {
        // Lists each family once that is reached by a significant hit from any gene of gf into
        // another family, keeping only families still in this.family, so groups already built in
        // the current pass are left out.
        FamilyList fellows = new FamilyList();
        // Betrachte alle Genden Gruppe
        for ( int i = 0; i< gf.size(); i++) {
            Gene g = gf.getGene(i);
            // er suche alle Hits zu andern Gruppen
            for ( int j = 0; j < g.blastHits.length(); j++) {
                if ( g.blastHits.getHit(j).isSignificantAndNotInTheSameFamily()) {
                    if ( !fellows.containsFamily( g.blastHits.getHit(j).to.geneFamily)) {
                        if ( this.family.containsFamily(g.blastHits.getHit(j).to.geneFamily))
                            fellows.addFamily( g.blastHits.getHit(j).to.geneFamily);
                    }
                }
            }
        }
        return fellows;
    }

    // Selektiere, die Gruppen aus, die überwiegend mit der gf verbunden sind
    // und addiere gf hinzu
    public FamilyList selectGoodFellows( GeneFamily gf, FamilyList neighbours) {
        // Keeps a neighbour vn when enough of its genes have at least one significant hit into gf;
        // ct counts those genes, each once. With vn of 4 genes and an orthoRatio of 0.5, 2 genes
        // are needed. gf is added after all neighbours.
        FamilyList fellows = new FamilyList();
        int i,j,k;
        Gene g;
        GeneFamily vn; // vn := verbundener Nachbar = Verbindung zwischen Familien ist signifikant
        BlastHit bh;

        for ( k = 0; k< neighbours.length(); k++) {
            vn = neighbours.getFamily(k);
            int ct = 0;

            for ( i = 0; i< vn.size(); i++) {
                g = vn.getGene(i);
                for ( j = 0; j < g.blastHits.length(); j++) {
                    bh = g.blastHits.getHit(j);

                    if ( bh.isSignificant() && bh.to.geneFamily == gf) {
                      ct++;
                      // Setting j to the list length ends the hit loop, so a gene counts once
                      // however many hits it has into gf.
                      j = g.blastHits.length();
                    }
                }
            }

            int ct2 = 0;
            for ( i = 0; i< gf.size(); i++) {
                g = gf.getGene(i);
                for ( j = 0; j < g.blastHits.length(); j++) {
                    bh = g.blastHits.getHit(j);

                    if ( bh.isSignificant() && bh.to.geneFamily == vn) {
                        ct2++;
                        j = g.blastHits.length();
                    }
                }
            }

            // The threshold scales with the neighbour's size, so a large family needs more linked
            // genes than a small one.
            if ( ct >= vn.size() * FindFamily.orthoRatio) {
                fellows.addFamily( vn);
            }
        }
        fellows.addFamily( gf);
        return fellows;
    }

    // Füge alle Familie zu einer zusammen
    public GeneFamily mergeOfFellows( FamilyList merge) {
        // Moves every gene of the listed families into one new family, repointing each gene's
        // geneFamily, then lets the new family compute gene positions and re-sort hits. Genes are
        // added in list order, so gf's genes come after those of its neighbours.
        GeneFamily newGroupIntern = new GeneFamily();
        Gene g;

        GeneList gl;
        for ( int j = 0; j< merge.length(); j++) {
            gl = merge.getFamily(j).getFullList();

            if ( gl.length()>0) {
                for ( int k = 0; k< gl.length(); k++) {
                    g = gl.getGene(k);
                    // selectGoodFellows compares bh.to.geneFamily with a family, so this
                    // repointing makes later passes see the merged family as the hit's target.
                    g.geneFamily = newGroupIntern;
                    newGroupIntern.addUnsortedGene(g);
                }
            }
        }
        newGroupIntern.calcGenePositions();
        newGroupIntern.updateBlastHitSorting();
        return newGroupIntern;
    }

    // create a new session or edit the current one
    public void createSession( boolean erase) {
        // erase true is New Session: an open session is offered for saving first. erase false is
        // Edit Session and skips that prompt. Only when the genome dialog is confirmed are the
        // parameters asked, the genome list taken and parsing started, and startParser(0) has its
        // own save prompt for an open session.
        if ( genomes != null)
            if ( genomes.length>0 && erase) {
                switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Exit Session", JOptionPane.YES_NO_CANCEL_OPTION)) {
                    case JOptionPane.YES_OPTION:        if ( !saveSession()) return;
                                    break;
                    case JOptionPane.CANCEL_OPTION: return;
                    default: break;
                }
            }

        // Starte ListSelectDialogBox
        SessionCreater selectFiles = new SessionCreater( this, genomes);

        if ( selectFiles.ok) {
            new ParameterCreater( this);
            // A new session is parsed whether or not the parameters were confirmed, so it never
            // keeps the name of the session file it replaces.
            if ( erase) deleteSessionName();

            listedGenomes = selectFiles.getCreatedGenomes();
            startParser( 0);
        }
    }

    // lets the user change the parameters and recomputes the families if required
    public void chooseParameters() {
        // The dialog's updateRequired and updateOrthoRequired flags decide what reruns, and only
        // with more than one genome: a paralog change rebuilds the families and regroups when
        // grouping was done, while an ortholog-only change rebuilds and regroups only when
        // grouping was done. group() here runs directly, not through a progress dialog.
        ParameterCreater params = new ParameterCreater( this);

        if ( genomes != null && genomes.length > 1)
            if ( params.updateRequired && grouped) {
                build = false;  // no save prompt in rebuildFamily()
                rebuildFamily();
                group();
            } else if ( params.updateRequired) {
                build = false;
                rebuildFamily();
            } else if ( params.updateOrthoRequired && grouped) {
                build = false;
                rebuildFamily();
                group();
            }

        repaint();
    }

    // Starts the parser component and prepares data for display and a new session
    public void startParser( int mode) {
        // Offers to save an open session, then parses listedGenomes, makes the BLAST hits
        // symmetric and builds the paralog families, each step under its own progress dialog. The
        // later steps run only when parsing set no error, produced genomes and was not cancelled.
        if ( genomes != null)
            if ( genomes.length > 0) {
                switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Parsing data", JOptionPane.YES_NO_CANCEL_OPTION)) {
                    case JOptionPane.YES_OPTION:        if ( !saveSession()) return;
                                    break;
                    case JOptionPane.CANCEL_OPTION: return;
                    default: break;
                }
            }

        // Without a genome list there is nothing to parse.
        if ( listedGenomes == null || listedGenomes.size() == 0) {
            JOptionPane.showMessageDialog(this, "Check Session Data", "Errormessage", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Data vorbereiten und parsen -> Starte ProgressBar
        GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Parsing Data", this);
        function=FKT_PARSE;
        status = "";
        progress = 0;
        progressDialog.show();

        if ( error)
            JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage(), "Could not parse data file(s) ! ", JOptionPane.ERROR_MESSAGE);
        else if ( genomes != null && !abort) {

            // Establish Symmetry in Blast Data -> Starte ProgressBar
            GCProgressMonitor progressDialog2 = new GCProgressMonitor( this, "Establishing symmetry", this);
            function=FKT_SYMMETRY;
            status = "";
            progress = 0;
            progressDialog2.show();

            // grupiere Familien
            build = false;
            // build was cleared just above, so rebuildFamily() does not ask to save a second time.
            rebuildFamily();
        }
    }

    /**
     * Records the genome count in FindFamily.numberOfGenomes, then rewrites every hit list through
     * symmetric().
     */
    public void symmetry() {
        status = "Starting ...";
        FindFamily.numberOfGenomes = genomes.length;

        //Erzeuge symmetrische BlastDatei
        genomes = symmetric( genomes);
    }

    /**
     * Worker for FKT_PARSE: resets the family ID counter and reads listedGenomes with
     * Parser.readFiles, passing this object along. Any exception is stored and flagged for
     * startParser(int) to report.
     */
    public void startParser() {

        try {
            GeneFamily.familyID = 1;
            genomes = Parser.readFiles( listedGenomes, this);
        }
        // A line that fails to parse is reported like a file that cannot be read.
        catch ( Exception io) {
            exception = io;
            error = true;
        }
    }

    // Hilfsfunktion um aus einem Object eine Zahl zu machen. Klappt nur, wenn Object ein String ist.
    private int toInt( Object o) {
        // Turns a String into its int value; for anything else, including null or non-numeric
        // text, it prints the message to stderr and gives -1, which falls to the default case in
        // MenuItemAction.
        try {
            return Integer.valueOf( (String) o).intValue();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return -1;
    }

    /**
     * Yes saves first and quits only if the save succeeded; No quits at once; Cancel or closing
     * the prompt keeps the program running. Quitting disposes the frame when asPartOfGecko is set
     * and ends the JVM otherwise.
     */
    public void exit() {

        switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Exit Program", JOptionPane.YES_NO_CANCEL_OPTION)) {
            case JOptionPane.YES_OPTION:
                // A cancelled or failed save keeps the program running, so the session is not lost.
                if ( !saveSession())
                    break;
                if ( asPartOfGecko)
                    this.dispose();
                else
                    System.exit(0);
                break;
            case JOptionPane.NO_OPTION:
                if ( asPartOfGecko)
                    this.dispose();
                else
                    System.exit(0);
                break;
        }
    }

    /**
     * Returns false when the user cancelled the file chooser or the save failed, so the open session
     * is still unsaved.
     */
    public boolean saveSession() {
        // With no genomes there is nothing to save, so returning true lets callers go on. An
        // unnamed session first asks for a file name, appending ".sdf" and updating the title;
        // cancelling returns false. The data is then written by save() under a progress dialog.
        if ( genomes == null || genomes.length<1) {
            JOptionPane.showMessageDialog(this, "Nothing to Save !", "Error ...", JOptionPane.ERROR_MESSAGE);
            return true; // if there is no session stop saving
        }

        boolean doIt = true;
        if ( sessionName.equals("newSession")) {     // wen die Session einen neuen Namen hat

            doIt = false;
            // Datei open dialog
            JFileChooser chooser = new JFileChooser( FindFamily.workingDirectory);
            chooser.setFileFilter( new SessionFileFilter());
            chooser.setDialogTitle("Save Session as ...");

            int resultValue = chooser.showSaveDialog(this);
            if( resultValue == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                FindFamily.workingDirectory = selectedFile.getParent();
                sessionName = selectedFile.getName();

                if ( !(sessionName.endsWith(".sdf")))
                    sessionName = sessionName.concat(".sdf");

                this.setTitle( "GHoStFam V" + GHOSTFAM_VERSION + " - ["+sessionName+"]");
                doIt = true;
            }

        }
        // Starte ProgressBar
        if ( doIt) {
            GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Saving Session", this);
            function=FKT_SAVE;
            status = "";
            progress = 0;
            progressDialog.show();

            // error comes from save() in the run just shown.
            if ( error)
                JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage(), "Could not write File ! ", JOptionPane.ERROR_MESSAGE);
        }
        return doIt && !error;
    }

    /**
     * Writes the session as one binary stream in the fixed order that load() reads back field by
     * field: the negated version, grouped, the ortholog thresholds, the paralog thresholds, the
     * separators, the paths, MAX_TAG, the genome headers, the family count, then one record per
     * gene of every genome together with its BLAST hits. Any change to this order needs the same
     * change in load().
     */
    public void save() {
        FileOutputStream fileOut = null;
        try {
            family.reduceRange(); // sollte nicht nötig sein -> besser so
            family.determineOrder();
            status = "Saving ...";
            File file = new File( FindFamily.workingDirectory, sessionName);
            // The file goes into FindFamily.workingDirectory, which saveSession() or loadSession()
            // set to the chosen folder.
            ObjectOutputStream out = new ObjectOutputStream( fileOut = new FileOutputStream( file));

            // Saves session data
            out.writeFloat( -1.0f * GHOSTFAM_VERSION);
            out.writeBoolean( grouped);

            out.writeFloat( FindFamily.significantPercentIdentityOrtho);
            out.writeFloat( FindFamily.significantCoverageOrtho);
            out.writeDouble( FindFamily.significantEValueOrtho);

            out.writeFloat( FindFamily.significantPercentIdentity);
            out.writeFloat( FindFamily.highSignificantPercentIdentity);

            out.writeFloat( FindFamily.significantCoverage);
            out.writeFloat( FindFamily.highSignificantCoverage);

            out.writeDouble( FindFamily.significantEValue);
            out.writeDouble( FindFamily.highSignificantEValue);

            out.writeObject( FindFamily.annoSeparator);
            out.writeObject( FindFamily.annoSeparatorTag);

            out.writeObject( FindFamily.blastSeparator);
            out.writeObject( FindFamily.blastSeparatorTag);

            out.writeObject( FindFamily.workingDirectory);
            out.writeObject( FindFamily.outFile);
            out.writeObject( FindFamily.outFileDir);

            out.writeInt( FindFamily.MAX_TAG);
            // Saves Genome data
            out.writeInt( genomes.length);
            for ( int i = 0; i< genomes.length; i++) {
                out.writeObject( genomes[i].name);
                out.writeObject( genomes[i].tag);
                out.writeObject( genomes[i].long_tag);
                out.writeObject( genomes[i].path);
                out.writeInt( genomes[i].maxGene);
            }
            // Write list of genes to disk
            out.writeInt( family.length());
            int size = 0;
            for ( int i = 0; i< genomes.length; i++)
                size += genomes[i].length();
            int steps = 0;

            for ( int i = 0; i< genomes.length; i++) {
                for ( int j = 0; j< genomes[i].length(); j++) {
                    progress = ( int) ( 100 * ( steps / (float) size));
                    steps++;

                    // A gene outside any family is stored with family -1 and position -2.
                    if ( genomes[i].getGene(j).geneFamily == null) {
                        out.writeInt( -1);  // referenz auf Familie -1 setzen
                        out.writeInt( -2);  // Position in Familie = -2
                    } else {
                        out.writeInt( genomes[i].getGene(j).geneFamily.myID);  // referenz auf Familie, zu der das Gen gehört
                        out.writeInt( genomes[i].getGene(j).getPosInGeneFamily());  // Position in Familie
                    }

                    // Then come the gene's length, direction, annotation, trembleID, geneName and
                    // hit count, followed by the hits.
                    out.writeInt( genomes[i].getGene(j).length);
                    out.writeBoolean( genomes[i].getGene(j).direction);

                    out.writeObject( genomes[i].getGene(j).annotation);
                    out.writeObject( genomes[i].getGene(j).trembleID);
                    out.writeObject( genomes[i].getGene(j).geneName);
                    out.writeInt( genomes[i].getGene(j).blastHits.length());

                    // Saves BlastHit data
                    for ( int k = 0; k< genomes[i].getGene(j).blastHits.length(); k++) {
                        // A hit stores its target as the genome's list position and the gene's
                        // position in that genome, which load() resolves through the rebuilt
                        // genome array; then percentIdentity, the start and end on both genes,
                        // eValue and coverage follow.
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).to.genome.listPos);
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).to.posInGenome);

                        out.writeFloat( genomes[i].getGene(j).blastHits.getHit(k).percentIdentity);
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).startFrom);
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).endFrom);
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).startTo);
                        out.writeInt( genomes[i].getGene(j).blastHits.getHit(k).endTo);

                        out.writeDouble( genomes[i].getGene(j).blastHits.getHit(k).eValue);
                        out.writeFloat( genomes[i].getGene(j).blastHits.getHit(k).coverage);
                    }
                }
            }
            // Closing the ObjectOutputStream also closes the file stream; on an exception only the
            // file stream is closed.
            out.close();
        } catch ( IOException io) {
            exception = io;
            error = true;
            try { if ( fileOut != null) fileOut.close(); } catch ( IOException e) {}
        }
    }

    /**
     * Offers to save an open session, lets the user pick a session file, and runs load() under a
     * progress dialog. The folder and name are changed before the run because load() reads them
     * from these fields.
     */
    public void loadSession() {

        boolean doIt = true;
        if ( genomes != null)
            if ( genomes.length > 0) {
                switch ( JOptionPane.showConfirmDialog(this, "Save open Session?", "Re-building Families", JOptionPane.YES_NO_CANCEL_OPTION)) {
                    case JOptionPane.YES_OPTION: doIt = saveSession();
                                break;
                    case JOptionPane.CANCEL_OPTION: doIt = false;
                                break;
                    default: break;
                }
            }

        if ( doIt) {
            JFileChooser chooser = new JFileChooser( FindFamily.workingDirectory);
            chooser.setFileFilter( new SessionFileFilter());
            chooser.setDialogTitle("Load Session ...");

            int resultValue = chooser.showOpenDialog(this);
            if( resultValue == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                String oldDirectory = FindFamily.workingDirectory, oldName = sessionName;
                FindFamily.workingDirectory = selectedFile.getParent();    // Ordner
                sessionName = selectedFile.getName();                      // Dateiname

                // Starte ProgressBar
                GCProgressMonitor progressDialog = new GCProgressMonitor( this, "Loading Session", this);
                function=FKT_LOAD;
                status = "";
                progress = 0;
                progressDialog.show();

                // A failed or aborted load keeps the previous session, so it keeps its file too.
                if ( error || abort) {
                    FindFamily.workingDirectory = oldDirectory;
                    sessionName = oldName;
                }
            }

            if ( resultValue == JFileChooser.APPROVE_OPTION && error)
                JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage(), "Could not read File ! ", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads a session in the order save() writes it and replaces genomes, listedGenomes and family
     * only at the end, so a cancelled or failed load leaves the open session in place. The
     * thresholds, separators and paths in FindFamily are overwritten as they are read, also when a
     * later step fails, and that includes workingDirectory from the file.
     */
    public void load() {
        FileInputStream fileIn = null;
        try {
            status = "Loading ...";
            File file = new File( FindFamily.workingDirectory, sessionName);
            // The stream accepts only java.lang.String, the one class save() writes with
            // writeObject; any other class or a dynamic proxy makes the read throw
            // InvalidClassException, which ends in the catch below.
            ObjectInputStream in = new ObjectInputStream( fileIn = new FileInputStream ( file)) {
                protected Class resolveClass( ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if ( !String.class.getName().equals( desc.getName()))
                        throw new InvalidClassException( desc.getName(), "Unexpected class in session file");
                    return super.resolveClass( desc);
                }

                protected Class resolveProxyClass( String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException( "Unexpected proxy class in session file");
                }
            };

            // Loads Session data
            float version = in.readFloat();

            // A negative first value marks the newer layout; a positive one is an older file,
            // where that value is the paralog identity threshold itself.
            if ( version < 0.0f) {
                // The version read from the file selects the layout in the later format checks.
                // GHOSTFAM_VERSION stays the running program's, which save() writes.
                version = -1.0f * version;

                grouped = in.readBoolean();

                FindFamily.significantPercentIdentityOrtho = in.readFloat();
                FindFamily.significantCoverageOrtho = in.readFloat();
                FindFamily.significantEValueOrtho = in.readDouble();
                BlastHit.setOrthoSignificance( FindFamily.significantPercentIdentityOrtho, FindFamily.significantEValueOrtho, FindFamily.significantCoverageOrtho);

                FindFamily.significantPercentIdentity = in.readFloat();
            }else{
                FindFamily.significantPercentIdentity = version;
                version = 0.0f; // the older layout has none of the 1.2 fields
            }

            FindFamily.highSignificantPercentIdentity = in.readFloat();
            FindFamily.significantCoverage = in.readFloat();
            FindFamily.highSignificantCoverage = in.readFloat();

            FindFamily.significantEValue = in.readDouble();
            FindFamily.highSignificantEValue = in.readDouble();

            FindFamily.annoSeparator = (String) in.readObject();
            FindFamily.annoSeparatorTag = (String) in.readObject();

            FindFamily.blastSeparator = (String) in.readObject();
            FindFamily.blastSeparatorTag = (String) in.readObject();

            FindFamily.workingDirectory = (String) in.readObject();
            FindFamily.outFile = (String) in.readObject();              // Dateiname
            FindFamily.outFileDir = (String) in.readObject();           // Pfad

            // ("" + version) turns 1.2f into "1.2", so the 1.2 fields are read only for files
            // saved with that version; the 0 set for older files never matches.
            if (("" + version).equals("1.2"))
                FindFamily.MAX_TAG = in.readInt();

            // The thresholds are set before any hit is created below.
            BlastHit.setSignificance( FindFamily.significantPercentIdentity, FindFamily.significantEValue, FindFamily.significantCoverage);
            BlastHit.setHighSignificance( FindFamily.highSignificantPercentIdentity,
                                          FindFamily.highSignificantEValue,
                                          FindFamily.highSignificantCoverage);

            // Loads Genome data
            int l = in.readInt();
            // Every genome is built before any gene is read, because a hit can point to a gene of
            // a genome whose records come later in the stream.
            Genome[] genomes = new Genome[l];

            for ( int i = 0; i < l; i++) {
                String name = (String) in.readObject();
                String tag = (String) in.readObject();

                String long_tag = "";
                String path = "";

                if (("" + version).equals("1.2")) {
                    long_tag = (String) in.readObject();
                    path = (String) in.readObject();
                }

                int maxGene = in.readInt();
                genomes[i] = new Genome( name, tag, long_tag, path, i, maxGene);
            }

            // Initialize family array
            l = in.readInt();

            GeneFamily.familyID = 1;
            FamilyList newFamily = new FamilyList();

            // Empty families are made up front so each gene can be added through the family
            // reference stored for it.
            for ( int i = 0; i< l; i++)
                newFamily.addFamily( new GeneFamily());

            // Loads Family data
            int size = 0;
            for ( int i = 0; i < genomes.length; i++)
                size += genomes[i].length();
            int steps = 0;

            for ( int i = 0; i < genomes.length; i++) {
                // Genes must be visited in the same number and order in which save() wrote them,
                // because the stream has no markers between records.
                for ( int j = 0; j < genomes[i].length(); j++) {
                    // Cancelling stops here, before any field of this viewer is replaced.
                    if ( abort) {
                        in.close();
                        return;
                    }

                    progress = ( int) ( 100 * ( steps / (float) size));
                    steps++;
                    Gene g = genomes[i].getGene(j);

                    l = in.readInt();  // referenz auf Familienindex

                    if ( l == -1) g.inFamily = false;
                    else {
                        g.inFamily = true;
                        // A stored family ID l maps to list index l-1; an ID of -1 leaves the gene
                        // outside every family.
                        newFamily.getFamily( l-1).addUnsortedGene( g);
                        g.geneFamily = newFamily.getFamily( l-1);

                    }

                    g.setPosInGeneFamily( in.readInt());   // Position in der Familie
                    g.length = in.readInt();
                    g.direction = in.readBoolean();
                    g.annotation = (String) in.readObject();

                    // Older layouts carry no trembleID or geneName, so those are not set here.
                    if (("" + version).equals("1.2")) {
                        g.trembleID = (String) in.readObject();
                        g.geneName = (String) in.readObject();
                    }

                    int k = in.readInt();
                    int genomeIndex;
                    int geneIndex;
                    float percentIdentity;
                    int startFrom;
                    int endFrom;
                    int startTo;
                    int endTo;
                    double eValue;
                    float coverage;

                    for ( int m= 0; m < k; m++) {
                        genomeIndex = in.readInt();
                        geneIndex = in.readInt();
                        percentIdentity = in.readFloat();
                        startFrom = in.readInt();
                        endFrom = in.readInt();
                        startTo = in.readInt();
                        endTo = in.readInt();
                        eValue = in.readDouble();
                        coverage = in.readFloat();

                        // genomes is the local array being built here, not the field.
                        g.blastHits.addHit( new BlastHit( g, genomes[genomeIndex].getGene(geneIndex), percentIdentity, startFrom, endFrom, startTo, endTo, eValue, coverage));
                    }
                }
            }
            in.close();

            newFamily.proveOrder();
            this.genomes = genomes;
            // listedGenomes is rebuilt from the loaded genomes, so Restart Parser has a list to
            // work on.
            this.listedGenomes = new Vector();  // ListedGenomes auffüllen
            if ( this.genomes != null)
                for ( int i = 0; i<this.genomes.length; i++)
                    this.listedGenomes.add( this.genomes[i]);

            // MAX_TAG grows to the longest tag among the loaded genomes; it never shrinks here.
            for ( int i=0; i< listedGenomes.size(); i++)
                FindFamily.MAX_TAG = Math.max( ( (Genome)listedGenomes.elementAt(i)).tag.length(), FindFamily.MAX_TAG);

            // set family in display mode
            this.family = newFamily;
            familyTable.setData( family);
            this.setTitle( "GHoStFam V" + GHOSTFAM_VERSION + " - ["+sessionName+"]");

        } catch ( Exception io) {
            exception = io;
            error = true;
            try { if ( fileIn != null) fileIn.close(); } catch ( IOException e) {}
        }
    }

    /**
     * Marks the session as unnamed, so the next save asks for a file.
     */
    public void deleteSessionName() {
        sessionName = "newSession";
        this.setTitle( "GHoStFam V" + GHOSTFAM_VERSION + " - ["+sessionName+"]");
    }

    /**
     * Only the JPG and PNG filters are offered; the active one decides both the extension appended
     * to the name and the format passed to the drawer.
     */
    public void makeScreenShot() {
        if ( genomes == null || genomes.length<1) {
            JOptionPane.showMessageDialog(this, "No graphic available.", "Error ...", JOptionPane.ERROR_MESSAGE);
            return; // if there is no session stop saving
        }

        PNGFileFilter pngFilter = new PNGFileFilter();
        JPGFileFilter jpgFilter = new JPGFileFilter();
        String format = "";

        JFileChooser chooser = new JFileChooser( FindFamily.workingDirectory);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter( jpgFilter);
        chooser.addChoosableFileFilter( pngFilter);

        chooser.setDialogTitle("Save Image as ...");

        int resultValue = chooser.showSaveDialog(this);
        if( resultValue == JFileChooser.APPROVE_OPTION) {
            String name = chooser.getSelectedFile().getName();                   // Dateiname
            String fullP = chooser.getSelectedFile().getParent();                // Pfad

            if ( chooser.getFileFilter() == jpgFilter) {
                if ( !name.endsWith(".jpg")) name = name.concat(".jpg");
                format = "jpg";
            }
            if ( chooser.getFileFilter() == pngFilter) {
                if ( !name.endsWith(".png")) name = name.concat(".png");
                format = "png";
            }

            // The path is the chosen folder plus the name, with its extension added if needed.
            clusterDrawer.screenShot( new File( "" + fullP + File.separator + name), format);
        }
    }

    // Interface Trackable

    public int getCurrent() { return progress;  }
    /**
     * progress is reported on a scale from 0 to max (100).
     */
    public int getMinimum() { return 0;         }
    public int getMaximum() { return max;       }
    public String getStatus() { return status;  }

    /**
     * Clears abort and error so each run reports only its own outcome, then runs the worker chosen
     * by function; callers set function, status and progress just before they show a
     * GCProgressMonitor.
     */
    public void start() throws Throwable {
        abort = false;
        error = false;

        switch ( function) {
            case FKT_GROUP:    group();           break;
            case FKT_LOAD:     load();            break;
            case FKT_EXPORT:   export();          break;
            case FKT_SAVE:     save();            break;
            case FKT_PARSE:    startParser();     break;
            case FKT_SYMMETRY: symmetry();        break;
            case FKT_PARALOG:  buildFamily();     break;

            default:    System.err.println("Unknown ProgressBarAction");
        }
    }

    /**
     * Asks a running worker to stop; group() and load() check abort between steps.
     */
    public void stop() { abort = true; }

    // Menü Struktur

    class MenuItemAction
        extends AbstractAction {

        /**
         * Adds an accelerator made of the letter and the platform's menu shortcut key; a space
         * means no accelerator.
         */
        public MenuItemAction( int menuItem, String name, Icon icon, String text, char accelerator) {
            this( menuItem, name, icon, text);

            if ( accelerator != ' ')
                putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( accelerator,    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        /**
         * Icon and tooltip are set only when given; the menu code is stored as a string under
         * ACTION_COMMAND_KEY.
         */
        public MenuItemAction( int menuItem, String name, Icon icon, String text) {
            super( name);
            if (icon != null) { putValue(SMALL_ICON, icon);}
            if (text.length() > 0) { putValue(SHORT_DESCRIPTION, text);}
            putValue(ACTION_COMMAND_KEY, String.valueOf(menuItem));
        }

        /**
         * Reads the menu code back through toInt and calls the matching viewer method. Save As
         * first marks the session as unnamed so saveSession() asks for a new file; Restart Parser
         * reuses listedGenomes.
         */
        public void actionPerformed( ActionEvent e) {
            switch ( toInt( getValue(ACTION_COMMAND_KEY))) {
                case MENU_PARALOG:    rebuildFamily();        break;
                case MENU_ORTHOLOG:   group( FKT_GROUP);      break;
                case MENU_EDIT:       edit();                 break;
                case MENU_OPEN:       loadSession();          break;
                case MENU_SAVE:       saveSession();          break;
                case MENU_SAVEAS:     sessionName = "newSession";
                                      saveSession();          break;
                case MENU_SETPARAM:   chooseParameters();     break;
                case MENU_NEW:        createSession( true);   break;
                case MENU_SETSESSION: createSession( false);  break;
                case MENU_PARSE:      startParser( 1);        break;
                case MENU_COLOR:      clusterDrawer.changeColor();      break; //for hiding/showing colors
                case MENU_EXPORT:     exportSession();        break;
                case MENU_EXIT:       exit();                 break;
                case MENU_ABOUT:      showWelcome();          break;
                case MENU_SCREENSHOT: makeScreenShot();       break;
                default: System.err.println("Uncaught MenuItemAction ");
            }
        }
    }
}
