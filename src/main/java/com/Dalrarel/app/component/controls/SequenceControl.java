package com.Dalrarel.app.component.controls;

import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;

/**
 * An output-state control that shows and commands one OSC sequence (OscControlPanel hands it the
 * sequence; the sequence resets it and turns its buttons back on).
 */
public interface SequenceControl
{
	/**
	 * The sequence hands itself in here and later calls reset and enableButtons.
	 */
	public void setModule(Sequence module);

	public void reset();

	public void enableButtons();
}
