/*
 * Holds one genome's element values along a line of positions, with per-position strand, gene,
 * code, annotation, name, TrEMBL ID and an optional color. The main constructor copies only
 * positions 1 to length-2, so the first and last slots stay empty, and delZeros keeps that border
 * when it builds a shorter copy without zero elements, sizing it from the count kept in
 * unclassified. The static greatestElement records the largest value copied by any instance.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class Sequence implements Serializable
{
	/* Größter Elementwert aller Genomsequenzen innerhalb des Samples
	*/
	public static int greatestElement=0;

	public String name = "";
	public String shortName;
	public int length	;	//= elem.length
	public int [] elem;
	public boolean[] negative;
	public String[] gene;
	public String[] code;
	public String[] annotation;
	public String[] geneName;
	public String[] trembleID;
	public int[] color;
    /**
     * Number of interior positions whose element is 0, counted by the main constructor.
     */
    public int unclassified= 0;


	/*Ein Vorzeichen "-1" in negSign bezeichnet eine abwärtslaufende Darstellung des jeweiligen Elements*/
	public Sequence ( int[] elem, int[] negSign,  String name, String[] code, String[] gene,
				String[] annotation, String[] geneName, String[] trembleID)
	{
		this.name = name;
		// cut keeps the first 32 characters of names 33 or more characters long, so a 40-character
		// name becomes 32 characters and a 32-character name stays whole.
		this.shortName = cut ( name );
		this.elem = new int[elem.length];
		this.negative = new boolean[elem.length];
		this.code = new String[elem.length];
		this.gene = new String[elem.length];
		this.annotation = new String[elem.length];
		this.geneName = new String[elem.length];
		this.trembleID = new String[elem.length];

		// Slot 0 and slot elem.length-1 are skipped and keep their defaults of 0, false and null.
		for ( int i=1; i<elem.length -1; i++)
		{
			this.elem[i] = elem[i];
			if (this.elem[i] >greatestElement)
				greatestElement =   this.elem[i];
			if (this.elem[i]==0 )
                                unclassified++;
			// Only -1 marks the reverse strand; 0 or any other value counts as forward.
			this.negative[i] = negSign[i]==-1;
			this.gene[i] = gene[i];
			this.code[i] = code[i];
			this.annotation[i] = annotation[i];
			this.geneName[i] = geneName[i];
			this.trembleID[i] = trembleID[i];
		}
		length = elem.length;
	}


	/**
	 * Sets only elem, length and name; the other arrays stay null.
	 */
	public Sequence( int[] elem, String name )
	{
		this.elem = new int[elem.length];
		for (int i = 1; i < elem.length -1; i++)
		{
			this.elem[i] = elem[i];
		}
		this.length = elem.length;
		this.name=name;
	}

	public Sequence(){
		};

        public String cut (String cutName)
        {
        	String cutter="";
        	if (cutName.length() >= 33 ) cutter=cutName.substring(0,32);
        	else cutter=cutName;
        	return cutter;
        }


	/*Ausgabe der Zahlenwerte in Elementen*/
	public String toString( int t )
	{
		// Builds one "t-i: value" line for each interior position and negates reverse-strand
		// values, so t=2, i=3 with element 7 on the reverse strand gives "2-3: -7".
		String s = new String("");
		for ( int i=1; i< length -1; i++)
			if ( negative[i] )
			   s += (t + "-" + i + ": " + elem[i]*(-1) + "\n" );
			else
			   s += (t + "-" + i + ": " + elem[i] + "\n" );
		return s;
	}


	public int getColor ( int pos )
	{
		if ( color != null )
			return color[pos];
		return -1;
	}

	/**
	 * The color array is created on the first call and filled with -1, the same value getColor
	 * returns before any color is set.
	 */
	public void setColor ( int pos, int c )
	{
		if ( color != null )
			color[pos] = c;
		else
		{
			color = new int[length];
			for ( int i=0; i<length; i++)
				color[i] = -1;
			color[pos] = c;
		}
	}


	/*Schreibt die Elemente zeilenweise in den Stream*/
	public void toStream( int t, FileOutputStream fos )
		throws IOException
	{
		// Unlike toString, this loop includes the two border slots.
		for ( int i=0; i<length; i++)
			if ( negative[i] )
			   fos.write ( ( t + "-" + i + ": " + elem[i]*(-1) + "\n" ).getBytes() );
			else
			   fos.write ( ( t + "-" + i + ": " + elem[i] + "\n" ).getBytes() );
	}


	     public static Sequence delZeros (Sequence seq)
        {
        	Sequence resultSeq = new Sequence();
        	resultSeq.name = seq.name;
        	resultSeq.shortName = seq.shortName;
        	// For example, length 6 with one zero among interior slots 1..4 gives d=5; the three
        	// nonzero entries fill slots 1..3, and slots 0 and 4 stay empty as borders.
        	int d = seq.length-seq.unclassified;
            	int k=1;
            	resultSeq.elem = new int[d];
            	resultSeq.negative = new boolean[d];
            	resultSeq.annotation = new String[d];
            	resultSeq.code = new String[d];
            	resultSeq.gene = new String[d];
            	resultSeq.trembleID = new String[d];
            	resultSeq.geneName = new String[d];
        	for(int i=1; i< seq.length-1; i++)
        	{
        		if ( seq.elem[i] != 0 )
        		{
        			resultSeq.elem[k] = seq.elem[i];
            			resultSeq.negative[k] = seq.negative[i];
            			resultSeq.annotation[k] = seq.annotation[i];
            			resultSeq.code[k] = seq.code[i];
            			resultSeq.gene[k] = seq.gene[i];
            			resultSeq.trembleID[k] = seq.trembleID[i];
            			resultSeq.geneName[k] = seq.geneName[i];
        			k++;
        		}
        	}
            	resultSeq.unclassified = 0;
        	resultSeq.length = resultSeq.elem.length ;

        	return resultSeq;
        }

    /**
     * For Integer.MIN_VALUE the negation overflows, and the value is returned unchanged.
     */
    public static int abs(int i)
    {
        int j=i;
        if(i<0)
        {
            j=(-1)*j;
        }

        return j;
    }


    public void printScreen()
    {
        System.out.println ("\n"+this.name + ":");
        for ( int i=0; i < this.length; i++)
        {
			System.out.print (i+"-" + this.elem[i]+" ");
		}

	}

}
