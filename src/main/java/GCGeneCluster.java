/*
 * Runs the main Swing window of a gene-cluster tool: it builds menus, a toolbar, an info bar and a
 * vertical split with the result viewer above a log area, and sends every menu and toolbar action
 * through numeric ids to the methods below. Data moves from openDatafile and readDataFile into seq
 * and sequenceSelected, then selectSet sets the selection and currentK. runAlg calls runAlgorithm,
 * where preparingSuccess builds workingSet and CSSolution computes sortedResult, and then
 * runPostProcessing, which connects, joins at prct percent and sorts. Sessions are saved and
 * loaded through the frame itself as a Trackable: saveSession and loadSession set function, status
 * and progress, then show a GCProgressMonitor that calls start(), which runs save() or load().
 * Those two must keep the same field order. enableProcessing recomputes which actions are enabled
 * after each state change, and preferences.ini is read at construction and written on exit.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Implements ItemListener for the sequence combo box in showData, ActionListener for Enter in the
 * search and center text fields, and Trackable so a GCProgressMonitor can run save() or load() on
 * this frame and poll its progress fields.
 */
public class GCGeneCluster extends JFrame implements ItemListener, ActionListener, Trackable {

	// Menupunkt-Identifikatoren
	static final int MENU_NEW = 1;
	/**
	 * Each action stores its id as its action-command string, and actionPerformed parses it back
	 * with toInt. The values must therefore stay distinct across both action classes, or one item
	 * would trigger another's case.
	 */
	static final int MENU_FILE = 2;
	static final int MENU_OPEN = 3;
	static final int MENU_SAVE = 4;
	static final int MENU_SAVEAS = 5;
	static final int MENU_EXIT = 6;
	static final int MENU_SELECTSEQ = 7;
	static final int MENU_OPENDATA = 8;
	static final int MENU_SHOWDATA = 9;
	static final int MENU_SHOWINFO = 10;
	static final int MENU_RUNALG = 11;
	static final int MENU_RUNAPP = 12;
	static final int MENU_RUNPP = 13;
	static final int MENU_OPTIMIZESEQ = 14;
	static final int MENU_UNCLGENES = 15;
	static final int MENU_SEQDELZEROS = 16;
	static final int MENU_STYLELR = 17;
	static final int MENU_STYLETB = 18;
	static final int MENU_OPTIONS = 19;
	static final int MENU_ABOUT = 20;
	static final int MENU_SEARCH = 21;
	static final int MENU_CLEARSEARCH = 22;
	static final int MENU_GHOST = 23;
	static final int MENU_ANNODIALOG_CLOSE = 24;
	static final int MENU_CENTER = 25;
	static final int MENU_SCREENSHOT_UPPER = 26;
	static final int MENU_SCREENSHOT_LOWER = 27;

	// Fktn - identifiers (ProgressBarAction)
	static final int FKT_SAVE = 0;

	/**
	 * Chooses the branch of start(); saveSession and loadSession set it just before showing the
	 * monitor.
	 */
	static final int FKT_LOAD = 1;

	// Data
	public Sequence[] seq;

	/**
	 * Holds seq.length, set by readDataFile and by load when seq is non-null; newSession resets it
	 * to 0.
	 */
	public int k;

	/**
	 * Holds one flag per entry of seq. readDataFile resets all flags to false, selectSet replaces
	 * the array with the dialog's result, and load restores it from the session file.
	 */
	public boolean[] sequenceSelected;

	// Subset from seq
	public Sequence[] workingSet;

	/**
	 * Holds the number of true flags in sequenceSelected. The run actions and Save As are enabled
	 * only when it is above 1.
	 */
	public int currentK;

	/**
	 * Holds the sorted cluster list from the last algorithm run. It is also the Trackable that the
	 * first postprocessing monitor drives.
	 */
	public ClusterList sortedResult;

	/**
	 * Holds either sortedResult.connect() (algorithm-only run) or sortedResult.get() after
	 * postprocessing stage 1; it feeds the joining stage.
	 */
	public JoinedClusterList connectedResult;

	/**
	 * Holds the final sorted list after joining at prct percent; load shows it in preference to
	 * connectedResult when present.
	 */
	public JoinedClusterList joinedResult;

	public Carolin carolinsStuff = new Carolin();

	// GUI- specifics (Infobar)
	JTextField minClusterSizeInfoLabel;

	/**
	 * These info-bar fields are read-only displays; enableProcessing and runAlg rewrite their text
	 * from kPr, prct and minClusterSize.
	 */
	JTextField kPrimeInfoLabel;

	JTextField percentInfoLabel;

	/**
	 * Shows dataFileName, or "none" while no data file is loaded.
	 */
	JTextField dataFileLabel;

	JTextField sequenceLabel;

	/**
	 * Shows currentK, while sequenceLabel shows the length of sequenceSelected.
	 */
	JTextField selectedSequenceLabel;

	// File specifics
	String workingDir;

	/**
	 * Holds the bare file name of the session inside workingDir, which save() and load() join.
	 * While it is null, Save is disabled and save() writes nothing.
	 */
	String sessionName;

	/**
	 * Start directory for the data-file chooser; readDataFile moves it to the parent of the last
	 * file read.
	 */
	String dataFileDir;

	String dataFileName;

	// other
	DataTable dataTable = new DataTable();

	/**
	 * Set true after each algorithm run, even an empty one, and false after a successful save or
	 * load; the load and exit prompts depend on it.
	 */
	boolean sessionUnsaved = false;

	/**
	 * When true, preparingSuccess orders workingSet by ascending sequence length instead of file
	 * order.
	 */
	boolean optimizeSeq = true;

	/**
	 * When true, preparingSuccess replaces each selected sequence with the result of
	 * Sequence.delZeros.
	 */
	boolean zeros = false;

	// User params
	int minClusterSize = 2; // Minimum size of clusterset

	/**
	 * Lowered to k when a data file has fewer sequences, and overwritten from the slider on each
	 * confirmed run.
	 */
	int kPr = 2; // k'

	/**
	 * Percent threshold handed to connectedResult.setJoin before postprocessing stage 2.
	 */
	int prct = 75; // Prozentwert

	/**
	 * Persisted in preferences.ini; when true, a successful data-file read opens the selection
	 * dialog straight away.
	 */
	boolean autoOpenSelectFlag = true;

	/**
	 * Persisted in preferences.ini; when true, the constructor loads history entry 0 before the
	 * window is shown.
	 */
	boolean autoOpenLastSessionFlag = false;

	/**
	 * Copied into both graphs' cogText and passed to every setResult call; it is not written to
	 * preferences.ini.
	 */
	boolean showFunctionalCategories = false;

	/**
	 * Number of history slots written to and read from preferences.ini; it stays 5 when the file
	 * cannot be read.
	 */
	int sessionHistorySize = 5;

	/**
	 * Created only in readPreferences, so that call must come before updateHistory and before any
	 * save or load that appends to it.
	 */
	History sessionHistory;

	/**
	 * Tracks the JMenuItems currently added to fileMenu for history entries, so updateHistory can
	 * remove exactly those before rebuilding.
	 */
	LinkedList historyMenu = new LinkedList();

	JMenu fileMenu;

	/**
	 * Vertical split with resultViewer on top and the scrolling log below.
	 */
	JSplitPane splitWorkplace;

	GCResultViewer resultViewer; // TabbedPane

	/**
	 * Its action event reaches this frame's actionPerformed, which filters the gene families and
	 * centers the graphs.
	 */
	GCGeneField searchField = new GCGeneField(15);

	/**
	 * Both Enter in this field and the Center action call centerGeneView with its text.
	 */
	JTextField centerGeneTF = new JTextField(6);
	
	/**
	 * Repeats the most recent logMessage line below the workplace.
	 */
	JLabel statusMessage;

	JDialog optionsDialog;

	/**
	 * Alias of this frame, used as the owner of the result viewer and the Save As chooser.
	 */
	JFrame parent;

	// Logarea
	JTextArea logArea;

	// Menu Actions
	MenuItemAction newAction = new MenuItemAction(MENU_NEW, "New", createImageIcon("images/filenew.png"),
			"Creates a new session", 'N');

	/**
	 * Each action object is shared by its menu item and toolbar button, so one setEnabled call in
	 * enableProcessing greys out both. The char argument becomes a shortcut with the platform menu
	 * modifier.
	 */
	MenuItemAction openAction = new MenuItemAction(MENU_OPEN, "Open Session...", createImageIcon("images/fileopen.png"),
			"Open a saved session", 'O');

