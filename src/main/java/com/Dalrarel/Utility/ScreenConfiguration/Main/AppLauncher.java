/*
 * Runnable that starts the screen configuration application by constructing
 * DalrarelScreenconfiguration inside run, so whatever schedules it decides which thread does the
 * construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

//============================================================================================================
/**
 * Starts the screen configuration application.
 */
final class AppLauncher implements Runnable
//============================================================================================================
{
//------------------------------------------------------------------------------------------------------------
  /**
   * Execution entry point.
   */
  @Override
  public void run()
//------------------------------------------------------------------------------------------------------------
  {
	  // The new instance is not kept, so any lasting effect comes from its constructor alone.
	  new DalrarelScreenconfiguration();
  }
//------------------------------------------------------------------------------------------------------------
}
//============================================================================================================
