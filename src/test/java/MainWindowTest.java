/*
 * Tests the main window of GCGeneCluster without data files: windows are built straight from small
 * hand-made Sequence arrays, and the tests then drive actions, menu items and check boxes and
 * check the window's fields. A dialog opened from a task queued with invokeLater blocks the event
 * thread. The test thread finds that dialog by title with await and answers it through its
 * component tree with find. Swing work runs on the event thread through edt. Before each test the
 * preferences file in the working directory is moved aside, and afterwards every window is
 * disposed and the file is put back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// The main window's own jobs; a dialog that the code opens is answered by the test itself.
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainWindowTest {

	/**
	 * Relative path, so it resolves against the working directory; writePreferences and new
	 * windows use this file, so each test must start without it.
	 */
	static final File PREFS = new File("preferences.ini");
	/**
	 * Temporary copy of a preferences file that existed before the test; stays null when there was
	 * none.
	 */
	File keptPrefs;

	/**
	 * Fixture sequences share genes 1, 2, 3, 5, 6 and 7 in different orders, and each has genes of
	 * its own; JUnit makes a new instance per test, so every test gets fresh objects.
	 */
	Sequence a = seq("A", 1, 2, 3, 4, 9, 5, 6, 7), b = seq("B", 8, 3, 1, 2, 10, 7, 6, 5, 11),
			c = seq("C", 12, 2, 1, 3, 13, 14, 5, 7, 6);

	@BeforeEach
	void movePreferences() throws Exception {
		if (PREFS.exists()) {
			// createTempFile already creates an empty file, which is why the move below needs
			// REPLACE_EXISTING.
			keptPrefs = File.createTempFile("prefs", ".ini");
			Files.move(PREFS.toPath(), keptPrefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@AfterEach
	void restore() throws Exception {
		// Disposes every window still known to AWT, including the welcome dialog and any dialog
		// left open by a failed test.
		for (Window w : Window.getWindows()) {
			edt(w::dispose);
		}
		// Removes whatever the test wrote before the kept file goes back.
		PREFS.delete();
		if (keptPrefs != null) {
			Files.move(keptPrefs.toPath(), PREFS.toPath());
		}
	}

	// the values with an empty slot at each end, as Sequence expects
	static Sequence seq(String name, int... genes) {
		// Two extra slots keep index 0 and n-1 empty; for example seq("A", 1, 2) gives elem {0, 1,
		// 2, 0}.
		int n = genes.length + 2;
		int[] elem = new int[n];
		String[] text = new String[n];
		for (int i = 0; i < genes.length; i++) {
			elem[i + 1] = genes[i];
			text[i + 1] = name + i;
		}
		// The same text array fills all five text arguments, and the second int array stays all
		// zero.
		return new Sequence(elem, new int[n], name, text, text, text, text, text);
	}

	/**
	 * Sets the fields a loaded data file would set, then enableProcessing enables actions from
	 * them: select becomes possible, but Run Algorithm does not while currentK is still 0.
	 */
	static GCGeneCluster window(Sequence... s) {
		GCGeneCluster w = new GCGeneCluster();
		w.seq = s;
		w.k = s.length;
		w.sequenceSelected = new boolean[s.length];
		// The data and info windows take this name as their title, which await looks for.
		w.dataFileName = "data.csd";
		w.enableProcessing();
		return w;
	}

	// selects all sequences and runs the search as the Run Algorithm item does
	static void results(GCGeneCluster w) throws Throwable {
		java.util.Arrays.fill(w.sequenceSelected, true);
		w.currentK = w.k;
		// preparingSuccess builds workingSet from the selected sequences, which CSSolution then
		// searches.
		w.preparingSuccess();
		CSSolution s = new CSSolution(w.workingSet, w.currentK, 2, 2);
		s.start();
		// The cluster is read from s right after start returns.
		w.sortedResult = s.cluster.sort();
		w.connectedResult = w.sortedResult.connect();
		// Called again so the actions that depend on results see the new sortedResult and
		// connectedResult.
		w.enableProcessing();
	}

	interface Step {
		/**
		 * Unlike Runnable, this may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	// runs s on the event thread and passes on what it throws
	static void edt(Step s) throws Exception {
		// invokeAndWait throws an Error when called from the event thread, so a step that is
		// already there runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			s.run();
			return;
		}
		// One-element array carries the exception out of the lambda so it is rethrown on the
		// calling thread, where the test sees it.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				s.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	static Window await(String title) throws Exception {
		// Polls 200 times at 50 ms, about ten seconds, and matches a title prefix; only dialogs
		// and frames have titles, so other windows are skipped.
		for (int t = 0; t < 200; t++) {
			for (Window w : Window.getWindows()) {
				String s = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && s != null && s.startsWith(title)) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		// fail always throws, so the return only satisfies the compiler.
		return fail("no window " + title);
	}

	static void waitFor(AtomicBoolean done) throws Exception {
		// Waits up to about ten seconds for the queued task to return, then asserts that it did.
		for (int t = 0; t < 200 && !done.get(); t++) {
			Thread.sleep(50);
		}
		assertTrue(done.get());
	}

	/**
	 * Depth-first search that includes c itself, so it finds for example the JOptionPane inside a
	 * dialog.
	 */
	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				found.addAll(find(x, type));
			}
		}
		return found;
	}

	static JMenuItem historyItem(GCGeneCluster w, String path) {
		// History entries sit in the File menu as items whose text is the full session path.
		for (Component m : w.fileMenu.getMenuComponents()) {
			if (m instanceof JMenuItem && path.equals(((JMenuItem) m).getText())) {
				return (JMenuItem) m;
			}
		}
		return fail("no history item " + path);
	}

	@Test
	void startShowsWindowMenusAndWelcome() throws Exception {
		GCGeneCluster.createGUI();
		// createGUI shows its own frame, so the test looks it up among the showing frames.
		GCGeneCluster w = (GCGeneCluster) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof GCGeneCluster && f.isShowing()).findFirst().get();
		JMenuBar bar = w.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Sequences", bar.getMenu(1).getText());
		assertEquals("Algorithm", bar.getMenu(2).getText());
		assertEquals("Options", bar.getMenu(3).getText());
		assertEquals("Help", bar.getMenu(5).getText());
		assertSame(w.ghostFamAction, bar.getMenu(1).getItem(5).getAction());
		// without data only opening is possible
		assertFalse(w.selectAction.isEnabled());
		assertFalse(w.runAlgAction.isEnabled());
		assertFalse(w.saveAction.isEnabled());
		// The welcome dialog is not modal, so the test thread can wait for it while the window
		// keeps running.
		Dialog welcome = (Dialog) await("Welcome to");
		assertFalse(welcome.isModal());
		edt(welcome::dispose);
		// About shows it again
		edt(() -> w.aboutAction.actionPerformed(null));
		await("Welcome to");
	}

	@Test
	void selectRefusesFewerThanTwoAndShowDataListsGenes() throws Exception {
		GCGeneCluster w = window(a, b, c);
		assertTrue(w.selectAction.isEnabled());
		assertFalse(w.runAlgAction.isEnabled());
		AtomicBoolean done = new AtomicBoolean();
		// selectSet blocks in its modal dialog, so it is queued, and done turns true only once it
		// returns.
		SwingUtilities.invokeLater(() -> {
			w.selectSet();
			done.set(true);
		});
		Window select = await("Select Sequences");
		JTable table = find(select, GCTable.class).get(0);
		JButton apply = find(select, JButton.class).stream().filter(x -> x.getText().equals("Apply")).findFirst().get();
		// With only the first row ticked, Apply shows an error, keeps the dialog open and leaves
		// currentK at 0.
		edt(() -> table.setValueAt(true, 0, 0));
		SwingUtilities.invokeLater(apply::doClick);
		Window error = await("Errormessage");
		assertTrue(select.isShowing());
		edt(error::dispose);
		assertEquals(0, w.currentK);
		// Rows 0 and 2 ticked give currentK 2 and the selection {true, false, true}.
		edt(() -> table.setValueAt(true, 2, 0));
		SwingUtilities.invokeLater(apply::doClick);
		waitFor(done);
		assertEquals(2, w.currentK);
		assertArrayEquals(new boolean[] { true, false, true }, w.sequenceSelected);
		assertTrue(w.runAlgAction.isEnabled());
		assertEquals("2", w.selectedSequenceLabel.getText());

		edt(() -> w.showDataAction.actionPerformed(null));
		Window data = await("data.csd");
		assertSame(a, w.dataTable.sequence);
		// Eight rows are a's eight genes, not its ten padded slots; row 4 of b is the gene 10,
		// shown with a leading space.
		assertEquals(8, w.dataTable.getRowCount());
		edt(() -> find(data, JComboBox.class).get(0).setSelectedIndex(1));
		assertSame(b, w.dataTable.sequence);
		assertEquals(" 10", w.dataTable.getValueAt(4, 1));
	}

	@Test
	void showInfoListsUnclassifiedShares() throws Exception {
		// Zeros count as unclassified: A has 2 of 4 values zero (50.0%) and B has 1 of 5 (20.0%).
		GCGeneCluster w = window(seq("A", 1, 0, 2, 0), seq("B", 3, 4, 5, 0, 6));
		assertTrue(w.showInfoAction.isEnabled());
		SwingUtilities.invokeLater(() -> w.showInfoAction.actionPerformed(null));
		Window info = await("data.csd");
		String text = find(info, JTextArea.class).get(0).getText();
		assertTrue(text.contains(" S 1 : 2 of 4 = 50.0% unclassified A "), text);
		assertTrue(text.contains(" S 2 : 1 of 5 = 20.0% unclassified B "), text);
		// Setting a value on the option pane closes its dialog.
		edt(() -> find(info, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
	}

	@Test
	void sessionsSaveOpenThroughHistoryAndNew(@TempDir Path dir) throws Throwable {
		GCGeneCluster w = window(a, b, c);
		w.sequenceSelected = new boolean[] { true, true, false };
		w.currentK = 2;
		w.kPr = 3;
		w.prct = 60;
		w.workingDir = dir.toString();
		w.sessionName = "a.gcs";
		w.enableProcessing();
		assertTrue(w.saveAction.isEnabled());
		// Saves to workingDir/sessionName; error stays false when the write succeeds.
		w.saveAction.actionPerformed(null);
		assertFalse(w.error);
		results(w);
		int found = w.connectedResult.length;
		assertTrue(found > 0);
		// Item 5 of the Algorithm menu is the zeros check box; this click sets zeros before b.gcs
		// is saved.
		JCheckBoxMenuItem zeros = (JCheckBoxMenuItem) w.getJMenuBar().getMenu(2).getItem(5);
		edt(zeros::doClick);
		w.sessionName = "b.gcs";
		w.saveAction.actionPerformed(null);
		String pa = dir.resolve("a.gcs").toString(), pb = dir.resolve("b.gcs").toString();
		// The history holds the latest save first.
		assertEquals(pb, w.sessionHistory.get(0));
		assertEquals(pa, w.sessionHistory.get(1));

		w.newAction.actionPerformed(null);
		assertNull(w.seq);
		assertNull(w.connectedResult);
		assertNull(w.sessionName);
		assertFalse(w.saveAction.isEnabled());

		// a session saved before any run opens too
		historyItem(w, pa).doClick();
		assertFalse(w.error);
		assertEquals(3, w.k);
		assertEquals(2, w.currentK);
		assertArrayEquals(new boolean[] { true, true, false }, w.sequenceSelected);
		assertEquals(3, w.kPr);
		assertEquals(60, w.prct);
		assertEquals("data.csd", w.dataFileName);
		assertNull(w.connectedResult);
		assertEquals("a.gcs", w.sessionName);
		assertEquals(pa, w.sessionHistory.get(0));
		// a.gcs was saved before zeros was ticked, so opening it clears the check box.
		assertFalse(zeros.isSelected());

		historyItem(w, pb).doClick();
		assertFalse(w.error);
		// b.gcs was saved after results(), which set currentK to all three sequences.
		assertEquals(3, w.currentK);
		assertEquals(found, w.connectedResult.length);
		assertEquals(w.sortedResult.length, w.connectedResult.length);
		assertEquals("B", w.seq[1].name);
		assertEquals(3, w.workingSet.length);
		assertTrue(w.getTitle().endsWith(" - b.gcs"));
		assertEquals(pb, w.sessionHistory.get(0));
		// Reopening a listed path does not add it twice.
		assertEquals(2, w.sessionHistory.getElements());
		assertTrue(w.runPPAction.isEnabled());
		// the check box shows what the session restored and still sets the value
		assertTrue(w.zeros);
		assertTrue(zeros.isSelected());
		edt(zeros::doClick);
		assertFalse(w.zeros);
	}

	@Test
	void configureOptionsActAndPreferencesKeepThem(@TempDir Path dir) throws Throwable {
		GCGeneCluster w = window(a, b, c);
		results(w);
		// A graph is set so that the options dialog has one to apply cogText to.
		w.resultViewer.graph3 = new ClusterGraphArea(w.connectedResult.elementAt(0), w.workingSet, false, w);
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			w.optionsAction.actionPerformed(null);
			done.set(true);
		});
		Window d = await("Configure");
		List<JCheckBox> boxes = find(d, JCheckBox.class);
		assertEquals(3, boxes.size());
		// Each of the three boxes is clicked once, which inverts the three flags checked below.
		edt(() -> boxes.forEach(AbstractButton::doClick));
		edt(() -> find(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
		waitFor(done);
		assertFalse(w.autoOpenSelectFlag);
		assertTrue(w.autoOpenLastSessionFlag);
		assertTrue(w.showFunctionalCategories);
		assertTrue(w.resultViewer.graph3.cogText);

		// preferences keep the flags and the history; the last session opens at start
		w.workingDir = dir.toString();
		w.sessionName = "s.gcs";
		w.saveAction.actionPerformed(null);
		w.writePreferences();
		// The constructor reads the preferences file and, with autoOpenLastSessionFlag set, opens
		// the first history entry, results included.
		GCGeneCluster next = new GCGeneCluster();
		assertFalse(next.autoOpenSelectFlag);
		assertTrue(next.autoOpenLastSessionFlag);
		assertEquals(dir.resolve("s.gcs").toString(), next.sessionHistory.get(0));
		assertEquals(1, next.sessionHistory.getElements());
		assertEquals("s.gcs", next.sessionName);
		assertEquals(w.connectedResult.length, next.connectedResult.length);

		// with no history the window still starts
		w.sessionHistory = new History(5);
		w.writePreferences();
		GCGeneCluster empty = new GCGeneCluster();
		assertTrue(empty.autoOpenLastSessionFlag);
		assertNull(empty.seq);
	}

	// a save that fails on exit keeps the window and its unsaved session; System.exit is not reached
	@Test
	void exitWhoseSaveFailsKeepsTheSession(@TempDir Path dir) throws Exception {
		GCGeneCluster w = window(a, b);
		w.sessionUnsaved = true;
		// A directory that does not exist makes the save fail.
		w.workingDir = dir.resolve("gone").toString();
		w.sessionName = "s.gcs";
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			done.set(true);
		});
		Window ask = await("Exit Program");
		// YES asks for a save, which fails and shows the write error; done then shows that the
		// closing handler returned.
		edt(() -> find(ask, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION));
		Window error = await("Could not write");
		edt(error::dispose);
		waitFor(done);
		assertTrue(w.sessionUnsaved);
	}

	@Test
	void algorithmCheckBoxesChangeTheWorkingSet() throws Exception {
		// The zero in each sequence is an unclassified slot that the zeros option removes.
		Sequence big = seq("big", 1, 2, 0, 3, 4), small = seq("small", 3, 0, 1);
		GCGeneCluster w = window(big, small);
		w.sequenceSelected = new boolean[] { true, true };
		JMenu alg = w.getJMenuBar().getMenu(2);
		JCheckBoxMenuItem optimize = (JCheckBoxMenuItem) alg.getItem(4), zeros = (JCheckBoxMenuItem) alg.getItem(5);
		assertTrue(optimize.isSelected());
		assertFalse(zeros.isSelected());
		w.preparingSuccess();
		// With optimize on, the shorter sequence comes first here.
		assertSame(small, w.workingSet[0]);
		assertSame(big, w.workingSet[1]);

		edt(optimize::doClick);
		edt(zeros::doClick);
		assertFalse(w.optimizeSeq);
		assertTrue(w.zeros);
		w.preparingSuccess();
		assertEquals("big", w.workingSet[0].name);
		// With zeros set, the empty slot is dropped: big {0, 1, 2, 0, 3, 4, 0} becomes six slots
		// with 3 at index 3.
		assertEquals(6, w.workingSet[0].length);
		assertEquals(3, w.workingSet[0].elem[3]);
		assertEquals(0, w.workingSet[1].unclassified);
	}

	@Test
	void exportGraphsAsPngAndJpg(@TempDir Path dir) throws Throwable {
		GCGeneCluster w = window(a, b, c);
		results(w);
		// No graphs exist yet, so graph screenshots are disabled.
		assertFalse(w.screenShotUpperAction.isEnabled());
		// a cluster joined of two, so the lower graph has a sub-cluster to show
		JoinedCluster joined = new JoinedCluster(w.connectedResult.elementAt(0), w.connectedResult.elementAt(1), false);
		ClusterGraphArea upper = new ClusterGraphArea(joined, w.workingSet, false, w);
		SubClusterGraphArea lower = new SubClusterGraphArea(joined, w.workingSet, false, w);
		// Shows the first sub-cluster, so the lower graph has data to paint.
		lower.setData(joined, 0);
		w.resultViewer.graph3 = upper;
		w.resultViewer.graph4 = lower;
		w.enableProcessing();
		assertTrue(w.screenShotUpperAction.isEnabled());
		assertTrue(w.screenShotLowerAction.isEnabled());
		String[] types = { "png", "jpg" };
		ClusterGraphArea[] graphs = { upper, lower };
		for (int i = 0; i < 2; i++) {
			ClusterGraphArea g = graphs[i];
			// what makeScreenShot sets once a file is chosen; the next paint writes it
			g.outFile = dir.resolve("graph." + types[i]).toFile();
			g.ending = types[i];
			g.screenShot = true;
			// Any graphics will do; with screenShot set, paint writes the file at the preferred
			// size and clears the flag.
			g.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
			BufferedImage img = ImageIO.read(g.outFile);
			assertEquals(g.getPreferredSize().width, img.getWidth());
			assertEquals(g.getPreferredSize().height, img.getHeight());
			assertFalse(g.screenShot);
		}
	}

	@Test
	void familyToolOpensInsideTheWindow(@TempDir Path dir) throws Exception {
		GCGeneCluster w = window(a, b);
		w.workingDir = dir.toString();
		// workingDirectory is static, so it is restored to keep other tests unaffected.
		String before = FindFamily.workingDirectory;
		edt(() -> w.ghostFamAction.actionPerformed(null));
		assertEquals(dir.toString(), FindFamily.workingDirectory);
		FindFamily.workingDirectory = before;
		Window tool = null;
		// The tool opens as a ClusterViewer frame, which is found among the showing frames.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ClusterViewer && f.isShowing()) {
				tool = f;
			}
		}
		assertNotNull(tool);
		assertTrue(((Frame) tool).getTitle().startsWith(FindFamily.NAME));
	}
}
