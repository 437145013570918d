package com.Dalrarel.ui.container;

/**
 * Runnable that rescales the owner's renderer fonts first, then refreshes header so it picks them
 * up.
 */
class RefreshTask implements Runnable
{
    final TablePanel owner;

    RefreshTask(TablePanel o)
    {
        owner = o;
    }

    @Override
    public void run()
    {
        owner.renderer.scaleFonts();
        owner.header.updateUI();
    }
}
