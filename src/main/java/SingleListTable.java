/*
 * Read-only, single-selection table that lists the blast hits of one gene, one hit per row in
 * eight text columns. The model reads selectedGene on each call, so setData only has to swap the
 * gene, sort its hits, reapply the column widths and fire a data-changed event. Until a gene is
 * set, the table has no rows. Column widths are fixed preferred values with automatic resizing
 * turned off, and the last column's width comes from the constructor.
 */
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 *
 * SingleListTable is the class to display all blasthits of a gene.
 */
public class SingleListTable extends JTable {

  private int[] maxWidth;
  protected Gene selectedGene;
  private int length = 0;
  private AbstractTableModel clusterModel;
  public BlastList blastHits;
  /**
   * Preferred width of the last column, "ass. ID"; the Gene constructor passes 95.
   */
  public int lastCol;

  public SingleListTable(int lastcol) {
    super();
    lastCol = lastcol;
    selectedGene = null;
    length = 0;
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    clusterModel = new AbstractTableModel() {
      private String[] columnNames = {" ",
                                      "CDS name",
                                      "Idnt.",
                                      "Region from",
                                      "Region to",
                                      "Covr.",
                                      "eValue",
                                      "ass. ID"};
      public String getColumnName(int col) {
        return columnNames[col];
      }

      public int getColumnCount() {
        return 8;
      }

      public int getRowCount() {
        // With no gene set, the table is empty.
        if (selectedGene == null) return 0;
        return selectedGene.blastHits.length();
      }

      // Every cell is a string that starts with a space. Identity and coverage are cut to whole
      // percent, so a coverage of 0.876 shows as " 87%".
      public Object getValueAt(int row, int col) {
        switch(col) {
          case 0: return (" " + selectedGene.blastHits.getHit(row).getStatusSign());
          case 1: return (" " + selectedGene.blastHits.getHit(row).to.toString());
          case 2: return (" " + (int) selectedGene.blastHits.getHit(row).percentIdentity + "%");
          case 3: return (" " + BlastHit.txt(selectedGene.blastHits.getHit(row).startFrom + "",4) + " - " + BlastHit.txt(selectedGene.blastHits.getHit(row).endFrom + "",4));
          case 4: return (" " + BlastHit.txt("" + selectedGene.blastHits.getHit(row).startTo,4) + " - " + BlastHit.txt("" + selectedGene.blastHits.getHit(row).endTo,4));
          case 5: return (" " + (int) (selectedGene.blastHits.getHit(row).coverage * 100f) + "%");
          case 6: return (" " + printEvalue(selectedGene.blastHits.getHit(row).eValue));
          case 7: return (" " + selectedGene.blastHits.getHit(row).getLinkedID());
        }
        return null;
      }
      public boolean isCellEditable(int row, int col) {
        return false;
      }
      public Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
      }
    };

    setModel(clusterModel);
    setWidth();
    setAutoResizeMode(AUTO_RESIZE_OFF);
  }

  public SingleListTable(Gene activeGene) {
    this(95);
    setData(activeGene);
  }

  /**
   * Calls sortBlastHits on the gene before showing it, so the row order follows that sort. It then
   * reapplies the widths and refreshes, and doLayout lays the columns out again.
   */
  public void setData(Gene selectedgene) {
    selectedGene = selectedgene;
    selectedGene.sortBlastHits();
    blastHits = selectedGene.blastHits;
    length = selectedGene.blastHits.length();
    setWidth();
    clusterModel.fireTableDataChanged();
    doLayout();
  }

  /**
   * Rebuilds the preferred widths of all eight columns; only the last one can be set by the
   * caller.
   */
  public void setWidth() {
    maxWidth= new int[8];
    maxWidth[0] = 21;
    maxWidth[1] = 78;
    maxWidth[2] = 40;
    maxWidth[3] = 75;
    maxWidth[4] = 75;
    maxWidth[5] = 40;
    maxWidth[6] = 58;
    maxWidth[7] = lastCol;

    for (int i = 0; i < maxWidth.length; i++) {
      this.getColumnModel().getColumn(i).setPreferredWidth(maxWidth[i]);
    }
  }

  /**
   * Shortens the Double.toString form of an e-value. In scientific form it keeps the first three
   * characters plus the exponent, so 1.2345E-10 becomes "1.2E-10". A plain form longer than seven
   * characters is cut to six, so 0.0123456 becomes "0.0123", and shorter values such as 0.5 stay
   * unchanged.
   */
  public String printEvalue(double eval) {
    String ges = new String("" + eval);
    int z = ges.lastIndexOf("E");
    if (z != -1)
      return(ges.substring(0,3) + ges.substring(z,ges.length()));
    else {
      if (ges.length() > 7)
        return(ges.substring(0,6));
      else
        return(ges);
    }
  }
}
