/*
 * Holds one BLAST alignment between two genes: the aligned ranges on both, identity, e-value,
 * coverage, and an integer connectivity score derived from them when the hit is built. Class-wide
 * thresholds, set through the static setters, decide whether a hit is significant. There is one
 * set for hits within a genome, one for hits across genomes, and a high set that overrides both.
 * makeSymmetric gathers the hits each gene of a pair has against the other, merges them through
 * average, and puts the result at the front of both genes' lists.
 */
import java.io.Serializable;

/**
 * Stores information for a BLAST hit and the relevant orthologous gene.
 */
public class BlastHit implements Serializable {
  /**
   * Each start/end pair belongs to the gene with the same suffix; reverse swaps the genes and both
   * pairs together.
   */
  public Gene from, to;
  public float percentIdentity;
  public int connectivity, startFrom, endFrom, startTo, endTo;
  public double eValue;
  public float coverage;
  /**
   * symmetric is set on hits that makeSymmetric has matched in both directions and on every hit
   * built by the two shorter constructors, which also set artificial.
   */
  public boolean symmetric, artificial;

  /**
   * Identity, the four coordinates, eValue and coverage are assigned before toDistance runs,
   * because connectivity is computed from them.
   */
  public BlastHit(Gene from, Gene to, float percentIdentity,
                  int alignmentLength, int mismatches, int gapOpens,
                  int startFrom, int endFrom,
                  int startTo, int endTo,
                  double eValue,
                  float bitScore,
                  float coverage) {
    this.from = from;
    this.to = to;
    this.percentIdentity = percentIdentity;
    this.startFrom = startFrom;
    this.endFrom = endFrom;
    this.startTo = startTo;
    this.endTo = endTo;
    this.eValue = eValue;
    this.coverage = coverage;
    connectivity = toDistance();
    this.symmetric = false;
    this.artificial = false;
    if (from == to) {
      // early and preliminary shortcut to mark a BlastHit as symmetric
      symmetric = true;
      artificial = true;
    }
  }
  /**
   * Builds a hit between the given genes that takes every score and coordinate from clone,
   * recomputes connectivity, and is always marked symmetric and artificial.
   */
  public BlastHit (Gene from, Gene to, BlastHit clone) {
    this.from = from;
    this.to = to;
    this.percentIdentity = clone.percentIdentity;
    this.startFrom = clone.startFrom;
    this.endFrom = clone.endFrom;
    this.startTo = clone.startTo;
    this.endTo = clone.endTo;
    this.eValue = clone.eValue;
    this.coverage = clone.coverage;
    connectivity = toDistance();
    this.symmetric = true;
    this.artificial = true;
  }
  public BlastHit (Gene from, Gene to, float percentIdentity, int startFrom, int endFrom,
  int startTo, int endTo, double eValue, float coverage) {
    this.from = from;
    this.to = to;
    this.percentIdentity = percentIdentity;
    this.startFrom = startFrom;
    this.endFrom = endFrom;
    this.startTo = startTo;
    this.endTo = endTo;
    this.eValue = eValue;
    this.coverage = coverage;
    connectivity = toDistance();
    this.symmetric = true;
    this.artificial = true;
  }
  // score from identity or e-value, capped at 100 and scaled by the squared coverage
  public int toDistance() {
    // Identity counts only above 50 and is weighed against -ln(eValue); the larger is doubled
    // before the cap, and the product is truncated toward zero. Example: identity 80 and eValue
    // 1e-10 give max(30, 23.03) = 30, doubled to 60; with coverage 0.9 the result is 60 × 0.81 =
    // 48.6, stored as 48.
    return (int) (Math.min(2 * Math.max(Math.max(percentIdentity-50.0f,0.0f),-Math.log(eValue)),100.0) * coverage * coverage);
  }
  /**
   * Swaps the two genes and their coordinate pairs so the hit reads from the other gene's side;
   * scores, connectivity and flags stay as they were.
   */
  public void reverse() {
    Gene tmpGene;
    int tmpInt;
    tmpGene = to; to = from;  from = tmpGene;
    tmpInt = startTo; startTo = startFrom; startFrom = tmpInt;
    tmpInt = endTo; endTo = endFrom; endFrom = tmpInt;
  }
  // When in the same genome
  static public float significantPercentIdentity;
  static public double significantEValue;
  static public float significantCoverage;
  // in different organisms
  static public float significantPercentIdentityOrtho;
  static public double significantEValueOrtho;
  static public float significantCoverageOrtho;
  // one or the other
  static public float highSignificantPercentIdentity;
  static public double highSignificantEValue;
  static public float highSignificantCoverage;
  /**
   * All three tests share one shape: a hit passes when its eValue is below, or its identity above,
   * the threshold, and its coverage is strictly above the coverage threshold. The thresholds are
   * static, so a change through the setters changes the answer for every existing hit.
   */
  public boolean isParaSignificant() {
    if ((eValue < significantEValue || percentIdentity > significantPercentIdentity) && (coverage > significantCoverage))
      return true;
    else
      return false;
  }
  public boolean isOrthoSignificant() {
    if ((eValue < significantEValueOrtho || percentIdentity > significantPercentIdentityOrtho) && (coverage > significantCoverageOrtho))
      return true;
    else
      return false;
  }
  public boolean isHighSignificant() {
    if ((eValue < highSignificantEValue || percentIdentity > highSignificantPercentIdentity) && (coverage > highSignificantCoverage))
      return true;
    else
      return false;
  }
  /**
   * The high thresholds are tried first; otherwise isParalog chooses between the same-genome set
   * and the cross-genome set.
   */
  public boolean isSignificant() {
    if (isHighSignificant()) return true;
    if (isParalog()) return isParaSignificant();
    return isOrthoSignificant();
  }
  public boolean isParalog() {
    return (to.genome == from.genome);
  }
  public boolean isSignificantAndParalog() {
    return (isSignificant() && isParalog());
  }
  public boolean isHighSignificantAndParalog() {
    return (isHighSignificant() && isParalog());
  }
  public boolean isSignificantAndNotInTheSameFamily() {
    return (isSignificant() && (to.geneFamily != from.geneFamily));
  }
  public String toString() {
    String ret = new String();
    ret =  "" + from + " " + to + " " + makeKomma(percentIdentity) + " ";
    ret  += startFrom + " " + endFrom + " ";
    ret += startTo + " " + endTo + " " + makeKomma(eValue) + " " + makeKomma(coverage);
    return ret;
  }
  public String toStringVerb() {
    String ret = new String();
    ret =  "" + from.genome.tag + txt("" + from.posInGenome,4) + "-" + to.genome.tag + txt("" + to.posInGenome,4) + " " +
           txt(makeKomma(percentIdentity),5,true) + "% (";
    ret  += txt(""+startFrom,3) + "," + txt(""+endFrom,3) + ") - (";
    ret += txt(""+startTo,3) + "," + txt(""+endTo,3) + ") " + txt(""+makeKomma(coverage*100),5,true) + "% [" + makeKomma(eValue) + "]     ";
    return ret;
  }

