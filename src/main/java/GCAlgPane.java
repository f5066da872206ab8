/*
 * Builds a one-column panel of labelled sliders for clustering parameters: minimal cluster size,
 * k' and join percentage. Each slider's listener clamps the value and rewrites its label. The
 * start values are applied after the listeners are attached, so the clamping covers them too.
 * action 0 shows size and k', 1 shows all three, and 2 shows only the percentage; any other value
 * leaves the panel empty.
 */
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GCAlgPane extends JPanel {

    JPanel algPane=this;

    // Slider
    public JSlider percentSlider=new JSlider (0,100, 50);
    public JSlider kPrimeSlider=new JSlider (0,10, 5);
    public JSlider minSizeSlider=new JSlider (0,30,15);

    // Labels
    JLabel percentLabel=new JLabel();
    JLabel minSizeLabel=new JLabel();
    JLabel kPrimeLabel=new JLabel();

    /**
     * The upper bound used by the k' listener to clamp the slider.
     */
    int currentK;

    public GCAlgPane (int minSize, int percent, int kPrime, int k, int action) {

	currentK=k;

	minSizeSlider.setPaintTicks(true);
	minSizeSlider.setPaintTrack(true);
	minSizeSlider.setPaintLabels(true);
	minSizeSlider.setMajorTickSpacing(5);
	minSizeSlider.setMinorTickSpacing(1);
	minSizeSlider.setSnapToTicks(true);
  
	minSizeSlider.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    // setValue inside the listener fires a new change event, and that later call writes
		    // the label with the clamped value.
		    if (minSizeSlider.getValue() < 1)
			minSizeSlider.setValue(1);
		    minSizeLabel.setText("minimal cluster-size: "+minSizeSlider.getValue());
		}
	});

	// JSlider fires no event when the value does not change, for example a minSize of 15, so the
	// label is also set directly below.
	minSizeSlider.setValue(minSize);
	minSizeLabel.setText("minimal cluster-size: "+minSizeSlider.getValue());
  
	
	// The maximum is the genome count k; the listener additionally keeps k' between 2 and
	// currentK.
	kPrimeSlider.setMaximum(k);
	kPrimeSlider.setPaintTicks(true);
	kPrimeSlider.setPaintTrack(true);
	kPrimeSlider.setPaintLabels(true);
	// Above 10 genomes the labels appear every 5 with minor ticks every 1; otherwise every integer
	// is labelled.
	if (k > 10){
	    kPrimeSlider.setMajorTickSpacing(5);
	    kPrimeSlider.setMinorTickSpacing(1);
	}
	else 
	    kPrimeSlider.setMajorTickSpacing(1);
	kPrimeSlider.setSnapToTicks(true);

	kPrimeSlider.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    if (kPrimeSlider.getValue() < 2)
			kPrimeSlider.setValue(2);
		    if (kPrimeSlider.getValue() > currentK)
			kPrimeSlider.setValue(currentK);
		    kPrimeLabel.setText("with k' = "+kPrimeSlider.getValue());
		}
	    });

	kPrimeSlider.setValue(kPrime);
	kPrimeLabel.setText("with k' = "+kPrimeSlider.getValue());

	percentSlider.setPaintLabels(true);
	percentSlider.setPaintTicks(true);
	percentSlider.setPaintTrack(true);
	percentSlider.setMajorTickSpacing(10);
	percentSlider.setMinorTickSpacing(1);
	// The empty border adds 10 pixels below and to the right of the slider.
	percentSlider.setBorder(BorderFactory.createEmptyBorder(0,0,10,10));
	percentSlider.setSnapToTicks(true);

	percentSlider.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e){
		    if (percentSlider.getValue() < 1)
			percentSlider.setValue(1);
		    percentLabel.setText("join clusters with "+percentSlider.getValue()+"%  identical genes");
		}
	});

	percentSlider.setValue(percent);
	percentLabel.setText("join clusters with "+percentSlider.getValue()+"%  identical genes");

	// Zero rows with one column lets GridLayout stack however many components the chosen action
	// adds.
	algPane.setLayout(new GridLayout(0,1));
	switch (action){
	case (0):
	    algPane.add(minSizeLabel);
	    algPane.add(minSizeSlider);
	    algPane.add(kPrimeLabel);
	    algPane.add(kPrimeSlider);
	    break;
	case (1):
	    algPane.add(minSizeLabel);
	    algPane.add(minSizeSlider);
	    algPane.add(kPrimeLabel);
	    algPane.add(kPrimeSlider);
	    algPane.add(percentLabel);
	    algPane.add(percentSlider);
	    break;
	case (2):
	    algPane.add(percentLabel);
	    algPane.add(percentSlider);
	    break;
	}
    }

}
