package com.Dalrarel.core;

/**
 * How the choices of a navigation level are shown on the action select page: its group icon, the
 * button width in pixels (0 keeps the layout's width), whether marks are on, and the panel name
 * ("Button Panel" lists the choices as buttons, anything else as a grid).
 */
public class LevelGroup
{
    public String imageName = "";
    public int width = 0;
    public boolean active = false;
    /**
     * A null panelName is not "Button Panel", so by default the choices show as a grid.
     */
    public String panelName = null;
}
