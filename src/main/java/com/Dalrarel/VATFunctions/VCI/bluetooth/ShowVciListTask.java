/*
 * Runs showDialog on the JavaFX thread for ShowVciListSelection, storing selectedIndex before
 * setting done.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class ShowVciListTask implements Runnable
{
final ShowVciListSelection owner;

ShowVciListTask(ShowVciListSelection owner)
{
  this.owner = owner;
}

@Override
public void run()
{
    owner.selectedIndex = owner.showDialog(owner.dialogHelper);
    owner.done = true;
}
}
