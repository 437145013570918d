/*
 * Lists the tests of the current InitTestCycle, taken from store state 12, as label rows in a
 * table, and reports results when a row is selected. onRebuild and getKind rebuild the rows only
 * when the cycle's step index differs from lastSourceId. Each TestStatus gets the texts in slots
 * 1–3, and each row widget gets the text in slot 0 and numbers 0 and 1. TestStatusRowListener
 * passes table events to onTableEvent; a type 2 event calls reportResults for the selected row and
 * records a key press in the history.
 */
package com.Dalrarel.display;

import com.Dalrarel.a.a.widget.VatLabelWidget;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VATFunctions.functions2.InitTestCycle;
import com.Dalrarel.VATFunctions.functions2.TestStatus;

import javax.swing.JComponent;

public class TestStatusPanel extends LayoutComponent
{
  LayoutComponent rowTable;
  LayoutComponent rootPanel;
  /**
   * Step index of the last rebuild; the initial -1 forces the first rebuild unless the cycle
   * itself reports -1.
   */
  int lastSourceId=-1;

  public static final int COLUMN_0=0;
  public static final int COLUMN_1=1;
  public static final int COLUMN_2=2;
  public static final int COLUMN_3=3;
  public static final double[] DEFAULT_WEIGHTS={0.0,0.0,0.0,1.0};

  public static final int SETTING_0=0;
  public static final int SETTING_1=1;
  public static final int SETTING_2=2;
  public static final int SETTING_3=3;
  public static final int SETTING_4=4;
  public static final int SETTING_5=5;
  public static final int SETTING_6=6;
  public static final int SETTING_7=7;

  public static final String[] DEFAULT_LABELS={"Not Specified","Not Specified","Not Specified","Not Specified",
    null,      null,      null,
    "Not Specified"};
  public static final int[] DEFAULT_INT_VALUES={0,0,0,0,
    0,0,0,
    0};

  public TestStatusPanel(){
        super();
    }
  public TestStatusPanel(ComponentDescriptor componentDescriptor,ScratchPad pad)
  {
    super(componentDescriptor,pad);
    defaultTextValues=DEFAULT_LABELS;
    intValues=DEFAULT_INT_VALUES;
    defaultValues=DEFAULT_WEIGHTS;
  }

  @Override
public LayoutComponent createChild(ComponentDescriptor componentDescriptor,ScratchPad pad)
  {
    return new TestStatusPanel(componentDescriptor,pad);
  }

  @Override
protected void onLoad()
  {
    rootPanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,1),scratchPad);
    rootPanel.state.style=1;
    rootPanel.attachTo(this);

    rowTable=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,51),scratchPad);
    rowTable.state.flags=1;
    rowTable.state.alignment=0;
    rowTable.attachTo(rootPanel);
    rowTable.setNumber(TestStatusPanel.SETTING_1,100.0);
    // In design mode no listener is attached, so selecting a row there never reports results.
    if(!ComponentFactory.designMode)
      rowTable.eventHandler=new TestStatusRowListener(this);
  }

  @Override
public void setNumber(int fieldId, double value)
  {
    values[fieldId]=value;
    // Only SETTING_2 is forwarded, as the table's number 1; the other numbers are stored for use
    // when rows are built.
    if(fieldId==SETTING_2)
    {
      rowTable.setNumber(1,value);
    }
  }

  @Override
public void setString(int fieldId, String value)
  {
    textValues[fieldId]=value;
    // Slot 0 is sent to the table at once and is also copied into each row widget on the next
    // rebuild.
    if(fieldId==COLUMN_0)
      rowTable.setString(8,value);
  }

  @Override
public JComponent getSwingComponent()
  {
    return rootPanel.getSwingComponent();
  }

  @Override
public void onLayoutChange(){if(!ComponentFactory.designMode)
  {
    onRebuild();
  }
  }

  void onTableEvent(ComponentEvent2 e)
  {
    // Only type 2 events select a row; all other table events are ignored.
    if(e.type==2)
    {
      selectRow();
    }
  }

  private void selectRow()
  {
    int row=((ComponentGroup)rowTable).getSelectedRow();
    InitTestCycle cycle=(InitTestCycle)layoutInfo2.store.getState(12);
    if(cycle==null)return ;
    cycle.reportResults(row);

    // Records a key press under id 4, with this panel's number 3 cast to int as its value.
    state.structure.history.addKey(4,new KeyPress(state,(int)getNumber(COLUMN_3)));
    return;
  }

  @Override
