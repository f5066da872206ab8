/*
 * Shows a modal dialog in which the user reviews a list of genomes, can replace it by loading a
 * genome list file, and then confirms or cancels. The constructor copies the given genomes into a
 * Vector and builds a read-only three-column table over that Vector. It wraps the table and the
 * file controls in a JOptionPane with OK and Cancel buttons, then blocks in setVisible until the
 * dialog is hidden. OK with a non-empty list sets ok to true and hides the dialog; Cancel or
 * closing the window leaves ok false. Afterwards the caller reads ok and getCreatedGenomes, while
 * the file button replaces the shared Vector and refreshes the table.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

/**
 *
 * SessionCreater is a dialog with a table that displays all relevant genome information and some buttons which
 * offer the opportunity to confirm or to cancel the session. A genome list file can be chosen to fill the table.
 */

public class SessionCreater implements ActionListener {

  /**
   * Holds the genomes shown in the table and returned to the caller. The table model reads this
   * field on every call, so replacing it, as a file load does, shows up after the next
   * data-changed event.
   */
  private Vector createdGenomes;

  private JDialog createDialog;
  private JOptionPane createOptionPane;

  private JButton apply = new JButton("OK");
  private JButton cancel = new JButton("Cancel");

  /**
   * Passed to the JOptionPane as its options so the two buttons appear inside the pane; the second
   * entry, Cancel, is given as the initial value.
   */
  private Object[] selectOptions = {apply, cancel};

  private AbstractTableModel tableModel;
  public JTable createTable;

  private JLabel nameLabel = new JLabel("Genome List");
  private JTextField nameTextField = new JTextField(25);

  /**
   * Becomes true only when OK is pressed with at least one genome; the caller checks it once the
   * constructor has returned.
   */
  public boolean ok = false;

  public SessionCreater(JFrame parent, Genome[] genomelist) {

    // The array is copied element by element into the Vector; a null array leaves the list empty.
    createdGenomes = new Vector();
    if (genomelist != null)
    for (int i = 0; i < genomelist.length; i++)
      createdGenomes.add(genomelist[i]);

    apply.addActionListener(this);
    cancel.addActionListener(this);

    tableModel = new AbstractTableModel() {
      private String[] columnNames = {"Genome Name",
                                      "Long Tag",
                                      "Tag"};

      public String getColumnName(int col) {
        return columnNames[col];
      }

      public int getColumnCount() {
        return 3;
      }

      public int getRowCount() {
        return createdGenomes.size();
      }

      // Columns 0 to 2 map to the genome's name, long_tag and tag; any other column yields null.
      public Object getValueAt(int row, int col) {
        switch(col) {
          case 0: return (((Genome) createdGenomes.elementAt(row)).name);
          case 1: return (((Genome) createdGenomes.elementAt(row)).long_tag);
          case 2: return (((Genome) createdGenomes.elementAt(row)).tag);
        }
        return null;
      }
      public boolean isCellEditable(int row, int col) {
        return false;
      }
      public Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
      }
    };
    // Preferred widths of 150, 50 and 30 give the name column most of the room.
    createTable = new JTable(tableModel);
    createTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    createTable.getColumnModel().getColumn(1).setPreferredWidth(50);
    createTable.getColumnModel().getColumn(2).setPreferredWidth(30);
    JScrollPane scroller = new JScrollPane(createTable);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    // The name "Choose File" is also the string ButtonAction.actionPerformed tests before opening
    // the file chooser, so the two must match.
    ButtonAction action = new ButtonAction("Choose File", null, "");
    JButton buttonLoad = new JButton(action);
    buttonPanel.add(nameLabel);
    buttonPanel.add(nameTextField);
    // The path field is read-only and is filled only after a genome list file loads without error.
    nameTextField.setEditable(false);
    buttonPanel.add(buttonLoad);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(scroller, BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.NORTH);

    createOptionPane = new JOptionPane(
      panel,
      JOptionPane.PLAIN_MESSAGE,
      JOptionPane.YES_NO_OPTION,
      null,
      selectOptions,
      selectOptions[1]
    );

