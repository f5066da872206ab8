/*
 * Draws one row of gene cells for each sequence that a joined cluster spans, with a name column on
 * the left, and maps mouse positions back to those cells. The constructor and setData build a
 * DrawField from the cluster, the sequences and centerGene, and keep its element grid in
 * paintField. Painting, tool tips and clicks all index that one grid with the same geometry: rows
 * 23 pixels apart, columns geneBreite wide, starting at nameOffset. Left clicks open non-modal
 * LocationDrawer dialogs that are kept in dialogList, and right clicks pass a gene to the owning
 * GCGeneCluster. When screenShot is set, the next paint draws into an image, writes it to outFile
 * as format ending, and then repaints normally.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel drawing the genes of a joined cluster for each sequence
 */
public class ClusterGraphArea extends JPanel implements MouseMotionListener, MouseListener {

    public int rightEnd;

    public JoinedCluster data=null;

    public Sequence [] seq=null;

    /**
     * Pixel width of the left name column, set by calcOffset; the x position of every cell, and
     * the click and tool tip column maths, start from it.
     */
    public int nameOffset;

    /**
     * Top margin added to each row's y position; click and tool tip lookups subtract only half of
     * it, so a row's hit area starts 3 pixels above its drawn box.
     */
    public int vOffset=6;

    public final int space=1;

    /**
     * Pixel width of one column; preferred width is maxPos columns times this plus nameOffset.
     */
    public final int geneBreite=50;

    /**
     * Height of a drawn gene box; rows are spaced 23 pixels, so 17 leaves a 6 pixel gap between
     * rows.
     */
    public final int zHoehe=17;

    public final int zAbstand=6;

    /**
     * Width of the arrow tip at one end of a gene and of the square block at the other end; gap
     * numbers are also indented by it.
     */
    public final int pfeilBreite=9;

    /**
     * Number of columns to lay out, taken from DrawField when one exists.
     */
    public int maxPos=0;

    public boolean cogText;

    public int centerGene=0;

    /**
     * True only when both data and seq are non-null; painting and mouse lookups do nothing while
     * it is false.
     */
    boolean draw=false;

    boolean center=false;

    DrawField drawField;

    /**
     * Indexed [display row][column]; a display row is turned into a sequence index with
     * drawField.seqAt.
     */
    DrawElement [][] paintField;

    BufferedImage img;

    public String ending;

    public File outFile;

    boolean screenShot=false;

    /**
     * Captured from the first Graphics painted with; gapFont is its italic form, used for gap
     * lengths.
     */
    Font textFont;

    Font gapFont;

    JFrame parent;

    /**
     * calcOffset reads seq.length before drawable checks for null, and setWidth reads data when no
     * DrawField exists, so both arguments must be non-null here.
     */
    public ClusterGraphArea(JoinedCluster data, Sequence [] seq, boolean cogText, JFrame parent) {
        this.cogText=cogText;
        this.data=data;
        this.seq=seq;
        this.parent=parent;
        addMouseMotionListener(this);
        addMouseListener(this);
        nameOffset=calcOffset();
        drawable();
        if (draw) {
            drawField=new DrawField(centerGene, data, seq);
            paintField=drawField.getField();
        }
        setWidth();
    }

    /**
     * Holds the dialogs opened by createAnnotationDialog; a dialog's window listener removes it
     * again when the user closes it.
     */
    Vector dialogList=new Vector();

    public void closeAllDialogs() {
        for (int i=0;i<dialogList.size();i++) {
            ((JDialog)dialogList.elementAt(i)).dispose();
        }
    }

    private void drawable() {
        draw=(data!=null && seq!=null);
    }

    /**
     * Allows 7 pixels per character of the longest sequence name, capped at 200: a 12-character
     * name gives 84, and a 40-character name gives 200 instead of 280.
     */
    private int calcOffset() {
        int len=0;
        for (int i=0;i<seq.length;i++) {
            len=Math.max(len, seq[i].name.length());
        }

        return Math.min(200,7*len);
    }

    /**
     * Rebuilds the DrawField around the given gene and recomputes the width before repainting, so
     * the grid, the width and the mouse lookups stay in step.
     */
    public void center(int centerGene) {
        center=true;
        this.centerGene=centerGene;
        drawField=new DrawField(this.centerGene, data, seq);
        paintField=drawField.getField();
        setWidth();
        repaint();
    }

