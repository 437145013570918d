/*
 * Shows one child component at a time in a JavaFX StackPane, like a deck of cards. addChild
 * records the newest child with a node as current. onChildAdded makes a child current and puts its
 * node in the stack as the only child. removeChild and onShow choose a new current card from the
 * children list and display it through onChildAdded. clearChildren empties current, the stack and
 * the children list together.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class CardsPanel extends LayoutComponent implements CardHolder {
	protected static final String[] OPTION_NAMES = {"Transparent"};
	private StackPane stack;
	/**
	 * The card being shown, or null when there is none; getSelected returns it.
	 */
	public LayoutComponent current = null;
	public static final int FIRST_CARD = 0;
	public static final int SINGLE_CARD = 1;	
	/**
	 * Assigned as the default values by the descriptor constructor.
	 */
	public static final double[] ZERO_VALUES={0};

	
	
	{
		// Created in an initializer so that both constructors, including the no-argument one, get
		// a stack.
		stack = new StackPane();
	}
	
	public CardsPanel(){
		
	}
	
	public CardsPanel(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);	
		// Default values
		defaultValues = ZERO_VALUES;
	}
	

	@Override
	public void setNumber(int number, double d) {
		// An index outside the values array throws ArrayIndexOutOfBoundsException.
		values[number] = d;	
	}
	
	@Override
	protected void onLoad() {
		if (ComponentFactory.designMode){
			addFxListeners((Node) null);
		}
		
		refreshLayout();
	}


	private void refreshLayout() {
	}
	
	@Override
	public void onReset3() {
		refreshLayout();	
	}

	
	@Override
	public OptionMenu buildProperties(ScratchPad projectContext, int compontClasses) {
		OptionMenu sm = new OptionMenu(projectContext, "CARDS PANEL", compontClasses);
		sm.label = "Component Holders";
		return sm;
	}

	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new CardsPanel(descriptor, projectContext);
	}

	@Override
	public Node getFxNode() {
		return stack;
	}
	

	@Override
	public void addChild(LayoutComponent c){
		// A child without a JavaFX node is skipped entirely: it is neither made current nor added.
		if (c.getFxNode() == null){
				return;
			}
		current = c;
		super.addChild(c);
	}
	
	@Override
	public void onLayoutChange(){
		// Redisplays the current card after a layout change; onChildAdded ignores a null current.
		onChildAdded(current);
	}
	
	@Override
	public void onChildAdded(LayoutComponent c) {
		if (c == null || c.getFxNode() == null){
			return;
		}	
		current = c;
		// Sizes the card to 10000 by 10000 before it is shown.
		ColorUtil.resizeTo(c.getFxNode(), 10000, 10000);	
		// Clearing first leaves the new card as the stack's only node.
		stack.getChildren().clear();
		stack.getChildren().add(c.getFxNode());
	}
	
	@Override
	public void clearChildren(){
		// Each child gets onActivate before the list is dropped.
		for (int i = 0;children != null && i<children.size();i++){
			children.get(i).onActivate();
		}
		current = null;
		stack.getChildren().clear();
		super.clearChildren();
	}
	
	@Override
	public LayoutComponent removeChild(LayoutComponent c){
		stack.getChildren().clear();
		super.removeChild(c);
		// After a removal the first remaining card is shown and returned. For example, removing B
		// from [A, B] shows A and returns it. With no children left, the result is null.
		if (children.size() == 0){
			current = null;
			return null;
		}
		onChildAdded(children.get(FIRST_CARD));
		return current;
	}
	
	@Override
	public int computeLayoutSize(){
		// In design mode every child computes its size, but the panel itself reports 0.
		if (ComponentFactory.designMode){
			for (int i=0;children!=null && i<children.size();i++){
				children.get(i).computeLayoutSize();
			}
			return 0;
		}
		if (current == null){
			return 0;
		}
		return current.computeLayoutSize();
	}
	
	@Override
	public void onShow() {
		if (current == null){
			return;
		}
		else{
			// Moves to the card after current using KeyboardUtils.nextInList; the stack is
			// refreshed only if that returns a card.
			current = KeyboardUtils.nextInList(current, children);
		}
		if (current != null){
			onChildAdded(current);
		}
	}


	@Override
	public int getSelectableCount() {
		// Only one card is selectable at a time.
		return SINGLE_CARD;
	}

	@Override
	public LayoutComponent getSelected() {
		return current;
	}

}
