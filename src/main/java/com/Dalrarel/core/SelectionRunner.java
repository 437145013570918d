/*
 * A Runnable that only calls showDialog on its owner, so EcuSelector.runSelection can hand the
 * dialog to Platform.runLater.
 */
package com.Dalrarel.core;

class SelectionRunner implements Runnable
{

    final EcuSelector owner;

    /**
     * Class constructor
     * 
     * @param owner
     */
    SelectionRunner(EcuSelector owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.showDialog();
    }
}
