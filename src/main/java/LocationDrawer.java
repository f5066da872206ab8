/*
 * Draws one row per gene position from start to end of a chosen sequence. Each row holds an arrow
 * whose direction follows that position's negative flag, colored by the sequence's color for the
 * position when isLoc is set, with the element, annotation, code, gene, name and ID texts placed
 * around it. setData stores the range and calls repaint, and getPreferredSize reports the height
 * those rows need.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Bietet die Anzeige fuer eine einzelne Sequenz.
 *
 */

public class LocationDrawer extends JPanel
{
    private int start_nr;
    private int ende_nr;
    private int sequenz_nr;
    private Sequence[] sequenz;
    private boolean isLoc;
    private int laenge;
    
    /**
     * Pixel layout: each row is zHoehe + zAbstand = 52 high, the arrow spans x 41 to 90, and the
     * annotation and name column starts at 2*geneBreite+12 = 112.
     */
    public final int nameOffset = 40;
    public final int geneBreite = 50;
    public final int zHoehe = 17;
    public final int zAbstand = 35;
    public final int pfeilBreite = 10;

    public void setData(int s, int a, int e, boolean l, Sequence[] seq)
    {
        sequenz_nr = s;
        start_nr = a;
        ende_nr = e;
        isLoc = l;
        sequenz = seq;
        
        // The range is inclusive, e.g. start 10 and end 14 give 5 rows and a preferred height of
        // 260.
        laenge = ende_nr-start_nr + 1;
        
        repaint();
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(500, laenge*(zHoehe + zAbstand));
    }
    
    @Override
    public void paint(Graphics g)
    {
        setBackground(Color.white);
        // Calls paintComponent to clear with the background rather than painting children; before
        // setData laenge is 0, so no rows are drawn and the unset sequence array is not read.
        super.paintComponent(g);  

        for(int i = 0; i < laenge; i++)
        {
            g.setColor(Color.black);
            g.drawString("" + (i+start_nr) + ":", 3, (zHoehe + zAbstand)*i + zHoehe - 4);
            
            // Every index from start to end must exist in this sequence's arrays, since each row
            // reads negative, elem, annotation, code, gene, geneName and trembleID there.
            boolean neg = sequenz[sequenz_nr].negative[i+start_nr];
            
            // Without isLoc every gene uses the same fixed color index, 26, instead of its own.
            if(isLoc)
                g.setColor(GCColor.getGeneColor(sequenz[sequenz_nr].getColor(i+start_nr)));
            else
                g.setColor(GCColor.getGeneColor(26));
            
            // Arrow body from x 50 to 80; e.g. row 2 covers y 105 to 119.
            g.fillRect(geneBreite,(zHoehe + zAbstand)*i + 1,geneBreite-2*pfeilBreite,zHoehe -2);
            
            if(neg)
            {
                // Negative strand: the head points left with its tip at x 41 mid-row and its base
                // at x 50, and a tail block from x 80 to 88 closes the body.
                int[] x = new int[3];
                int[] y = new int[3];
                
                x[0] = nameOffset + 1;
                x[1] = geneBreite;
                x[2] = geneBreite;
                
                y[0] = (zHoehe + zAbstand)*i + zHoehe/2;
                y[1] = (zHoehe + zAbstand)*i;
                y[2] = (zHoehe + zAbstand)*i + zHoehe - 1;
                
                g.fillPolygon(x,y,3);
                g.fillRect(2*geneBreite-2*pfeilBreite,(zHoehe + zAbstand)*i + 1,pfeilBreite-1,zHoehe -2);
                
                if(isLoc)
                    g.setColor(GCColor.getTextColor(sequenz[sequenz_nr].getColor(i+start_nr)));
                else
                    g.setColor(GCColor.getTextColor(26));
                
                g.drawString("" + sequenz[sequenz_nr].elem[i+start_nr], geneBreite-1, (zHoehe + zAbstand)*i + zHoehe - 4);
            }
            else
            {
                // Positive strand: the head points right with its tip at x 90, and the tail block
                // sits at x 41 to 49.
                int[] x = new int[3];
                int[] y = new int[3];
                
                x[0] = 2*geneBreite-pfeilBreite;
                x[1] = 2*geneBreite-2*pfeilBreite;
                x[2] = 2*geneBreite-2*pfeilBreite;

                y[0] = (zHoehe + zAbstand)*i + zHoehe/2;
                y[1] = (zHoehe + zAbstand)*i;
                y[2] = (zHoehe + zAbstand)*i + zHoehe - 1;
                
                g.fillPolygon(x,y,3);
                g.fillRect(nameOffset + 1,(zHoehe + zAbstand)*i + 1,pfeilBreite-1,zHoehe -2);
                
                
                if(isLoc)
                    g.setColor(GCColor.getTextColor(sequenz[sequenz_nr].getColor(i+start_nr)));
                else
                    g.setColor(GCColor.getTextColor(26));
                
                g.drawString("" + sequenz[sequenz_nr].elem[i+start_nr], nameOffset + 3, (zHoehe + zAbstand)*i + zHoehe - 4);
            }
            
            g.setColor(Color.black);
            g.drawString("" + sequenz[sequenz_nr].annotation[i+start_nr], 2*geneBreite+12, (zHoehe + zAbstand)*i + zHoehe - 4);
            
            // The second text line sits 2*zHoehe - 2 = 32 pixels below the row top, under the
            // arrow.
            g.drawString("" + sequenz[sequenz_nr].code[i+start_nr], 3, (zHoehe + zAbstand)*i + 2*zHoehe - 2);
            g.drawString("" + sequenz[sequenz_nr].gene[i+start_nr], nameOffset, (zHoehe + zAbstand)*i + 2*zHoehe - 2);
            g.drawString("" + sequenz[sequenz_nr].geneName[i+start_nr], 2*geneBreite+12, (zHoehe + zAbstand)*i + 2*zHoehe - 2);
                        
            g.drawString("" + sequenz[sequenz_nr].trembleID[i+start_nr], 4*geneBreite-6, (zHoehe + zAbstand)*i + 2*zHoehe - 2);
        }
    }
}
