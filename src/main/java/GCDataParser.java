import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a data file (.csd or .cog) into sequences. Blocks are separated by blank lines: a name line,
 * one more header line (skipped), then one line per gene: family number (0 = none), strand + or -,
 * functional category, CDS name, annotation, and where present gene name and TrEMBL ID, tab-separated.
 */
public class GCDataParser implements Trackable {

	private File file;
	private Sequence[] result;

	private volatile int current = 0;
	private volatile String status = "";
	private volatile boolean stopped = false;

	public GCDataParser(File file) {
		this.file = file;
	}

	public Sequence[] get() {
		return result;
	}

	// The gene family number that a typed text names: its first run of digits, 0 when there is none.
	public static int geneText(String text) {
		int i = 0;
		while (i < text.length() && !Character.isDigit(text.charAt(i))) {
			i++;
		}
		int j = i;
		while (j < text.length() && Character.isDigit(text.charAt(j))) {
			j++;
		}
		if (i == j) {
			return 0;
		}
		return Integer.parseInt(text.substring(i, j));
	}

	public int getCurrent() {
		return current;
	}

	public int getMinimum() {
		return 0;
	}

	public int getMaximum() {
		return (int) Math.min(file.length(), Integer.MAX_VALUE);
	}

	public String getStatus() {
		return status;
	}

	public void start() throws Throwable {
		Vector sequences = new Vector();
		Vector genes = new Vector(); // the split gene lines of the current block
		String name = null;
		boolean header = false; // the header line after the name is still to come
		int lineNumber = 0;

		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null && !stopped) {
				lineNumber++;
				current += line.length() + 1;
				if (name == null) {
					// between blocks
					if (line.trim().length() > 0) {
						name = line.trim();
						header = true;
						status = "Reading sequence " + (sequences.size() + 1) + ": " + name;
					}
				} else if (header) {
					header = false;
				} else if (line.trim().length() == 0) {
					sequences.add(makeSequence(name, genes));
					genes.clear();
					name = null;
				} else {
					String[] field = line.split("\t", -1);
					if (field.length < 5 || !field[1].equals("+") && !field[1].equals("-")
							|| !field[0].trim().matches("[0-9]{1,9}")) {
						throw new IOException("Not a gene line at line " + lineNumber + " of " + file.getName()
								+ ":\n" + line);
					}
					genes.add(field);
				}
			}
		} finally {
			in.close();
		}
		if (name != null) {
			sequences.add(makeSequence(name, genes));
		}
		if (!stopped && sequences.size() == 0) {
			throw new IOException("No sequences in " + file.getName());
		}
		result = (Sequence[]) sequences.toArray(new Sequence[sequences.size()]);
	}

	public void stop() {
		stopped = true;
	}

	// Index 0 and the last slot stay empty, as Sequence expects.
	private Sequence makeSequence(String name, Vector genes) {
		int n = genes.size() + 2;
		int[] elem = new int[n];
		int[] negSign = new int[n];
		String[] code = new String[n];
		String[] gene = new String[n];
		String[] annotation = new String[n];
		String[] geneName = new String[n];
		String[] trembleID = new String[n];
		for (int i = 1; i < n - 1; i++) {
			String[] field = (String[]) genes.elementAt(i - 1);
			elem[i] = Integer.parseInt(field[0].trim());
			negSign[i] = field[1].equals("-") ? -1 : 1;
			code[i] = field[2];
			gene[i] = field[3];
			annotation[i] = field[4];
			geneName[i] = field.length > 5 ? field[5] : "";
			trembleID[i] = field.length > 6 ? field[6] : "";
		}
		return new Sequence(elem, negSign, name, code, gene, annotation, geneName, trembleID);
	}
}