  public String toStringVerbShort() {
    String ret = new String();
    ret =  "" + to.genome.tag + txt("" + to.posInGenome,4) + " " +
           txt(makeKomma(percentIdentity),5,true) + "% (";
    ret  += txt(""+startFrom,3) + "," + txt(""+endFrom,3) + ") - (";
    ret += txt(""+startTo,3) + "," + txt(""+endTo,3) + ") " + txt(""+makeKomma(coverage*100),5,true) + "% [" + makeKomma(eValue) + "]";
    return ret;
  }

  /**
   * Left-pads with zeros to at least b characters, e.g. txt("7", 4) gives "0007"; longer strings
   * come back unchanged.
   */
  static public String txt (String a, int b) {
    while (a.length() < b) a = "0"+a;
    return a;
  }
  /**
   * Right-pads with zeros instead, e.g. "85,1" with b = 5 becomes "85,10"; the boolean only
   * selects this overload and its value is not read.
   */
  static public String txt (String a, int b, boolean i) {
    while (a.length() < b) a = a + "0";
    return a;
  }
  static public String makeKomma (float n) {
    String g = new String(n+"");
    // Strings longer than six characters are cut to their first five, not rounded, e.g. 85.12345
    // becomes "85,12"; the dot is then replaced by a comma.
    if (g.replace('.',',').length() > 6) g = g.substring(0,5);
    return g.replace('.',',');
  }
  static public String makeKomma (double n) {
    String g = new String(n+"");
    return g.replace('.',',');
  }
  /**
   * Returns true only when at least one of the three same-genome thresholds differs from its
   * current value, so the caller can tell whether anything changed.
   */
  static public boolean setSignificance(float spi, double se, float sc) {
    if (significantPercentIdentity != spi || significantEValue != se || significantCoverage != sc) {
      significantPercentIdentity = spi; significantEValue = se; significantCoverage = sc;
      return true;
    }
    else
      return false;
  }
  static public boolean setOrthoSignificance(float spi, double se, float sc) {
    if (significantPercentIdentityOrtho != spi || significantEValueOrtho != se || significantCoverageOrtho != sc) {
      significantPercentIdentityOrtho = spi; significantEValueOrtho = se; significantCoverageOrtho = sc;
      return true;
    }
    else
      return false;
  }
  static public void setHighSignificance(float spi, double se, float sc) {
      highSignificantPercentIdentity = spi; highSignificantEValue = se; highSignificantCoverage = sc;
  }

