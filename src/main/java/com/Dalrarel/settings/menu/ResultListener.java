package com.Dalrarel.settings.menu;

import java.util.ArrayList;

/**
 * User can manipulate list, this listener will be called on a result
 * so a new list can be set
 */
public interface ResultListener
{
  /**
   * New values were entered, so new content should be set
   * @param daList Input
   *        Array of strings to be set
   */
  public void onResult(ArrayList<String> daList);
}
