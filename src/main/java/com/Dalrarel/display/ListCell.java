/*
 * Holds one list entry: its text, a style code that defaults to TYPE_TEXT, two optional icons and
 * a highlight flag.
 */
package com.Dalrarel.display;

import javax.swing.ImageIcon;

public class ListCell
{
  public static final int TYPE_TEXT=0;

  public String text;
  public int style=TYPE_TEXT;
  public ImageIcon icon=null;
  public ImageIcon altIcon=null;

  public boolean highlighted=false;

  public ListCell(String text){this(TYPE_TEXT,text);}

  public ListCell(int style,String text)
  {
    this.style=style;
    this.text=text;
  }
}
