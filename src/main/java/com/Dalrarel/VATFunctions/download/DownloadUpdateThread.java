/*
 * Runs the owning DownloadUpdate's runUpdate on its own thread.
 */
package com.Dalrarel.VATFunctions.download;

class DownloadUpdateThread
    extends Thread
{
  final DownloadUpdate owner;

  DownloadUpdateThread(DownloadUpdate owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.runUpdate();
  }
}
