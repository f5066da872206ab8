/**
 *
 * Statistics displays the amount of matches of every pattern in the cluster list.
 */

public class Statistics {

  /**
   * The cluster list whose elements are counted; it is read only while the object is being
   * constructed.
   */
  JoinedClusterList jcl;
  /**
   * Eight counters, one for each combination of the three pattern flags: indices 0 to 2 for single
   * patterns, 3 to 5 for pairs, 6 for all three and 7 for none.
   */
  int[] values;

  public Statistics(JoinedClusterList cluster) {
    jcl = cluster;
    values = new int[8];
    compute();
  }

  /**
   * The eight conditions exclude each other and cover every case, so each cluster adds to exactly
   * one counter and the counters sum to jcl.length.
   */
  private void compute() {
    for (int i = 0; i<jcl.length; i++) {
      JoinedCluster jc = jcl.elementAt(i);
      if (jc.pattern1 && !jc.pattern2 && !jc.pattern3) values[0]++;
      if (!jc.pattern1 && jc.pattern2 && !jc.pattern3) values[1]++;
      if (!jc.pattern1 && !jc.pattern2 && jc.pattern3) values[2]++;
      if (jc.pattern1 && jc.pattern2 && !jc.pattern3) values[3]++;
      if (jc.pattern1 && !jc.pattern2 && jc.pattern3) values[4]++;
      if (!jc.pattern1 && jc.pattern2 && jc.pattern3) values[5]++;
      if (jc.pattern1 && jc.pattern2 && jc.pattern3) values[6]++;
      if (!jc.pattern1 && !jc.pattern2 && !jc.pattern3) values[7]++;
    }
  }

  /**
   * The lines follow the counter order; in the German labels, "und" means and, and "kein Pattern"
   * means no pattern.
   */
  public String toString() {
    return (
            "Pattern1: " + values[0] + "\n" +
            "Pattern2: " + values[1] + "\n" +
            "Pattern3: " + values[2] + "\n" +
            "Pattern1 und Pattern2: " + values[3] + "\n" +
            "Pattern1 und Pattern3: " + values[4] + "\n" +
            "Pattern2 und Pattern3: " + values[5] + "\n" +
            "Pattern1 und Pattern2 und Pattern3: " + values[6] + "\n" +
            "kein Pattern: " + values[7] + "\n"
    );
  }
}
