/*
 * Shows entries from the session store in a string list with a Delete button below it, and
 * refreshes the list when the session manager's sessionActive flag is set. onRebuild and getKind
 * both read the manager and the SPDecoder from the scratch pad, clear the flag, and rebuild
 * selectedItems from store entries that are not in the vehicle id list and that match a file
 * group. Table rows are built in selectedItems order, so a selected row index maps straight to its
 * StringPair. deleteSelectedItems passes each selected entry's type to decodeByName, then sets the
 * flag and rebuilds.
 */
package com.Dalrarel.display;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.a.a.widget.StringListControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VATFunctions.reporting.SessionManager;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;

/**
 * Session manager panel: lists stored sessions and deletes the selected ones.
 */
public class SessionManagerPanel extends LayoutComponent
{

  public static final int FLAG_ONE3  =  1;
  public static final int FLAG_TWO3 =  2;
  public static final int FLAG_FOUR2  =  4;
  public static final int FLAG_EIGHT2   =  8;
  public static final int FLAG_SIXTEEN    =  16;
  public static final int FLAG_THIRTY_TWO      =  32;

  /**
   * Labels for the choice that buildProperties registers under id 12.
   */
  private static final String[] OPTION_LABELS={"NO SELECTION","HORIZONTAL WRAP","VERTICAL WRAP",
                                               "NO BORDER","ALIGNMENT CENTER", "TAB"};

  public static final int SLOT_0=0;
  public static final int SLOT_1=1;
  public static final int SLOT_2=2;
  public static final int SLOT_3=3;
  public static final int SLOT_4=4;
  public static final int SLOT_5=5;
  public static final double[] ZERO_WEIGHTS={0.0,0.0,0.0,0.0,0.0,0.0};

  public static final int SETTING_0=0;
  public static final int SETTING_1=1;
  public static final int SETTING_2=2;
  public static final int SETTING_3=3;
  public static final int SETTING_4=4;
  public static final int SETTING_5=5;
  public static final int SETTING_6=6;
  public static final int SETTING_7=7;
  public static final int SETTING_8=8;

  /**
   * Indices 0–3 feed the Delete button and 4–8 feed the list, matching the routing in setString
   * and the SETTING ids used in buildProperties.
   */
  public static final String[] DEFAULT_VALUES={null,null,"Not Specified",
                                               "Not Specified",null,"Not Specified",
                                               "Not Specified","Not Specified","Not Specified"};
  public static final int[] DEFAULT_INT_VALUES={1,0,0,0,1,0,0,0,0};


  LayoutComponent listPanel;
  LayoutComponent rootPanel;
  LayoutComponent buttonPanel;

  LayoutComponent deleteButton;
  StringListControl tableView;

  /**
   * sessionStore and vatData are cached by the last onRebuild or getKind, and deleteSelectedItems
   * relies on them.
   */
  SPDecoder sessionStore=null;
  SessionManager vatData=null;
  /**
   * Parallel to the list rows: element i is the (type, description) pair shown in row i.
   */
  ArrayList<StringPair> selectedItems=new ArrayList<StringPair>();

  public SessionManagerPanel(){
        super();
    }
  public SessionManagerPanel(ComponentDescriptor state,ScratchPad pad)
  {
    super(state,pad);
    defaultTextValues=DEFAULT_VALUES;
    intValues=DEFAULT_INT_VALUES;
    defaultValues=ZERO_WEIGHTS;

  }
  @Override
public LayoutComponent createChild(ComponentDescriptor state,ScratchPad pad)
  {
    return new SessionManagerPanel(state,pad);
  }

