import java.io.File;

// SKELETON: to be written (issue 4)
public class GCDataParser implements Trackable {
	public GCDataParser(File file) { }
	public Sequence[] get() { return null; }
	public static int geneText(String text) { return 0; }
	public int getCurrent() { return 0; }
	public int getMinimum() { return 0; }
	public int getMaximum() { return 0; }
	public String getStatus() { return ""; }
	public void start() throws Throwable { }
	public void stop() { }
}
