import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class Parser
{
	/**
	 * Shared progress counter. readFiles first counts finished annotation files, then resets it,
	 * and denoteBlastHit counts self hits.
	 */
	static int counter = 0;

	/*Datei einlesen zum Ermitteln der zu vergleichenden Genome
	  Return: Vector mit Genome-Objekten ohne Gene -*/
	public static Vector parseGenomeList (File f) throws IOException
	{
		//temporary string for reading lines and storing them:
		String line;
		String name;
		String short_name;
        	String tag;
		String path;

        	//short buffer:
        	String b = new String();
		//query number in file:
		int q = 0;

		Vector genomeV = new Vector();

		// Reading stops at end of file or at the first line of 20 characters or fewer; later lines
		// are ignored.
		BufferedReader in = new BufferedReader( new FileReader( f ) );

		//Open genome-file and fill vector with information about each genome:

        try {
        while (( line = in.readLine()) != null  &&  line.length() >20  )     // nur Zeilen länger als 20 Zeichen werden gelesen
		{
          		// A line has four tab-separated fields: name, short name, tag, and path. The path
          		// runs to the end of the line. A line with fewer than three tabs throws
          		// StringIndexOutOfBoundsException.
          		int k=0;
            	int anfang=0;
	      //Name:
        	while  ( line.charAt(k)!= '\t'              )
				k=k+1;

        	 name      = line.substring (anfang,k);
			 k++;
        	      anfang=k;
        //Short Name :
        	while  ( line.charAt(k)!= '\t'              )
				k=k+1;
        	   short_name   = line.substring (anfang,k);
			k++;
			anfang=k;
        //Tag:
        	while  ( line.charAt(k)!= '\t'              )
				k=k+1;
        	   tag     = line.substring (anfang,k);
			k++;
			anfang=k;
        //Path:
        	while  ( k!=line.length())
				k=k+1;
        	   path      = line.substring (anfang,k);


         		// The tag comes before the short name here. q is the zero-based position in the
         		// file.
         		Genome g = new Genome ( name, tag, short_name, path, q );
            	genomeV.addElement ( g );
            	q++;
		}
        } finally {
		in.close();
        }

      	return genomeV;
   }


	/* Einlesen aller Einträge aus Datein bei bekannter Größe der Arrays
	*/
	public static Genome[] readFiles ( Vector namesV, ClusterViewer cV )
		throws IOException
	{
		Gene g;
		Genome h;
		BufferedReader bRAnno = null, bRBlast = null;
		counter=0;
		int cCounter = 0;
	   	int maxGenes = 0;


		try
		{
			cV.status = "starting...";
			Genome[] genome = new Genome[namesV.size()];
			for ( int i = 0; i < namesV.size(); i++)
			{
				h = (Genome) namesV.elementAt ( i );
				// Each genome is copied with its array position as index.
				genome[i] = new Genome ( h.name, h.tag, h.long_tag, h.path, i );
			}

			int length = genome.length;

			//Zugriff jeder Datei
			for ( int i=0; i < genome.length ; i++ )
			{
				//Zwischenspeicher für die Gene:
				Vector vT = new Vector();
				// Percent of annotation files done, e.g. 2 of 5 gives 40. The float cast avoids
				// integer division yielding 0.
				cV.progress = (int) (100*(counter/(float)length));

				// File name is the data directory plus long_tag, annoSeparator and
				// annoSeparatorTag.
				File anno = new File ( FindFamily.workingDirectory+File.separatorChar+genome[i].long_tag +
				    FindFamily.annoSeparator + FindFamily.annoSeparatorTag );
				//Buffer für Inputfile
				bRAnno = new BufferedReader ( new FileReader ( anno ) );
				cV.status = "Processing: "+anno.getName();

				String lineAnno;
				//Vorbereitung für Annotation:
				while ( ( lineAnno = bRAnno.readLine() ) != null )
				{
					if (cV.abort) return null;
					g = Parser.denoteAnnotation ( lineAnno, genome[i] );

					vT.add ( g );
					cV.progress = (int) (100*(counter/(float)length));
				}
				// The gene array is sized from the last annotation line, so that line must hold
				// the highest gene number. An empty file makes elementAt(-1) throw, which ends up
				// in the catch below.
				genome[i].initGeneArray ( (Gene)vT.elementAt ( vT.size()-1 ) );
				for ( int j=0; j< vT.size(); j++ )
				{
					genome[i].fillGeneArray ( (Gene)vT.elementAt(j) );

				}
				bRAnno.close();
				counter++;
			}


			for ( int i=0; i<genome.length; i++)
			{
				// The total gene count is the denominator for blast progress. counter then
				// advances once per self hit.
				maxGenes += genome[i].maxGene;
			}
			counter=0;
			for ( int i=0; i<genome.length; i++)
			{
				cV.progress = (int) (100*(counter/(float)maxGenes));

				File blast = new File ( FindFamily.workingDirectory+File.separatorChar+genome[i].long_tag +
					FindFamily.blastSeparator + FindFamily.blastSeparatorTag );
				bRBlast = new BufferedReader ( new FileReader ( blast ) );
				cV.status = "Processing: "+blast.getName();
				String lineBlast;
				while ( ( lineBlast = bRBlast.readLine() ) != null )
				{
					if (cV.abort) return null;

					// Lines whose subject genome tag matches no loaded genome are skipped inside.
					denoteBlastHit ( lineBlast, genome[i], genome );
					cV.progress = (int) (100*(counter/(float)maxGenes));
				}
				bRBlast.close();
			}

			return genome;
		}
		catch ( ArrayIndexOutOfBoundsException ex )
		{
			// Only ArrayIndexOutOfBoundsException is reported through cV. Other exceptions
			// propagate to the caller.
			cV.exception = ex;
			cV.error = true;
			System.out.println("Check value ''maximal gene numbers''");
			return null;
		}
		finally
		{
			// Closes the reader left open by an abort or a line that failed to parse.
			if ( bRAnno != null ) bRAnno.close();
			if ( bRBlast != null ) bRBlast.close();
		}
	}

	/*Eintrag im Blastresult in Hits umwandeln,
		Referenz von den entsprechenden Genen auf jeweiliges Hit-Objekt uebergeben.
	Input: String line aus Blastresult und refernz des Hauptgenomes.*/
	public static void denoteBlastHit(String line, Genome genome, Genome[] ge )
	{
		/* Speichert Eintrag aus Blast-Results zeichenweise in Objekten der Klasse "Hit",
		fügt diese Hits dem Query-Gen hinzu*/
	  	int x      ;		//query locus
       int y      ;		//match locus

       Genome gen;
       Gene thisGene,thatGene;
            float percentIdentity;
            int alignmentLength;
            int mismatches;
            float coverage;
            int gapOpens;
            int qSt;
            int qEn;
            int sbSt;
            int sbEn;
            double eValue;
            float bitScore;


			// Fixed columns: characters 2-5 hold the query gene number, 7-8 the subject genome tag
			// and 9-12 the subject gene number. Tab-separated fields start at index 14.
			x = Integer.parseInt ( line.substring(2,6) );
			y = Integer.parseInt (line.substring(9,13) );
			int gNr = Parser.resolveGenome ( line.substring(7,9), ge );
			// -1 means no genome has that tag, so the hit is dropped.
			if ( gNr == -1 ) return;
			gen = ge[gNr];
			//locate pointer on the correct gene:
           	thisGene = genome.getGene ( x );
			thatGene = gen.getGene ( y );

			if ( thisGene == thatGene ) counter++;

			int i=14, k=14;

  		while( line.charAt(k)!= '\t'   )   k++;


		percentIdentity=Float.parseFloat ( line.substring ( i,k ) );
		k++;
		i=k;


 		while( line.charAt(k)!= '\t'   )	k++;

 		alignmentLength=Integer.parseInt ( line.substring ( i,k ) );
			// The stored length and the coverage below use one more than the value in the file.
			alignmentLength++;
			k++;
			i=k;

 		while( line.charAt(k)!= '\t'   )	k++;


		mismatches=Integer.parseInt ( line.substring ( i,k ) );
			k++;
			i=k;

  		while( line.charAt(k)!= '\t'   )	k++;

		gapOpens=Integer.parseInt (line.substring ( i,k ));
			k++;
			i=k;


        	while( line.charAt(k)!= '\t'   )	k++;


		qSt=Integer.parseInt ( line.substring (i, k ));
			k++;
			i=k;

 		while( line.charAt(k)!= '\t'   )	k++;


		qEn=Integer.parseInt(line.substring (i, k));
			k++;
			i=k;

 		while( line.charAt(k)!= '\t'   )   k++;


 		sbSt=Integer.parseInt (line.substring ( i, k ) );
		k++;
		i=k;

  		while( line.charAt(k)!= '\t'   )	k++;

		sbEn=Integer.parseInt ( line.substring ( i, k ) );
			k++;
			i=k;

  		while( line.charAt(k)!= '\t'   )	k++;

		eValue=Double.parseDouble ( line.substring ( i, k ) );
		// An e-value of exactly zero is stored as 1e-180, so no hit keeps a zero e-value.
		if ( eValue == 0 ) eValue = 1e-180;
			k++;
			i=k;


		// The bit score runs to the end of the line, with no closing tab.
		bitScore=Float.parseFloat ( line.substring (i,line.length() ) );

	       //Speichern aller BlastHit-Daten der Zeile
          	coverage = (float) alignmentLength/(float)Math.max ( thisGene.length, thatGene.length );
          	// Coverage is the alignment length over the longer gene, e.g. 150 against genes of 300
          	// and 200 gives 0.5. The cap at 100 only bounds it.
          	coverage = Math.min ( coverage, (float)100.0 );
		thisGene.blastHits.addHit (
			new BlastHit (thisGene, thatGene, percentIdentity, alignmentLength,
            		                    mismatches, gapOpens, qSt, qEn, sbSt, sbEn, eValue, bitScore,coverage ) );
	}

	public static int resolveGenome ( String line, Genome[] ge)
	{
		// With duplicate tags the last match wins. It returns -1 when nothing matches.
		int result = -1;
		for ( int i=0; i<ge.length; i++)
		{
			if ( line.equals(ge[i].tag)) result = i;
		}
		return result;
	}

	public static Gene denoteAnnotation ( String line, Genome genome )
	{
            int x;
            int k    =12;
            int anf    =12;

           String id ;
  			String annotation;
           String trembleID;
           boolean direction;
            int length;
           String geneName;


           	// Characters 6-10 hold the gene number. Tab fields from index 12 are the ID, a strand
           	// sign, the length, one skipped field, the TrEMBL ID, two skipped fields, the gene name and
           	// the annotation. The annotation must also end in a tab, or the scan runs past the line.
           	x = Integer.parseInt ( line.substring ( 6,11 ) );

		  	k = anf   ;
        	while( line.charAt(k)!= '\t'   )	k++;

		id = line.substring ( anf,k ) ;
			k++;
		anf= k   ;

	   	while( line.charAt(k)!= '\t'   )	k++;

		// The flag is true only when the field is exactly "+".
		direction = line.substring (anf,k  ).equals ("+");
			k++;
		anf= k   ;

	   	while( line.charAt(k)!= '\t'   )	k++;

		length = Integer.parseInt (line.substring (anf,k  ));
			k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;
		k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;

		trembleID = line.substring (anf,k  );
			k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;
			k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;
			k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;

		geneName = line.substring (anf,k  );
			k++;
		anf= k   ;
	   	while( line.charAt(k)!= '\t'   )	k++;

		annotation = line.substring (anf,k  );

		return new Gene ( genome, x, annotation, direction, length, trembleID, geneName );
	}
}