  @Override
protected void onLoad()
  {

    listPanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,1),scratchPad);
    listPanel.state.layoutType = 1;
    listPanel.attachTo(this);

    // rootPanel holds the list in its top 80 units and the button strip in the bottom 20;
    // getSwingComponent hands rootPanel to Swing.
    rootPanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,1),scratchPad);
    rootPanel.state.layoutType = 0;
    rootPanel.state.alignment=0;

    rootPanel.attachTo(listPanel);

    tableView=new StringListControl(new ComponentDescriptor(0),scratchPad);
    tableView.state.x=0.0;
    tableView.state.y=0.0;
    tableView.state.height=80.0;
    tableView.state.width=100;
    tableView.attachTo(rootPanel);

    buttonPanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,1),scratchPad);
    buttonPanel.state.layoutType = 0;
    buttonPanel.state.x=0.0;
    buttonPanel.state.y=80.0;
    buttonPanel.state.height=20.0;
    buttonPanel.state.width=100;
    buttonPanel.attachTo(rootPanel);


    // The button is inset by 10 from the left and top of its strip and spans 80 by 80 units.
    deleteButton=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,15),scratchPad);
    deleteButton.state.x=10;
    deleteButton.state.y=10;
    deleteButton.state.height=80.0;
    deleteButton.state.width=80;
    deleteButton.attachTo(buttonPanel);
    deleteButton.setString(0,"Delete");
    deleteButton.eventHandler=new DeleteButtonListener(this);
    this.addMouseListeners(null);

  }

  final void deleteSelectedItems()
  {
    // Without a store cached by a prior refresh there is nothing to act on.
    if(sessionStore==null)
      return;

    int[] selectedIndices=tableView.getSelectedIndices();

    StringPair pair;
    for(int i=0;i<selectedIndices.length;i++)
    {
      // Each table index is used directly on selectedItems; this relies on the rows having been
      // built from it in the same order.
      pair=selectedItems.get(selectedIndices[i]);
      sessionStore.decodeByName(pair.first);
    }
    // The flag must be set first, because onRebuild returns early while sessionActive is false;
    // without it the list would keep showing the old entries.
    vatData.sessionActive=true;
    onRebuild();
  }
  @Override
public void setNumber(int fieldId, double value)
  {
    values[fieldId]=value;
    // Numbers 0–3 go to the button and 4–5 to the list under the same index; any other index is
    // only stored.
    if(fieldId>=0 && fieldId<=3)
      deleteButton.setNumber(fieldId,value);
    else if(fieldId>=4 && fieldId<=5)
      tableView.setNumber(fieldId,value);
  }

  @Override
public void setString(int fieldId, String value)
  {
    textValues[fieldId]=value;
    // Strings 0–3 go to the button and 4–8 to the list, with the field id passed on unchanged.
    if(fieldId>=0 && fieldId<=3)
      deleteButton.setString(fieldId,value);
    else if(fieldId>=4 && fieldId<=8)
      tableView.setString(fieldId,value);
  }



  @Override
public void onLayoutChange(){if(!ComponentFactory.designMode)
  {
    onRebuild();
  }
  }

  private boolean isListed(String id)
  {
   // Uses an exact, case-sensitive match against the comma-separated vehicle id list from state
   // 44; spaces after commas are kept, so 'A, B' lists 'A' and ' B' but not 'B'.
   String[] vehicleIDs=((Vehicle)(scratchPad.getState(44))).getVehicleId().split(",");
  for(int i=0;i<vehicleIDs.length;i++)
  {
    if(vehicleIDs[i].compareTo(id)==0)
      return true;
  }
  return false;
  }

  @Override
public void onRebuild()
  {
   vatData=(SessionManager )scratchPad.getState(59);
   sessionStore=(SPDecoder) scratchPad.getState(19);
   // Missing state leaves the list untouched; otherwise the flag is cleared before scanning, so
   // each setting of the flag yields exactly one refresh.
   if(vatData==null || sessionStore==null) return;
   if(vatData.sessionActive==false)
      return;

  vatData.sessionActive=false;
  selectedItems.clear();

  Enumeration e=sessionStore.getEntries();
  OptionNode node;
  while(e.hasMoreElements())
  {
    node=(OptionNode)e.nextElement();
    // Entries whose type appears in the vehicle id list are left out.
    if(this.isListed(node.type))
      continue;
    boolean connected=false;
    Enumeration e2=vatData.fileGroups.keys();
    // The scan over file groups stops at the first key whose group list contains the entry's value
    // for that key, so each entry is added at most once.
    while(e2.hasMoreElements() && connected==false)
    {
      String key=(String)e2.nextElement();
      // Keys that the entry has no property for are skipped.
      if(node.properties.get(key)!=null)
      {
        ArrayList list=vatData.fileGroups.get(key);
        for(int j=0;j<list.size();j++)
        {
          if(((String)list.get(j)).compareTo(node.properties.get(key).value)==0)
          {
            selectedItems.add(new StringPair(node.type,node.description));
            connected=true;
            break;
          }
        }
      }
  }
  }



  if(selectedItems.size()>0)
  {
    String[] items=new String[selectedItems.size()];
    for(int i=0;i<selectedItems.size();i++)
    {
        // Each row is the type and the description joined by the \1 character; a missing
        // description becomes a single space, e.g. ('S1', null) gives 'S1', \1, ' '.
        if(selectedItems.get(i).second==null)
          items[i]=new StringBuilder().append(selectedItems.get(i).first).append("\1").append(" ").toString();
        else
          items[i]=selectedItems.get(i).first+"\1"+selectedItems.get(i).second;
    }
    tableView.setItems(items);
    tableView.setItems(items);
  }
  else
  {
    // With no matches, the list is cleared by passing null.
    tableView.setItems((String[])null);
  }

  }
  /**
   * Performs the same refresh as onRebuild and returns 0 in every case, whether or not a refresh
   * took place.
   */
  @Override
