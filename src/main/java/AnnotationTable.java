/*
 * Displays the genes of one gene family as a read-only four-column table of CDS, name, TrEMBL ID
 * and annotation. The anonymous model reads each cell from the current family when asked. So
 * setData only swaps the family reference and notifies the table, and with no family set the table
 * has zero rows.
 */
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Show annotation information of one gene family.
 */
public class AnnotationTable extends JTable {
  protected GeneFamily selectedFamily;  
  protected int length = 0;  
  protected AbstractTableModel clusterModel;        
  
  public AnnotationTable () {
    super();
    selectedFamily = null;  
    length = 0;
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    clusterModel = new AbstractTableModel(){      
      private String[] columnNames = {"CDS", "Name", "TrEMBL", "Annotation"};
      public String getColumnName(int column) {
        return columnNames[column];            
      }      
      public int getColumnCount() {
        return 4;
      }      
      public int getRowCount() {
       if (selectedFamily == null) return 0;
       else
       return selectedFamily.size();
      }      
      // Methods needed for the implementation.            
      public Object getValueAt(int row, int column){
         // Each row is the gene at the same index in the family, and every column is turned into a
         // String, so getColumnClass reports String for all four.
         switch (column) {
            case 0:                        
                    return selectedFamily.getGene(row).toString();                    
            case 1: 
                    return selectedFamily.getGene(row).geneName.toString();  
            case 2: 
                    return selectedFamily.getGene(row).trembleID.toString();  
            case 3: 
                    return selectedFamily.getGene(row).annotation.toString();  
            default: return null;
          }
      }            
      public boolean isCellEditable(int row, int column){
         return false;
      }            
      public Class getColumnClass ( int column ) {
          return getValueAt(0, column).getClass();
      }
    };      
    this.setModel ( clusterModel );
    setWidth();
    // With auto-resize off, the preferred widths from setWidth hold, so the table may be wider
    // than its viewport.
    this.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
  }
  public AnnotationTable (GeneFamily selectedFamily) {
    this();
    setData (selectedFamily);
  }
  public void setData (GeneFamily selectedFamily) {
    this.selectedFamily = selectedFamily;  
    // length records the gene count, so that the first row is selected only when there is at least
    // one gene.
    this.length = selectedFamily.size();
    setWidth();  
    clusterModel.fireTableDataChanged();  
    if ((getSelectedRow() == -1)&&(length > 0)) changeSelection(0, 0, false, false);
    this.doLayout();
  }
  public void setWidth() {    
    int[] widths = new int[4];
    widths[0] = 70; //CDS
    widths[1] = 60; //Name
    widths[2] = 80; //TrEMBL   
    widths [3] = 500; //Annotation
    for (int i = 0; i < widths.length; i++) {
      getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
  }
}
