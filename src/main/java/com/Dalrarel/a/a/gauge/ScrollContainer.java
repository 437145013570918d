/*
 * Wraps a component in a Swing scroll pane whose scroll bars take their thickness from a layout
 * value in the ApplicationConfig stored in state slot 7 of the shared ScratchPad. Both
 * constructors store the context before calling updateScrollBarSize, because that method reads it.
 * The constructor that takes a component also turns off focus and removes the border.
 */
package com.Dalrarel.a.a.gauge;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ScrollContainer extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private static final int MIN_SCROLLBAR_SIZE = 10;
	int scrollBarSize=MIN_SCROLLBAR_SIZE;
	private ScratchPad context;
	public ScrollContainer(ScratchPad context,Component component) {
		super(component);
		this.context = context;
		updateScrollBarSize();
		setFocusable(false);
		setBorder(null);
	}
	public ScrollContainer(ScratchPad context) {
		this.context = context;
		updateScrollBarSize();
	}
	
	public int getScrollBarSize() {
		return scrollBarSize;
	}
	public void updateScrollBarSize(){
		ApplicationConfig config = (ApplicationConfig) context.getState(7);
		JScrollBar vbar = getVerticalScrollBar();
		// scroll bar thickness comes from layout setting 16
		scrollBarSize = config.getLayoutValue(16);
		// Settings below 10, including zero or negatives, are raised to 10, so a layout value of 4
		// gives 10-pixel bars on both axes.
		if(scrollBarSize < MIN_SCROLLBAR_SIZE ) scrollBarSize =MIN_SCROLLBAR_SIZE;
		vbar.setMinimumSize(new Dimension(scrollBarSize,scrollBarSize));
		vbar.setPreferredSize(new Dimension(scrollBarSize,scrollBarSize));
		JScrollBar hbar = getHorizontalScrollBar();
		hbar.setMinimumSize(new Dimension(scrollBarSize,scrollBarSize));
		hbar.setPreferredSize(new Dimension(scrollBarSize,scrollBarSize));
	}
	
}
