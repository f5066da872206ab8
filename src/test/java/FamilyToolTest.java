/*
 * Runs the family tool end to end on a tiny data set in a temporary folder. convert writes two
 * genomes' protein and cDNA FASTA files, a genome list and tab-separated BLAST hit tables, then
 * runs Convert.main to produce the annotation and .blast2p files the parser reads; session opens a
 * ClusterViewer through FindFamily, sets its private listedGenomes by reflection and starts the
 * parser. The tests then group, change thresholds, export, save, load, search and drive menu
 * items: items that open modal dialogs run on the event thread through run, while the test thread
 * waits for each dialog with the MainWindowTest helpers and answers it. FindFamily's static
 * folders and thresholds are shared by all tests, so the test that changes thresholds restores
 * them in a finally block, and closeFrames disposes every viewer after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The family tool on two small genomes: A1-A2 strong paralogs, A3-A4 weak paralogs, A1-B1 and
 * A3-B2 orthologs, B3 alone.
 */
public class FamilyToolTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeFrames() {
        // Only ClusterViewer frames are disposed; other frames are left open.
        for (Frame f : Frame.getFrames()) if (f instanceof ClusterViewer) f.dispose();
    }

    static void write(Path p, String... lines) throws Exception {
        Files.write(p, Arrays.asList(lines));
    }

    static String hit(String q, String s, int pid, int len, String e) {
        // len appears as the fourth, eighth and tenth column; all other columns except the names
        // and the e-value are fixed.
        return q + "\t" + s + "\t" + pid + "\t" + len + "\t3\t0\t1\t" + len + "\t1\t" + len + "\t" + e + "\t99";
    }

    /** Writes Convert's input and runs it; returns the genome list. */
    Path convert() throws Exception {
        Path list = dir.resolve("genomes.txt");
        // Each genome line holds a display name, a file prefix, a short code and a path.
        write(list, "Alpha one genome\tGENAA\taa\t/data/alpha", "Beta two genome\tGENBB\tbb\t/data/beta");
        write(dir.resolve("GENAA_prot.faa"), ">pA1 protein kinase alpha [Alpha]", "MK", ">pA2 protein kinase beta [Alpha]",
              ">pA3 transport protein [Alpha]", ">pA4 transport permease [Alpha]");
        // The cDNA headers give each gene's location: "c900-601" is written as strand "-" and
        // complement(601..900), and a 300-base gene gets length 100 in the annotation file.
        write(dir.resolve("GENAA_cDNA.faa"), ">nA1:1-300", "AT", ">nA2:c900-601", ">nA3:1001-1300", ">nA4:2001-2300");
        write(dir.resolve("GENBB_prot.faa"), ">pB1 kinase gamma [Beta]", ">pB2 permease [Beta]", ">pB3 unknown [Beta]");
        // The contig name holds a dash before the range, yet BB0002 still reads as "+" and
        // 401..700.
        write(dir.resolve("GENBB_cDNA.faa"), ">nB1:1-300", ">ctg-B2:401-700", ">nB3:801-1100");
        write(dir.resolve("GENAA_vs_All.csv"), hit("pA1", "nA2:c900-601", 90, 95, "1e-50"), hit("pA2", "nA1:1-300", 90, 95, "1e-50"),
              hit("pA3", "nA4:2001-2300", 60, 69, "1e-8"), hit("pA4", "nA3:1001-1300", 60, 69, "1e-8"),
              hit("pA1", "nB1:1-300", 80, 89, "1e-30"), hit("pA3", "ctg-B2:401-700", 60, 69, "1e-8"));
        write(dir.resolve("GENBB_vs_All.csv"), hit("pB1", "nA1:1-300", 80, 89, "1e-30"), hit("pB2", "nA3:1001-1300", 60, 69, "1e-8"));
        Convert.main(new String[] {list.toString()});
        return list;
    }

    /** FindFamily opens the viewer; the session is parsed as after the new-session dialogs. */
    ClusterViewer session() throws Exception {
        return session(viewer());
    }

    ClusterViewer session(ClusterViewer cv) throws Exception {
        Path list = convert();
        FindFamily.workingDirectory = dir.toString();
        // listedGenomes is private, so reflection fills it with the parsed list, as the
        // new-session dialogs would before the parser starts.
        Field f = ClusterViewer.class.getDeclaredField("listedGenomes");
        f.setAccessible(true);
        f.set(cv, Parser.parseGenomeList(list.toFile()));
        cv.startParser(0);
        return cv;
    }

    static ClusterViewer viewer() {
        // FindFamily opens a new viewer; it is found as the ClusterViewer frame that did not exist
        // before the call.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        new FindFamily(true); // sets the thresholds in BlastHit
        for (Frame f : Frame.getFrames())
            if (f instanceof ClusterViewer && !before.contains(f)) return (ClusterViewer) f;
        throw new AssertionError("no viewer");
    }

    /** The families as sets of gene names. */
    static String families(ClusterViewer cv) {
        // Names are sorted within each family and the families as strings, so the result does not
        // depend on family order; stripping "GEN" and "000" turns GENAA_0001 into AA_1.
        TreeSet<String> all = new TreeSet<>();
        for (int i = 0; i < cv.family.length(); i++) {
            TreeSet<String> genes = new TreeSet<>();
            for (int j = 0; j < cv.family.getFamily(i).size(); j++) genes.add(cv.family.getFamily(i).getGene(j).toString());
            all.add(String.join(" ", genes).replace("GEN", "").replace("000", ""));
        }
        return all.toString();
    }

    @Test
    void convertWritesParserInputAndReportsMissingFile() throws Exception {
        convert();
        assertEquals("GENAA_00002\taa0002\t-\t100\tcomplement(601..900)\tunknown\t\tAA0002\tunknown\tprotein kinase beta\tunknown",
                     Files.readAllLines(dir.resolve("GENAA_annotation.txt")).get(1));
        assertEquals("GENBB_00002\tbb0002\t+\t100\t401..700\tunknown\t\tBB0002\tunknown\tpermease\tunknown",
                     Files.readAllLines(dir.resolve("GENBB_annotation.txt")).get(1));
        // The hit pB2 to nA3:1001-1300 is written with both names replaced by the short code and
        // gene index, bb0002 and aa0003, with the other columns kept.
        assertEquals("bb0002\taa0003\t60\t69\t3\t0\t1\t69\t1\t69\t1e-8\t99", Files.readAllLines(dir.resolve("GENBB_vs_All.blast2p")).get(1));

        Path other = Files.createDirectory(dir.resolve("other"));
        // This list names a genome whose FASTA files do not exist, so Convert, run in its own JVM,
        // must report the first missing file and exit with code 1.
        write(other.resolve("list.txt"), "Gamma three genome\tGENCC\tcc\t/data/gamma");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                                       System.getProperty("java.class.path"), "Convert", other.resolve("list.txt").toString())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(1, p.exitValue());
        assertTrue(out.contains("Can not open file " + other.resolve("GENCC_prot.faa") + "!"), out);
    }

    @Test
    void newSessionGivesParalogFamiliesAndGroupingMergesOrthologs() throws Exception {
        ClusterViewer cv = session();
        // Before grouping, each paralog pair forms one family and each B gene is alone, five
        // families with IDs 1 to 5.
        assertEquals("[AA_1 AA_2, AA_3 AA_4, BB_1, BB_2, BB_3]", families(cv));
        assertEquals(cv.family.length(), cv.familyTable.getRowCount());
        assertEquals(2, cv.family.getFamily(0).size());
        assertEquals(5, cv.family.getFamily(4).myID);
        Gene a1 = cv.genomes[0].getGene(1);
        assertSame(a1.geneFamily, cv.genomes[0].getGene(2).geneFamily);
        // Four genes plus a non-real gene at index 0 give length 5.
        assertEquals(5, cv.genomes[0].length());
        assertFalse(cv.genomes[0].getGene(0).isRealGene());

        // Grouping joins each B ortholog to its A family: B1 to A1/A2 and B2 to A3/A4, leaving
        // three families.
        cv.group(ClusterViewer.FKT_GROUP);
        assertEquals("[AA_1 AA_2 BB_1, AA_3 AA_4 BB_2, BB_3]", families(cv));
        assertSame(a1.geneFamily, cv.genomes[1].getGene(1).geneFamily);
        assertEquals(3, cv.familyTable.getRowCount());
    }

    /** Runs Preferences and presses OK in its dialog. */
    static void preferences(ClusterViewer cv) throws Exception {
        // chooseParameters blocks in its modal dialog, so it runs on a thread of its own; the loop
        // polls every 50 ms, up to 200 times (about 10 s), for the shown "Choose Parameter"
        // dialog.
        Thread t = new Thread(cv::chooseParameters);
        t.start();
        JButton ok = null;
        for (int n = 0; ok == null && n < 200; n++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Choose Parameter".equals(((JDialog) w).getTitle())) ok = button(w);
        }
        assertNotNull(ok);
        SwingUtilities.invokeLater(ok::doClick);
        t.join(30000);
        assertFalse(t.isAlive());
    }

    static JButton button(Container c) {
        // Depth-first over the component tree, returning the first button labelled "OK", or null
        // if there is none.
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && "OK".equals(((JButton) k).getText())) return (JButton) k;
            if (k instanceof Container && button((Container) k) != null) return button((Container) k);
        }
        return null;
    }

    @Test
    void changedThresholdsRecomputeFamilies() throws Exception {
        // The four thresholds are static and shared with the other tests, so they are saved here
        // and restored, in FindFamily and BlastHit, in the finally block.
        float pid = FindFamily.significantPercentIdentity, pidO = FindFamily.significantPercentIdentityOrtho;
        double e = FindFamily.significantEValue, eO = FindFamily.significantEValueOrtho;
        try {
            ClusterViewer cv = session();
            FamilyList before = cv.family;
            preferences(cv);
            // Confirming unchanged thresholds keeps the same FamilyList object, so no families are
            // rebuilt.
            assertSame(before, cv.family);

            // The A3-A4 hits (60%, 1e-8) fail the stricter 95% and 1e-10, so that pair splits,
            // while A1 and A2 stay together.
            FindFamily.significantPercentIdentity = 95f;
            FindFamily.significantEValue = 1e-10;
            preferences(cv);
            assertEquals("[AA_1 AA_2, AA_3, AA_4, BB_1, BB_2, BB_3]", families(cv));

            cv.group(ClusterViewer.FKT_GROUP);
            assertEquals("[AA_1 AA_2 BB_1, AA_3 BB_2, AA_4, BB_3]", families(cv));
            // With stricter ortholog thresholds, B2 leaves A3's family while B1 stays with A1 and
            // A2.
            FindFamily.significantPercentIdentityOrtho = 95f;
            FindFamily.significantEValueOrtho = 1e-40;
            preferences(cv);
            assertEquals("[AA_1 AA_2 BB_1, AA_3, AA_4, BB_2, BB_3]", families(cv));
        } finally {
            FindFamily.significantPercentIdentity = pid;
            FindFamily.significantEValue = e;
            FindFamily.significantPercentIdentityOrtho = pidO;
            FindFamily.significantEValueOrtho = eO;
            BlastHit.setSignificance(pid, e, FindFamily.significantCoverage);
            BlastHit.setOrthoSignificance(pidO, eO, FindFamily.significantCoverageOrtho);
        }
    }

    @Test
    void exportThenSaveAndLoadKeepFamilies() throws Throwable {
        ClusterViewer cv = session();
        // Export writes into outFileDir under outFile; both are static and read at export time.
        FindFamily.outFileDir = dir.toString();
        FindFamily.outFile = "a.csd";
        cv.export();
        String csd = Files.readString(dir.resolve("a.csd"));
        // Each genome block is its name, "*", one line per gene and a blank line; the B genes,
        // each alone in a family, are written with family 0, and A2's strand is "-".
        assertEquals("Alpha one genome\n*\n"
                     + "2\t+\t?\tGENAA_0001\tprotein kinase alpha\tunknown\tunknown\n"
                     + "2\t-\t?\tGENAA_0002\tprotein kinase beta\tunknown\tunknown\n"
                     + "1\t+\t?\tGENAA_0003\ttransport protein\tunknown\tunknown\n"
                     + "1\t+\t?\tGENAA_0004\ttransport permease\tunknown\tunknown\n\n"
                     + "Beta two genome\n*\n"
                     + "0\t+\t?\tGENBB_0001\tkinase gamma\tunknown\tunknown\n"
                     + "0\t+\t?\tGENBB_0002\tpermease\tunknown\tunknown\n"
                     + "0\t+\t?\tGENBB_0003\tunknown\tunknown\tunknown\n\n", csd);
        // The exported file must read back through the cluster finder's parser, with genes
        // starting at index 1.
        GCDataParser parser = new GCDataParser(dir.resolve("a.csd").toFile());
        parser.start();
        Sequence[] seq = parser.get();
        assertEquals(2, seq.length);
        assertEquals("Beta two genome", seq[1].name);
        assertEquals(1, seq[0].elem[3]);
        assertTrue(seq[0].negative[2]);
        assertEquals("permease", seq[1].annotation[2]);

        cv.group(ClusterViewer.FKT_GROUP);
        cv.export();
        csd = Files.readString(dir.resolve("a.csd"));
        // Saving, loading into a fresh viewer and exporting again must reproduce the grouped
        // export byte for byte, with the same families and the same hit counts.
        cv.save();
        assertFalse(cv.error);
        ClusterViewer loaded = viewer();
        loaded.load();
        assertFalse(loaded.error);
        assertEquals(cv.family.toString(), loaded.family.toString());
        assertEquals(cv.genomes[1].getGene(1).blastHits.length(), loaded.genomes[1].getGene(1).blastHits.length());
        FindFamily.outFile = "b.csd";
        loaded.export();
        assertEquals(csd, Files.readString(dir.resolve("b.csd")));
    }

    static Gene selected(ClusterViewer cv) {
        // The selected gene is taken from the selected family row and the selected annotation row.
        return cv.family.getFamily(cv.familyTable.getSelectedRow()).getGene(cv.annotationTable.getSelectedRow());
    }

    @Test
    void searchesFindGenes() throws Exception {
        ClusterViewer cv = session();
        // Search type 0 looks up a family ID, type 1 a gene name, and type 2 annotation text
        // regardless of case, so "KINASE" finds A1's "protein kinase alpha" first and Find Next
        // then A2's "protein kinase beta".
        cv.searchType.setSelectedIndex(0);
        cv.searchField.setText("3");
        cv.findButton.doClick();
        assertEquals(3, cv.family.getFamily(cv.familyTable.getSelectedRow()).myID);

        cv.searchType.setSelectedIndex(1);
        cv.searchField.setText("GENBB_0002");
        cv.findButton.doClick();
        assertSame(cv.genomes[1].getGene(2), selected(cv));

        cv.searchType.setSelectedIndex(2);
        cv.searchField.setText("KINASE");
        cv.findButton.doClick();
        assertSame(cv.genomes[0].getGene(1), selected(cv));
        cv.findNextButton.doClick();
        assertSame(cv.genomes[0].getGene(2), selected(cv));
    }

    @Test
    void searchesReportNothingFound() throws Exception {
        ClusterViewer cv = session();
        // One missing value for each search type, in the order of the type list.
        String[] missing = {"99", "GENAA_0009", "zzz"};
        for (int i = 0; i < 3; i++) {
            cv.familyTable.changeSelection(0, 0, false, false);
            cv.searchType.setSelectedIndex(i);
            cv.searchField.setText(missing[i]);
            AtomicBoolean done = new AtomicBoolean();
            // The click runs later on the event thread because it blocks in the "Search Result"
            // dialog, which this thread answers.
            SwingUtilities.invokeLater(() -> { cv.findButton.doClick(); done.set(true); });
            JOptionPane pane = MainWindowTest.find(MainWindowTest.await("Search Result"), JOptionPane.class).get(0);
            assertEquals("Nothing Found !", pane.getMessage());
            MainWindowTest.edt(() -> pane.setValue(JOptionPane.OK_OPTION));
            MainWindowTest.waitFor(done);
            // After a failed ID or gene search no family row is selected, while a failed text
            // search keeps row 0.
            assertEquals(i < 2 ? -1 : 0, cv.familyTable.getSelectedRow());
        }
    }

    /** Runs a menu item on the event thread; done is set when it returns. */
    static AtomicBoolean run(Action item) {
        AtomicBoolean done = new AtomicBoolean();
        // The item runs on the event thread so that a modal dialog it opens blocks there, not in
        // the test thread, which must answer it.
        SwingUtilities.invokeLater(() -> { item.actionPerformed(null); done.set(true); });
        return done;
    }

    /** Says No to the parser's save prompt and waits until the item is done. */
    static void noSave(AtomicBoolean done) throws Exception {
        // Rebuilding an open session first asks whether to save it; No lets the parser run without
        // writing a session file.
        JOptionPane save = MainWindowTest.find(MainWindowTest.await("Parsing data"), JOptionPane.class).get(0);
        assertEquals("Save open Session?", save.getMessage());
        MainWindowTest.edt(() -> save.setValue(JOptionPane.NO_OPTION));
        MainWindowTest.waitFor(done);
    }

    @Test
    void editSessionParsesListedGenomesAgain() throws Exception {
        ClusterViewer cv = session();
        Genome[] before = cv.genomes;
        cv.group(ClusterViewer.FKT_GROUP);
        // The Build Session dialog lists both genomes; OK there and in Choose Parameter, then No
        // to saving, reparses them into new Genome objects and undoes the grouping.
        AtomicBoolean done = run(cv.setSessionAction);
        Window build = MainWindowTest.await("Build Session");
        JTable listed = MainWindowTest.find(build, JTable.class).get(0);
        assertEquals(2, listed.getRowCount());
        assertEquals("GENBB", listed.getValueAt(1, 1));
        SwingUtilities.invokeLater(button(build)::doClick);
        SwingUtilities.invokeLater(button(MainWindowTest.await("Choose Parameter"))::doClick);
        noSave(done);
        assertNotSame(before[1], cv.genomes[1]);
        assertEquals("Beta two genome", cv.genomes[1].name);
        assertEquals("[AA_1 AA_2, AA_3 AA_4, BB_1, BB_2, BB_3]", families(cv));
        assertEquals(5, cv.familyTable.getRowCount());
    }

    @Test
    void restartParserRebuildsFamilies() throws Exception {
        ClusterViewer cv = session();
        Genome[] before = cv.genomes;
        cv.group(ClusterViewer.FKT_GROUP);
        // Restarting the parser also builds new genomes and returns to the five ungrouped
        // families.
        noSave(run(cv.parseAction));
        assertNotSame(before[0], cv.genomes[0]);
        assertEquals("[AA_1 AA_2, AA_3 AA_4, BB_1, BB_2, BB_3]", families(cv));
        assertEquals(5, cv.familyTable.getRowCount());
    }

    @Test
    void weakHitsInBothDirectionsAddNoAveragedHit() throws Exception {
        ClusterViewer cv = session();
        // Two weak hits between B3 and B2 (30%, e-values 2 and 3) are appended to the converted
        // hit file before reparsing.
        Files.write(dir.resolve("GENBB_vs_All.blast2p"), Arrays.asList("bb0003\tbb0002\t30\t40\t3\t0\t1\t40\t1\t40\t2\t20",
                    "bb0002\tbb0003\t30\t40\t3\t0\t1\t40\t1\t40\t3\t20"), StandardOpenOption.APPEND);
        noSave(run(cv.parseAction));
        // B3 ends with no hits and B2 keeps only the one it had before, so neither appended hit
        // survives.
        assertEquals(0, cv.genomes[1].getGene(3).blastHits.length());
        assertEquals(1, cv.genomes[1].getGene(2).blastHits.length());
    }

    @Test
    void exitKeepsSessionWhenSaveIsCancelled() throws Exception {
        ClusterViewer cv = session();
        AtomicBoolean done = run(cv.exitAction);
        JOptionPane ask = MainWindowTest.find(MainWindowTest.await("Exit Program"), JOptionPane.class).get(0);
        // Yes to saving opens the save chooser; cancelling it must leave the viewer open.
        MainWindowTest.edt(() -> ask.setValue(JOptionPane.YES_OPTION));
        JFileChooser chooser = MainWindowTest.find(MainWindowTest.await("Save Session as"), JFileChooser.class).get(0);
        MainWindowTest.edt(chooser::cancelSelection);
        MainWindowTest.waitFor(done);
        assertTrue(cv.isDisplayable());
    }

    @Test
    void wrongPreferenceKeepsDialogOpen() throws Exception {
        ClusterViewer cv = session();
        Thread t = new Thread(cv::chooseParameters);
        t.start();
        Window w = MainWindowTest.await("Choose Parameter");
        // The field showing "0.6" gets a value that is not a number.
        MainWindowTest.find(w, JTextField.class).stream().filter(f -> f.getText().equals("0.6")).findFirst().get().setText("x");
        SwingUtilities.invokeLater(button(w)::doClick);
        JOptionPane error = MainWindowTest.find(MainWindowTest.await("Parameter Error"), JOptionPane.class).get(0);
        MainWindowTest.edt(() -> error.setValue(JOptionPane.OK_OPTION));
        // An empty task on the event thread lets the dialog's handling of the error finish before
        // the check that it is still showing.
        MainWindowTest.edt(() -> {});
        assertTrue(w.isShowing());
        // Cancel closes the dialog so that chooseParameters returns and the thread ends.
        SwingUtilities.invokeLater(MainWindowTest.find(w, JButton.class).stream().filter(b -> b.getText().equals("Cancel")).findFirst().get()::doClick);
        t.join(30000);
        assertFalse(t.isAlive());
    }

    @Test
    void closedSessionDialogStartsNoSession() throws Exception {
        ClusterViewer cv = viewer();
        AtomicBoolean done = run(cv.newAction);
        Window w = MainWindowTest.await("Build Session");
        // Closing the Build Session dialog must let the New action return without starting a
        // session.
        MainWindowTest.edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        MainWindowTest.waitFor(done);
    }

    /** A session file of an older layout: one genome of genes 0 (none) and 1; versioned ones start with -1.1. */
    void oldSession(boolean versioned) throws Exception {
        // The file newSession is written into the test folder, which the test sets as
        // FindFamily.workingDirectory; the values follow in a fixed order and are read back in
        // that order.
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dir.resolve("newSession")))) {
            if (versioned) {
                out.writeFloat(-1.1f); out.writeBoolean(false); out.writeFloat(50f); out.writeFloat(0.6f); out.writeDouble(1e-5);
            }
            out.writeFloat(50f); out.writeFloat(70f); out.writeFloat(0.6f); out.writeFloat(0.8f); out.writeDouble(1e-5); out.writeDouble(1e-15);
            for (String s : new String[] {"_annotation", ".txt", "_vs_All", ".blast2p", dir.toString(), "a.csd", dir.toString()})
                out.writeObject(s);
            // One genome named "Old genome" with code "oo", followed by the count of families.
            out.writeInt(1); out.writeObject("Old genome"); out.writeObject("oo"); out.writeInt(1); // genome, then family count
            out.writeInt(1);
            out.writeInt(-1); out.writeInt(-2); out.writeInt(0); out.writeBoolean(true); out.writeObject(""); out.writeInt(0);
            out.writeInt(1); out.writeInt(0); out.writeInt(300); out.writeBoolean(true); out.writeObject("old kinase"); out.writeInt(0);
        }
    }

    @Test
    void olderSessionFilesLoadAndSaveAgain() throws Exception {
        FindFamily.workingDirectory = dir.toString();
        // Both layouts must load without error, save in the current layout and load again with
        // gene 1's annotation intact.
        for (boolean versioned : new boolean[] {false, true}) {
            oldSession(versioned);
            ClusterViewer cv = viewer();
            cv.load();
            assertFalse(cv.error);
            cv.save();
            ClusterViewer again = viewer();
            again.load();
            assertFalse(again.error);
            assertEquals("old kinase", again.genomes[0].getGene(1).annotation);
        }
    }

    @Test
    void failedOpenKeepsSessionFile() throws Exception {
        ClusterViewer cv = session();
        Path bad = dir.resolve("bad.sdf");
        write(bad, "no session");
        AtomicBoolean done = run(cv.openAction);
        // No to rebuilding families leads on to the Load Session chooser, where the file that is
        // not a session is chosen.
        JOptionPane ask = MainWindowTest.find(MainWindowTest.await("Re-building Families"), JOptionPane.class).get(0);
        MainWindowTest.edt(() -> ask.setValue(JOptionPane.NO_OPTION));
        JFileChooser chooser = MainWindowTest.find(MainWindowTest.await("Load Session"), JFileChooser.class).get(0);
        MainWindowTest.edt(() -> { chooser.setSelectedFile(bad.toFile()); chooser.approveSelection(); });
        JOptionPane failed = MainWindowTest.find(MainWindowTest.await("Could not read File"), JOptionPane.class).get(0);
        MainWindowTest.edt(() -> failed.setValue(JOptionPane.OK_OPTION));
        MainWindowTest.waitFor(done);
        // After the failed load, saving must leave the chosen file as it was.
        cv.save();
        assertEquals("no session\n", new String(Files.readAllBytes(bad)));
    }

    @Test
    void abortedGroupingKeepsAllFamilies() throws Exception {
        new FindFamily(true); // sets the thresholds in BlastHit
        // The subclass sets abort on the first collectFellows call and then runs the normal
        // method, so grouping stops after that call.
        ClusterViewer cv = session(new ClusterViewer(true) {
            public FamilyList collectFellows(GeneFamily gf) {
                abort = true;
                return super.collectFellows(gf);
            }
        });
        cv.group(ClusterViewer.FKT_GROUP);
        // Only B2 joined A3/A4 before the abort; B1 stays alone and all four families remain
        // listed.
        assertEquals("[AA_1 AA_2, AA_3 AA_4 BB_2, BB_1, BB_3]", families(cv));
        assertEquals(4, cv.familyTable.getRowCount());
    }
}