	MenuItemAction saveAction = new MenuItemAction(MENU_SAVE, "Save Session",
			createImageIcon("images/filesave.png"), "Save priviously opened session to file", 'S');

	/**
	 * Enabled together with the run actions, so a session can be saved under a new name only once
	 * at least two sequences are selected.
	 */
	MenuItemAction saveAsAction = new MenuItemAction(MENU_SAVEAS, "Save Session As...", null,
			"Save session with a new filename", 'A');

	MenuItemAction exitAction = new MenuItemAction(MENU_EXIT, "Exit", null, "Exit the program", 'X');
	MenuItemAction openDataAction = new MenuItemAction(MENU_OPENDATA, "Open Datafile...",
			createImageIcon("images/fileimport.png"), "Loads a datafile into the current session", 'D');

	MenuItemAction showInfoAction = new MenuItemAction(MENU_SHOWINFO, "Show Info", null,
			"Displays a summary of the available sequences");

	MenuItemAction showDataAction = new MenuItemAction(MENU_SHOWDATA, "Show Data", null,
			"Displays the gene list of the sequences");

	/**
	 * Enabled only after a data file with at least one sequence is loaded.
	 */
	MenuItemAction selectAction = new MenuItemAction(MENU_SELECTSEQ, "Select", createImageIcon("images/seqselect.png"),
			"Select a subset of sequences", 'E');

	MenuItemAction runAlgPPAction = new MenuItemAction(MENU_RUNAPP, "Run Algorithm & PP",
			createImageIcon("images/runalgpp.png"), "Start the algorithm and do post-processing", 'R');

	MenuItemAction runAlgAction = new MenuItemAction(MENU_RUNALG, "Run Algorithm", createImageIcon("images/runalg.png"),
			"Run the algorithm alone", 'U');

	MenuItemAction runPPAction = new MenuItemAction(MENU_RUNPP, "Run PostProcessing",
			createImageIcon("images/runpp.png"), "Run the post-processing alone", 'P');

	/**
	 * Its checked state is read from the menu item when clicked; load() pushes the restored flags
	 * back through SELECTED_KEY.
	 */
	CheckBoxItemAction optimizeAction = new CheckBoxItemAction(MENU_OPTIMIZESEQ, "Optimize sequence order", null, "");

	CheckBoxItemAction zerosAction = new CheckBoxItemAction(MENU_SEQDELZEROS, "Remove '0' from sequences", null, "");

	MenuItemAction resultStyleLRAction = new MenuItemAction(MENU_STYLELR, "Left/Right",
			createImageIcon("images/optionsstylelr.png"), "Change layout");

	MenuItemAction resultStyleTBAction = new MenuItemAction(MENU_STYLETB, "Top/Bottom",
			createImageIcon("images/optionsstyletb.png"), "Change layout");

	MenuItemAction optionsAction = new MenuItemAction(MENU_OPTIONS, "Configure", createImageIcon("images/configure.png"),
			"Configure parameters", 'C');

	MenuItemAction aboutAction = new MenuItemAction(MENU_ABOUT, "About", null, "", 'b');

	MenuItemAction searchAction = new MenuItemAction(MENU_SEARCH, "Search", createImageIcon("images/search.png"),
			"Filter genes");

	MenuItemAction clearSearchAction = new MenuItemAction(MENU_CLEARSEARCH, "Clear", createImageIcon("images/clear.png"),
			"Clear filter");

	/**
	 * Passes workingDir through FindFamily's static workingDirectory before opening a new
	 * FindFamily window; makeScreenShot reads the same static as its chooser directory.
	 */
	MenuItemAction ghostFamAction = new MenuItemAction(MENU_GHOST, "Launch GHoStFam...",
			createImageIcon("images/ghost.png"), "Start GhostFam tool");

	MenuItemAction closeAnnoDialogAction = new MenuItemAction(MENU_ANNODIALOG_CLOSE, "Close all Windows",
			createImageIcon("images/closeall.png"), "Close all dialogs containing annotations");

	MenuItemAction centerGeneAction = new MenuItemAction(MENU_CENTER, "Center Gene Cluster View",
			createImageIcon("images/center.png"), "Displays all clusters centered to one selected gene");
	
	MenuItemAction screenShotUpperAction = new MenuItemAction(MENU_SCREENSHOT_UPPER, "Export MainCluster View",
			createImageIcon("images/screenshotupper.png"), "Export main-cluster view");

	MenuItemAction screenShotLowerAction = new MenuItemAction(MENU_SCREENSHOT_LOWER, "Export SubCluster View",
			createImageIcon("images/screenshotlower.png"), "Export sub-cluster view");

	// Progress Bar specific
	public int progress = 0;

	/**
	 * The progress fields are read by the monitor through the Trackable getters; save and load
	 * raise progress in fixed steps toward max.
	 */
	public int max = 100;

	public String status = "not started";

	/**
	 * Must be set before monitor.show(), because start() reads it to choose between save() and
	 * load().
	 */
	public int function = FKT_SAVE;

	/**
	 * Set by stop() when the monitor asks to halt and cleared at each start().
	 */
	public boolean abort = false;

	/**
	 * Cleared at the start of start() and set together with exception when save or load fails;
	 * callers check it after monitor.show() returns.
	 */
	public boolean error = false;

	public Exception exception;

