/*
 * Shows a FamilyList as a read-only table with one selectable row and three columns: ID, CDS count
 * and CDS names. The model reads the public families field directly. Each setData overload
 * replaces the list, reapplies the column widths, fires a data-changed event and then selects a
 * row: the first row, the row of a given family, or a given row.
 */
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class FamilyTable extends JTable {

    private int[] maxWidth;
    public FamilyList families;
    private int length=0;

    public AbstractTableModel clusterModel;

    public FamilyTable () {
	super ();
	families=null;
	length=0;

	setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

	clusterModel = new AbstractTableModel () {

		private String[] columnNames = {
		    "FamilyID",
		    "#CDS ",
		    "CDS names"
		};

		public String getColumnName (int column) {
		    return (columnNames[column]);
		}

		public int getColumnCount () {
		    return (3);
		}
		
		public int getRowCount () {
		    // Before any setData the list is null and the table shows no rows.
		    if (families==null)
			return 0;
		    return (families.length());
		}
		
		public Object getValueAt (int row, int column) {
		    switch (column) {
			case 0:
			    return new Integer (families.getFamily(row).myID);
			case 1:
			    return new Integer (families.getFamily(row).size());
		        case 2:
			    return "  "+families.getFamily(row).elems();
		    }
		    return null;
		}

		public boolean isCellEditable (int row, int col) {
		    return (false);
		}
		// The classes come from row 0: Integer for the first two columns, so the default renderer
		// right-aligns them, and String for the names.
		public Class getColumnClass (int columnIndex) {
		    return getValueAt(0, columnIndex).getClass();
		}
	    };

	setModel (clusterModel);

	setWidth();

	setAutoResizeMode (AUTO_RESIZE_OFF);
    }

   

    public FamilyTable (FamilyList fl) {
	this();
	setData(fl);
    }

    public void setData (FamilyList familys) {
  
	families=familys;
	length=familys.length();

	setWidth();
	
	clusterModel.fireTableDataChanged();
	// The first row is selected only when nothing is selected and the list is not empty.
	if ((getSelectedRow () == -1) && (length > 0))
	    changeSelection(0, 0, false, false);
	doLayout();
    }

    public void setData (FamilyList familys, GeneFamily family) {
	// The index is looked up before the fields change; if no family has the ID, it equals
	// familys.length().
	int i=familys.whereIs(family.myID);
	families=familys;
	length=familys.length();

	setWidth();
	
	clusterModel.fireTableDataChanged();
	// As in the first overload, an existing selection is kept, and the given family is then not
	// selected.
	if ((getSelectedRow () == -1) && (length > 0))
	    changeSelection(i, 0, false, false);
	doLayout();
    }

    public void setData (FamilyList familys, int row) {
	families=familys;
	length=familys.length();

	setWidth();
	
	clusterModel.fireTableDataChanged();
	// Unlike the other overloads, this one moves the selection to row even when another row is
	// already selected.
	if (length > 0)
	    changeSelection(row, 0, false, false);
	doLayout();
    }

    public void computeWidth () {
	// getColumnCount reads the table's column model, which has three columns once the model is
	// set.
	maxWidth = new int[getColumnCount()];

	maxWidth[0] = 50;
	maxWidth[1] = 50;
	maxWidth[2] = 2000;
    }

    public void setWidth () {
	this.computeWidth();
	for (int i = 0; i < maxWidth.length; i++) {
	    TableColumn col = getColumnModel().getColumn(i);
	    col.setPreferredWidth(maxWidth[i]);
	}
    }
    
}
