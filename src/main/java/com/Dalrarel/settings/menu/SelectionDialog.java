/*
 * Shows a frame holding a vertical chain of combo boxes, each listing the option's value names,
 * above Add, Delete and Close buttons. Boxes nest: each one sits at the top of the current panel,
 * a new empty panel in that panel's centre becomes current, and the boxes list keeps the same
 * order. setSpec must be called before any box is added, because the value names come from spec.
 * Close passes the selected strings to resultListener and hides the frame, and closing the window
 * only hides it as well.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectionDialog extends JFrame implements ActionListener, FocusListener, KeyListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Number of boxes the Delete button leaves in place; MultiSelectView passes 1 for group 1
   * options and 0 otherwise.
   */
  int level;
  ScratchPad scratch;
  public static final int serialDummy = 0;

  public SelectionDialog(ScratchPad scratch, int level) {
    super();
    // Any exception during construction is printed, and the frame is left as far as it was built.
    try {
      this.level = level;
      this.scratch = scratch;
      setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  OptionItem spec;
  JPanel topPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JPanel southPanel = new JPanel();
  JPanel listPanel = new JPanel();
  JScrollPane scroll = new JScrollPane(listPanel);
  JButton addButton = new JButton(new String("Add"));
  JButton deleteButton = new JButton(new String("Delete"));
  JButton closeButton = new JButton(new String("Close"));
  public int rowCount;
  /**
   * Innermost empty panel, where the next box is placed; buildLayout starts it at listPanel.
   */
  JPanel currentPanel;
  /**
   * Last combo box that gained focus, set by focusGained.
   */
  JComboBox<String> focused = null;
  ArrayList<JComboBox<String>> boxes;
  ResultListener resultListener=null;
  Dimension size;

  private void buildLayout() {
    boxes = new ArrayList<JComboBox<String>>();
    rowCount = 0;
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame takes 30% of each screen dimension, so a 1920x1080 screen gives 576x324.
    size = new Dimension((int) (screen.width * 0.3), (int) (screen.height * 0.3));
    this.setSize(size);
    getContentPane().add(topPanel, BorderLayout.CENTER);
    topPanel.setLayout(new BorderLayout());
    topPanel.add(southPanel, BorderLayout.SOUTH);
    topPanel.add(scroll, BorderLayout.CENTER);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    southPanel.setLayout(new BorderLayout());
    southPanel.add(buttonPanel, BorderLayout.CENTER);
    buttonPanel.setLayout(new GridLayout(1, 3));
    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(closeButton);
    listPanel.setLayout(new BorderLayout());
    currentPanel = listPanel;
    // With this key listener, Enter on the focused Close button hides the frame without running
    // OkListener, so no result is delivered.
    closeButton.addKeyListener(this);
    addButton.addActionListener(new AddBoxListener(this));
    deleteButton.addActionListener(new RemoveBoxListener(this));
    closeButton.addActionListener(new OkListener(this));
  }

  /**
   * Adds a combo box with the given selection below the existing ones.
   */
  public void addBox(String selected) {
    JComboBox<String> dab = new JComboBox<String>();
    boxes.add(dab);
    dab.addFocusListener(this);
    dab.removeActionListener(dab.getAction());
    for (int i = 0; (spec.valueNames != null) && (i < spec.valueNames.length); i++) {
      dab.addItem(spec.valueNames[i]);
    }
    // The selection is set before the change listener is attached, so preselecting does not notify
    // it.
    dab.setSelectedItem(selected);
    dab.addActionListener(new BoxChangeListener(this));
    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    currentPanel.add(dab, BorderLayout.NORTH);
    currentPanel.add(jp, BorderLayout.CENTER);
    currentPanel.revalidate();
    currentPanel.repaint();
    currentPanel = jp;
  }

  final void removeLastBox() {
  }

  public void setSpec(OptionItem spec) {
    this.spec = spec;
  }

  public void keyPressed(KeyEvent ke) {
    // Enter acts only while the Close button has focus; every other key is ignored.
    if ((ke.getKeyChar() == '\n') && (closeButton.hasFocus())) {
      setVisible(false);
      return;
    }
  }

  public void keyReleased(KeyEvent ke) {
  }

  public void keyTyped(KeyEvent ke) {
  }

  public void actionPerformed(ActionEvent ae) {
  }

  public void focusGained(FocusEvent fe) {
    // The cast relies on the dialog being registered as a focus listener only on combo boxes, as
    // addBox and AddBoxListener do.
    focused = (JComboBox<String>) fe.getComponent();
  }

  public void focusLost(FocusEvent fe) {
  }
}
