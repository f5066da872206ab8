/*
 * Extends JTable with setWidth, which sets each column's preferred width from the widest of its
 * header and its current cells.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The table base of the cluster finder's tables.
 */
public class GCTable extends JTable {

	public GCTable() {
		super();
	}

	public GCTable(TableModel model) {
		super(model);
	}

	// sizes each column to its header and cells
	public void setWidth() {
		for (int col = 0; col < getColumnCount(); col++) {
			TableColumn column = getColumnModel().getColumn(col);
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null) {
				renderer = getTableHeader().getDefaultRenderer();
			}
			// Row -1 renders the header cell; a column without its own header renderer uses the
			// table header's default.
			Component c = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, col);
			int width = c.getPreferredSize().width;
			for (int row = 0; row < getRowCount(); row++) {
				c = prepareRenderer(getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			// The width adds the intercell spacing and a 4-pixel margin; it reflects only the rows
			// present now, so setWidth must be called again after the data changes.
			column.setPreferredWidth(width + getIntercellSpacing().width + 4);
		}
	}
}