public int getKind()
  {
   vatData=(SessionManager)scratchPad.getState(59);
   sessionStore=(SPDecoder) scratchPad.getState(19);
   if(vatData==null || sessionStore==null) return 0;
   if(vatData.sessionActive==false)
      return 0;

  vatData.sessionActive=false;
  selectedItems.clear();

  Enumeration e=sessionStore.getEntries();
  OptionNode node;
  while(e.hasMoreElements())
  {
    node=(OptionNode)e.nextElement();
    if(this.isListed(node.type))
      continue;
    boolean connected=false;
    Enumeration e2=vatData.fileGroups.keys();
    while(e2.hasMoreElements() && connected==false)
    {
      String key=(String)e2.nextElement();
      if(node.properties.get(key)!=null)
      {
        ArrayList list=vatData.fileGroups.get(key);
        for(int j=0;j<list.size();j++)
        {
          if(((String)list.get(j)).compareTo(node.properties.get(key).value)==0)
          {
            selectedItems.add(new StringPair(node.type,node.description));
            connected=true;
            break;
          }
        }
      }
  }
  }



  if(selectedItems.size()>0)
  {
    String[] items=new String[selectedItems.size()];
    for(int i=0;i<selectedItems.size();i++)
    {
        if(selectedItems.get(i).second==null)
          items[i]=new StringBuilder().append(selectedItems.get(i).first).append("\1").append(" ").toString();
        else
          items[i]=selectedItems.get(i).first+"\1"+selectedItems.get(i).second;
    }
    tableView.setItems(items);
    tableView.setItems(items);
  }
  else
  {
    tableView.setItems((String[])null);
  }
return 0;
  }

  @Override
public OptionMenu buildProperties(ScratchPad pad, int baseUid)
  {
   // Builds the editor menu; SETTING 0–3 describe the button and 4–8 the list, the same split that
   // setString uses.
   OptionMenu menu=new OptionMenu(pad,"SESSION MANAGER",baseUid);
   menu.label="Playback";

    menu.addChoice(12,OPTION_LABELS);

    menu.addItem(new OptionItem(SessionManagerPanel.SETTING_4,10,0,"List Title:",0));
    menu.addBorderStyle(0,SessionManagerPanel.SETTING_4,"List Border");
    menu.addSortName(0, SessionManagerPanel.SETTING_5, "List Font");
    menu.addZoomOption(SessionManagerPanel.SETTING_5);
    menu.addSortable(0,SessionManagerPanel.SETTING_6,"List Background Color");

    menu.addSortName(0, SessionManagerPanel.SETTING_7, "List Font Header");
    menu.addSortable(0,SessionManagerPanel.SETTING_8,"List Background Color Header");

    menu.addLeftAlign(0,SessionManagerPanel.SETTING_0,"Button Alignment");
    menu.addVerticalAlign(0,SessionManagerPanel.SETTING_1,"Button Vertical Alignment");
    menu.addBorderStyle(0,SessionManagerPanel.SETTING_2,"Button Border");
    menu.addSortName(0, SessionManagerPanel.SETTING_2, "Button Font");
    menu.addSortable(0,SessionManagerPanel.SETTING_3,"Button Background Color");
    menu.addZoomOption(SessionManagerPanel.SETTING_3);


    menu.addItem(new OptionItem(SessionManagerPanel.SETTING_0,10,0,"Button Text",0));
    menu.addItem(new OptionItem(SessionManagerPanel.SETTING_1,10,0,"Button Icon",8));


   return menu;
  }

  @Override
public JComponent getSwingComponent()
  {
    return rootPanel.getSwingComponent();
  }

}
