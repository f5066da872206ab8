/*
 * Displays the sub-clusters of one JoinedCluster as a read-only, single-selection table with one
 * row per sub-cluster. setData swaps in a cluster, calling runClusterFalseList on the one it
 * replaces and runClusterTrueList on the new one, then refreshes the model and selects the first
 * row.
 */
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class GCSubClusterTable extends GCTable {
    private JoinedCluster data;
    /**
     * Row count; stays 0 until setData receives a non-null cluster, so the table starts empty.
     */
    private int length = 0;
    private AbstractTableModel subClusterModel = new AbstractTableModel() {
        private String[] columnNames = {" ID ", " #Genes ", " #Seq ", " P1 ", " GeneFamilies "};

        public String getColumnName(int i) {
            return this.columnNames[i];
        }

        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            return length;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    return new Integer(data.subClusterAt(row).myID);
                case 1:
                    return new Integer(data.subClusterAt(row).overallGenes.size());
                case 2:
                    return new Integer(data.subClusterAt(row).spanSeqSize);
                case 3:
                    // Column 3 reads pattern1 from subJoinedClusters directly rather than through
                    // subClusterAt.
                    return new Boolean(data.subJoinedClusters.elementAt(row).pattern1);
                case 4:
                    return data.subClusterAt(row).overallGenes;
            }
            return "UNINITIALISED";
        }

        public Class getColumnClass(int i) {
            // Relies on row 0 existing and data being set.
            return getValueAt(0, i).getClass();
        }


    };


    public GCSubClusterTable() {
        super();
        data = null;
        length = 0;
        setModel(subClusterModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setWidth();
    }

    public GCSubClusterTable(JoinedCluster dat) {
        this();
        setData(dat);
    }
    public JoinedCluster getSubClusterAt(int r){
        return data.subClusterAt(r);
    }

    public void setData(JoinedCluster dat) {
        if (dat != null) {
            // The old cluster's call runs before the new one's, and only when a cluster was
            // already shown.
            if (data != null) data.runClusterFalseList();
            dat.runClusterTrueList();
            data = dat;
            length = dat.totalSubCluster();
        } else length = 0;
        setWidth();
        subClusterModel.fireTableDataChanged();
        // Selects the first row when the refresh leaves no selection and there is at least one
        // row.
        if (getSelectedRow() == -1 && length > 0) changeSelection(0, 0, false, false);
        doLayout();
    }

}
