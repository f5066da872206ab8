/*
 * Writes a large synthetic input file, SpeedTest_500_1000.cog, in the current working directory.
 * Each of its 500 blocks holds a header line with the sequence number, a filler line, 1000
 * tab-separated gene lines and a blank line.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * TestDataGenerator writes a test file with 500 sequences of 1000 genes each.
 */
public class TestDataGenerator {

  public static void main (String[] args) throws IOException {

    int seqcounter = 1;
    // Never reset between sequences, so the gene numbers run from 1 to 500000 across the whole
    // file.
    int genecounter = 1;

    File ausgabe = new File("SpeedTest_500_1000.cog");
    FileOutputStream fos = new FileOutputStream(ausgabe);

    for (seqcounter = 1; seqcounter <= 500; seqcounter++) {
      fos.write(("Sequence_" + seqcounter + ", 34535 \n").getBytes());
      fos.write("Blabla\n".getBytes());

      // Each line holds the global gene number, "+", "?", "? " followed by the position from 1 to
      // 1000 within the sequence, and "?", separated by tabs.
      for (int i = 1; i <= 1000; i++) {
        fos.write(("" + genecounter).getBytes());
        // write(int) emits a single byte, and 0x9 is the tab character.
        fos.write((char) 0x9);
        fos.write("+".getBytes());
        fos.write((char) 0x9);
        fos.write("?".getBytes());
        fos.write((char) 0x9);
        fos.write(("? " + i).getBytes());
        fos.write((char) 0x9);
        fos.write("?\n".getBytes());

        genecounter++;
      }
      fos.write("\n".getBytes());
    }
    fos.close();
  }
}
