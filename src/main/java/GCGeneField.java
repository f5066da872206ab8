import javax.swing.JTextField;

/**
 * The field in which the gene families to filter by are typed.
 */
public class GCGeneField extends JTextField {

	public GCGeneField(int columns) {
		super(columns);
	}

	public void clear() {
		setText("");
	}

	public void fireActionPerformed() {
		super.fireActionPerformed();
	}
}
