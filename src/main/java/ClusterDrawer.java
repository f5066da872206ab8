import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Draws one gene family: its genes around a circle and the BLAST hits between them.
 */
public class ClusterDrawer extends JPanel {

    static final int WIDTH = 590, HEIGHT = 470;

    public GeneFamily data;
    // the editor's ticks, one for each gene of data
    public boolean[] selectedGenes = new boolean[0];
    // false while nothing is shown or while the editor is open
    public boolean allowPaint = false;

    private int selected = 0;
    private BlastHit highLighted = null;
    private boolean colored = true;
    private int verticalOffset = 0;

    public ClusterDrawer() {
        setBackground( Color.white);
    }

    // Fits the centre of the viewer's window.
    public Dimension getPreferredSize() {
        return new Dimension( WIDTH, HEIGHT);
    }

    public void setActive( GeneFamily gf) {
        data = gf;
        selectedGenes = new boolean[gf.size()];
        highLighted = null;
        selected = 0;

        // Gene 0 at the top, the others clockwise. The positions are kept in the genes.
        int cx = WIDTH / 2;
        int cy = HEIGHT / 2 + verticalOffset;
        int r = Math.min( WIDTH / 2 - 90, HEIGHT / 2 - 40);
        for ( int i = 0; i < gf.size(); i++) {
            double a = 2 * Math.PI * i / gf.size() - Math.PI / 2;
            gf.getGene(i).x = cx + (int) Math.round( r * Math.cos( a));
            gf.getGene(i).y = cy + (int) Math.round( r * Math.sin( a));
        }
        allowPaint = true;
        repaint();
    }

    public void setSelected( int i) {
        selected = i;
    }

    // Selects the gene nearest to the point.
    public void setSelected( int x, int y) {
        if ( data == null) return;
        long best = Long.MAX_VALUE;
        for ( int i = 0; i < data.size(); i++) {
            Gene g = data.getGene(i);
            long d = (long) (g.x - x) * (g.x - x) + (long) (g.y - y) * (g.y - y);
            if ( d < best) {
                best = d;
                selected = i;
            }
        }
    }

    public int getSelected() {
        return selected;
    }

    public void highLight( BlastHit hit) {
        highLighted = hit;
        repaint();
    }

    public void removeHighLighted() {
        highLighted = null;
    }

    // Toggles between coloured hits and black ones.
    public void changeColor() {
        colored = !colored;
        repaint();
    }

    public void setVerticalOffset( int offset) {
        verticalOffset = offset;
    }

    public void stopPaint() {
        allowPaint = false;
        repaint();
    }

    // Toggles the tick of gene row.
    public void doTransfer( int row) {
        selectedGenes[row] = !selectedGenes[row];
    }

    public void screenShot( File f, String format) {
        int w = getWidth() > 0 ? getWidth() : WIDTH;
        int h = getHeight() > 0 ? getHeight() : HEIGHT;
        BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        // The panel may not be laid out yet, so the background is filled here.
        g.setColor( getBackground());
        g.fillRect( 0, 0, w, h);
        paintComponent( g);
        g.dispose();
        try {
            ImageIO.write( image, format, f);
        } catch ( IOException e) {
            JOptionPane.showMessageDialog( this, e.getMessage(), "Error ...", JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void paintComponent( Graphics g0) {
        super.paintComponent( g0);
        if ( !allowPaint || data == null) return;
        Graphics2D g = (Graphics2D) g0;

        // Weak hits first, so that the strong ones lie on top.
        for ( int level = 0; level < 3; level++)
            for ( int i = 0; i < data.size(); i++) {
                BlastList hits = data.getGene(i).blastHits;
                for ( int k = 0; k < hits.length(); k++) {
                    BlastHit bh = hits.getHit(k);
                    if ( bh.to == bh.from || data.whereIs( bh.to) < 0) continue;
                    int l = bh.isHighSignificant() ? 2 : ( bh.isSignificant() ? 1 : 0);
                    if ( l != level) continue;
                    if ( !colored) g.setColor( Color.black);
                    else if ( l == 2) g.setColor( Color.orange);
                    else if ( l == 1) g.setColor( Color.blue);
                    else g.setColor( Color.lightGray);
                    g.drawLine( bh.from.x, bh.from.y, bh.to.x, bh.to.y);
                }
            }

        if ( highLighted != null && data.whereIs( highLighted.from) >= 0 && data.whereIs( highLighted.to) >= 0) {
            g.setColor( Color.red);
            g.setStroke( new BasicStroke( 3));
            g.drawLine( highLighted.from.x, highLighted.from.y, highLighted.to.x, highLighted.to.y);
            g.setStroke( new BasicStroke( 1));
        }

        // The genes: ticked ones filled red, the selected one ringed.
        for ( int i = 0; i < data.size(); i++) {
            Gene gene = data.getGene(i);
            g.setColor( i < selectedGenes.length && selectedGenes[i] ? Color.red : Color.darkGray);
            g.fillOval( gene.x - 5, gene.y - 5, 10, 10);
            if ( i == selected) {
                g.setColor( Color.red);
                g.drawOval( gene.x - 9, gene.y - 9, 18, 18);
            }
            String label = gene.toString();
            int tw = g.getFontMetrics().stringWidth( label);
            int tx = gene.x >= WIDTH / 2 ? gene.x + 12 : gene.x - 12 - tw;
            g.setColor( Color.black);
            g.drawString( label, tx, gene.y + 4);
        }
    }
}
