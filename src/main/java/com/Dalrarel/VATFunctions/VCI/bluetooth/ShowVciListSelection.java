/*
 * Builds a dialog listing the names collected by the shared VciCount (scratch-pad state 73) and
 * stores the chosen row in its selectedIndex, where StoreLastVci and UseSelectedVci later read the
 * address at that index. execute copies the title and the name and address arrays from the call
 * data. It then runs showDialog directly when already on the thread recorded in the
 * LayoutCollection (state 28), or posts it through ShowVciListTask and polls done. The dialog's
 * count() becomes the return value.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.control.ValueHolder;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class ShowVciListSelection extends BaseFunction implements ScreenConstants, EcuTask
{
  private static final int PARAM_TITLE = 1;
  private static final int PARAM_NAMES = 2;
  private static final int PARAM_ADDRESSES = 3;

  VciCount vciCount;
  /**
   * Filled by execute before showDialog runs, and read inside it, possibly on the JavaFX thread.
   */
  String title, names, addresses;
  /**
   * Set by ShowVciListTask after showDialog returns; execute polls it every 10 ms.
   */
  boolean done = false;
  /**
   * selectedIndex and result are both written by showDialog; result is what execute returns.
   */
  int selectedIndex, result;

  public static final int ERROR_CANCELLED = 1000;
  public static final int ERROR_NO_VCIS = 1001;

  public ShowVciListSelection()
  {
  }

  public ShowVciListSelection(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    vciCount = (VciCount)scratchPad.getState(73);

    // A missing VciCount or an empty name list ends with ERROR_NO_VCIS (1001) before any dialog is
    // built.
    if(vciCount == null)
      return ERROR_NO_VCIS;

    if(vciCount.vciNames.size() == 0)
      return ERROR_NO_VCIS;

    // Assigned before the dialog is posted because ShowVciListTask passes this field to showDialog
    // on the other thread.
    dialogHelper = (IniSettings)scratchPad.getState(21);

    title = ((StringValue)((ValueSet)data).values.get(1)).value;

    ArrayValue list;

    list = (ArrayValue)((ValueSet)data).values.get(2);
    // Each entry is followed by char 1, including the last: names "A" and "B" give A, char 1, B,
    // char 1.
    names="";
    for (int i=0;i<list.items.size();i++)
    {
      names+= ((StringValue)list.items.get(i)).value;
      names+=(char)1;
    }

    list = (ArrayValue)((ValueSet)data).values.get(3);
    addresses ="";
    for (int i=0;i<list.items.size();i++)
    {
      addresses+= ((StringValue)list.items.get(i)).value;
      addresses+=(char)1;
    }

    LayoutCollection c = (LayoutCollection)scratchPad.getState(28);

    // showDialog must run on the layout thread, so it is called directly only when this is that
    // thread.
    if(c.thread != null && c.thread.equals(Thread.currentThread()))
    {
      selectedIndex = showDialog(dialogHelper);
    }
    else //if not in JavaFX thread
    {
      // Cleared before posting so the loop below waits for this dialog rather than a flag left by
      // an earlier run.
      done = false;


      Platform.runLater(new ShowVciListTask(this));
      while(!done)
      {
        try { Thread.sleep(10); } catch(InterruptedException E) {}
      }


    }

    // Stored as the list control reports it; StoreLastVci and UseSelectedVci use it as an index
    // into vciAddresses.
    vciCount.selectedIndex = selectedIndex;


    return result;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new ShowVciListSelection(id, index, data, pad, context);
  }

  IniSettings dialogHelper;


  @Override
  public String getDescription()
  {
    return "BTShowVCIListSelection";
  }

  // Builds the VCI selection dialog and returns the selected list entry
  int showDialog(IniSettings d)
  {
    // Assembles a top-level dialog (attached to null) placed from layout values 18 to 21. It adds
    // a full-size background on page 1, a title label and a list control, then reads back count()
    // and the selected row.
    LayoutCollection c = (LayoutCollection)scratchPad.getState(28);

    LayoutComponent dialog = c.componentFactory.createChild(new ComponentDescriptor(1, 127), scratchPad);
    dialog.state.x = dialog.globalSettings.getLayoutValue(18);
    dialog.state.y = dialog.globalSettings.getLayoutValue(19);
    dialog.state.width = dialog.globalSettings.getLayoutValue(20);
    dialog.state.height = dialog.globalSettings.getLayoutValue(21);
    dialog.state.page = 0;
    dialog.attachTo(null);

    // The script-supplied name and address strings go into string slots 0 and 1, while the visible
    // rows come from vciCount.vciNames below.
    dialog.setString(0, names);
    dialog.setString(1, addresses);

    LayoutComponent background = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), dialog.scratchPad);
    background.state.flags |= 1;
    // The background spans 0 to 100 on both axes of the dialog.
    background.state.x = 0.0;
    background.state.y = 0.0;
    background.state.width = 100.0;
    background.state.height = 100.0;
    background.state.page = 1;
    background.attachTo(dialog);

    background.setNumber(0, 6.0);

    LayoutComponent title1 = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), scratchPad);
    title1.state.alignment = 1;
    title1.state.setHeight((double)dialog.globalSettings.getLayoutValue(10));
    title1.attachTo(background);

    KeyboardUtils.applyLabelProperty(title1, "sDialogTitleBackground", background.appConfig);
    KeyboardUtils.applyIconProperty(title1, "sDialogTitle", background.appConfig);

    title1.setNumber(3,KeyboardUtils.readIntSetting("sDialogTitle",background.appConfig));
    title1.setString(0,title);

    LayoutComponent listControl = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 4), scratchPad);
    listControl.state.alignment = 0;
    listControl.attachTo(background);

    // Rows are copied from the shared VciCount, so the returned index refers to the same lists
    // that later functions read.
    String[] items = new String[vciCount.vciNames.size()];
    for (int i = 0; i < vciCount.vciNames.size(); i++)
    {
      items[i] = vciCount.vciNames.get(i);
    }
    ((ListControl)listControl).setItemsAt(items, 0);

    // List styling comes from the IniSettings passed in, while the title is styled from the
    // background's appConfig.
    KeyboardUtils.applyTextProperty(listControl, "sDialogBackground", d);
    KeyboardUtils.applyHintProperty(listControl, "sDialog", d);
    listControl.setNumber(1, KeyboardUtils.readIntSetting("sDialog", d));

    dialog.onLayoutChange();

    // count() is read after onLayoutChange and becomes execute's return value.
    result= ((ValueHolder)dialog).count();
    int selection = ((ListControl)listControl).getSelectedIndex();

    return selection;
  }
}
