import java.awt.Color;

/**
 * Colours of the genes in the graphs: the index a gene got in its cluster picks one of 26
 * colours; -1 (none), 26 (outside a cluster) and any other index give a light grey.
 */
public class GCColor {

	private static final Color[] palette = {
		new Color(230, 25, 75), new Color(60, 180, 75), new Color(255, 225, 25), new Color(0, 130, 200),
		new Color(245, 130, 48), new Color(145, 30, 180), new Color(70, 240, 240), new Color(240, 50, 230),
		new Color(210, 245, 60), new Color(250, 190, 190), new Color(0, 128, 128), new Color(230, 190, 255),
		new Color(170, 110, 40), new Color(255, 250, 200), new Color(128, 0, 0), new Color(170, 255, 195),
		new Color(128, 128, 0), new Color(255, 215, 180), new Color(0, 0, 128), new Color(75, 0, 130),
		new Color(255, 99, 71), new Color(65, 105, 225), new Color(154, 205, 50), new Color(218, 165, 32),
		new Color(199, 21, 133), new Color(95, 158, 160)
	};

	private static final Color grey = new Color(220, 220, 220);

	public static Color getGeneColor(int i) {
		if (i >= 0 && i < palette.length) {
			return palette[i];
		}
		return grey;
	}

	// black on light colours, white on dark ones
	public static Color getTextColor(int i) {
		Color c = getGeneColor(i);
		int brightness = (299 * c.getRed() + 587 * c.getGreen() + 114 * c.getBlue()) / 1000;
		return brightness >= 128 ? Color.black : Color.white;
	}
}
