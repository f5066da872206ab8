/*
 * Lists the clusters of a JoinedClusterList in an eight-column read-only table with one selectable
 * row. The model reads the data field and a cached length, and both are updated only by setData.
 * After updating them, setData fires a data-changed event and selects the first row if none is
 * selected.
 */
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Class of a table that contains the data of all clusters
 */

public class GCClusterTable extends GCTable {

    private JoinedClusterList data;
    private int length=0;

    // table model
    AbstractTableModel clusterModel = new AbstractTableModel() {
	    private String[] columnNames = {
		" ID ",
		" #Genes ",
		" #Seq ",
		" #SubCl ",
		"P1",
		"P2",
		"P3",
		" GeneFamilies "
	    };
	    
	    public String getColumnName (int column) {
		return (columnNames[column]);
	    }
	    
	    public int getColumnCount () {
		return (8);
	    }
	    
	    // The row count is the length cached in setData, not the list's current size.
	    public int getRowCount () {
		return (length);
	    }
	    
	    public boolean isCellEditable (int row, int col) {
		return (false);
	    }
	    
	    public Object getValueAt (int row, int column) {
		switch (column) {
		case 0:
		    return new Integer (data.elementAt(row).myID);
		case 1:
		    return new Integer (data.elementAt(row).overallGenes.size());
		case 2:
		    return new Integer (data.elementAt(row).spanSeqSize);
		case 3:
		    return new Integer (data.elementAt(row).totalSubCluster());
		case 4:
		    return new Boolean (data.elementAt(row).pattern1);
		case 5:
		    return new Boolean (data.elementAt(row).pattern2);
		case 6:
		    return new Boolean (data.elementAt(row).pattern3);
		case 7:
		    return data.elementAt(row).overallGenes;
		}
		// Columns 0 to 7 all return earlier, so this string only appears for a column index
		// outside that range.
		return ("UNINITIALISED");
	    }
	    
	    // The classes come from row 0: Integer for the counts, Boolean for P1 to P3, which
	    // JTable's default renderer draws as checkboxes, and the class of overallGenes for the
	    // last column.
	    public Class getColumnClass (int columnIndex) {
		return getValueAt(0, columnIndex).getClass();
	    }
	};
	    
    public JoinedCluster getClusterAt (int row) {
	return (data.elementAt(row));
    }

    /** 
     * Initializes a GCClusterTable
     */
    public GCClusterTable () {
	super ();
	data=null;
	length=0;
	this.setModel(clusterModel);
	this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	this.setWidth();
    }

    public GCClusterTable (JoinedClusterList jcl) {
	this();
	setData(jcl);
    }
       
    /**
     * setData at Table with new JoinedClusterList
     */
    public void setData (JoinedClusterList jCL) {
	// A null list keeps the previous data reference but sets the length to 0, which hides all
	// rows.
	if (jCL != null){
	    data=jCL;
	    length=jCL.length;
	}
	else 
	    length=0;
	this.setWidth();
	clusterModel.fireTableDataChanged();
	// The first row is selected only when nothing is selected and there is at least one row.
	if ((getSelectedRow () == -1) && (length > 0))
	    changeSelection(0, 0, false, false);
	doLayout();
    }
}
