/*
 * Shows a modal dialog for editing the clustering thresholds and the data-file settings, then
 * writes the accepted values back to the static fields of FindFamily and passes the thresholds on
 * to BlastHit. The constructor fills the text fields from the current FindFamily values, lays them
 * out and shows the dialog. The dialog from JOptionPane.createDialog is modal, so the constructor
 * returns only once the dialog is hidden. actionPerformed handles all three buttons: Cancel and a
 * successful OK hide the dialog, and Choose fills the directory field from a file chooser. After
 * the constructor returns, the caller reads ok, updateRequired and updateOrthoRequired to learn
 * what changed.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to its own three buttons and tells them apart by action command, which for a JButton
 * defaults to its label text.
 */
public class ParameterCreater implements ActionListener
{
	private JDialog        createDialog;
	private JOptionPane    createOptionPane;
	private JButton        apply    = new JButton ( "OK" ),
	                       cancel   = new JButton ( "Cancel" );
	/**
	 * The buttons are passed as the pane's options so they appear in its button row; clicking a
	 * component option does not set the pane's value, which is why each button carries this class
	 * as its listener.
	 */
	private Object[]       selectOptions = { apply,cancel };
	private JFrame          parent;

	/**
	 * Each field starts with the current FindFamily value; numbers are turned into text by string
	 * concatenation, so an E-value such as 1e-10 shows as 1.0E-10, which Double.parseDouble reads
	 * back.
	 */
	private JTextField     annoTagTF = new JTextField (
	                       FindFamily.annoSeparatorTag,10),
	                       annoTF = new JTextField (
	                       FindFamily.annoSeparator,10),
	                       blastTagTF = new JTextField (
	                       FindFamily.blastSeparatorTag,10),
	                       blastTF = new JTextField (
	                       FindFamily.blastSeparator,10),
	                       directoryTF = new JTextField(
	                       FindFamily.workingDirectory,25),
	                       sigPercentTF = new JTextField (
	                       FindFamily.significantPercentIdentity+"",10),
	                       sigCoverTF = new JTextField (
	                       FindFamily.significantCoverage+"",10),
	                       sigEValueTF = new JTextField (
	                       FindFamily.significantEValue+"",10),

					   sigPercentTFOrtho = new JTextField (
	                       FindFamily.significantPercentIdentityOrtho+"",10),
	                       sigCoverTFOrtho = new JTextField (
	                       FindFamily.significantCoverageOrtho+"",10),
	                       sigEValueTFOrtho = new JTextField (
	                       FindFamily.significantEValueOrtho+"",10),
	                       sigOverlap = new JTextField (
	                       FindFamily.orthoRatio+"",10),
	                       highPercentTF = new JTextField (
	                       FindFamily.highSignificantPercentIdentity+"",10),
	                       highCoverTF = new JTextField (
	                       FindFamily.highSignificantCoverage+"",10),
	                       highEValueTF = new JTextField (
	                       FindFamily.highSignificantEValue+"",10);

	private JButton        choose   = new JButton ( "Choose" );
	/**
	 * Read by the caller after the constructor returns: ok is true only when OK was pressed and
	 * every field parsed, and the two update flags hold what BlastHit.setSignificance and
	 * setOrthoSignificance returned.
	 */
	public boolean         updateRequired=false, updateOrthoRequired = false, ok = false;;