	// Constructor
	public GCGeneCluster() {
		// Frames specifics
		Container frame = getContentPane();
		// BorderLayout puts the toolbar in NORTH and the workplace panel in CENTER.
		frame.setLayout(new BorderLayout());

		// Main-frame reference
		parent = this;

		// Add resultviewer
		resultViewer = new GCResultViewer(parent);
		// A zero minimum size lets the window narrow below the width of the status text.
		statusMessage = new JLabel("Empty Set");
		statusMessage.setMinimumSize(new Dimension(0,0));
		statusMessage.setBorder(new BevelBorder(BevelBorder.LOWERED));

		// Menubar with items
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		JMenu seqMenu = new JMenu("Sequences");
		seqMenu.setMnemonic('S');
		JMenu algMenu = new JMenu("Algorithm");
		algMenu.setMnemonic('A');
		JMenu optMenu = new JMenu("Options");
		optMenu.setMnemonic('O');
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');

		menuBar.add(fileMenu);
		menuBar.add(seqMenu);
		menuBar.add(algMenu);
		menuBar.add(optMenu);
		menuBar.add(Box.createHorizontalGlue()); // rechtsbündig
		menuBar.add(helpMenu);

		// Menu actions
		// FileMenu
		fileMenu.add(newAction);
		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(exitAction);
		// updateHistory appends the session-history items after this separator.
		fileMenu.addSeparator();

		// Read in preferences
		readPreferences();

		// show history
		updateHistory();

		// Sequencemenu
		seqMenu.add(openDataAction);
		seqMenu.add(showDataAction);
		seqMenu.add(showInfoAction);
		seqMenu.add(selectAction);
		seqMenu.addSeparator();
		seqMenu.add(ghostFamAction);

		// Algorithmmenu
		algMenu.add(runAlgPPAction);
		algMenu.add(runAlgAction);
		algMenu.add(runPPAction);
		algMenu.addSeparator();
		// Each check box starts from its field's initial value (optimizeSeq true, zeros false),
		// because these flags are not read from preferences.
		algMenu.add(new CheckBoxWrapper(optimizeAction, optimizeSeq));
		algMenu.add(new CheckBoxWrapper(zerosAction, zeros));

		// Optionmenu
		optMenu.add(resultStyleLRAction);
		optMenu.add(resultStyleTBAction);
		optMenu.add(closeAnnoDialogAction);
		optMenu.addSeparator();
		optMenu.add(screenShotUpperAction);
		optMenu.add(screenShotLowerAction);
		optMenu.addSeparator();
		optMenu.add(optionsAction);
		
		// Helpmenu
		helpMenu.add(aboutAction);

		// Toolbar
		JToolBar toolbar = new JToolBar();
		// The toolbar reuses the same action objects as the menus, so the two stay enabled and
		// disabled together.
		frame.add(toolbar, BorderLayout.NORTH);

		// Toolbarbuttons
		toolbar.add(newAction);
		toolbar.add(openAction);
		toolbar.add(saveAction);
		toolbar.addSeparator();
		toolbar.add(openDataAction);
		toolbar.add(selectAction);
		toolbar.addSeparator();
		toolbar.add(runAlgAction);
		toolbar.add(runPPAction);
		toolbar.add(runAlgPPAction);
		toolbar.addSeparator();
		toolbar.add(resultStyleLRAction);
		toolbar.add(resultStyleTBAction);
		toolbar.add(closeAnnoDialogAction);
		toolbar.add(screenShotUpperAction);
		toolbar.add(screenShotLowerAction);
		toolbar.addSeparator();
		toolbar.add(optionsAction);
		toolbar.addSeparator();
		toolbar.add(ghostFamAction);
		toolbar.addSeparator();
		toolbar.add(centerGeneAction);
		toolbar.add(centerGeneTF);

		// Enter in this field goes to this frame's actionPerformed, which centers both graphs on
		// the typed gene.
		centerGeneTF.addActionListener(this);
		
		toolbar.addSeparator();
		toolbar.add(new JLabel("Filter GeneFamilies: "));
		// Enter in the search field goes to actionPerformed, which filters the families shown in
		// the graphs.
		searchField.addActionListener(this);
		toolbar.add(searchAction);
		toolbar.add(searchField);
		toolbar.add(clearSearchAction);

		// InformationBar
		JPanel infoBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// A zero minimum size lets the split pane and the window shrink the info bar instead of
		// being held wide by its fields.
		infoBar.setMinimumSize(new Dimension(0,0));

		JPanel dataFilePanel = new JPanel();
		dataFilePanel.add(new JLabel("Datafile:"));
		dataFileLabel = new JTextField(15);
		dataFileLabel.setEditable(false);
		dataFileLabel.setBackground(Color.white);
		dataFilePanel.add(dataFileLabel);
		infoBar.add(dataFilePanel);

		JPanel sequencePanel = new JPanel();
		sequencePanel.add(new JLabel("Sequences:"));
		sequenceLabel = new JTextField(3);
		sequenceLabel.setEditable(false);
		sequenceLabel.setBackground(Color.white);
		sequencePanel.add(sequenceLabel);
		infoBar.add(sequencePanel);

		JPanel selectSequencePanel = new JPanel();
		selectSequencePanel.add(new JLabel("Selected:"));
		selectedSequenceLabel = new JTextField(3);
		selectedSequenceLabel.setEditable(false);
		selectedSequenceLabel.setBackground(Color.white);
		selectSequencePanel.add(selectedSequenceLabel);
		infoBar.add(selectSequencePanel);

		JPanel minClusterSizePanel = new JPanel();
		minClusterSizePanel.add(new JLabel("Min. cluster size:"));
		minClusterSizeInfoLabel = new JTextField(3);
		minClusterSizeInfoLabel.setEditable(false);
		minClusterSizeInfoLabel.setBackground(Color.white);
		minClusterSizePanel.add(minClusterSizeInfoLabel);
		infoBar.add(minClusterSizePanel);

		JPanel kPrimePanel = new JPanel();
		kPrimePanel.add(new JLabel("Min no. of seq. (k'):"));
		kPrimeInfoLabel = new JTextField(3);
		kPrimeInfoLabel.setEditable(false);
		kPrimeInfoLabel.setBackground(Color.white);
		kPrimePanel.add(kPrimeInfoLabel);
		infoBar.add(kPrimePanel);

		JPanel percentPanel = new JPanel();
		percentPanel.add(new JLabel("Percent identity:"));
		percentInfoLabel = new JTextField(3);
		percentInfoLabel.setEditable(false);
		percentInfoLabel.setBackground(Color.white);
		percentPanel.add(percentInfoLabel);
		infoBar.add(percentPanel);

		JPanel workplace = new JPanel();
		workplace.setLayout(new BorderLayout());
		workplace.add(infoBar, BorderLayout.NORTH);
		splitWorkplace = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A resize weight of 1.0 gives all extra height to the result viewer, so the log keeps its
		// size when the window grows.
		splitWorkplace.setResizeWeight(1.0);
		splitWorkplace.setOneTouchExpandable(true);

		workplace.add(splitWorkplace, BorderLayout.CENTER);
		workplace.add(statusMessage, BorderLayout.SOUTH);

		// Frame usw...

		frame.add(workplace, BorderLayout.CENTER);

		splitWorkplace.setTopComponent(resultViewer);

		// Add LogArea
		logArea = new JTextArea();
		logArea.setEditable(false);

		JScrollPane scrollingLogArea = new JScrollPane(logArea);

		// A preferred height of 60 keeps the log strip short when the window is first packed.
		scrollingLogArea.setPreferredSize(new Dimension(100, 60));
		// On a vertical split the right component is the bottom one, so the log sits under the
		// result viewer.
		splitWorkplace.setRightComponent(scrollingLogArea);

		// Location for File to open
		logArea.setText("");
		// Both choosers start in the process working directory until a session or data file moves
		// them.
		workingDir = System.getProperty("user.dir");
		dataFileDir = System.getProperty("user.dir");

		// Show/hide items/buttons
		enableProcessing();

		// Windowclosing
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE set, the window closes only through closeGUI, so a cancelled
		// save prompt keeps it open.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeGUI();
			}
		});

		// Auto open session/sequences
		if (autoOpenLastSessionFlag && sessionHistory.get(0) != null) {
			// Loads the most recent history entry inside the constructor, so the session is in
			// place before createGUI shows the frame.
			loadSession(new File((String) sessionHistory.get(0)));
		}
	}

	// Checkbox menu implementation
	private class CheckBoxWrapper extends JCheckBoxMenuItem {
		/**
		 * Sets the initial check state from the given flag after the action is attached.
		 */
		CheckBoxWrapper(Action action, boolean state) {
			super(action);
			setState(state);
		}
	}

	class MenuItemAction extends AbstractAction {

		/**
		 * A space key means no accelerator. Otherwise the key is combined with the platform
		 * menu-shortcut mask, so 'S' becomes Ctrl+S or Cmd+S.
		 */
		public MenuItemAction(int id, String name, Icon icon, String description, char key) {
			this(id, name, icon, description);
			if (key != ' ') {
				this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			}

		}

		/**
		 * The description must not be null because length() is called on it; an empty string
		 * leaves no tooltip, and a null icon is skipped.
		 */
		public MenuItemAction(int id, String name, Icon icon, String description) {
			super(name);
			if (icon != null) {
				putValue("SmallIcon", icon);
			}
			if (description.length() > 0) {
				putValue(SHORT_DESCRIPTION, description);
			}
			// The id, stored as a string, is both how actionPerformed chooses its case and the
			// action command the buttons send.
			putValue(ACTION_COMMAND_KEY, String.valueOf(id));
		}

		public void actionPerformed(ActionEvent e) {
			// toInt returns -1 for an unparsable value, which falls to the default branch.
			final int id = toInt(getValue(ACTION_COMMAND_KEY));
			switch (id) {
				case MENU_NEW: {
					newSession();
					break;
				}
				case MENU_SELECTSEQ: {
					selectSet();
					break;
				}
				case MENU_OPEN: {
					loadSession();
					break;
				}
				case MENU_SAVE: {
					saveSession();
					break;
				}
				case MENU_SAVEAS: {
					saveSessionAs();
					break;
				}
				case MENU_EXIT: {
					closeGUI();
					break;
				}
				case MENU_OPENDATA: {
					openDatafile();
					break;
				}
				case MENU_SHOWDATA: {
					showData();
					break;
				}
				case MENU_SHOWINFO: {
					showInfo();
					break;
				}
				case MENU_RUNALG: {
					// runAlg's type selects the run: 0 algorithm only, 1 algorithm plus
					// postprocessing, 2 postprocessing only.
					runAlg(0);
					break;
				}
				case MENU_RUNAPP: {
					runAlg(1);
					break;
				}
				case MENU_RUNPP: {
					runAlg(2);
					break;
				}
				case MENU_STYLELR: {
					// Style 0 is the value the Left/Right item requests and style 1 the one
					// Top/Bottom requests.
					resultViewer.setStyle(0);
					resultViewer.setStyle(0);
					break;
				}
				case MENU_STYLETB: {
					resultViewer.setStyle(1);
					resultViewer.setStyle(1);
					break;
				}
				case MENU_OPTIONS: {
					setOptions();
					break;
				}
				case MENU_ABOUT: {
					showWelcome();
					break;
				}
				case MENU_SEARCH: {
					// TODO sensible search
					searchField.fireActionPerformed();
					break;
				}
				case MENU_CLEARSEARCH: {
					// Empties the field and then fires it, so the graphs are filtered again with
					// an empty pattern.
					searchField.clear();
					searchField.fireActionPerformed();
					break;
				}
				case MENU_GHOST: {
					FindFamily.workingDirectory = workingDir;
					new FindFamily(true);
					break;
				}
				case MENU_ANNODIALOG_CLOSE: {
					resultViewer.closeDialogs();
					break;
				}
				case MENU_CENTER: {
					centerGeneView(centerGeneTF.getText());
					break;
				}
				case MENU_SCREENSHOT_UPPER: {
					makeScreenShot(true);
					break;
				}
				case MENU_SCREENSHOT_LOWER: {
					makeScreenShot(false);
					break;
				}
				default: {
					// Reached for any id without a case, including the -1 that toInt returns on a
					// parse failure.
					System.err.println("Uncaught MenuItemAction " + id);
				}
			}
		}
	}

	class CheckBoxItemAction extends AbstractAction {

		public CheckBoxItemAction(int id, String name, Icon icon, String description, char key) {
			this(id, name, icon, description);
			if (key != ' ') {
				this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			}

		}

		/**
		 * Built the same way as MenuItemAction, but dispatches only the two check-box ids.
		 */
		public CheckBoxItemAction(int id, String name, Icon icon, String description) {
			super(name);
			if (icon != null) {
				putValue("SmallIcon", icon);
			}
			if (description.length() > 0) {
				putValue(SHORT_DESCRIPTION, description);
			}
			putValue(ACTION_COMMAND_KEY, String.valueOf(id));
		}

		public void actionPerformed(ActionEvent e) {
			final int id = toInt(getValue(ACTION_COMMAND_KEY));
			switch (id) {
				case MENU_OPTIMIZESEQ: {
					// The source is cast to JCheckBoxMenuItem, so this action must only be
					// attached to CheckBoxWrapper items.
					optimizeSeq = ((JCheckBoxMenuItem) e.getSource()).isSelected();
					break;
				}
				case MENU_SEQDELZEROS: {
					zeros = ((JCheckBoxMenuItem) e.getSource()).isSelected();
					break;
				}
				default: {
					System.err.println("Uncaught CheckBoxMenuAction " + id);
				}
			}
		}
	}

	// Log a message
	private void logMessage(String message) {
		// write message to logarea
		logArea.append("\n" + message);
		// force repaint
		logArea.revalidate();

		// show status also in statusMessage
		statusMessage.setText(message);

		// scroll down
		int size = logArea.getHeight();
		((JViewport) logArea.getParent()).setViewPosition(new Point(0, size));
	}

	// disables/enables gui elements depending on state
	public void enableProcessing() {
		// selecting
		boolean enableSelectGUI = (sequenceSelected != null && k > 0);
		// Selecting needs a loaded data file with at least one sequence.
		selectAction.setEnabled(enableSelectGUI);

		// screenshots only when a graph is drawn
		boolean enableScreenShot = resultViewer.graph3 != null && resultViewer.graph3.draw;
		// The upper export follows graph3 and the lower follows graph4, each enabled only while
		// that graph has its draw flag set.
		screenShotUpperAction.setEnabled(enableScreenShot);
		
		enableScreenShot = resultViewer.graph4 != null && resultViewer.graph4.draw;
		screenShotLowerAction.setEnabled(enableScreenShot);

		// runGui
		boolean enableRunGUI = (sequenceSelected != null && (currentK > 1));
		// A run needs at least two selected sequences; with 0 or 1 selected, both run actions and
		// Save As are disabled.
		runAlgPPAction.setEnabled(enableRunGUI);
		runAlgAction.setEnabled(enableRunGUI);
		saveAsAction.setEnabled(enableRunGUI);

		// postprocessingGui
		boolean enablePPAndRelatedGUI = (sortedResult != null && sortedResult.length > 0);
		// Search, centering, closing the annotation dialogs and postprocessing all need a
		// non-empty sortedResult.
		searchAction.setEnabled(enablePPAndRelatedGUI);
		searchField.setEnabled(enablePPAndRelatedGUI);
		clearSearchAction.setEnabled(enablePPAndRelatedGUI);
		centerGeneAction.setEnabled(enablePPAndRelatedGUI);
		centerGeneTF.setEnabled(enablePPAndRelatedGUI);
		closeAnnoDialogAction.setEnabled(enablePPAndRelatedGUI);
		runPPAction.setEnabled(enablePPAndRelatedGUI);

		// saveGUI
		boolean enableSaveGUI = (sessionName != null);
		// Plain Save needs a session name; without one the user must go through Save As.
		saveAction.setEnabled(enableSaveGUI);

		// dataShowGUI
		boolean enableShowDataGUI = (dataFileName != null);
		showDataAction.setEnabled(enableShowDataGUI);
		showInfoAction.setEnabled(enableShowDataGUI);

		// infoBar refresh
		kPrimeInfoLabel.setText(kPr + "");
		percentInfoLabel.setText(prct + "");
		minClusterSizeInfoLabel.setText(minClusterSize + "");

		if (sequenceSelected != null) {
			sequenceLabel.setText(sequenceSelected.length + "");
		} else {
			sequenceLabel.setText("0");
		}
		selectedSequenceLabel.setText(currentK + "");

		if (dataFileName != null) {
			dataFileLabel.setText(dataFileName);
		} else {
			dataFileLabel.setText("none");
		}

		// Rebuilding the history menu on every call makes entries appended by save and load appear
		// without a separate refresh.
		updateHistory();
	}

	// Call methods
	// Parsing
	// Read file
	public boolean readDataFile(final File selectedFile) {
		// Returns false for an unreadable or non-regular file without touching any state or
		// showing a message.
		if (!selectedFile.canRead() || !selectedFile.isFile()) {
			return false;
		}

		logMessage("Loading Sequences...");

		GCDataParser dataParser = new GCDataParser(selectedFile);

		// The parser runs under a progress monitor. A cancelled monitor covers both a user abort
		// and a parser failure, told apart by a non-null getThrowable().
		GCProgressMonitor monitor = new GCProgressMonitor(this, "Reading datafile", dataParser);
		monitor.show();
		if (monitor.isCanceled()) {
			// show Exception or user abort
			Throwable t = monitor.getThrowable();
			if (t != null) {
				JOptionPane.showMessageDialog(this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// The sequences are taken from the parser only after the monitor finished without cancel.
		seq = dataParser.get();
		k = seq.length;

		// Every flag starts false and currentK is 0, so the run actions stay disabled until
		// selectSet marks at least two sequences.
		sequenceSelected = new boolean[k];
		for (int i = 0; i < k; i++) {
			sequenceSelected[i] = false;
		}
		currentK = 0;

		//wenn k' groesser als k->k' auf k setzen
		if (kPr > k) {
			// Keeps kPr within range; for example kPr 5 with a 3-sequence file becomes 3.
			kPr = k;
		}

		// Remembers the file's directory so the next data-file chooser opens there.
		dataFileName = selectedFile.getName();
		dataFileDir = selectedFile.getParent();
		logMessage("Datafile: " + k + " sequences");
		dataFileLabel.setText(dataFileName);

		return true;
	}

	// Datenaufbereitung nach Auswahl: baut workingSet aus den markierten Sequenzen
	public void preparingSuccess() {

		// Collects indices into seq, not sequences, so the selected entries can be ordered before
		// being copied into workingSet.
		Vector v = new Vector();
		// soll sie sortiert sein
		if (optimizeSeq) {
			// sortiere nach Sequenzlaenge
			for (int i = 0; i < seq.length; i++) {
				// Position suchen
				int pos = 0;
				// Insertion sort: pos moves past every entry whose length is less than or equal to
				// the current one, so equal lengths keep file order. For lengths [7,3,7] with all
				// selected, v becomes [1,0,2]. The position is computed for unselected sequences
				// too, but only selected ones are inserted.
				while ((pos < v.size()) && (seq[((Integer) (v.elementAt(pos))).intValue()].length <= seq[i].length)) {
					pos++;
				}
				if (sequenceSelected[i]) {
					v.add(pos, new Integer(i));
				}
			}
		} else {
			// nur adden
			for (int i = 0; i < seq.length; i++) {
				if (sequenceSelected[i]) {
					// Without optimisation the selected sequences keep their order from the data
					// file.
					v.add(new Integer(i));
				}
			}
		}
		// neu
		workingSet = new Sequence[v.size()];
		for (int i = 0; i < v.size(); i++) {
			// seq and sequenceSelected must have the same length, which readDataFile and selectSet
			// provide.
			int j = ((Integer) (v.elementAt(i))).intValue();
			workingSet[i] = seq[j];
			// With zeros set, the entry is replaced by the result of Sequence.delZeros for that
			// sequence.
			if (!zeros) {
				workingSet[i] = seq[j];
			} else {
				// Remove Zeros
				workingSet[i] = Sequence.delZeros(seq[j]);
			}
		}
	}

	// Show options dialog
	public void setOptions() {
		// GridLayout(0, 1) stacks the three check boxes in one column with as many rows as needed.
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0, 1));
		JCheckBox selectCheck = new JCheckBox("Open SelectSet-Dialog after Open Datafile", autoOpenSelectFlag);
		panel.add(selectCheck);
		JCheckBox loadCheck = new JCheckBox("Open Last Session at Startup", autoOpenLastSessionFlag);
		panel.add(loadCheck);
		JCheckBox showFunc = new JCheckBox("Display functional categories from COG", showFunctionalCategories);
		panel.add(showFunc);

		// Only OK stores the choices; Cancel or closing the dialog leaves all three flags
		// unchanged.
		int result = JOptionPane.showConfirmDialog(this, panel, "Configure", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.DEFAULT_OPTION);

		if (result == JOptionPane.OK_OPTION) {
			// store selection
			autoOpenSelectFlag = selectCheck.isSelected();
			autoOpenLastSessionFlag = loadCheck.isSelected();
			// The previous value is kept so the graphs are updated and repainted only when the
			// functional-category setting actually changed.
			boolean oldFunc = showFunctionalCategories;
			showFunctionalCategories = showFunc.isSelected();

			// Refresh if changed
			if (oldFunc != showFunctionalCategories) {
				// Either graph may still be null before any result has been shown, so each one is
				// checked separately.
				if (resultViewer.graph3 != null) {
					resultViewer.graph3.cogText = showFunctionalCategories;
				}
				if (resultViewer.graph4 != null) {
					resultViewer.graph4.cogText = showFunctionalCategories;
				}

				// force repaint
				if (resultViewer.graph3 != null) {
					resultViewer.graph3.repaint();
				}

				if (resultViewer.graph4 != null) {
					resultViewer.graph4.repaint();
				}
			}

		}
	}

	// Read in preference file
	public void readPreferences() {
		// Reads two booleans, an int n and then n String objects, where "null" marks an empty
		// slot. This order must match writePreferences exactly. Any failure, such as a missing or
		// short file, drops to the catch, which starts an empty history; flags read before the
		// failure keep their new values.
		try (FileInputStream file = new FileInputStream("preferences.ini")) {
			// read preferences
			ObjectInputStream input = new ObjectInputStream(file);
			autoOpenSelectFlag = input.readBoolean();
			autoOpenLastSessionFlag = input.readBoolean();
			sessionHistorySize = input.readInt();
			// build session-history
			sessionHistory = new History(sessionHistorySize);
			// read sessionnames from file
			for (int i = 0; i < sessionHistorySize; i++) {
				// The name is cast to String, and the literal "null" is skipped so empty slots add
				// no entry.
				String name = (String) input.readObject(); // "null" marks an empty entry
				if (!(name.equals("null"))) {
					// fill receives a one-element array per stored name, in file order.
					sessionHistory.fill(new Object[] {
						name
					});
				}
			}

			input.close();
		} catch (Exception e) {
			// Use default preferences if not found
			sessionHistory = new History(sessionHistorySize);
			// no writing...
		}
	}

	// write preferencefile
	public void writePreferences() {
		// Writes the same sequence that readPreferences expects; any failure is only printed, and
		// exit goes ahead anyway.
		try {
			// store in preferences
			ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream("preferences.ini"));
			output.writeBoolean(autoOpenSelectFlag);
			output.writeBoolean(autoOpenLastSessionFlag);
			output.writeInt(sessionHistorySize);
			// store session-history
			for (int i = 0; i < sessionHistorySize; i++) {
				Object o = sessionHistory.get(i);
				// An empty slot is written as the string "null", so the reader still finds exactly
				// sessionHistorySize objects.
				if (o == null) {
					output.writeObject("null");
				} else {
					output.writeObject(o);
				}
			}

			output.close();
		} catch (Exception e) {
			System.err.println("Could not write preferences: " + e.getMessage());
		}
	}

	// show select set dialog for all seq
	public void selectSet() {
		// single or multiple choice for sequenzes
		GCSelectSet newSelection = new GCSelectSet(this, seq, sequenceSelected);
		// ok is read right after the dialog is constructed; when it is false, the previous
		// selection and currentK stay as they were.
		if (newSelection.ok) {
			// set the frame variables anew
			currentK = newSelection.countK;
			sequenceSelected = newSelection.selectedSet;
		}

		// update gui status
		enableProcessing();
	}

	// center 
	public void centerGeneView(String center) {
		// The typed text is turned into a gene number by GCDataParser.geneText, both graphs are
		// centered on it, and the field is rewritten with the parsed number. Both graphs must
		// exist, which the enable rule on a non-empty sortedResult is there to ensure.
		int num = GCDataParser.geneText(center);
		resultViewer.graph3.center(num);
		resultViewer.graph4.center(num);
		centerGeneTF.setText(""+num);
		resultViewer.graph3.repaint();
		resultViewer.graph4.repaint();
		
		resultViewer.graph3.revalidate();
		resultViewer.graph4.revalidate();
		// Repainting the split pane redraws both halves after the graphs have been revalidated.
		splitWorkplace.repaint();
	}
	
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Menu Actions
	private void newSession() {
		// Clear everything, new session...
		// Neue gundlegende Daten fuer results und Graphanzeige
		seq = null;
		// Clears all data and results. The user parameters, the check-box flags and workingDir
		// keep their values.
		k = 0;
		sequenceSelected = null;
		workingSet = null;
		currentK = 0;

		// Neue Sessionsparameter
		dataFileName = null;
		// A null session name disables Save until Save As or a load sets a new name.
		sessionName = null;

		// Neue Graphparameter
		sortedResult = null;
		connectedResult = null;
		joinedResult = null;

		// Graph refresh
		resultViewer.setResult(null, null, showFunctionalCategories);

		// Refreshes the actions and info bar for the empty state after the viewer has been
		// cleared.
		enableProcessing();
	}

	/**
	 * Shows a settings dialog prefilled with the current values, and on confirmation runs the part
	 * of the pipeline chosen by type.
	 */
	private void runAlg(int type) {
		// settings for the current run
		Object[] confirmOptions = {
				"Run Algorithm", "Cancel"
		};

		// All sliders initialized with current settings
		GCAlgPane optionPane = new GCAlgPane(minClusterSize, prct, kPr, currentK, type);

		// Index 0, "Run Algorithm", maps to YES_OPTION. Cancel or closing the dialog does nothing,
		// including the enableProcessing refresh.
		int option = JOptionPane.showOptionDialog(this, optionPane, "Settings", JOptionPane.YES_NO_OPTION,
				JOptionPane.DEFAULT_OPTION, null, confirmOptions, confirmOptions[0]);

		// user confirmed settings, so run the algorithm
		if (option == JOptionPane.YES_OPTION) {
			// get sliders values, they could have changed
			kPr = optionPane.kPrimeSlider.getValue();
			// The slider values are stored and shown before the run, so they stay in place even if
			// the run is cancelled or finds nothing.
			kPrimeInfoLabel.setText(kPr + "");
			prct = optionPane.percentSlider.getValue();
			percentInfoLabel.setText(prct + "");
			minClusterSize = optionPane.minSizeSlider.getValue();
			minClusterSizeInfoLabel.setText(minClusterSize + "");

			// do settings for the current run
			// 0->alg
			// 1->app
			// 2->posproo
			switch (type) {
				// An algorithm-only run shows the connected but unjoined clusters; joinedResult
				// keeps its old value.
				case 0: {
					// run algorithm
					boolean algSuccess = runAlgorithm();
					if (algSuccess) {
						// refresh sort
						connectedResult = sortedResult.connect();
						resultViewer.setResult(connectedResult, workingSet, showFunctionalCategories);
					}
					break;
				}
				// Postprocessing runs only after a successful algorithm run, and the viewer is
				// updated only when both steps succeed.
				case 1: {
					// run algorithm and post processing
					boolean algSuccess = runAlgorithm();
					if (algSuccess) {
						boolean ppSuccess = runPostProcessing();
						if (ppSuccess) {
							// refresh graph
							resultViewer.setResult(joinedResult, workingSet, showFunctionalCategories);
						}
					}
					break;
				}
				// Postprocessing alone reuses the current sortedResult and workingSet;
				// runPostProcessing updates the viewer itself on success.
				case 2: {
					// run postpro
					runPostProcessing();
					break;
				}
			}
			// Runs after every type, so the enabled state reflects any results that were stored.
			enableProcessing();
		}
	}

	private boolean runAlgorithm() {
		// workingSet is rebuilt from the current selection, optimizeSeq and zeros before every
		// run.
		preparingSuccess();

		logMessage("Calculating algorithm");

		// CSSolution receives the working set, its size, kPr and minClusterSize, and then runs
		// under the monitor.
		CSSolution nDBS = new CSSolution(workingSet, workingSet.length, kPr, minClusterSize);

		GCProgressMonitor monitor = new GCProgressMonitor(this, "Calculating Algorithm", nDBS);

		// Wall-clock time around monitor.show(), so it includes the monitor's own overhead, unlike
		// CSSolution.totalTime logged below.
		long start = System.currentTimeMillis();
		monitor.show();

		// abort case
		if (monitor.isCanceled()) {
			logMessage("Calculation canceled");
			return false;
		}

		logMessage("Computation Time: " + (System.currentTimeMillis() - start) + "ms");

		logMessage("Algorithm Time: " + CSSolution.totalTime + "ms");

		// Sorting replaces sortedResult right away, even when the new list is empty.
		sortedResult = nDBS.cluster.sort();
		sessionUnsaved = true;

		// An empty list returns false, which skips postprocessing and the viewer update;
		// enableProcessing in runAlg then disables the postprocessing actions.
		if (sortedResult.length == 0) {
			logMessage("Algorithm calculated empty clusterlist");
			JOptionPane.showMessageDialog(this, "Algorithm calculated empty clusterlist", "Empty Clusterlist",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		logMessage("Algorithm successful: " + sortedResult.length + " Clusters");

		enableProcessing();

		return true;
	}

	private boolean runPostProcessing() {
		// Joining Postprocessing 1
		GCProgressMonitor monitor = new GCProgressMonitor(this, "Postprocessing 1", sortedResult);
		monitor.show();

		if (monitor.isCanceled()) {
			logMessage("Postprocessing canceled");
			return false;
		}
		connectedResult = sortedResult.get();

		logMessage("Starting Postprocessing");
		// The percent threshold must be set on the connected list before stage 2 runs it.
		connectedResult.setJoin(prct);

		// Joining Postrocessing 2
		monitor = new GCProgressMonitor(this, "Postprocessing 2", connectedResult);
		monitor.show();
		if (monitor.isCanceled()) {
			logMessage("Postprocessing canceled");
			return false;
		}

		// The joined list returned by stage 2 is sorted before it is shown or saved.
		joinedResult = connectedResult.get().sort();

		// Only a non-empty joined list is passed on to the analysis update and the viewer; an
		// empty one shows an error and returns false.
		if (joinedResult.length > 0) {
			carolinsStuff.update(joinedResult, workingSet);
		} else {
			// charts wurden nicht errechnet
			JOptionPane.showMessageDialog(this, "PostProcessing Error:\nNo cluster found!", "PostProcessing Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		resultViewer.setResult(joinedResult, workingSet, showFunctionalCategories);

		return true;
	}

	private void openDatafile() {
		// Opens in dataFileDir, which follows the last file read, and offers both data-file
		// filters.
		JFileChooser chooser = new JFileChooser(dataFileDir);
		chooser.addChoosableFileFilter(new GCDataFileFilter());
		chooser.addChoosableFileFilter(new ClusteredSequenceDataFilter());
		chooser.setDialogTitle("Open Datafile");

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The selection dialog opens only after a successful read and only when
			// autoOpenSelectFlag is set.
			if (readDataFile(chooser.getSelectedFile())) {
				//show SelectedSetDialog
				if (autoOpenSelectFlag) {
					selectSet();
				}
			}
			// Runs after both successful and failed reads, once the chooser was approved.
			enableProcessing();
		}

	}

	private void showData() {
		Object[] options = {
			"Close"
		};

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel c = new JPanel();
		c.setLayout(new FlowLayout());
		c.add(new JLabel("Select Sequence: "));
		// The combo box lists the sequence names in seq order, so its selected index is also an
		// index into seq.
		String[] name = new String[seq.length];
		for (int i = 0; i < seq.length; i++) {
			name[i] = seq[i].name;
		}

		JComboBox box = new JComboBox(name);
		c.add(box);
		// Changing the selection calls itemStateChanged, which loads that sequence into the shared
		// dataTable.
		box.addItemListener(this);

		// first element of dropdown listbox
		dataTable.setData(seq[box.getSelectedIndex()]);

		JScrollPane pane = new JScrollPane(dataTable);

		panel.add(c, BorderLayout.NORTH);
		panel.add(pane, BorderLayout.CENTER);

		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				options);

		optionPane.setPreferredSize(new Dimension(900, 480));
		JDialog dialog = optionPane.createDialog(this, dataFileName);

		// The dialog is non-modal, so the data can stay open while the main window is used.
		// dataTable is a single shared instance, so opening this view again moves it into the new
		// dialog.
		dialog.setModal(false);
		dialog.show();
	}

	private void showInfo() {
		JTextArea info = new JTextArea();
		info.setEditable(false);
		info.setText("");
		info.append(" Input-File: " + dataFileName + " \n\n");

		for (int i = 0; i < seq.length; i++) {
			// The denominator is length minus 2; for example, 5 unclassified with length 22 prints
			// "5 of 20 = 25.0% unclassified".
			info.append(" " + "S " + (i + 1) + " : " + seq[i].unclassified + " of " + (seq[i].length - 2) + " = "
					+ ( ((float) seq[i].unclassified / (seq[i].length - 2)) * 100)
					+ "% unclassified " + seq[i].name + " \n");
		}

		JOptionPane.showMessageDialog(this, new JScrollPane(info), dataFileName,
				JOptionPane.INFORMATION_MESSAGE);
	}

	private void loadSession() {
		// Write open file-> session before loading new one
		if (sessionUnsaved) {
			int n;
			n = JOptionPane.showConfirmDialog(null, "Save open Session?", "Exit Program", JOptionPane.YES_NO_CANCEL_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				if (sessionName != null) {
					saveSession();
				} else {
					saveSessionAs();
				}
			}
			// Cancel, or Yes with a save that was cancelled or failed (sessionUnsaved still true),
			// aborts the load. No, or closing the prompt, goes on to open another session.
			if (n == JOptionPane.CANCEL_OPTION || (n == JOptionPane.YES_OPTION && sessionUnsaved)) {
				// abort, also when the save was cancelled or failed
				return;
			}
		}

		JFileChooser chooser = new JFileChooser(workingDir);
		chooser.addChoosableFileFilter(new GCSessionFileFilter());
		chooser.setDialogTitle("Open Sessionfile");

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Directory for last opened session
			workingDir = chooser.getSelectedFile().getParent();
			sessionName = chooser.getSelectedFile().getName();

			// Load Session
			GCProgressMonitor monitor = new GCProgressMonitor(this, "Loading Session", this, false);
			// function, status and progress must be set before show(), since the monitor calls
			// start() on this frame.
			function = FKT_LOAD;
			status = "";
			progress = 0;
			monitor.show();

			// error was reset by start(), so it reports only this load's failure.
			if (error) {
				JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage(),
						"Could not read File ! ", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	//loads the given session file
	private void loadSession(File f) {
		// Write open file-> session before loading new one
		if (sessionUnsaved) {
			// Uses the same save-first prompt as the chooser version; used for history entries and
			// startup.
			int n;
			n = JOptionPane.showConfirmDialog(null, "Save open Session?", "Exit Program", JOptionPane.YES_NO_CANCEL_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				if (sessionName != null) {
					saveSession();
				} else {
					saveSessionAs();
				}
			}
			if (n == JOptionPane.CANCEL_OPTION || (n == JOptionPane.YES_OPTION && sessionUnsaved)) {
				// abort, also when the save was cancelled or failed
				return;
			}
		}

		// Directory for last opened session
		workingDir = f.getParent();
		// The given path is split into directory and name, which load() joins again.
		sessionName = f.getName();

		// Load Session
		GCProgressMonitor monitor = new GCProgressMonitor(this, "Loading Session", this, false);
		function = FKT_LOAD;
		status = "";
		progress = 0;
		monitor.show();

		// The message includes progress, which shows the last stage that load() reached before
		// failing.
		if (error) {
			JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage() + " Status:" + progress,
					"Could not read File ! ", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void load() {
		// The read order must mirror save(): five parameters, dataFileName, seq, an int stored
		// into Sequence.greatestElement, sortedResult, connectedResult, joinedResult, workingSet,
		// an int stored into JoinedCluster.k, and sequenceSelected.
		try (FileInputStream file = new FileInputStream(workingDir + File.separator + sessionName + "")) {
			// neuen Input-Daten Stream erstellen
			status = "Loading ...";
			File f = new File(workingDir + File.separator + sessionName + "");
			ObjectInputStream input = new ObjectInputStream(file);

			// ------------------------------------------------------------------------
			// Userdaten +--------------------------
			// + K' t)ProzentNeuberechnung +
			// + optimizeSeq
			// Zeros
			// minClusterSize
			optimizeSeq = input.readBoolean();
			zeros = input.readBoolean();
			minClusterSize = input.readInt();
			kPr = input.readInt();
			prct = input.readInt();

			// The progress values are fixed checkpoints for the monitor, not measured byte counts.
			progress = 2;

			// ------------------------------------------------------------------------
			// Datenfile-Daten +-------------------------------------------+
			// Verzeichnis und Datei in der Scrollbar
			dataFileName = (String) input.readObject();
			// Eingabedaten
			seq = (Sequence[]) input.readObject();

			progress = 10;
			// ------------------------------------------------------------------------
			// Algorithmus-Ergebnisse +------------------------------------+
			// anzahl der cluster in der ClusterListe zusammen, kpr, prozentwert
			Sequence.greatestElement = input.readInt();

			// Clusterlisterte
			sortedResult = (ClusterList) input.readObject();
			// eigene verbundene Cluster
			connectedResult = (JoinedClusterList) input.readObject();

			progress = 40;
			// ------------------------------------------------------------------------
			// Algorithmus-Ergebnisse +------------------------------------+
			// Ausgewahlte Cluster
			joinedResult = (JoinedClusterList) input.readObject();

			progress = 60;
			// ------------------------------------------------------------------------
			workingSet = (Sequence[]) input.readObject();
			progress = 80;
			// ------------------------------------------------------------------------
			// Analyse +------------------------------------+
			JoinedCluster.k = input.readInt();

			progress = 90;

			sequenceSelected = (boolean[]) input.readObject();

			progress = 94;

			// ------------------------------------------------------------------------

			input.close();

			// Anzahl ausgewaehlter Sequenzen
			currentK = 0;
			progress = 95;
			// currentK is recounted from the restored flags instead of being stored in the file.
			for (int i = 0; i < sequenceSelected.length; i++) {
				if (sequenceSelected[i]) {
					currentK++;
				}
			}
			progress = 96;
			// Aktualisiere
			if (seq != null) {
				// k is updated only when the session held sequences; otherwise the previous k
				// remains.
				k = seq.length;
			}

			// insert to history
			progress = 97;

			// The full path goes into the history, which the File menu shows on the next
			// enableProcessing.
			sessionHistory.append(workingDir + File.separator + sessionName + "");
			progress = 98;

			// The cluster count comes from joinedResult when present, otherwise from
			// connectedResult, or 0 when both are null.
			if (joinedResult == null) {
				logMessage("Loaded " + workingDir + File.separator + sessionName + "" + ": " + currentK
						+ " Sequences, " + (connectedResult == null ? 0 : connectedResult.length) + " Clusters");
			} else {
				logMessage("Loaded " + workingDir + File.separator + sessionName + "" + ": " + currentK
						+ " Sequences, " + joinedResult.length + " Clusters");
			}
			progress = 99;

			// neuen Header an
			setTitle("Gecko V1.05" + " - " + f.getName());

			// Files haben namen
			sessionName = f.getName();
			// saved
			sessionUnsaved = false;

			// Graph refresh
			if (joinedResult == null) {
				// Without a joined result the viewer shows the connected clusters, matching an
				// algorithm-only session.
				resultViewer.setResult(connectedResult, workingSet, showFunctionalCategories);
			} else {
				resultViewer.setResult(joinedResult, workingSet, showFunctionalCategories);
			}

			// The restored flags are pushed into the check-box actions so the Algorithm menu shows
			// the loaded state.
			optimizeAction.putValue(Action.SELECTED_KEY, optimizeSeq);
			zerosAction.putValue(Action.SELECTED_KEY, zeros);
			enableProcessing();
		} catch (Exception e) {
			// Any exception is recorded for the caller's message; fields assigned before the
			// failure keep their new values.
			exception = e;
			error = true;
			return;
		}
	}

	// daten schreiben
	private void saveSession() {
		// Runs save() through the monitor, in the same way that loading runs load().
		GCProgressMonitor monitor = new GCProgressMonitor(this, "Saving Session", this, false);
		function = FKT_SAVE;
		status = "";
		progress = 0;
		monitor.show();

		// Reports only this save's failure, because start() reset error first.
		if (error) {
			JOptionPane.showMessageDialog(this, "IO Exception: " + exception.getMessage(), "Could not write File ! ",
					JOptionPane.ERROR_MESSAGE);
		}

	}

	// Session wird in eine Datei geschrieben, sie kann einfach wieder eingelesen werden.
	private void save() {
		// With no session name nothing is written, but the actions are still refreshed.
		if (sessionName != null) {
			// Write then in one step to file
			try (FileOutputStream file = new FileOutputStream(new File(workingDir, sessionName))) {
				status = "saving...";
				File f = new File(workingDir, sessionName);
				ObjectOutputStream output = new ObjectOutputStream(file);

				// Userdaten +----------------------------+
				// + K' t)ProzentNeuberechnung +
				// + optimizeSeq
				// Zeros
				// minClusterSize
				output.writeBoolean(optimizeSeq);
				output.writeBoolean(zeros);
				output.writeInt(minClusterSize);
				output.writeInt(kPr);
				output.writeInt(prct);

				// Datenfile-Daten +-------------------------------------------+
				// Verzeichnis und Datei in der Scrollbar
				output.writeObject(dataFileName);
				// Eingabedaten
				progress = 4;
				output.writeObject(seq);

				// Algorithmus-Ergebnisse +------------------------------------+
				// anzahl der cluster in der ClusterListe zusammen, kpr, prozentwert
				output.writeInt(Sequence.greatestElement);

				// Clusterlisterte
				progress = 8;
				output.writeObject(sortedResult);

				// eigene verbundene Cluster
				progress = 20;
				output.writeObject(connectedResult);

				// Algorithmus-Ergebnisse +------------------------------------+
				// Ausgewahlte Cluster
				progress = 50;
				output.writeObject(joinedResult);

				progress = 80;

				output.writeObject(workingSet);

				// Analyse +------------------------------------+
				output.writeInt(JoinedCluster.k);

				// ------------------------------------------------------------------------
				progress = 99;

				output.writeObject(sequenceSelected);

				output.close();

				// saved
				sessionUnsaved = false;
				// Only a completed write clears sessionUnsaved and adds the absolute path to the
				// history.
				sessionHistory.append(f.getAbsolutePath());

				// ausgeben...
				logMessage("Session saved: " + f.getAbsolutePath());
			} catch (NotSerializableException e) {
				// Each failure is recorded and returns early, so enableProcessing is not called on
				// failure.
				exception = e;
				error = true;
				return;
			} catch (IOException e) {
				exception = e;
				error = true;
				return;
			} catch (Exception e) {
				exception = e;
				error = true;
				return;
			}
		}
		enableProcessing();
	}

	// Speichervorgang steuern
	private void saveSessionAs() {
		// Dateinamen wählen...
		JFileChooser chooser = new JFileChooser(workingDir);
		chooser.setFileFilter(new GCSessionFileFilter());
		chooser.setDialogTitle("Save Session As");

		// Cancelling leaves sessionName and sessionUnsaved unchanged, and the load and exit
		// prompts check that flag.
		int state = chooser.showSaveDialog(parent);

		if (state == JFileChooser.APPROVE_OPTION) {
			File source = chooser.getSelectedFile();
			workingDir = source.getParent();
			sessionName = source.getName();

			// wenn nicht *.gcs endung => hinzufuegen
			if (!sessionName.endsWith(".gcs")) {
				// Adds the session extension when missing; for example "run" becomes "run.gcs",
				// while "run.gcs" stays as it is.
				sessionName = sessionName.concat(".gcs");
			}

			// neuen Header an
			setTitle("Gecko V1.05" + " - " + sessionName);

			// The title shows the new name before the save runs, even if the save then fails.
			saveSession();
		}
	}

	// rebuilds the history entries of the file menu
	private void updateHistory() {
		// remove old
		int elems = historyMenu.size();
		// Removes exactly the items added by the previous rebuild, emptying historyMenu as it
		// goes.
		for (int i = elems; i > 0; i--) {
			fileMenu.remove((JMenuItem) historyMenu.removeFirst());
		}
		// build history-menu
		for (int i = 0; i < sessionHistory.getElements(); i++) {
			// One item is added per stored entry, labelled with the full path.
			final JMenuItem m = new JMenuItem((String) sessionHistory.get(i));
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A JMenuItem's action command defaults to its label text, so this is the
					// stored session path.
					String name = e.getActionCommand();
					loadSession(new File(name));
				}
			});
			historyMenu.add(m);
			fileMenu.add(m);
		}
	}

	// helper method
	private int toInt(Object o) {
		try {
			// Returns -1 for null or non-numeric input and prints the exception message.
			return Integer.valueOf((String) o).intValue();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return -1;
		}
	}

	// asks to save an unsaved session, then exits
	private void closeGUI() {
		// Exits without asking when nothing is unsaved, after writing preferences.
		if (sessionUnsaved) {
			int n;
			n = JOptionPane.showConfirmDialog(null, "Save open Session?", "Exit Program", JOptionPane.YES_NO_CANCEL_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				if (sessionName != null) {
					saveSession();
				} else {
					saveSessionAs();
				}
				// a cancelled or failed save keeps the window open
				if (sessionUnsaved) {
					return;
				}
				writePreferences();
				System.exit(0);
			}
			// No exits without saving. Cancel, or closing the prompt, returns and keeps the window
			// open.
			if (n == JOptionPane.NO_OPTION) {
				writePreferences();
				System.exit(0);
			}
		} else {
			// writing of preferences
			writePreferences();

			System.exit(0);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// from ActionPerformed(...)
	public void actionPerformed(ActionEvent e) {
		// The action command carries the field's text, which SortedList.getGenes turns into the
		// gene subset to highlight.
		if (e.getSource() == searchField) {
			// Gene SubSet holen
			SortedList filter = SortedList.getGenes(e.getActionCommand());

			// draw the updated family color graphs
			resultViewer.setGeneSubSet(filter);
			// After filtering, both graphs are also centered on the same search text.
			centerGeneView(searchField.getText());
		}
		
		// The same centering as the toolbar Center action, triggered by Enter in the field.
		if (e.getSource() == centerGeneTF) {
			// center the graphs on the entered gene
			centerGeneView(centerGeneTF.getText());
		}

	}

	public void itemStateChanged(ItemEvent e) {
		// A combo box change fires both a deselect and a select event, so the table may be loaded
		// twice per change, ending on the selected sequence.
		JComboBox elem = (JComboBox) e.getSource();
		dataTable.setData(seq[elem.getSelectedIndex()]);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// from Trackable
	public int getCurrent() {
		// Read by the progress monitor while save() or load() raise progress.
		return progress;
	}

	public int getMinimum() {
		return 0;
	}

	public int getMaximum() {
		// The range is 0 to max, which is 100 unless changed.
		return max;
	}

	public String getStatus() {
		return status;
	}

	public void start() throws Throwable {
		// Resets both flags, then dispatches on function, which the caller set before
		// monitor.show().
		abort = false;
		error = false;
		switch (function) {
			case FKT_SAVE: {
				save();
				break;
			}
			case FKT_LOAD: {
				load();
				break;
			}
			default: {
				System.err.println("Unknown ProgressBarAction");
			}
		}
	}

	public void stop() {
		// Only raises the flag; it does not interrupt the running save() or load().
		abort = true;
	}

	//creates a screenshot
	public void makeScreenShot(boolean upper) {
		// Exports the upper graph3 or the lower graph4 as an image, after checking that it exists
		// and is drawn.
		ClusterGraphArea g;
		
		if(upper) {
			g = resultViewer.graph3;
		} else {
			g = resultViewer.graph4;
		}
		
		if(g == null || !g.draw) {
			JOptionPane.showMessageDialog(this,"No graphic available.","Error ...",JOptionPane.ERROR_MESSAGE);
			return;
		}
			
		// filefilter for fileselection with descriptions
		PNGFileFilter pngFilter = new PNGFileFilter();
		JPGFileFilter jpgFilter = new JPGFileFilter();
		String type = "";

		// show filechooser
		JFileChooser fc = new JFileChooser(FindFamily.workingDirectory);

		// no all types possible
		fc.setAcceptAllFileFilterUsed(false);
		// With the accept-all filter off, one of these two filters is always selected, so one of
		// the two branches below sets type.
		fc.addChoosableFileFilter(jpgFilter);
		fc.addChoosableFileFilter(pngFilter);

		fc.setDialogTitle("Save Image as ...");
		int returnVal = fc.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String name = file.getName();
			String path = fc.getSelectedFile().getParent();
			
			if (fc.getFileFilter() == jpgFilter) {
				// The extension follows the chosen filter; for example "view" with the JPG filter
				// becomes "view.jpg".
				if (!name.endsWith(".jpg")) {
					name = name.concat(".jpg");
				}
				type = "jpg";
			} 
			if (fc.getFileFilter() == pngFilter) {
				if (!name.endsWith(".png")) {
					name = name.concat(".png");
				}
				type = "png";
			}

			// The export is handed to the graph: outFile, ending and screenShot are set and a
			// repaint is requested, and no file is written in this method.
			g.outFile = new File(path+File.separator+name);
			g.ending = type;
			g.screenShot = true;
			g.repaint();
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// High-Level Mainfunction
	// Create Frame...
	public static void createGUI() {
		// The constructor may already load the last session before the frame is shown.
		GCGeneCluster frame = new GCGeneCluster();
		frame.setIconImage(createImageIcon("images"+File.separator+"geckoicon.png").getImage());
		frame.pack();
		// The fixed size after pack() overrides the packed size.
		frame.setSize(962, 768);
		// Frame located in the middle
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame; for example a 1920x1080 screen and a 962x768 frame give location
		// (479, 156).
		frame.setLocation((int) screenSize.getWidth() / 2 - frame.getWidth() / 2,
				(int) screenSize.getHeight() / 2 - frame.getHeight() / 2);

		frame.setTitle("Gecko V1.05");

		frame.setVisible(true);
		// The welcome dialog opens after the main frame is visible, so it can be centered above
		// it.
		frame.showWelcome();
	}

	// showWelcome Screen
	public void showWelcome() {
		// A JDialog built with only an owner and a title is non-modal, so the main window stays
		// usable while it is open.
		JDialog dialog = new JDialog(this, "Welcome to Gecko V1.05 ...");
		Container content = dialog.getContentPane();
		JLabel pic = new JLabel();
		pic.setIcon(createImageIcon("images"+File.separator+"gecko.png"));
		JTextArea text = new JTextArea();

		content.setLayout( new FlowLayout() );
		content.add(pic);
		content.add(text);
		dialog.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centered on the screen with the same arithmetic as the main frame.
		dialog.setLocation((int) screenSize.getWidth() / 2 - dialog.getWidth() / 2,
				(int) screenSize.getHeight() / 2 - dialog.getHeight() / 2);
		dialog.show();
	}

	private static ImageIcon createImageIcon(String path) {
		// The path is resolved as a class resource. A missing image returns null and prints a
		// message, and the action constructors skip a null icon.
		URL imgURL = GCGeneCluster.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	// Main-Thread/Program
	public static void main(String[] argv) {
		// Builds and shows the window on the thread that calls main.
		createGUI();
	}
}
