/*
 * Runs a MessageBoxInstruction's dialog on the JavaFX thread, then sets its done flag to release
 * the polling caller.
 */
package com.Dalrarel.VATFunctions.instructions;

class DialogRunner implements Runnable
{
    final MessageBoxInstruction instruction;

    DialogRunner(MessageBoxInstruction messageBox)
    {
        instruction = messageBox;
    }

    @Override
    public void run()
    {
        instruction.showDialog();
        instruction.done = true;
    }
}
