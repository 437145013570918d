package com.Dalrarel.Kernel.WebInterface.proxy;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ServerSettings;
import com.Dalrarel.settings.ConnectionSettings;

import java.net.URL;

/**
 * Holds the server settings kept in a scratch pad.
 */
public class SessionHolder implements ConnectionSettings {
  private ScratchPad context;
  private ServerSettings service = null;  
  URL url = null;
  
	public SessionHolder(ScratchPad context) {
    this.context = context;
	}
  
  /**  
   * Returns the server settings, taken from the scratch pad or created when absent.
   * @return the server settings
   */
  @Override
  public ServerSettings getServerSettings() {
    if (service == null) {
    	service= (ServerSettings) context.getState(76);
    	if(service==null)
    	{
    		service = new ServerSettings(context);
    	}
    }
    return(service);
  }
  
  /**
   * Clears the cached server settings.
   */
  @Override
  public void connect() {
    // The field and the scratch pad entry are both cleared, so the next getServerSettings() builds
    // fresh settings.
    service = null;
    context.clearState(76);
  }
  
  @Override
  public ScratchPad getRegistry() {
      return context;
  }
}
