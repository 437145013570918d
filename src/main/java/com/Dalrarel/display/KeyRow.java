/*
 * Holds one keyboard layout's key definitions and the button widgets built for them, and passes
 * each setter on to every button in the row.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.KeyDefinition;
import com.Dalrarel.app.component.LayoutComponent;

class KeyRow
{
  /**
   * keys and buttons are parallel arrays filled by KeyboardCardPanel.buildRow, so the same index
   * names a key and its widget.
   */
  public KeyDefinition[] keys;
  public LayoutComponent[] buttons;
  public LayoutComponent buttonContainer;
  public int index;

  public KeyRow(int index)
  {
    this.index=index;
  }

  public void setPrimaryNumber(double n)
  {
    for(int i=0;buttons!=null && i<buttons.length;i++)
    {
      buttons[i].setNumber(3,n);
    }
  }

  public void setSecondaryNumber(double n)
  {
    for(int i=0;buttons!=null && i<buttons.length;i++)
      buttons[i].setNumber(4,n);
  }

  public void setPrimaryText(String text)
  {
    for(int i=0;buttons!=null && i<buttons.length;i++)
      buttons[i].setString(4,text);
  }

  /**
   * Requires buildRow to have assigned buttonContainer; it changes only the container's string
   * slot 0, not the buttons.
   */
  public void setLabel(String text)
  {
    buttonContainer.setString(0,text);
  }

  public void setTertiaryText(String text)
  {
    for(int i=0;buttons!=null && i<buttons.length;i++)
      buttons[i].setString(6,text);
  }
}
