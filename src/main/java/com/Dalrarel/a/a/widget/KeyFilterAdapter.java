package com.Dalrarel.a.a.widget;

class KeyFilterAdapter extends java.awt.event.KeyAdapter
{
	
	final TextInputControl owner;
	
	KeyFilterAdapter(TextInputControl owner)
	{
		 this.owner = owner;
	}

	@Override
	public void keyPressed(java.awt.event.KeyEvent e)
	{
		// keys are ignored while bit 0 of the state flags is set
		if ((owner.state.flags & 1) > 0)
			return;
		// Backspace is never forwarded to the owner; every other key is.
		if (e.getKeyCode() != java.awt.event.KeyEvent.VK_BACK_SPACE)
			owner.onKeyPressed(e);
	}
	
}