	/**
	 * Registers the three listeners first so the buttons work while the dialog is shown, builds
	 * the whole layout, and then blocks on the modal dialog.
	 */
	public ParameterCreater ( JFrame parent )
	{
		this.parent = parent;
		choose.addActionListener ( this );
		apply.addActionListener ( this );
		cancel.addActionListener ( this );


		/*
		The following is the centre panel. it contains a paralog clustering panel, ortholog clustering panel,
		and strong connection panel.
		*/


		//Central panel for data, panel layout is GridLayout:
		JPanel valueArea = new JPanel();
 		// GridLayout(0,1) stacks the rows in one column with as many rows as are added, while
 		// inPara uses (1,0) to place the paralog and ortholog columns side by side.
 		valueArea.setLayout ( new GridLayout(0,1));

		JPanel paraArea = new JPanel();
 		paraArea.setLayout ( new GridLayout(0,1));
		JPanel orthoArea = new JPanel();
 		orthoArea.setLayout ( new GridLayout(0,1));
		JPanel inPara = new JPanel();
 		inPara.setLayout ( new GridLayout(1,0));

		JPanel eValuePara = new JPanel();
 		eValuePara.setLayout ( new FlowLayout());
		JPanel coverPara = new JPanel();
 		coverPara.setLayout ( new FlowLayout());
		JPanel percentPara = new JPanel();
 		percentPara.setLayout ( new FlowLayout());
		JPanel eValueOrtho = new JPanel();
 		eValueOrtho.setLayout ( new FlowLayout());
		JPanel coverOrtho = new JPanel();
 		coverOrtho.setLayout ( new FlowLayout());
		JPanel percentOrtho = new JPanel();
 		percentOrtho.setLayout ( new FlowLayout());
		JPanel orthoOverlap = new JPanel();
 		orthoOverlap.setLayout ( new FlowLayout());
		JPanel eValueHigh = new JPanel();
 		eValueHigh.setLayout ( new FlowLayout());
		JPanel coverHigh = new JPanel();
 		coverHigh.setLayout ( new FlowLayout());
		JPanel percentHigh = new JPanel();
 		percentHigh.setLayout ( new FlowLayout());
		JPanel bsufixPanel = new JPanel();
 		bsufixPanel.setLayout ( new FlowLayout());
 		JPanel aSufixPanel = new JPanel();
 		aSufixPanel.setLayout ( new FlowLayout());
 		JPanel directoryPanel = new JPanel();
 		directoryPanel.setLayout ( new FlowLayout());

		eValuePara.add(new JLabel ("E-Value :"));
		eValuePara.add(sigEValueTF);
		coverPara.add(new JLabel ("Coverage :"));
		coverPara.add(sigCoverTF);
		percentPara.add(new JLabel ("Percent Identity :"));
		percentPara.add(sigPercentTF);
		eValueOrtho.add(new JLabel ("E-Value :"));
		eValueOrtho.add(sigEValueTFOrtho);
		coverOrtho.add(new JLabel ("Coverage :"));
		coverOrtho.add(sigCoverTFOrtho);
		percentOrtho.add(new JLabel ("Percent Identity :"));
		percentOrtho.add(sigPercentTFOrtho);
		orthoOverlap.add (new JLabel ("Overlap Ratio :"));
		orthoOverlap.add(sigOverlap);

		eValueHigh.add (new JLabel ("E-Value :"));
		eValueHigh.add(highEValueTF);
		coverHigh.add (new JLabel ("Coverage :"));
		coverHigh.add(highCoverTF);
		percentHigh.add (new JLabel ("Percent Identity :"));
		percentHigh.add(highPercentTF);
		bsufixPanel.add (new JLabel ("Blast suffix :"));
		bsufixPanel.add ( blastTF);
		bsufixPanel.add ( blastTagTF);
		aSufixPanel.add (new JLabel ("Annotation suffix :"));
		aSufixPanel.add ( annoTF);
		aSufixPanel.add ( annoTagTF);
		directoryPanel.add (new JLabel ("Directory to data files :"));
		directoryPanel.add (directoryTF);
		directoryPanel.add (choose);

		paraArea.add (new JLabel("Threshold for paralog clustering: "));
		paraArea.add (eValuePara);
		paraArea.add (coverPara);
		paraArea.add (percentPara);
		orthoArea.add (new JLabel("Threshold for ortholog clustering:"));
		orthoArea.add (eValueOrtho);
		orthoArea.add (coverOrtho);
		orthoArea.add (percentOrtho);
		orthoArea.add (orthoOverlap);
		inPara.add ( paraArea );
		inPara.add ( orthoArea );



		// Empty labels act as blank spacer rows between the groups.
		valueArea.add (new JLabel());
		valueArea.add (new JLabel("Threshold for strong connections (orange color):"));
		valueArea.add ( eValueHigh );
		valueArea.add ( coverHigh );
		valueArea.add ( percentHigh );
		valueArea.add (new JLabel());
		valueArea.add (new JLabel("File and directory settings:"));
		valueArea.add ( bsufixPanel );
		valueArea.add ( aSufixPanel );
		valueArea.add ( directoryPanel );

		// The paralog and ortholog columns sit above the strong-connection and file settings.
		JPanel p = new JPanel(new BorderLayout());
		p.add(valueArea,BorderLayout.CENTER);

		p.add(inPara, BorderLayout.NORTH);


		// selectOptions[1], the Cancel button, is passed as the initial value, so Cancel has the
		// focus when the pane opens.
		createOptionPane = new JOptionPane (
		                       p,
		                       JOptionPane.PLAIN_MESSAGE,
		                       JOptionPane.YES_NO_OPTION,
		                       null, selectOptions,
		                       selectOptions[1] );
		createDialog = createOptionPane.createDialog ( parent, "Choose Parameter" );

		// Closing the window sets the option pane value to -1; the dialog made by createDialog
		// hides itself when that value changes. ok stays false on this path.
		createDialog.setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
             createDialog.addWindowListener ( new WindowAdapter()
		{
			public void windowClosing ( WindowEvent we )
			{
				createOptionPane.setValue ( new Integer ( JOptionPane.CLOSED_OPTION ) );
			}
		} );

 		createDialog.pack();
		// Blocks here until the dialog is hidden by Cancel, by a successful OK or by the window
		// close handler.
		createDialog.setVisible(true);
	}

