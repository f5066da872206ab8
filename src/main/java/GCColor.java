import java.awt.Color;

// SKELETON: to be written (issue 5)
public class GCColor {
	public static Color getGeneColor(int i) { return Color.WHITE; }
	public static Color getTextColor(int i) { return Color.BLACK; }
}
