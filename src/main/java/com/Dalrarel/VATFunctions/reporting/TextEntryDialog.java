/*
 * Shows a modal dialog with a message, a wrapping text area and two buttons. The constructor
 * builds and shows the dialog, and because it is modal, setVisible(true) blocks until a button or
 * the window close disposes it. The constructor therefore returns only after the user has
 * answered. getResult then holds the typed text if OK was pressed, or null after cancel or a
 * window close.
 */
package com.Dalrarel.VATFunctions.reporting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextEntryDialog extends JDialog
  implements ActionListener
{
	private static final long serialVersionUID = 1L;
	JTextArea textArea = new JTextArea(5, 10);
  JButton okButton;
  JButton cancelButton;
  /**
   * Stays null unless OK is pressed; OK on an empty area gives "" rather than null.
   */
  String result;
  final String okLabel;
  final String cancelLabel;
  final String message;
  final Font labelFont;
  final Font buttonFont;

  public TextEntryDialog(String okLabel, String cancelLabel, String message, Font labelFont, Font buttonFont)
  {
    this.okLabel = okLabel;
    this.cancelLabel = cancelLabel;
    this.message = message;
    this.labelFont = labelFont;
    this.buttonFont = buttonFont;
    this.okButton = new JButton(this.okLabel);
    this.cancelButton = new JButton(this.cancelLabel);
    this.result = null;

    // 0 is SwingConstants.CENTER.
    this.okButton.setHorizontalAlignment(0);
    this.cancelButton.setHorizontalAlignment(0);
    setModal(true);
    getContentPane().setLayout(new BorderLayout());
    // 2 is DISPOSE_ON_CLOSE, so closing the window behaves like cancel.
    setDefaultCloseOperation(2);

    setLocation(400, 300);

    JLabel jl = new JLabel(this.message);
    jl.setFont(this.labelFont);
    getContentPane().add(jl, "North");
    // The content pane's 400x400 preferred size sets the dialog size at pack(), and
    // setResizable(false) keeps it fixed.
    getContentPane().setPreferredSize(new Dimension(400, 400));

    this.textArea.setLineWrap(true);
    this.textArea.setWrapStyleWord(true);
    // 1 is BevelBorder.LOWERED.
    this.textArea.setBorder(BorderFactory.createBevelBorder(1));
    JScrollPane jsp = new JScrollPane(this.textArea);
    getContentPane().add(jsp, "Center");

    setResizable(false);

    JPanel bPanel = new JPanel();
    this.okButton.addActionListener(this);
    this.cancelButton.addActionListener(this);
    this.okButton.setPreferredSize(new Dimension(150, 25));
    this.cancelButton.setPreferredSize(new Dimension(150, 25));
    this.okButton.setFont(this.buttonFont);
    this.cancelButton.setFont(this.buttonFont);
    bPanel.add(this.okButton);
    bPanel.add(this.cancelButton);
    getContentPane().add(bPanel, "South");
    pack();
    // Showing the dialog must stay last, since a modal setVisible blocks and later setup would run
    // only after the dialog closes.
    setVisible(true);
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    // Both buttons dispose the dialog; only OK copies the text.
    if (e.getSource() == this.okButton) {
      this.result = this.textArea.getText();
    }
    dispose();
  }

  public String getResult()
  {
    return this.result;
  }
}