	public void actionPerformed ( ActionEvent event )
	{
		String command = event.getActionCommand();

		// Cancel leaves every FindFamily value as it was and discards the entered text.
		if ( command.equals ( "Cancel" ))
		{
 			ok =false;
			createDialog.setVisible ( false );

		}
		// Opens a second modal chooser on top of this dialog, starting in the stored working
		// directory rather than the text currently in the field.
		if ( command.equals ( "Choose" ))
		{
			JFileChooser fc = new JFileChooser ( FindFamily.workingDirectory );
			fc.setDialogTitle ( "Select Data Directory" );
			int returnVal = fc.showOpenDialog ( parent );

			if ( returnVal == JFileChooser.APPROVE_OPTION )
			{
				// No selection mode is set, so the chooser picks files; the directory field gets
				// the folder that holds the chosen file, not the file itself.
				directoryTF.setText ( fc.getSelectedFile().getParent() );
			}
		}
		// ok is set before parsing and reset to false in the catch, so it ends true only when no
		// exception is thrown.
		if ( command.equals ( "OK" ))
		{
			ok =true;
			try
        		{
				// Fields are stored in the order below; if a number fails to parse, the
				// assignments before it are already written to FindFamily and the rest keep their
				// old values.
				FindFamily.annoSeparatorTag = annoTagTF.getText();
				FindFamily.annoSeparator = annoTF.getText();
				FindFamily.blastSeparatorTag = blastTagTF.getText();
				FindFamily.blastSeparator = blastTF.getText();
				FindFamily.workingDirectory = directoryTF.getText();
				// Float.parseFloat and Double.parseDouble throw NumberFormatException on text that
				// is not a number, including an empty field, and that exception lands in the catch
				// below.
				FindFamily.significantPercentIdentity=Float.parseFloat(sigPercentTF.getText());
				FindFamily.significantCoverage=Float.parseFloat(sigCoverTF.getText());
				FindFamily.significantEValue=Double.parseDouble(sigEValueTF.getText());
				FindFamily.significantPercentIdentityOrtho=Float.parseFloat(sigPercentTFOrtho.getText());
				FindFamily.significantCoverageOrtho=Float.parseFloat(sigCoverTFOrtho.getText());
				FindFamily.significantEValueOrtho=Double.parseDouble(sigEValueTFOrtho.getText());
				FindFamily.orthoRatio =Float.parseFloat(sigOverlap.getText());
				FindFamily.highSignificantPercentIdentity=Float.parseFloat(highPercentTF.getText());
				FindFamily.highSignificantCoverage=Float.parseFloat(highCoverTF.getText());
				FindFamily.highSignificantEValue=Double.parseDouble(highEValueTF.getText());

                            // The three setters run only after all ten numbers have parsed, so
                            // BlastHit never receives part of a set of thresholds.
                            updateRequired = BlastHit.setSignificance(
                               FindFamily.significantPercentIdentity, FindFamily.significantEValue, FindFamily.significantCoverage );
                            updateOrthoRequired = BlastHit.setOrthoSignificance (
                               FindFamily.significantPercentIdentityOrtho, FindFamily.significantEValueOrtho, FindFamily.significantCoverageOrtho );
                            BlastHit.setHighSignificance (
                               FindFamily.highSignificantPercentIdentity, FindFamily.highSignificantEValue, FindFamily.highSignificantCoverage );


			}
			catch ( Exception e )
			{
				ok =false;
				// The exception message usually carries the text that failed to parse. The dialog
				// stays open so the value can be corrected.
				JOptionPane.showMessageDialog(createDialog,"Check Value '"+e.getMessage()+"'",
					"Parameter Error",JOptionPane.ERROR_MESSAGE);
			}

			if (ok)
				createDialog.setVisible ( false );
		}
	}
}
