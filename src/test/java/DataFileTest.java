/*
 * Checks how the cluster finder reads its tab-separated data files. open builds a GCGeneCluster on
 * the Swing event thread and calls readDataFile, and the tests then inspect the parsed Sequence
 * objects field by field; other tests feed GCDataParser malformed and empty files, run
 * TestDataGenerator in a child JVM, and answer the error dialog shown when a non-data file is
 * opened. Every window is disposed in a finally block, so a failed assertion leaves no frame open
 * for the next test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Data files (.csd, .cog) read by the cluster finder, and TestDataGenerator's file.
class DataFileTest {

	@TempDir
	Path dir;

	// Opens file the way the main window's Open Datafile does; returns the window, not yet disposed.
	static GCGeneCluster open(File file) throws Exception {
		// One-element arrays carry the results out of the lambda, which may only capture
		// effectively final locals; invokeAndWait returns only after the lambda has run, so both
		// are set when read.
		GCGeneCluster[] gc = new GCGeneCluster[1];
		boolean[] ok = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			gc[0] = new GCGeneCluster();
			ok[0] = gc[0].readDataFile(file);
		});
		assertTrue(ok[0]);
		return gc[0];
	}

	@Test
	void opensCsdAndCog() throws Exception {
		// ClusterViewer.export's form: name, "*", ID, strand, "?", gene, annotation, gene name, TrEMBL ID
		File csd = dir.resolve("a.csd").toFile();
		// Two genes in Genome A parse to length 4: index 0 and 3 stay empty (null gene) around
		// genes 1 and 2, "-" sets negative, the family number comes from the first column and an
		// empty last field reads as "".
		Files.writeString(csd.toPath(), "Genome A\n*\n"
				+ "3\t+\t?\tAA0001\tkinase\tkinA\tQ1\n"
				+ "0\t-\t?\tAA0002\thypothetical\t\t\n\n"
				+ "Genome B\n*\n"
				+ "3\t-\t?\tBB0001\tkinase\tkinB\tQ2\n\n");
		GCGeneCluster gc = open(csd);
		try {
			assertEquals(2, gc.k);
			Sequence a = gc.seq[0];
			assertEquals("Genome A", a.name);
			assertEquals(4, a.length);
			assertEquals(3, a.elem[1]);
			assertEquals(0, a.elem[2]);
			assertFalse(a.negative[1]);
			assertTrue(a.negative[2]);
			assertEquals("AA0001", a.gene[1]);
			assertEquals("kinase", a.annotation[1]);
			assertEquals("kinA", a.geneName[1]);
			assertEquals("Q1", a.trembleID[1]);
			assertEquals("", a.trembleID[2]);
			assertNull(a.gene[0]);
			assertNull(a.gene[3]);
			assertEquals("Genome B", gc.seq[1].name);
			assertTrue(gc.seq[1].negative[1]);
		} finally {
			gc.dispose();
		}

		// TestDataGenerator's form: free header line, 5 fields, no blank line at the very end
		File cog = dir.resolve("b.cog").toFile();
		// The trailing space of the header is trimmed, the third column becomes code, the fourth
		// ("? 1") the gene, and the missing gene name reads as ""; one gene gives length 3.
		Files.writeString(cog.toPath(), "Seq_1, 100 \nfree text\n7\t+\tJ\t? 1\t?\n\n\nSeq_2, 100 \nx\n7\t+\tK\t? 1\t?");
		gc = open(cog);
		try {
			assertEquals(2, gc.k);
			assertEquals("Seq_1, 100", gc.seq[0].name);
			assertEquals(7, gc.seq[1].elem[1]);
			assertEquals("K", gc.seq[1].code[1]);
			assertEquals("? 1", gc.seq[1].gene[1]);
			assertEquals("", gc.seq[1].geneName[1]);
			assertEquals(3, gc.seq[1].length);
		} finally {
			gc.dispose();
		}
	}

	@Test
	void testDataGeneratorFileOpens() throws Exception {
		// main writes into the working folder: run it in a process of its own inside the temp folder
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "TestDataGenerator").directory(dir.toFile()).inheritIO().start();
		assertEquals(0, p.waitFor());
		GCGeneCluster gc = open(dir.resolve("SpeedTest_500_1000.cog").toFile());
		try {
			// 500 sequences of 1000 genes each, plus the two empty ends, give length 1002; the
			// last gene of the last sequence carries family 500000.
			assertEquals(500, gc.k);
			assertEquals("Sequence_1, 34535", gc.seq[0].name);
			assertEquals(1002, gc.seq[499].length);
			assertEquals(1, gc.seq[0].elem[1]);
			assertEquals(500000, gc.seq[499].elem[1000]);
			assertEquals("? 1000", gc.seq[499].gene[1000]);
		} finally {
			gc.dispose();
		}
	}

	@Test
	void malformedLinesAndEmptyFileThrow() throws Exception {
		String[] bad = { "1\t+\t?\tg1", "x\t+\t?\tg1\ta", "1\t*\t?\tg1\ta" };
		for (String line : bad) {
			File f = dir.resolve("bad.csd").toFile();
			Files.writeString(f.toPath(), "A\n*\n1\t+\t?\tg0\ta\n" + line + "\n\n");
			Throwable t = assertThrows(Throwable.class, () -> new GCDataParser(f).start());
			assertTrue(t.getMessage().contains("line 4") && t.getMessage().contains(line), t.getMessage());
		}
		File empty = dir.resolve("empty.cog").toFile();
		Files.writeString(empty.toPath(), "\n\n");
		assertThrows(Throwable.class, () -> new GCDataParser(empty).start());
	}

	@Test
	void openingNonDataFileShowsParserError() throws Exception {
		File f = dir.resolve("notes.csd").toFile();
		Files.writeString(f.toPath(), "A\n*\n1\t+\t?\tg0\ta\nsome notes\n");
		GCGeneCluster[] gc = new GCGeneCluster[1];
		boolean[] ok = { true };
		AtomicBoolean done = new AtomicBoolean();
		// invokeLater rather than invokeAndWait, because readDataFile blocks in a modal error
		// dialog that this thread must find and close; done tells when readDataFile has returned.
		SwingUtilities.invokeLater(() -> {
			gc[0] = new GCGeneCluster();
			ok[0] = gc[0].readDataFile(f);
			done.set(true);
		});
		try {
			JOptionPane pane = MainWindowTest.find(MainWindowTest.await("Error"), JOptionPane.class).get(0);
			String message = (String) pane.getMessage();
			assertTrue(message.contains("line 4") && message.contains("some notes"), message);
			MainWindowTest.edt(() -> pane.setValue(JOptionPane.OK_OPTION));
			MainWindowTest.waitFor(done);
			assertFalse(ok[0]);
			assertNull(gc[0].seq);
		} finally {
			MainWindowTest.edt(() -> gc[0].dispose());
		}
	}

	@Test
	void geneTextTakesFirstNumber() {
		// The first run of digits anywhere in the text is the result, and text without digits
		// gives 0.
		assertEquals(42, GCDataParser.geneText("42"));
		assertEquals(17, GCDataParser.geneText(" gene 17, 5"));
		assertEquals(0, GCDataParser.geneText("kinA"));
		assertEquals(0, GCDataParser.geneText(""));
	}
}
