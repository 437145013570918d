package com.Dalrarel.a.a.widget;

import com.Dalrarel.display.ListCell;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class ListItemRenderer extends JPanel implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;
	public int flags;
	public JLabel [] labels;
	
	public ListItemRenderer(int flags,int columns) {
		this.flags = flags;
		this.setLayout(new GridLayout(1, columns));
		labels = new JLabel[columns];
		for (int i = 0; i < columns; i++) {
			labels[i] = new JLabel();
			labels[i].setOpaque(true);
			this.add(labels[i]);
		}

		if ((flags & StringListControl.flagAlignCenter) > 0) {
			for (int i = 0; i < columns; i++)
				labels[i].setHorizontalAlignment(SwingConstants.CENTER);
		}

	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		ListCell label = (ListCell) value;
		String[] names = label.text.split("\u0001");

		if ((flags & StringListControl.flagTab) > 0) {
			for (int i = 0; i < labels.length && i < names.length; i++) {
				labels[i].setText("  " + names[i]);
			}
		} else {
			for (int i = 0; i < labels.length && i < names.length; i++)
				labels[i].setText(names[i]);
		}
		if ((flags & StringListControl.flagNoIcon) == 0) {
			if (label.icon != null) {
				for (int i = 0; i < labels.length; i++) {
					labels[i].setIcon(label.icon);
					labels[i].setSize(label.icon.getIconWidth(),
							label.icon.getIconHeight());
				}
			} else if (label.altIcon != null) {
				for (int i = 0; i < labels.length; i++) {
					labels[i].setIcon(label.altIcon);
					labels[i].setSize(label.altIcon.getIconWidth(),
							label.altIcon.getIconHeight());
				}
			} else {
				for (int i = 0; i < labels.length; i++)
					labels[i].setIcon(null);
			}
		}

		for (int i = 0; i < labels.length; i++)
			labels[i].setEnabled(!label.highlighted);

		/* Set color after the enable state has been set */
		if (isSelected) {
			if ((flags & StringListControl.flagPlainSelection) > 0) {
				for (int i = 0; i < labels.length; i++) {
					labels[i].setBackground(list.getBackground());
					labels[i].setForeground(list.getForeground());
				}
			} else {
				for (int i = 0; i < labels.length; i++) {
					labels[i].setForeground(list.getSelectionForeground());
					labels[i].setBackground(list.getSelectionBackground());
				}
			}
		} else {

			for (int i = 0; i < labels.length; i++) {
				labels[i].setBackground(list.getBackground());
				labels[i].setForeground(list.getForeground());
			}

		}

		for (int i = 0; i < labels.length; i++) {
			labels[i].setFont(list.getFont());
		}

		return this;
	}
	
	
}
