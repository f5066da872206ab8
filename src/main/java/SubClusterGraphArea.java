/*
 * Variant of ClusterGraphArea that draws one sub-cluster of a JoinedCluster at a time, chosen by
 * index. Each selection picks the data and sets the inherited draw flag. When drawing is on, it
 * rebuilds a DrawField from centerGene, data and seq, then resizes and repaints. Drawing stays off
 * after construction until setData or setActive picks a valid index.
 */
import javax.swing.JFrame;

/**
 *
 * SubClusterGraphArea is responsible for displaying subclusters.
 *
 */

public class SubClusterGraphArea extends ClusterGraphArea {

  JoinedCluster upper;

  public SubClusterGraphArea(JoinedCluster upper, Sequence[] sequences, boolean cogText, JFrame parent) {
    super(upper, sequences, cogText, parent);
    this.upper = upper;
    // Nothing is drawn until a sub-cluster has been selected.
    draw = false;
  }

  public void setData(JoinedCluster upper, int i) {
    this.upper = upper;

    maxPos = 0;

    // An index at or beyond totalSubCluster turns drawing off and leaves data and paintField as
    // they were.
    if (i < upper.totalSubCluster()) {
      data = upper.subClusterAt(i);
      draw = true;
    } else
      draw = false;

    if (draw) {
      drawField = new DrawField(centerGene, data, seq);
      paintField = drawField.getField();
    }

    setWidth();
    this.repaint();
  }

  /**
   * Works like setData but keeps the current parent cluster and does not reset maxPos; with no
   * parent cluster, drawing is turned off.
   */
  public void setActive(int i) {
    if (upper != null) {
      if (i < upper.totalSubCluster()) {
        data = upper.subClusterAt(i);
        draw = true;
      } else
        draw = false;
    } else draw=false;
    if (draw) {
      drawField = new DrawField(centerGene, data, seq);
      paintField = drawField.getField();
    }

    setWidth();
    this.repaint();
  }

  /**
   * Rebuilds the field around the given gene from the currently selected data, whatever the draw
   * flag says.
   */
  public void center(int gene) {
    center = true;
    centerGene = gene;

    drawField = new DrawField(centerGene, data, seq);
    paintField = drawField.getField();

    setWidth();
    repaint();
  }

}
