/*
 * Shows a modal dialog in which the user ticks which sequences to use, then reports the choice
 * through public fields. The constructor copies the incoming flags into selectedSet and builds a
 * three-column table model over that copy and the sequence array. It then blocks in setVisible
 * until Apply or Cancel hides the dialog. Check-box edits, the Clear all and Select all buttons,
 * and Apply all read or write the same selectedSet array. The caller reads ok, countK and
 * selectedSet after the constructor returns, and Apply keeps the dialog open until at least two
 * rows are ticked.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public class GCSelectSet implements ActionListener {


    /**
     * True only after Apply with two or more rows ticked; Cancel or closing the window leave it
     * false.
     */
    public boolean ok = false;
    /**
     * Number of ticked rows, recounted from zero on each Apply click.
     */
    public int countK = 0;
    public boolean[] selectedSet;

    private JDialog selectDialog;
    private JOptionPane selectSetOptionPane;
    private JButton apply = new JButton("Apply");
    private JButton cancel = new JButton("Cancel");
    /**
     * The two buttons are handed to JOptionPane as its options, so their clicks reach
     * actionPerformed below; selectOptions[1] makes Cancel the initially selected option.
     */
    private Object[] selectOptions = {apply, cancel};
    private AbstractTableModel tableModel;
    private Sequence[] sequence;
    /**
     * Row count, taken from state.length; sequence must have at least this many entries.
     */
    private int k;

    public GCSelectSet(JFrame frame, Sequence[] sequence, boolean[] state) {
        this.k = state.length;
        this.sequence = sequence;

        apply.addActionListener(this);
        cancel.addActionListener(this);


        JPanel myRequestedButtons = new JPanel();
        myRequestedButtons.setLayout(new FlowLayout());

        ButtonAction action1 = new ButtonAction("Clear all", null, "");
        ButtonAction action2 = new ButtonAction("Select all", null, "");
        ButtonAction action3 = new ButtonAction("Sort by name", null, "");
        ButtonAction action4 = new ButtonAction("Sort by size", null, "");

        JButton button1 = new JButton(action1);
        JButton button2 = new JButton(action2);
        JButton button3 = new JButton(action3);
        JButton button4 = new JButton(action4);

        myRequestedButtons.add(button1);
        myRequestedButtons.add(button2);

        selectedSet = new boolean[k];
        // Copies element by element, so ticking rows changes selectedSet and leaves the caller's
        // state array as it was.
        for (int i = 0; i < k; i++) selectedSet[i] = state[i];

        tableModel = new AbstractTableModel() {
            private String[] columnNames = {"", " Sequence Name ", " #Genes "};
            @Override
            public String getColumnName(int i) {
                return this.columnNames[i];
            }

            @Override
            public int getColumnCount() {
                return 3;
            }

            @Override
            public int getRowCount() {
                return k;
            }

            @Override
            public Object getValueAt(int i, int j) {
                Object ret = null;
                switch (j) {
                    case 0:
                        ret = new Boolean(selectedSet[i]);
                        break;

                    case 1:
                        ret = sequence[i].name;
                        break;

                    case 2:
                        // Column 2 shows the sequence length minus two, e.g. a length of 52 is
                        // shown as 50.
                        ret = new Integer(sequence[i].length - 2);
                        break;
                }
                return ret;
            }

            @Override
            public boolean isCellEditable(int i, int j) {
                boolean ret = false;
                // Only the check-box column is editable, which is why setValueAt can cast every
                // incoming value to Boolean.
                if (j == 0) ret = true;
                return ret;
            }

            @Override
            public void setValueAt(Object o, int i, int j) {
                selectedSet[i] = ((Boolean) o).booleanValue();
                // Notifying the table repaints the changed check box.
                fireTableCellUpdated(i, j);

            }

            @Override
            public Class getColumnClass(int columnIndex) {
                // Takes each column's class from row 0, so column 0 reports Boolean; this relies
                // on at least one row existing.
                return getValueAt(0, columnIndex).getClass();
            }

        };
        GCTable table = new GCTable(tableModel);

        table.getColumnModel().getColumn(1).setPreferredWidth(700);
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel outPanel = new JPanel(new BorderLayout());
        outPanel.add(scrollPane, BorderLayout.CENTER);
        outPanel.add(myRequestedButtons, BorderLayout.NORTH);

        selectSetOptionPane = new JOptionPane(outPanel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null, selectOptions, selectOptions[1]);

        //create and show the Dialog
        selectDialog = selectSetOptionPane.createDialog(frame, "Select Sequences");
        selectDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        selectDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Closing the window only sets the option pane's value and leaves ok untouched, so
                // it counts as a cancel.
                selectSetOptionPane.setValue(new Integer(
                        JOptionPane.CLOSED_OPTION));
            }
        });
        table.setAutoResizeMode(GCTable.AUTO_RESIZE_LAST_COLUMN);
        selectDialog.pack();
        // Blocks here until actionPerformed hides the dialog.
        selectDialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // A button's action command defaults to its label, which is what the two string checks
        // below match.
        String firedAction = e.getActionCommand();
        if (firedAction.equals("Cancel")) {
            ok = false;
            selectDialog.setVisible(false);
        }


        if (firedAction.equals("Apply")) {
            countK = 0;
            // Example: ticks in rows 0 and 3 of five give countK 2, which passes; a single tick
            // gives 1 and the error message below, with the count appended, while the dialog stays
            // open.
            for (int i=0; i<selectedSet.length; i++) if (selectedSet[i]) countK++;

            if (countK > 1){
                ok = true;
                selectDialog.setVisible(false);
            }
            else {
                JOptionPane.showMessageDialog(selectDialog, "minimum of two sequences required!"+countK, "Errormessage", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Inner class so its handler can change the enclosing dialog's selectedSet and refresh
     * tableModel.
     */
    class ButtonAction extends AbstractAction {
        public ButtonAction(String text, Icon icon,
                            String desc, char mnemonic) {
            this(text, icon, desc);
            // A space as mnemonic means no accelerator; any other character is bound together with
            // the platform's menu shortcut modifier.
            if (mnemonic != ' ')
                putValue(ACCELERATOR_KEY,
                        KeyStroke.getKeyStroke(mnemonic,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        public ButtonAction(String text, Icon icon,
                            String desc) {
            super(text);
            if (icon != null)
                putValue(SMALL_ICON, icon);
            // desc must not be null; an empty string leaves the action without a tooltip.
            if (desc.length() > 0)
                putValue(SHORT_DESCRIPTION, desc);
        }

        public void actionPerformed(ActionEvent e) {
            // Branches on the action's NAME, which is the text passed to the constructor.
            String s = getValue(NAME).toString();
            if (s.equals("Clear all")) {
                for (int i=0; i<selectedSet.length; i++ ) selectedSet[i]=false;
                // Refreshes every row so the check boxes match the reset flags.
                tableModel.fireTableDataChanged();
            }

            if (s.equals("Select all")) {
                for (int i=0; i<selectedSet.length; i++ ) selectedSet[i]=true;
                tableModel.fireTableDataChanged();
            }
            if (s.equals("Sort by name")) {
                tableModel.fireTableDataChanged();
            }
            if (s.equals("Sort by size")) {
                tableModel.fireTableDataChanged();
            }



        }
    }


}
