/*
 * Displays the genes of one gene family as a five-column table whose first column is a checkbox
 * tied to the selectedGenes array of a ClusterDrawer. The anonymous model reads every cell from
 * the family and the drawer each time it is asked, so setData must supply both before any rows
 * appear. Until then the row count is zero. Ticking a box hands the change to the drawer, which
 * redraws, and the table then refreshes that cell.
 */
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Show annotation information of one gene family and allows to select genes.
 */
public class AnnotationAndSelectTable extends JTable {
  protected GeneFamily selectedFamily;  
  protected int length = 0;  
  protected AbstractTableModel clusterModel;        
  protected ClusterDrawer drawer;
  
  public AnnotationAndSelectTable () {
    super();
    selectedFamily = null;  
    length = 0;
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    clusterModel = new AbstractTableModel(){      
      private String[] columnNames = {"Sel.", "CDS", "Name", "TrEMBL", "Annotation"};
      public String getColumnName(int column) {
        return columnNames[column];            
      }      
      public int getColumnCount() {
        return 5;
      }      
      public int getRowCount() {
       if (selectedFamily == null) return 0;
       else
       return selectedFamily.size();
      }      
      // Methods needed for the implementation.            
      public Object getValueAt(int row, int column){
         switch (column) {
            case 0: 
                    // Returning a Boolean makes JTable draw this column as a checkbox, because
                    // getColumnClass reports the class of row 0's value.
                    return new Boolean (drawer.selectedGenes[row]);                    
            case 1:                        
                    return selectedFamily.getGene(row).toString();                    
            case 2: 
                    return selectedFamily.getGene(row).geneName.toString();  
            case 3:                        
                    return selectedFamily.getGene(row).trembleID.toString();                                 
            case 4: 
                    return selectedFamily.getGene(row).annotation.toString();  
            default: return null;
          }
      }   
      public void setValueAt ( Object aValue, int row, int column ) {
          // The edited value is never read; the drawer's doTransfer decides the new state of the
          // gene at this row, and the cell is then re-read from selectedGenes.
          drawer.doTransfer (row);  
          drawer.repaint();
          fireTableCellUpdated(row, column);                  
      }
      public boolean isCellEditable(int row, int column){
         return column == 0;
      }            
      public Class getColumnClass ( int column ) {
          return getValueAt(0, column).getClass();
      }
    };      
    this.setModel ( clusterModel );
    setWidth();
    // With auto-resize off, the preferred widths from setWidth are kept instead of the columns
    // being squeezed to fit the viewport.
    this.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
  }
  public AnnotationAndSelectTable (GeneFamily selectedFamily, ClusterDrawer drawer) {
    this();
    setData (selectedFamily, drawer);
  }
  public void setData (GeneFamily selectedFamily, ClusterDrawer drawer) {
    // Rows and length both come from drawer.data, the same drawer whose selectedGenes fill column
    // 0.
    this.selectedFamily = drawer.data;  
    this.length = drawer.data.size();
    this.drawer = drawer;
    setWidth();  
    clusterModel.fireTableDataChanged();  
    // Selects the first row after the refresh, but only when the family has at least one gene.
    if ((getSelectedRow() == -1)&&(length > 0)) changeSelection(0, 0, false, false);
    this.doLayout();
  }
  public void setWidth() {
    int[] widths = new int[5]; 
    widths[0] = 22; //Sel
    widths[1] = 80; //CDS
    widths[2] = 80; //Name
    widths[3] = 80; //TrEMBL  
    widths [4] = 400; //Annotation
    for (int i = 0; i < widths.length; i++) {
      getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
  }
}