  /**
   * Within one family the sign grades the hit as high, significant or low; across families it
   * marks it "!!", "!" or "?", so stronger links between families get more marks.
   */
  public String getStatusSign() {
    if (to.geneFamily == from.geneFamily) {
      if (isHighSignificant()) return " H"; else {if (isSignificant()) return " S"; else return " L";}
    }
    else {
      if (isHighSignificant()) return " !!"; else if (isSignificant()) return " !";   else return " ?";
    }
  }
  public String getLinkedID() {
    if (to.geneFamily == from.geneFamily) return " ";
    else
      return "ID "+ to.geneFamily.myID;
  }
  /**
   * Marks the hits between the two genes as symmetric and adds an
   * averaged artificial symmetric hit to the front of the hit lists
   * of both genes.
   */
  public void makeSymmetric() {
    BlastList fromL = new BlastList();
    BlastList toL = new BlastList();
    BlastHit fromLHit, toLHit, combinedLHit;

    for(int k = 0;k < from.blastHits.length();k++)
      if(from.blastHits.getHit(k).to == to) {
        fromL.addHit(from.blastHits.getHit(k));
        from.blastHits.getHit(k).symmetric = true;
      }

    for(int k = 0;k < to.blastHits.length();k++)
      if(to.blastHits.getHit(k).to == from) {
        toL.addHit(to.blastHits.getHit(k));
        to.blastHits.getHit(k).symmetric = true;
      }

    // the combined hit is the symmetrizer BlastHit for the pair from-node to-node
    combinedLHit = average(fromL, toL); // the corresponding BLAST hit might be "nil"

    // Do the next part only if there is matching information from both subqueries.
    if(combinedLHit != null) {

      // Add a new artificial symmetric BlastHit to the from node hit list on the front
      BlastHit sym1 = new BlastHit(from,to,combinedLHit);
      // Both scans have finished before this insert, so the new hits are not collected in this
      // call.
      from.blastHits.addHit(0,sym1);
      // and a new artificial symmetric BlastHit, too,to the to node hit list on the front!, but reversed
      BlastHit sym2 = new BlastHit(from,to,combinedLHit);
      sym2.reverse();
      to.blastHits.addHit(0,sym2);
    }
  }