    /**
     * Without a DrawField, the width is the longest spanned sequence: the sum of its location
     * lengths plus one gap column between each pair of consecutive locations. Locations 3-5 and
     * 10-11 give 3+1+2=6.
     */
    public void setWidth() {
        if (drawField!=null) {
            maxPos=drawField.getWidth();
        }else {
            maxPos=0;
            for (int i=0;i<JoinedCluster.k;i++) {
                if (data.spanSeq[i]) {
                    int lenSeq=0;
                    for (int j=0;j<data.sortedLocation[i].size();j++) {
                        CSLoc loc=data.sortedLocation[i].getLocation(j);
                        lenSeq+=(loc.j-loc.i+1);
                        if (j<data.sortedLocation[i].size()-1) {
                            lenSeq++; //gap
                        }
                    }
                    maxPos=Math.max(lenSeq, maxPos);
                }
            }
        }
    }

    /**
     * Gives each gene in every location the index of its element value in overallGenes as its
     * colour, so genes with equal values share a colour; each value must be present in
     * overallGenes, or the search in getPosInList runs past the end.
     */
    public void setData(JoinedCluster data) {
        centerGene=0;
        center=false;
        maxPos=0;
        this.data=data;
        draw=false;
        if (data.overallGenes.size()>0) {
            for (int i=0;i<JoinedCluster.k;i++) {
                for (int j=0;j<data.sortedLocation[i].size();j++) {
                    for (int k=data.sortedLocation[i].getLocation(j).i;k<=data.sortedLocation[i].getLocation(j).j;k++) {
                        seq[i].setColor(k,getPosInList(seq[i].elem[k]));
                    }
                }
            }
        }

        nameOffset=calcOffset();
        drawable();
        if (draw) {
            drawField=new DrawField(centerGene, data, seq);
            paintField=drawField.getField();
        }
        setWidth();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Rows are 23 pixels per spanned sequence plus vOffset; with 10 columns, nameOffset 84 and
        // 3 sequences this is 584 by 75.
        return new Dimension(maxPos*geneBreite+nameOffset,data.spanSeqSize*23+vOffset);
    }

