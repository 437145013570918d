/*
 * Runs on the JavaFX thread after StopApplication posts it. It shows the shutdown layout through
 * the owner's logService, then sets the owner's finished flag, which StopApplication's loop is
 * polling.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.setup.ShutdownLayoutSetter;

class ApplicationStopTask implements Runnable
{
    final ShutdownLayoutSetter   target;
    final StopApplication    owner;

    ApplicationStopTask(StopApplication _owner, ShutdownLayoutSetter _target)
    {
         owner = _owner;
         target = _target;
    }

    @Override
    public void run()
    {
        owner.logService.showLayout(target.shutdownLayout);
        // This is set only after showLayout has returned, so the waiting caller cannot go on while
        // the layout is still being shown.
        owner.finished = true;
    }
}
