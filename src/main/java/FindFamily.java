/*
 * Holds program-wide static settings: three sets of BLAST hit thresholds (percent identity,
 * E-value, coverage) for normal, ortholog and high significance, the ortho ratio, the suffixes
 * that build input file names, the working and output paths, and the image paths. The constructor
 * copies the three threshold sets into BlastHit's static configuration and then opens a
 * ClusterViewer. BlastHit therefore gets whatever values these fields hold at that moment.
 */
import java.io.File;

public class FindFamily {

    public static int MAX_TAG=2;

    public static int numberOfGenomes;

    public static float significantPercentIdentity = 50.0f;
    public static double significantEValue = 0.00001d; // = 1.0E-5
    /**
     * Coverage is a fraction below 1, while percent identity runs from 0 to 100.
     */
    public static float significantCoverage = 0.6f; // Values < 1

    public static float significantPercentIdentityOrtho = 50.0f;
    public static double significantEValueOrtho = 0.00001d; // = 1.0E-5
    public static float significantCoverageOrtho = 0.6f; // Values < 1

    public static float highSignificantPercentIdentity = 70.0f;
    public static double highSignificantEValue = 0.000000000000001d; // = 1.0E-15
    public static float highSignificantCoverage = 0.8f; // Values < 1
    // orthoRatio - the ratio of bi-directional to the normal best-hit:
    public static float orthoRatio = 0.5f;

    public static String annoSeparator = new String("_annotation");
    public static String annoSeparatorTag = new String(".txt");

    public static String blastSeparator = new String("_vs_All");
    public static String blastSeparatorTag = new String(".blast2p");

    /**
     * Both paths default to the JVM's working directory when the class loads.
     */
    public static String workingDirectory = System.getProperty("user.dir");
    public static String outFileDir = System.getProperty("user.dir");
    public static String outFile = new String("Genomes.csd");

    public static final String NAME = "GHoStFam";
    /**
     * The image paths are relative and use File.separator, so they resolve against the working
     * directory.
     */
    public static final String ICON =new String("images"+File.separator+"ghost.png");
    public static final String WELCOME = new String ("images"+File.separator+"ghostfam.png");

    /** Creates a new instance of FindFamily */
    public FindFamily (boolean asPartOfGecko) {

	// The thresholds are set before the viewer is created, which runs last.
	BlastHit.setSignificance(significantPercentIdentity, significantEValue, significantCoverage);
	BlastHit.setOrthoSignificance(significantPercentIdentityOrtho, significantEValueOrtho, significantCoverageOrtho);
	BlastHit.setHighSignificance(highSignificantPercentIdentity, highSignificantEValue, highSignificantCoverage);

	new ClusterViewer(asPartOfGecko);
    }
    
}
