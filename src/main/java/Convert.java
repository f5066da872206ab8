/*
 * Command-line converter. It reads a genome list, given as the path in args[0], with the genome
 * name in tab-separated column 2 and an ID prefix in column 3. For each genome it reads
 * name_prot.faa and name_cDNA.faa from the same directory and writes name_annotation.txt. In a
 * second pass it rewrites each name_vs_All.csv into name_vs_All.blast2p, with the first two
 * columns replaced by the new IDs. The shared tables link the passes: proteinList maps protein
 * header IDs to prefix+counter IDs, codeList does the same for cDNA headers, and desc maps those
 * IDs to descriptions. New IDs come from header order, so a description only matches the right
 * cDNA entry when both files list genes in the same order.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;

public class Convert {

    public static void main (String [] args) {
        String name;

        Hashtable proteinList=new Hashtable();
        Hashtable codeList=new Hashtable();
        Hashtable desc=new Hashtable();
        Hashtable genomes=new Hashtable();

        // Five-digit counter for the name_00007 style IDs; cfor gives the four-digit suffix of the
        // prefix IDs, as in prefix0007.
        DecimalFormat gfor=new DecimalFormat("00000");
        gfor.setDecimalSeparatorAlwaysShown(false);

        DecimalFormat cfor=new DecimalFormat("0000");
        cfor.setDecimalSeparatorAlwaysShown(false);

        String dir="";
        // Keeps everything up to and including the last '/', so "data/list.txt" gives "data/"; all
        // other files are looked up relative to this.
        if (args[0].indexOf("/")>=0) dir=args[0].substring(0,args[0].lastIndexOf("/")+1);

        File genomeListe=new File(args[0]);
        if (!genomeListe.exists() && !genomeListe.canRead()) {
            System.out.println("Can not open file "+genomeListe.getAbsolutePath()+"!");
            System.exit(1);
        }

        try {
            String zeile;
            String [] elems=new String[3];
            BufferedReader br=new BufferedReader(new FileReader(genomeListe));
            while ((zeile=br.readLine())!=null) {
                if (zeile.length()>0) {
                    String elem[]=zeile.split("\t");
                    // A line with fewer than three tab-separated fields throws, and the catch
                    // below ends reading the list at that point.
                    genomes.put(elem[1],elem[2]);
                }
            }
            br.close();
        }catch (Exception e) {e.printStackTrace();}

        if (genomes.size()==0) {
            System.err.println("***error: genome list file contains no vaild entry.");
            System.exit(1);
        }else {
            // Hashtable key order is unspecified, so genomes are not necessarily processed in list
            // order; the IDs do not depend on it, because each file restarts its own counter.
            for (Iterator e2=genomes.keySet().iterator();e2.hasNext();) {
                name=(String)e2.next();
                System.out.println("reading "+name+"...");

                File protList=new File(dir+name+"_prot.faa");
                if (!protList.exists() && !protList.canRead()) {
                    System.out.println("Can not open file "+protList.getAbsolutePath()+"!");
                    System.exit(1);
                }

                try {
                    String zeile;
                    Integer counter=0;
                    BufferedReader br=new BufferedReader(new FileReader(protList));
                    System.out.print("reading prot data, ");
                    while ((zeile=br.readLine())!=null) {
                        if (zeile.length()>0) {
                            // The key is the text between '>' and the first space, and the
                            // description is the text from after that space up to the character
                            // before the last '['. ">abc hypothetical protein [Org]" gives key
                            // "abc" and description "hypothetical protein".
                            if (zeile.charAt(0)=='>') {
                                counter++;
                                String key=zeile.substring(1,zeile.indexOf(' '));
                                String value=(String)genomes.get(name)+cfor.format(counter);
                                proteinList.put(key,value);
                                desc.put(value,zeile.substring(zeile.indexOf(' ')+1,zeile.lastIndexOf('[')-1).toString());
                            }
                        }
                    }
                    br.close();
                }catch (Exception e) {e.printStackTrace();}

                File codeListe=new File(dir+name+"_cDNA.faa");
                if (!codeListe.exists() && !codeListe.canRead()) {
                    System.out.println("Can not open file "+codeListe.getAbsolutePath()+"!");
                    System.exit(1);
                }

                try {
                    String zeile;
                    Integer counter=0;
                    BufferedReader br=new BufferedReader(new FileReader(codeListe));
                    System.out.print("reading cDNA data, ");
                    File annotation=new File(dir+name+"_annotation.txt");
                    PrintStream ps=System.out;
                    try {
                        // If the annotation file cannot be created, the program exits; output
                        // never falls back to System.out.
                        ps=new PrintStream(annotation);
                    }catch (FileNotFoundException fe) {
                        System.out.println("Can not write file "+annotation.getAbsolutePath()+"!");
                        System.exit(1);
                    }
                    while ((zeile=br.readLine())!=null) {
                        if (zeile.length()>0) {
                            if (zeile.charAt(0)=='>') {
                                counter++;
                                // Unlike the protein file, the whole header after '>' is the key,
                                // so blast subject IDs must match full cDNA headers.
                                String key=zeile.substring(1);
                                String value1=name+"_"+gfor.format(counter);
                                // Built exactly like the protein-file value, so for the n-th entry
                                // of each file both maps agree and the desc lookup below finds the
                                // n-th protein's description.
                                String value2=(String)genomes.get(name)+cfor.format(counter);
                                codeList.put(key,value2);
                                // Splitting the location after the last ':', ":100-399", on ':', 'c'
                                // and '-' yields three tokens and is read as forward. Any other
                                // token count, for example ":c399-100", is read as complement.
                                String st[]=zeile.substring(zeile.lastIndexOf(':')).split("[:c-]");
                                String direction="-";
                                String location="unknown";
                                int gen=0;
                                String cds="";
                                // ":100-399" gives tokens "", "100", "399": length 399-100+1 =
                                // 300, location "100..399", direction "+". ":c399-100" gives "",
                                // "", "399", "100": length 300, location "complement(100..399)".
                                if (st.length==3) {
                                    direction="+";
                                    gen=Integer.parseInt(st[st.length-1])-Integer.parseInt(st[st.length-2])+1;
                                    location=st[st.length-2]+".."+st[st.length-1];
                                }else {
                                    direction="-";
                                    gen=Integer.parseInt(st[st.length-2])-Integer.parseInt(st[st.length-1])+1;
                                    location="complement("+st[st.length-1]+".."+st[st.length-2]+")";
                                }
                                // The written length is gen/3 with integer division, so a span of
                                // 301 is reported as 100.
                                if ((gen%3)!=0) System.out.println("error: gene length of "+value1+" not multiple of three!\n Used floor!");
                                String db="unknown";
                                String id=value2.toUpperCase();
                                String status="unknown";
                                String description=(String)desc.get(value2);
                                String function="unknown";
                                // Eleven tab-separated columns: name ID, prefix ID, direction,
                                // length/3, location, db, empty cds, upper-cased prefix ID,
                                // status, description and function.
                                ps.println(""+value1+"\t"+value2+"\t"+direction+"\t"+(gen/3)+"\t"+location+"\t"+db+"\t"+cds+"\t"+id+"\t"+status+"\t"+description+"\t"+function);
                            }
                        }
                    }
                    br.close();
                    ps.close();
                }catch (Exception e) {e.printStackTrace();}
                System.out.println("done. ");
            }
            for (Iterator e2=genomes.keySet().iterator();e2.hasNext();) {
                name=(String)e2.next();
                System.out.print("converting blast data of "+name+"...");
                String zeile;
                File blastFile=new File(dir+name+"_vs_All.blast2p");
                PrintStream ps=System.out;
                try {
                    // The output file is created before checking that the csv exists; a missing
                    // csv then exits the program.
                    ps=new PrintStream(blastFile);

                }catch (FileNotFoundException fe) {
                    System.out.println("Can not write file "+blastFile.getAbsolutePath()+"!");
                    System.exit(1);
                }
                File csvFile=new File(dir+name+"_vs_All.csv");
                if (!csvFile.exists() && !csvFile.canRead()) {
                    System.out.println("Can not open file "+csvFile.getAbsolutePath()+"!");
                    System.exit(1);
                }

                try {
                    BufferedReader br=new BufferedReader(new FileReader(csvFile));
                    while ((zeile=br.readLine())!=null) {
                        if (zeile.length()>0) {
                            String [] elems=new String[12];
                            String [] st=zeile.split("\t");
                            // Columns 3 to 12 are copied unchanged. IDs missing from either map
                            // are written as "null", and a line with fewer than 12 fields throws,
                            // ending this file's conversion through the catch.
                            ps.println((String)proteinList.get(st[0])+"\t"+(String)codeList.get(st[1])+"\t"+st[2]+"\t"+st[3]+"\t"+st[4]+"\t"+st[5]+"\t"+st[6]+"\t"+st[7]+"\t"+st[8]+"\t"+st[9]+"\t"+st[10]+"\t"+st[11]);
                        }
                    }
                    br.close();
                }catch (Exception e) {e.printStackTrace();}
                ps.close();
                System.out.println(" done.");
            }
        }
        System.out.println("job finished.");
    }
}