    @Override
    public void paint(Graphics g) {
        //draw field
        if (textFont==null) {
            textFont=g.getFont();
            gapFont=textFont.deriveFont(Font.ITALIC);
        }

        // A screen shot swaps g for the Graphics of a new image the size of the preferred size,
        // filled white, so nothing below reaches the screen during this pass.
        if (screenShot) {
            img=new BufferedImage(maxPos*geneBreite+nameOffset,data.spanSeqSize*23+vOffset,BufferedImage.TYPE_INT_BGR);
            g=img.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0,0,maxPos*geneBreite+nameOffset,data.spanSeqSize*23+vOffset);
        }else {
            setBackground(Color.white);
            super.paintComponent(g);
        }
        if (!draw) {
            return;
        }
        for (int i=0;i<paintField.length;i++) {
            int seqNum=drawField.seqAt(i);
            // Rows whose orientation DrawField reports as changed get a pale yellow background
            // behind each cell.
            boolean invert=drawField.getChangeOri(seqNum);
            g.setColor(Color.black);
            g.drawString(seq[seqNum].shortName,5,i*23+vOffset+15);
            for (int j=0;j<paintField[i].length;j++) {
                DrawElement el=paintField[i][j];
                if (el.empty) continue;
                // A gap cell shows, in blue italic, how many genes the gap covers (end-start+1).
                if (el.gap) {
                    int transOffset=0;
                    int transLen=el.end-el.start+1;
                    // Shorter numbers are shifted right by 4 pixels per digit fewer than four: a
                    // length of 5 gets 12, 50 gets 8, 500 gets 4 and 5000 gets 0.
                    if (transLen<1000) transOffset+=4;
                    if (transLen<100) transOffset+=4;
                    if (transLen<10) transOffset+=4;
                    if (invert) {
                        g.setColor(new Color(255,255,180));
                        g.fillRect(nameOffset+j*geneBreite, i*23+vOffset,geneBreite,zHoehe);
                    }
                    g.setColor(Color.blue);
                    g.setFont(gapFont);
                    g.drawString(""+transLen,nameOffset+transOffset+(j*geneBreite)+pfeilBreite,i*23+vOffset+zHoehe-4);
                    g.setFont(textFont);
                }else {
                    // The sequence's own negative flag is flipped when the element is marked
                    // reversed in this layout.
                    boolean orientation=seq[seqNum].negative[el.pos];
                    if (el.negativeOrientation) orientation=!orientation;
                    if (invert) {
                        g.setColor(new Color(255,255,180));
                        g.fillRect(nameOffset+j*geneBreite, i*23+vOffset,geneBreite,zHoehe);
                    }
                    g.setColor(GCColor.getGeneColor(seq[seqNum].getColor(el.pos)));
                    // The coloured body lies between the two arrow-width ends: 50-2*1-2*9 = 30
                    // pixels wide.
                    g.fillRect(nameOffset+j*geneBreite+space+pfeilBreite,i*23+vOffset, geneBreite-2*space-2*pfeilBreite,zHoehe);
                    // When true, the triangle tip points left and the square block sits on the
                    // right; the else branch mirrors this, and the label is placed with a
                    // different x inset.
                    if (orientation) {
                        int xpoints[]={nameOffset+j*geneBreite+space,nameOffset+j*geneBreite+space+pfeilBreite-1, nameOffset+j*geneBreite+space+pfeilBreite-1};
                        int ypoints[]={i*23+vOffset+zHoehe/2,i*23+vOffset, i*23+vOffset+zHoehe-1};
                        g.drawPolygon(xpoints,ypoints,3);
                        g.fillPolygon(xpoints,ypoints,3);
                        g.fillRect(nameOffset+j*geneBreite+geneBreite-pfeilBreite-space, i*23+vOffset,pfeilBreite,zHoehe);
                        // Text colour comes from the same colour index as the fill, so the label
                        // contrasts with its box.
                        g.setColor(GCColor.getTextColor(seq[seqNum].getColor(el.pos)));
                        if (cogText) {
                            g.drawString(""+seq[seqNum].code[el.pos]+"."+seq[seqNum].elem[el.pos],nameOffset+j*geneBreite+3+5,i*23+vOffset+zHoehe-4);
                        }else {
                            g.drawString(""+seq[seqNum].elem[el.pos],nameOffset+j*geneBreite+3+5,i*23+vOffset+zHoehe-4);
                        }
                    }else {
                        int xpoints[]={nameOffset+j*geneBreite+geneBreite-space-1,nameOffset+j*geneBreite+geneBreite-pfeilBreite-space, nameOffset+j*geneBreite+geneBreite-pfeilBreite-space};
                        int ypoints[]={i*23+vOffset+zHoehe/2,i*23+vOffset, i*23+vOffset+zHoehe-1};
                        g.drawPolygon(xpoints,ypoints,3);
                        g.fillPolygon(xpoints,ypoints,3);
                        g.fillRect(nameOffset+j*geneBreite+1,i*23+vOffset, pfeilBreite,zHoehe);
                        g.setColor(GCColor.getTextColor(seq[seqNum].getColor(el.pos)));
                        if (cogText) {
                            g.drawString(""+seq[seqNum].code[el.pos]+"."+seq[seqNum].elem[el.pos],nameOffset+j*geneBreite+1+2,i*23+vOffset+zHoehe-4);
                        }else {
                            g.drawString(""+seq[seqNum].elem[el.pos],nameOffset+j*geneBreite+1+2,i*23+vOffset+zHoehe-4);
                        }
                    }
                }
            }
        }
        // Once the image is written, or the error is shown, the flag is cleared and a repaint is
        // queued so that the screen gets a normal pass.
        if (screenShot) {
            try {
                ImageIO.write(img,ending,outFile);
            }catch (Exception e) {JOptionPane.showMessageDialog(this,""+e.getMessage(),"Screen shot error",JOptionPane.ERROR_MESSAGE);}
            screenShot=false;
            repaint();
        }
    }

    /**
     * Linear scan that returns the first index in overallGenes equal to the given value; it has no
     * end check, so the value must be present.
     */
    public int getPosInList(int posInGenome) {
        int counter=0;
        while (posInGenome!=data.overallGenes.elementAt(counter)) counter++;
        return counter;
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
        // Row = (y - vOffset/2)/23. For the column, adding geneBreite before dividing and then
        // subtracting 1 makes points left of nameOffset give -1 instead of 0, because integer
        // division truncates toward zero. With nameOffset 84, x=100 gives (66/50)-1 = 0 and x=30
        // gives 0-1 = -1.
        int pos=(me.getY()-vOffset/2)/23;
        int geneNum=Math.max((me.getX()-nameOffset+geneBreite)/geneBreite,0)-1;
        if (pos>-1 && pos<data.spanSeqSize && draw && geneNum>=0 && geneNum<drawField.getWidth()) {
            DrawElement el=paintField[pos][geneNum];
            if (el.empty) return;
            // A gap cell opens a dialog for the gap's own start..end range, with isLoc false.
            if (el.gap) {
                createAnnotationDialog(el.seq,el.start,el.end,false);
            }else {
                // The modifier test is an exact equality, so button 1 counts only when no other
                // modifier is held; it opens a dialog for the whole location that holds the gene.
                if (me.getModifiers()==InputEvent.BUTTON1_MASK) {
                    createAnnotationDialog(el.seq,data.sortedLocation[el.seq].getLocation(el.loc).i,data.sortedLocation[el.seq].getLocation(el.loc).j,true);
                }
                // The parent frame must be a GCGeneCluster for this cast; it receives the gene's
                // element value as a string.
                if (me.getModifiers()==InputEvent.BUTTON3_MASK) {
                    ((GCGeneCluster)parent).centerGeneView(""+seq[el.seq].elem[el.pos]);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent me) {

    }

    public void mouseMoved(MouseEvent me) {
        this.setToolTipText(getToolTipString(me.getX(),me.getY()));
    }

    /**
     * Uses the same row and column maths as mouseReleased; empty cells, gaps and points outside
     * the grid give an empty string, otherwise "No. pos, gene, ''annotation''".
     */
    public String getToolTipString(int xpos, int ypos) {
        int pos=(ypos-vOffset/2)/23;
        int geneNum=Math.max((xpos-nameOffset+geneBreite)/geneBreite,0)-1;
        if (pos>-1 && pos<data.spanSeqSize && draw && geneNum>=0 && geneNum<drawField.getWidth()) {
            DrawElement el=paintField[pos][geneNum];
            if (el.empty || el.gap) return "";
            else return "No. "+el.pos+", "+seq[drawField.seqAt(pos)].gene[el.pos]+", ''"+seq[drawField.seqAt(pos)].annotation[el.pos]+"''";
        }else return "";
    }

    public void createAnnotationDialog(int seqNum, int from, int to, boolean isLoc) {

        JDialog dialog=new JDialog(parent,false);

        Container co=dialog.getContentPane();
        co.setLayout(new BorderLayout());

        LocationDrawer draw=new LocationDrawer();
        draw.setData(seqNum, from, to, isLoc,seq);
        JScrollPane js=new JScrollPane(draw);
        // The scroll pane is 350 pixels wide, and its height is the drawer's preferred height plus
        // 20, capped at 500.
        js.setPreferredSize(new Dimension(350,Math.min(500,(int)draw.getPreferredSize().getHeight()+20)));
        co.add(js,BorderLayout.CENTER);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dialogList.removeElement(we.getWindow());
                we.getWindow().dispose();
            }
        });
        dialog.setTitle(""+seq[seqNum].name+" Genes "+from+" to "+to);
        dialog.pack();
        // Dialogs are staggered by the static GCResultViewer.dialogOffset, which grows by 20 per
        // dialog and resets to 0 once it passes 130; starting from 0 this gives offsets
        // 0,20,...,120 before wrapping.
        dialog.setLocation(parent.getX()+8,parent.getY()+120+GCResultViewer.dialogOffset);
        GCResultViewer.dialogOffset+=20;
        if (GCResultViewer.dialogOffset>130) GCResultViewer.dialogOffset=0;
        dialog.show();
        dialogList.add(dialog);
    }

    /**
     * Returns the spanSeq index of the seqNum-th true entry (counted from 0), or -1 if there are
     * fewer. For {false,true,false,true} and seqNum 1, counter2 reaches 1 at index 3, counter
     * stops there, and 3 is returned.
     */
    public int calcSeq(int seqNum) {
        boolean spanSeq[]=data.spanSeq;
        int counter=0;
        int counter2=-1;
        while (counter<spanSeq.length && seqNum!=counter2) {
            if (spanSeq[counter]) counter2++;
            if (seqNum!=counter2) counter++;
        }
        if (counter2==seqNum) return counter;
        else return -1;
    }
}