    createDialog = createOptionPane.createDialog(parent, "Build Session");
    // The window close button only sets the pane's value below; the dialog made by createDialog
    // hides itself when that value changes. The ok flag stays false on this path.
    createDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    createDialog.addWindowListener(
                    new WindowAdapter() {
                      public void windowClosing(WindowEvent we) {
                        createOptionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                      }
                    });
    createDialog.pack();
    // The dialog returned by createDialog is modal, so this call blocks until a button or the
    // close button hides it.
    createDialog.setVisible(true);
    // Runs only after the dialog has been hidden, because setVisible above blocks until then.
    createTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  public void actionPerformed(java.awt.event.ActionEvent e) {
    String command = e.getActionCommand();
    // The commands are the button labels, "OK" and "Cancel".
    if (command.equals("Cancel")) {
      ok = false;
      createDialog.setVisible(false);
    }
    if (command.equals("OK")) {
      // An empty list keeps the dialog open with an error message instead of closing it.
      if (createdGenomes.size() > 0) {
        ok = true;

        // maximale Länge der tags ermitteln
        FindFamily.MAX_TAG = 2;
        // MAX_TAG ends as the length of the longest long_tag, but never below the starting value
        // of 2. Long tags "ABC" and "WXYZ" give 4, while tags that are all of length 1 give 2.
        for (int i=0; i<createdGenomes.size(); i++)
           FindFamily.MAX_TAG = Math.max(((Genome) createdGenomes.elementAt(i)).long_tag.length(),FindFamily.MAX_TAG);

        createDialog.setVisible(false);
      } else {
        JOptionPane.showMessageDialog(createDialog, "Minimum of one genome required!", "Errormessage", JOptionPane.ERROR_MESSAGE);
        ok = false;
      }
    }
  }

  /**
   * Returns the live Vector, not a copy; after a file load it is the Vector returned by
   * Parser.parseGenomeList.
   */
  public Vector getCreatedGenomes() {
    return (createdGenomes);
  }

  /**
   * Swing action behind the file button; actionPerformed chooses its behaviour by the action's
   * name.
   */
  class ButtonAction extends AbstractAction {
    /**
     * When mnemonic is not a space, the action also gets an accelerator made of that key plus the
     * platform's menu shortcut modifier.
     */
    public ButtonAction(String name, Icon icon,
                        String tooltip, char mnemonic) {
      this(name, icon, tooltip);
      if (mnemonic != ' ')
        putValue(ACCELERATOR_KEY,
                 KeyStroke.getKeyStroke(mnemonic,
                                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    /**
     * The icon and tooltip are set only when given; tooltip must not be null, because its length
     * is read.
     */
    public ButtonAction(String name, Icon icon, String tooltip) {
      super(name);
      if (icon != null)
        putValue(SMALL_ICON, icon);
      if (tooltip.length() > 0)
        putValue(SHORT_DESCRIPTION, tooltip);
    }

    public void actionPerformed(ActionEvent e) {
      if (getValue(NAME).toString().equals("Choose File")) {
        JFileChooser fc = new JFileChooser(FindFamily.workingDirectory);
        fc.setFileFilter(new GenomeListFilter());
        fc.setDialogTitle("Load Genome List ...");

        // The open dialog is modal and parented on the session dialog; cancelling it leaves the
        // list and the path field untouched.
        int chooserReturnVal = fc.showOpenDialog(createDialog);

        if (chooserReturnVal == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          try {
            // If parsing throws, this assignment never happens, so the previous list and path stay
            // and only an error message appears.
            createdGenomes = Parser.parseGenomeList(file);
            nameTextField.setText(file.getParent() + File.separator + file.getName());
            FindFamily.workingDirectory = file.getParent(); // zuletzt gewählte Directory merken
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(createDialog, "Exception: " + ex.getMessage(), "Could not use File ! ", JOptionPane.ERROR_MESSAGE);
          }
          // Fires after every approved choice, even a failed load, so the rows match whatever
          // Vector createdGenomes now holds.
          tableModel.fireTableDataChanged();
        }
      }
    }
  }
}
