/*
 * Holds GeneFamily objects in a Vector, with lookups by position and by ID. reduceRange renumbers
 * the families 1..n in list order and resets the static GeneFamily.familyID counter to n+1.
 * determineOrder records each gene's index within its family, and proveOrder asks every family to
 * restore its order.
 */
import java.io.Serializable;
import java.util.Vector;

public class FamilyList implements Serializable {

    private Vector families;

    public FamilyList() {
	families = new Vector();
    }

    public void addFamily(GeneFamily newFamily){
	families.add(newFamily);
    }

    public void addFamily(int where, GeneFamily newFamily){
	families.add(where, newFamily);
    }

    /**
     * Scans from the end past every family no larger than the new one, then inserts after the
     * first larger one; with sizes [5,3,3], a new family of size 3 goes to index 1 and 1 is
     * returned.
     */
    public int insertFamily(GeneFamily newFamily){
	int i=length()-1;
	boolean loop=true;
	while (loop && i > -1){
	    if (getFamily(i).size() <= newFamily.size())
		i--;
	    else if ((getFamily(i).size() == newFamily.size()) && (getFamily(i).myID <= newFamily.myID))
		i--;
	    else
		loop=false;
	}
	addFamily(i+1,newFamily);
	return (i+1);
    }

    public GeneFamily getFamily(int where){
	return (GeneFamily) families.elementAt(where);
    }

    public boolean containsFamily(GeneFamily family){
	return families.contains(family);
    }

    /**
     * When no family has the ID, the result is length(), one past the last valid index.
     */
    public int whereIs(int ID){
	int i=0;
	boolean notFound=true;
	while ((i<length()) && notFound){
	    if (getFamily(i).myID==ID)
		notFound=false;
	    else 
		i++;
	}
	return (i);
    }

    public void removeFamily(int index){
	families.removeElementAt(index);
    }

    public void removeFamily(GeneFamily iFamily){
	families.removeElement(iFamily);
    }

    public void reduceRange(){
	for (int i=0; i<length(); i++){
	    getFamily(i).setID(i+1);
	}
	GeneFamily.familyID=length()+1;
    }

    public int length(){
	return families.size();
    }

    public String toString(){
	String ret=new String("{{");
	
	for (int i=0; i<length(); i++){
	    ret = ret + getFamily(i).toString() + "\n";
	}
	ret= ret+"}}\n";

	return ret;
    }

    public void determineOrder(){
	for (int i=0; i<length(); i++){
	    GeneFamily tempGeneFamily=getFamily(i);
	    for (int j=0; j<tempGeneFamily.size(); j++){
		tempGeneFamily.getGene(j).setPosInGeneFamily(j);
	    }
	}
    }

    public void proveOrder(){
	for (int i=0; i<length(); i++){
	    getFamily(i).restoreOrder();
	}
    }

}
