/*
 * Runs OptionCondition.promptSelection on the JavaFX thread with the owner's scratch pad, option
 * handler list and app config.
 */
package com.Dalrarel.Kernel.lookup;

class PopupRunner implements Runnable {
    final OptionCondition owner;

    PopupRunner(OptionCondition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.promptSelection(this.owner.context.scratchPad, this.owner.option.handler.child, this.owner.context.appConfig);
    }
}
