package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.app.component.LayoutComponent;

/**
 * Commands the frame offers to its toolbar and panels, plus the mode values; ScreenConfigFrame
 * handles only normal, select and move in setMode.
 */
public interface ScreenCommands {

    /**
     * Specifies that the user is in normal panel mode.i.e. not in MODE_SELECT mode
     * 
     */
    public static final int MODE_NORMAL = 0;

    /**
     * Specifies that the user is in panel selection mode.
     */
    public static final int MODE_SELECT = 1;

    /**
     * Specifies that the user is in panel move mode
     */
    public static final int MODE_MOVE = 2;

    /**
     * Specifies that the user is resizing a panel
     */
    public static final int MODE_RESIZE = 3;
    
    /**
     * Specifies that user wants to preview a layout
     */
    public static final int MODE_PREVIEW = 4;
    
    /**
     * Unlike the other modes these three have no description, and ScreenConfigFrame.setMode does
     * nothing for them besides showing the panels.
     */
    public static final int MODE_TEST = 5;

    
    static final int MODE_LOCKED = 6;
    /**
     * Specifies that the layout is invisible to the user.
     */
    static final int MODE_HIDDEN = 7;
    		
    
   public void addComponent(LayoutComponent comp);

   public void setMode(int newMode);
	   
    public void newLayout();

    public void openLayout();

    public void saveLayout(boolean selectName);

    public void showPropertyPanel();

    public void showListPanel();
    
    public void deleteSelected(boolean requestConfirm);

    public void deselectAll();

    public void exitApplication();

    public void showAboutDialog();
    
    public void addNewComponent(String name, int minWidth, int minHeight, String type, String className, String heading);
    
    public void renameLayout(String newLayoutName);
    
    public void setPosition(int newFlags);
    
    public void setCaption(String newCaption);
    
    public void setNotes(String noteText);
    
    public void setHeading(String heading);
    
    void importTraces();
    
    public int getMode();
    
    public void setZoomLevel(int zoom);
    
    public void setTabIndex(int tabIndex);
    
    public void setGridSize(int newGridSize);
}