public void onRebuild()
  {
    InitTestCycle cycle=(InitTestCycle)layoutInfo2.store.getState(12);
    if(cycle==null)return ;

    // The table is dispatched even when the step has not changed; only the row rebuild is skipped.
    rowTable.dispatchState(1);
    // Rows persist until the step index changes, so edits to the text slots reach existing rows
    // only at the next step; e.g. lastSourceId 3 with step 3 skips, while step 4 rebuilds.
    if(cycle.getStepIndex()==lastSourceId)
      return;
    lastSourceId=cycle.getStepIndex();
    rowTable.clearChildren();

    for(int i=0;i<cycle.testItems.size();i++)
    {
      TestStatus item=cycle.testItems.get(i);
      // Each test item receives the current slot 1–3 texts, overwriting its previous values.
      item.notSpecifiedPass=textValues[COLUMN_1];
      item.notSpecifiedFail=textValues[COLUMN_2];
      item.notSpecifiedIncomplete=textValues[COLUMN_3];
      VatLabelWidget widget=new VatLabelWidget(new ComponentDescriptor(0),scratchPad);
      widget.attachTo((LayoutComponent)null);
      widget.setString(3,textValues[COLUMN_0]);
      widget.setNumber(0,values[SETTING_0]);
      widget.setNumber(1,values[SETTING_1]);
      widget.setString(0,item.testName);
      widget.cachedData=item;
      rowTable.addChild(widget);
    }
    rowTable.dispatchState(1);
    return ;
  }


 /**
  * Performs the same rebuild as onRebuild, without the leading dispatch, and always returns 0.
  */
 @Override
public int getKind()
  {


  InitTestCycle cycle=(InitTestCycle)layoutInfo2.store.getState(12);
    if(cycle==null)return 0;
    if(cycle.getStepIndex()==lastSourceId)
      return 0;
    lastSourceId=cycle.getStepIndex();
    rowTable.clearChildren();

    for(int i=0;i<cycle.testItems.size();i++)
    {
      TestStatus item=cycle.testItems.get(i);
      item.notSpecifiedPass=textValues[COLUMN_1];
      item.notSpecifiedFail=textValues[COLUMN_2];
      item.notSpecifiedIncomplete=textValues[COLUMN_3];
      VatLabelWidget widget=new VatLabelWidget(new ComponentDescriptor(0),scratchPad);
      widget.attachTo((LayoutComponent)null);
      widget.setString(3,textValues[COLUMN_0]);
      widget.setNumber(0,values[SETTING_0]);
      widget.setNumber(1,values[SETTING_1]);
      widget.setString(0,item.testName);
      widget.cachedData=item;
      rowTable.addChild(widget);
    }
    rowTable.dispatchState(1);
  return 0;
  }

  @Override
public OptionMenu buildProperties(ScratchPad pad, int baseUid)
  {
    // Menu entries map onto the SETTING indices; Row Height edits SETTING_2, which setNumber
    // forwards to the table.
    OptionMenu menu=new OptionMenu(pad,"Test Status Display",baseUid);
    menu.label="Tables";

    menu.addLeftAlign(0,SETTING_0,"ALIGNMENT");
    menu.addVerticalAlign(0,SETTING_1,"VERTICAL ALIGNMENT");
    menu.addSortName(0, SETTING_0, "Font");

    menu.addSortable(0,SETTING_1,"Pass Background Color");
    menu.addSortable(0,SETTING_2,"Fail Background Color");
    menu.addSortable(0,SETTING_3,"Incomplete Background Color");

    menu.addItem(new OptionItem(SETTING_4,10,0,"Pass Icon",8));
    menu.addItem(new OptionItem(SETTING_5,10,0,"Fail Icon",8));
    menu.addItem(new OptionItem(SETTING_6,10,0,"Incomplete Icon",8));

    menu.addItem(new OptionItem(SETTING_2,9,0,"Row Height",1));

    menu.addSortable(0,SETTING_7,"Table Background Color");

    return menu;
  }
}