  /**
   * Returns a kind of an average BLAST hit score.
   *
   * All non 2x best scores (in Evalue) are neglected in this average!
   */
  public BlastHit average(BlastList p, BlastList r) {
    // Returns null when either direction has no hits, or none that qualifies below.
    if(p.length() == 0 || r.length() == 0) {
      return null;
    }


    // eMinLog starts at 0, so it ends as the smallest natural log of p's eValues, or 0 when none
    // is below 1.
    double eMinLog = 0.0;

    for(int k = 0;k < p.length();k++) eMinLog = Math.log(p.getHit(k).eValue) < eMinLog ? Math.log(p.getHit(k).eValue) : eMinLog;

    int startA = 10000;
    int endA = 0;
    int endB = 0;
    int startB = 10000;
    int i=0;
    double eLog = 0;
    float perc = 0.0f;
    float coverage = 0.0f;
    for(int k = 0;k < p.length();k++) {
      BlastHit h = p.getHit(k);
      // Keeps hits whose log eValue is below half the best one, e.g. with a best of 1e-40 only
      // eValues below 1e-20 count. If no eValue is below 1, none qualifies and i stays 0, and no
      // average is made.
      if(Math.log(h.eValue) < (eMinLog / 2.0)) {
        startA = Math.min(startA, h.startFrom);
        endA = Math.max(endA, h.endFrom);
        startB = Math.min(startB, h.startTo);
        endB = Math.max(endB, h.endTo);
        eLog += Math.log(h.eValue);
        perc += h.percentIdentity;
        coverage += h.coverage;
        i++;
      }
    }
    if(i == 0) return null;
    // fr averages identity and coverage arithmetically and eValue geometrically, as exp of the
    // mean log; e.g. qualifying eValues 1e-30 and 1e-10 give 1e-20.
    BlastHit fr = new BlastHit(from, to,
                               perc / i,
                               0, 0, 0,
                               startA, endA, startB, endB,
                               Math.exp(eLog / (double) i),
                               0.0f, coverage / (float) i);
    eMinLog = 0.0;
    for(int k = 0;k < r.length();k++) eMinLog = Math.log(r.getHit(k).eValue) < eMinLog ? Math.log(r.getHit(k).eValue) : eMinLog;

    {i=0; startA = 10000; endA = 0; startB = 10000; endB = 0; eLog = 0; perc = 0; coverage = 0;}

    for(int k = 0;k < r.length();k++) {
      BlastHit h = r.getHit(k);

      if(Math.log(h.eValue) < (eMinLog / 2.0)) {
        startA = Math.min(startA,h.startFrom);
        endA = Math.max(endA,h.endFrom);
        startB = Math.min(startB,h.startTo);
        endB = Math.max(endB,h.endTo);
        eLog += Math.log(h.eValue);
        perc += h.percentIdentity;
        i++;
        coverage += h.coverage;

      }
    }
    if(i == 0) return null;
    BlastHit rf = new BlastHit(from,to,
                               perc / (float)i,
                               0,0,0,
                               startA,endA,startB,endB,
                               Math.exp(eLog/(double)i),
                               0.0f,coverage/(float)i);
    // The from range comes from fr, and the to range comes from rf's own from coordinates, which
    // lie on the to gene. The eValues are again joined geometrically, so 1e-20 and 1e-10 give
    // 1e-15, and the mean coverage is capped at 100.
    return new BlastHit(from,to,
                          (rf.percentIdentity + fr.percentIdentity) / 2.0f
                          ,0,0,0
                          ,fr.startFrom,fr.endFrom,rf.startFrom,rf.endFrom
                          ,Math.exp((Math.log(fr.eValue)+Math.log(rf.eValue))/2.0),0.0f,Math.min(100.0f,(rf.coverage+fr.coverage)/2.0f));
  }


}
