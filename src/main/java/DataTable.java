/*
 * Shows the genes of one Sequence as a read-only table with one selectable row and eight text
 * columns of fixed preferred widths. The anonymous model reads the public sequence field on every
 * call, so setData only has to swap that field and fire a data-changed event for the table to
 * query its rows again. Table rows are shifted by one against the Sequence arrays.
 */
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class DataTable extends JTable {
    private int[] maxWidth;
    private AbstractTableModel clusterModel;

    public Sequence sequence;

    public DataTable () {
	super ();

	setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

	clusterModel = new AbstractTableModel () {

		private String[] columnNames = {
		    "Gene no.",
		    "Family",
		    "CDS",
		    "Strand",
		    "Func. Cat.",
		    "Gene Name",
		    "TrEMBL ID",
		    "Annotation"
		};

		public String getColumnName (int column) {
		    return (columnNames[column]);
		}

		public int getColumnCount () {
		    return (columnNames.length);
		}

		// The count is length-2 and getValueAt reads index row+1, so the first and last array
		// entries are never shown; with length 12, rows 0..9 map to indices 1..10.
		public int getRowCount () {
		    if (sequence == null)
			return 0;
		    else
			return(sequence.length-2);
		}

		public Object getValueAt (int row, int column) {
		    int i=row+1;
		    switch(column) {
		    case 0:
			return " "+i;
		    case 1:
			return " "+sequence.elem[i];
		    case 2:
			return " "+sequence.gene[i];
		    case 3:
			if (sequence.negative[i])
			    return "  -";
			else
			    return "  +";
		    case 4:
			return " "+sequence.code[i];
		    case 5:
			return " "+sequence.geneName[i];
		    case 6:
			return " "+sequence.trembleID[i];
		    case 7:
			return " "+sequence.annotation[i];
		    }
		    return null;
		}

		public boolean isCellEditable (int row, int col) {
		    return false;
		}

		// The class comes from row 0; every case returns a String, so all columns render as text.
		public Class getColumnClass (int columnIndex) {
		    return getValueAt(0, columnIndex).getClass();
		}

	    };

	setModel (clusterModel);

	// setWidth indexes the column model, so it must run after setModel has created the eight
	// columns.
	setWidth();

	// With auto-resize off, each column keeps the preferred width set by setWidth instead of being
	// squeezed to the view width.
	setAutoResizeMode (AUTO_RESIZE_OFF);
    }

    public void setData (Sequence givenSeq) {
	sequence = givenSeq;
	clusterModel.fireTableDataChanged();
	doLayout();
    }

    public void setWidth () {
	maxWidth = new int[8];
	// Gene no.
	maxWidth[0] = 60;
	// Family
	maxWidth[1] = 70;
	// Cds
	maxWidth[2] = 80;
	// negative;
	maxWidth[3] = 60;
	// func-classes
	maxWidth[4] = 60;
	// geneName
	maxWidth[5] = 70;
	// trembleID
	maxWidth[6] = 80;
	// annotation
	maxWidth[7] = 600;

	// This assumes the model has exactly as many columns as maxWidth has entries, eight here.
	for (int i = 0; i < maxWidth.length; i++) {
	    TableColumn col = getColumnModel().getColumn(i);
	    col.setPreferredWidth(maxWidth[i]);
	}
    }

}
