package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ActionHandler;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.PidDisplay;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.BooleanListener;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.itextpdf.text.DocumentException;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.Node;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;

public abstract class DualTablePanel
    extends LayoutComponent
    implements DataDisplayConstants, ActionHandler, Printable {
  static final public int PROP_HEADER_VISIBLE = 0;
  static final public int PROP_ROW_HEIGHT = 1;
  static final public int PROP_SORT_MODE = 2;
  static final public int PROP_FILTER_MODE = 3;
  static final public int PROP_COLUMN_FLAGS = 4;
  static final public int PROP_LOCK_MODE = 5;
  static final public int PROP_SCROLL_MODE = 6;
  static final public int PROP_SELECT_MODE = 7;
  static final public int PROP_EDIT_MODE = 8;
  static final public int PROP_GROUP_MODE = 9;
  static final public int PROP_MIN_WIDTH = 10;
  static final public int PROP_MAX_WIDTH = 11;
  static final public int PROP_PERCENT_WIDTH = 12;
  static final public double[] DEFAULT_PROPERTY_VALUES = {
      0, 0, 50, 1, 1, 0, 0, 0, 0, 1, 0, 0, 100};
  static final public int OPT_ZERO = 0;
  static final public int OPT_ONE = 1;
  static final public int OPT_TWO = 2;
  static final public int OPT_THREE = 3;
  static final public int OPT_FOUR = 4;
  static final public int OPT_FIVE = 5;
  static final public int OPT_SIX = 6;
  static final public int OPT_SEVEN = 7;
  static final public int OPT_EIGHT = 8;
  static final public int OPT_NINE = 9;
  static final public int OPT_TEN = 10;
  static final public int OPT_ELEVEN = 11;
  static final public int OPT_TWELVE = 12;
  static final public int OPT_THIRTEEN = 13;
  static final public int OPT_FOURTEEN = 14;
  static final public int OPT_FIFTEEN = 15;
  static final public int OPT_SIXTEEN = 16;
  static final public int OPT_SEVENTEEN = 17;
  static final public int OPT_EIGHTEEN = 18;
  static final public int OPT_NINETEEN = 19;
  static final public int OPT_TWENTY = 20;
  static final public int OPT_TWENTY_ONE = 21;
  static final public int OPT_TWENTY_TWO = 22;
  static final public int OPT_TWENTY_THREE = 23;
  static final public int OPT_TWENTY_FOUR = 24;
  static final public int OPT_TWENTY_FIVE = 25;
  static final public int OPT_TWENTY_SIX = 26;
  static final public int OPT_TWENTY_SEVEN = 27;
  static final public int OPT_TWENTY_EIGHT = 28;
  static final public int OPT_TWENTY_NINE = 29;
  static final public int OPT_THIRTY = 30;
  static final public int OPT_THIRTY_ONE = 31;
  static final public int OPT_THIRTY_TWO = 32;
  static final public int OPT_THIRTY_THREE = 33;
  static final public int OPT_THIRTY_FOUR = 34;
  static final public int OPT_THIRTY_FIVE = 35;
  static final public int OPT_THIRTY_SIX = 36;
  static final public int OPT_THIRTY_SEVEN = 37;
  static final public int OPT_THIRTY_EIGHT = 38;
  static final public int OPT_THIRTY_NINE = 39;
  static final public int OPT_FORTY = 40;
  static final public int OPT_FORTY_ONE = 41;
  static final public int OPT_FORTY_TWO = 42;
  static final public int OPT_FORTY_THREE = 43;
  static final public int OPT_FORTY_FOUR = 44;
  static final public int OPT_FORTY_FIVE = 45;
  static final public int OPT_FORTY_SIX = 46;
  public static final String[] NOT_SPECIFIED_LABELS = {
      null, null, null, null, null, null, null, null, null, null,
      null, null, "Not Specified", "Not Specified", "Not Specified",
      "Not Specified", "Not Specified", null, null, null, null,
      "Not Specified", "Not Specified", "Not Specified", "Not Specified",
      "Not Specified", null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null, null, "Not Specified",
      "Not Specified", null
  };
  public static final int[] DEFAULT_INT_VALUES = new int[] {
      0, 1, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
      0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
      1, 1, 0, 0, 1, 1, 0, 0, 0, 0,
      0, 0, 1, 1, 1, 1, 0
  };
  static final public int FLAG_1 = 0x0001;
  static final public int FLAG_2 = 0x0002;
  static final public int FLAG_4 = 0x0004;
  static final public int FLAG_8 = 0x0008;
  static final public int FLAG_16_BIT = 0x00010000; // 16
  static final public int FLAG_17_BIT = 0x00020000; // 17
  static final public int FLAG_18_BIT = 0x00040000; // 18

  static final public int FLAG_20_BIT = 0x00100000; // 20
  static final public int FLAG_21_BIT = 0x00200000; // 21

  static final public String[] HEADER_MENU_LABELS = {
      "Disable Header",
      "No Selection",
      "Add Change View Button",
      "Module Selected Only"
  };

  static final protected int MODE_NONE = 0;
  static final protected int MODE_SELECTED = 1;
  static final public int MODE_DEFAULT = 6;

  protected ArrayList<String> headerLabels = new ArrayList<String> ();

  protected int[] columnIndices = null;

  protected LayoutComponent mainTable;
  protected LayoutComponent lockTable;
  protected LayoutComponent controlsPanel = null;
  protected LayoutComponent buttonsPanel;
  protected LayoutComponent[] buttonCells = null;
  protected String[] buttonLabels = ICON_FILES.clone();
  protected LayoutComponent directionControl = null;
  private boolean undoEnabled = false;
  private boolean redoEnabled = false;
  protected int visibleRowCount = 3;

  private List<List<LayoutComponent>> allRowGroups;
  private List<List<LayoutComponent>> mainRowGroups;
  private List<List<LayoutComponent>> favoriteRowGroups;
  protected int selectionIndex = 0;
  protected boolean rowFilterActive = false;
  protected boolean refreshPending = false;
  protected boolean lockedSide = true;
  protected LayoutComponent mainPanel;
  protected LayoutComponent displayPanel;

  private List<BooleanListener> rowListeners;

  protected ModuleRegistry scrollModel;

public DualTablePanel() {

}

public DualTablePanel(ComponentDescriptor descriptor, ScratchPad scratchPad) {
super(descriptor, scratchPad);
this.defaultValues = DEFAULT_PROPERTY_VALUES;
this.defaultTextValues = NOT_SPECIFIED_LABELS;
this.intValues = DEFAULT_INT_VALUES;
this.setUndoEnabled(true);
}

protected void setRedoEnabled(boolean enabled) {
this.redoEnabled = enabled;
}

@Override
public void setUndoEnabled(boolean enabled) {
this.undoEnabled = enabled;
}

@Override
public void setColumnIndices(int[] indices) {
this.columnIndices = indices;
}

@Override
public void setVisibleRowCount(int count) {
this.visibleRowCount = count;
this.onRebuild();
}

public int getVisibleRowCount() {
return this.visibleRowCount;
}

@Override
public void onActivate() {
this.getAllRowGroups().clear();
this.getMainRowGroups().clear();
this.getFavoriteRowGroups().clear();
}

@Override
protected void onLoad() {
this.mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
this.mainPanel.state.code = 1;
this.mainPanel.state.name = this.state.name + "_MainPanel";
this.mainPanel.attachTo(this);
this.displayPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 65), this.scratchPad);
this.displayPanel.state.name = this.state.name + "_DisplayPanel";
this.displayPanel.state.alignment = 0;
this.displayPanel.attachTo(this.mainPanel);
this.lockTable = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 51), this.scratchPad);
this.lockTable.state.flags = (this.state.flags & 1) > 0 ? 1 : 0;
this.lockTable.state.name = this.state.name + "_LockTable";
this.lockTable.state.alignment = 1;
if ((this.state.flags & 65536) > 0) {
this.lockTable.state.flags |= 8;
}

this.lockTable.attachTo(this.displayPanel);
this.mainTable = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 51), this.scratchPad);
this.mainTable.state.flags = (this.state.flags & 1) > 0 ? 1 : 0;
this.mainTable.state.name = this.state.name + "_MainTable";
this.mainTable.state.alignment = 0;
if ((this.state.flags & 65536) > 0) {
this.mainTable.state.flags |= 8;
}

this.mainTable.attachTo(this.displayPanel);
if (ComponentFactory.touchMode) {
this.mainTable.eventHandler = new ZeroModeListener(this);
this.lockTable.eventHandler = new OneModeListener(this);
}

}

@Override
public void updateStyleFor(LayoutComponent component) {
super.updateStyleFor(component);
this.mainTable.updateStyleFor(null);
this.lockTable.updateStyleFor(null);
}

@Override
public void setString(int index, String value) {
this.textValues[index] = value;
if (index == 1) {
this.applyText(value);
} else if (index == 0) {
this.mainTable.setString(0, value);
this.lockTable.setString(0, value);
} else if (index == 9) {
this.mainTable.setString(2, value);
this.lockTable.setString(2, value);
} else if (index == 10) {
this.mainTable.setString(1, value);
this.lockTable.setString(1, value);
}else if (index == 12) {
this.mainTable.setString(6, value);
this.lockTable.setString(6, value);
} else if (index == 13) {
this.mainTable.setString(7, value);
this.lockTable.setString(7, value);
} else if (index == 14) {
this.mainTable.setString(8, value);
this.lockTable.setString(8, value);
} else if (index == 15) {
this.mainTable.setString(9, value);
this.lockTable.setString(9, value);
} else if (index == 16) {
this.mainTable.setString(10, value);
this.lockTable.setString(10, value);
} else if (index == 18) {
this.mainTable.setString(11, value);
this.lockTable.setString(11, value);
}

}

private void applyText(String text) {
this.mainTable.setString(3, text);
this.lockTable.setString(3, text);
}

@Override
public void setNumber(int index, double value) {
this.values[index] = value;
if (index == 1) {
this.mainTable.setNumber(1, value);
this.lockTable.setNumber(1, value);
} else if (index == 3) {
this.mainTable.setNumber(0, value);
this.lockTable.setNumber(0, value);
} else if (index == 5) {
if (this.values[5] > 0.0D || this.values[6] > 0.0D) {
this.mode |= 1;
} else {
this.mode &= -2;
}

this.mainTable.setNumber(4, value);
this.lockTable.setNumber(4, value);
} else if (index == 6) {
if (this.values[5] > 0.0D || this.values[6] > 0.0D) {
this.mode |= 1;
} else {
this.mode &= -2;
}

this.mainTable.setNumber(5, value);
this.lockTable.setNumber(5, value);
} else if (index == 9) {
this.mainTable.setNumber(6, value);
this.lockTable.setNumber(6, value);
} else if (index == 12) {
this.mainTable.setNumber(7, value);
this.lockTable.setNumber(7, value);
}

}

@Override
public void onReset3() {
this.mainTable.state.flags = (this.state.flags & 1) > 0 ? 1 : 0;
((ComponentGroup)this.mainTable).refreshAll();
this.lockTable.state.flags = (this.state.flags & 1) > 0 ? 1 : 0;
((ComponentGroup)this.lockTable).refreshAll();
this.rebuildControls();
}

static public void addOptions(OptionMenu menu) {
menu.addChoice(12, HEADER_MENU_LABELS);
menu.addItem(new OptionItem(1, 10, 8, "Headers", 5));
menu.addItem(new OptionItem(0, 10, 8, "Columns prefered sizes", 6));
menu.addItem(new OptionItem(10, 10, 8, "Columns minimum sizes", 6));
menu.addItem(new OptionItem(9, 10, 8, "Columns maximum sizes", 6));
menu.addSortable(8, 16, "Table Background Color");
menu.addSortedFlag(8, 12, "Background Colors");
menu.addSortedFlag(2, 13, "Header Background Colors");
menu.addSortKey(8, 14, "Fonts");
menu.addSortKey(2, 15, "Fonts Header");
menu.addZoomOption(5);
menu.addAlignList(8, "Alignments", 18);
menu.addYesNo("Zoomable Headers", 6);
menu.addRange(0, 4, "Function Return", 0.0, 200.0);
menu.addRange(0, 12, "Base Font Size in Percents", 10.0, 1000.0);
}

public void onRowChanged() {
}

protected void onLockChanged() {
}

void handleButtonEvent(ComponentEvent2 event, int tableIndex) {
if (event.type == 1 && tableIndex == 0) {
if (((ComponentGroup)this.mainTable).getSelectedRow() < 0) {
return;
}

if (this.undoEnabled) {
((ComponentGroup)this.mainTable).captureSelection();
}

if (this.redoEnabled) {
((ComponentGroup)this.mainTable).captureSelectedRow();
}

this.onRowChanged();
}

if (event.type == 2) {
if (tableIndex == 0) {
if (!lockedSide) {
lockedSide = true;
}
} else {
if (lockedSide) {
lockedSide = false;
}
}
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);

this.state.structure.history.addKey(4, new KeyPress(this.state, (int)this.getNumber(4)));
this.onLockChanged();
}

if (event.type == 16) {
if (tableIndex == 0) {
if (!lockedSide) {
lockedSide = true;
}
} else {
if (lockedSide) {
lockedSide = false;
}
}
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);

this.state.structure.history.addKey(4, new KeyPress(this.state, (int)this.getNumber(4)));
this.onLockChanged();
Iterator i = this.getRowListeners().iterator();
while (i.hasNext()) {
((BooleanListener)i.next()).setEnabled(mainTable.parent instanceof GraphDisplay);
}
}

this.updateButtons();
if (this.eventHandler != null) {
this.eventHandler.onEvent(event);
}

}

void handleCellEvent(ComponentEvent2 event) {
if (event.type == 0) {
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
if (event.value == 742.0D || event.value == 743.0D || event.value == 754.0D || event.value == 755.0D || event.value == 750.0D || event.value == 751.0D || event.value == 753.0D || event.value == 752.0D) {
((ComponentGroup)table).applyOptions(event);
} else {
((ComponentGroup)table).applyOptions(((ComponentGroup)table).getSelectedRow(), event);
}
}

}

private void applyButtonState(int state) {
for(int i = 0; i < 20; ++i) {
if (this.buttonCells[i] != null) {
((ButtonComponent)this.buttonCells[i]).setState(state);
}
}

}

protected void updateButtons() {
if (this.buttonCells == null) {
return;
}
if (!ComponentFactory.touchMode) {
this.applyButtonState(131072);
return;
}
if (getAllRowGroups().size() == 0) {
this.applyButtonState(131072);
return;
}
this.applyButtonState(196608);
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
int selectedRow = ((ComponentGroup)table).getSelectedRow();
if (((ComponentGroup)table).getRowCount() > 1) {
if (selectedRow < ((ComponentGroup)table).getRowCount() - 1) {
if (this.buttonCells[3] != null) {
((ButtonComponent)this.buttonCells[3]).setState(196608);
}
} else if (this.buttonCells[3] != null) {
((ButtonComponent)this.buttonCells[3]).setState(131072);
}

if (selectedRow > 0) {
if (this.buttonCells[2] != null) {
((ButtonComponent)this.buttonCells[2]).setState(196608);
}
} else if (this.buttonCells[2] != null) {
((ButtonComponent)this.buttonCells[2]).setState(131072);
}

if (lockedSide && this.buttonCells[9] != null) {
((ButtonComponent)this.buttonCells[9]).setState(196608);
}

} else {
if (this.buttonCells[2] != null) {
((ButtonComponent)this.buttonCells[2]).setState(131072);
}

if (this.buttonCells[3] != null) {
((ButtonComponent)this.buttonCells[3]).setState(131072);
}

if (lockedSide &&this.buttonCells[9] != null) {
((ButtonComponent)this.buttonCells[9]).setState(131072);
}
}
if (((ComponentGroup)table).getRowCount() > 0 && selectedRow >= 0) {
LayoutComponent selectedCell = ((ComponentGroup)table).getCell(selectedRow, 0);
if (this.buttonCells[9] != null) {
if (selectedCell.dirty) {
this.buttonCells[9].setString(0, "btnIconDataDisplay_Unlock.gif");
} else {
this.buttonCells[9].setString(0, "btnIconDataDisplay_Lock.gif");
}
}
if (this.buttonCells[4] != null) {
((ButtonComponent)this.buttonCells[4]).setState(196608);
}

if (selectedCell.showState > 1) {
if (this.buttonCells[5] != null) {
((ButtonComponent)this.buttonCells[5]).setState(196608);
}
} else if (this.buttonCells[5] != null) {
((ButtonComponent)this.buttonCells[5]).setState(131072);
}
}
if (!lockedSide) {
if (this.buttonCells[4] != null) {
((ButtonComponent)this.buttonCells[4]).setState(131072);
}
if (this.buttonCells[9] != null) {
((ButtonComponent)this.buttonCells[9]).setState(196608);
}
}
}

@Override
public Node getFxNode() {
return this.mainPanel.getFxNode();
}

protected void rebuildTable(int groupIndex, List<List<LayoutComponent>> rowGroups, boolean refresh, boolean relayout) {
LayoutComponent table = groupIndex == 0 ? this.mainTable : this.lockTable;
table.clearChildren();
if (rowGroups.size() != 0) {
if (groupIndex == 1 && table.getSwingComponent() != null) {
this.mainPanel.getSwingComponent().revalidate();
}

for(int i = 0; i < rowGroups.size(); ++i) {
List group = rowGroups.get(i);
if (i == 0) {
table.setNumber(0, group.size());
}

for(int j = 0; j < group.size(); ++j) {
table.addChild((LayoutComponent)group.get(j));
}
}

if (relayout) {
table.onLayoutChange();
} else if (refresh) {
table.dispatchState(1);
}

} else {
if (groupIndex == 1 && this.mainPanel.getSwingComponent() != null) {
this.mainPanel.getSwingComponent().revalidate();
}

if (relayout) {
table.onLayoutChange();
} else if (refresh) {
table.dispatchState(1);
}

}
}

@Override
public void onDetach() {
this.mainTable.onDetach();
this.lockTable.onDetach();
if (this.directionControl != null) {
this.directionControl.onDetach();
}

}

@Override
public void moveRowUp() {
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
if (((ComponentGroup)table).getSelectedRow() == 0) {
return;
}
((ComponentGroup)table).swapRows(((ComponentGroup)table).getSelectedRow(), ((ComponentGroup)table).getSelectedRow() - 1);
}

@Override
public void moveRowDown() {
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
if (((ComponentGroup)table).getSelectedRow() >= ((ComponentGroup)table).getRowCount() - 1) {
return;
}
((ComponentGroup)table).swapRows(((ComponentGroup)table).getSelectedRow(), ((ComponentGroup)table).getSelectedRow() + 1);
}

private void redoShowState() {
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
if (((ComponentGroup)table).getRowCount() > 0) {
int row = ((ComponentGroup)table).getSelectedRow();
((ComponentGroup)table).getCell(row, 0).showState++;
((ComponentGroup)table).refreshRow(row);
}

}

private void undoShowState() {
LayoutComponent table = lockedSide ? this.mainTable : this.lockTable;
if (((ComponentGroup)table).getRowCount() > 0) {
int row = ((ComponentGroup)table).getSelectedRow();
LayoutComponent cell = ((ComponentGroup)table).getCell(row, 0);
if (cell.showState > 1) {
cell.showState--;
}

((ComponentGroup)table).refreshRow(row);
}
}

private void printTable() {
PrinterJob pj = PrinterJob.getPrinterJob();
PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
set.add(OrientationRequested.LANDSCAPE); //Landscape Orientation
set.add(Chromaticity.COLOR);
set.add(PrintQuality.HIGH);
pj.setPrintable(this);
if (pj.printDialog()) {

try {

pj.print(set);

} catch (PrinterException prt) {

System.out.println(prt);

}

}
}

public void exportReport() {
try {
writeReport();
} catch (FileNotFoundException ex) {
ex.printStackTrace();
} catch (DocumentException ex1) {
ex1.printStackTrace();
}catch (IOException ex1) {
ex1.printStackTrace();
}
}

public void writeReport() throws IOException, DocumentException {
}

@Override
public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
return pageIndex > 0 ? NO_SUCH_PAGE : PAGE_EXISTS;
}

public void onExtraAction() {
}

public void handleAction(ComponentEvent2 event) {
if (event.type == 0) {
if (event.value == 520.0D || event.value == 521.0D) {
GlobalSettings.expanded = !GlobalSettings.expanded;
this.onDetach();
this.updateLayout();
} else {
if (event.value == 535.0D) {
GlobalSettings.detailView = !GlobalSettings.detailView;
((ComponentGroup)this.mainTable).updateHeaderVisibility();
((ComponentGroup)this.lockTable).updateHeaderVisibility();
} else if (event.value == 526.0D) {
this.rowFilterActive = !this.rowFilterActive;
this.updateLayout();
} else if (event.value == 528.0D) {
GlobalSettings.reset();
this.onResetSettings();
this.dispatchState(2);
} else if (event.value == 522.0D) {
this.moveRowUp();
} else if (event.value == 523.0D) {
this.moveRowDown();
} else if (event.value == 524.0D) {
this.redoShowState();
} else if (event.value == 525.0D) {
this.undoShowState();
} else if (event.value == 536.0D) {
this.printTable();
} else if (event.value == 537.0D) {
GlobalSettings.showHidden=!GlobalSettings.showHidden;
} else if (event.value == 539.0D){
this.exportReport();
} else if (event.value == 538.0D){
this.onExtraAction();
}
}
}

this.updateButtons();
}

public void onResetSettings() {
}

@Override
public void toggleRowGroup(boolean check) {
    LayoutComponent selectedTabel = lockedSide ? mainTable : lockTable;
    if (lockedSide) {
        if (((ComponentGroup)lockTable).getRowCount() >= 6) {
            return;
        }
    }
    if(((ComponentGroup)selectedTabel).getCell(((ComponentGroup)selectedTabel).getSelectedRow(), 0)==null)
        return;
    if(((ComponentGroup)selectedTabel).getCell(((ComponentGroup)selectedTabel).getSelectedRow(), 0).pidObject==null)
        return;
    int currentSelected = ((ComponentGroup)selectedTabel).getSelectedRow();
    LayoutComponent item= ((ComponentGroup)selectedTabel).getCell(currentSelected, 0);
    item.pidObject.selected = !item.pidObject.selected;
    ((ComponentGroup)selectedTabel).setRowEnabled(((ComponentGroup)selectedTabel).getSelectedRow(), lockedSide);
    ((ComponentGroup)selectedTabel).setRowFlag(((ComponentGroup)selectedTabel).getSelectedRow(), false);
    int newSelected = ((ComponentGroup)selectedTabel).getSelectedRow();
    if (newSelected == ((ComponentGroup)selectedTabel).getRowCount() - 1) {
        newSelected--;
    }

    updateButtons();
    List<List<LayoutComponent>> arrList = lockedSide ? getMainRowGroups() : getFavoriteRowGroups();
    List<LayoutComponent> arrList2 = null;
    for (int i = 0; i < arrList.size(); i++) {
        arrList2 = arrList.get(i);
        if (arrList2.get(0).equals(item)) {
            arrList.remove(i);
            break;
        }
        arrList2 = null;
    }
    if (arrList2 == null) {
            return;
    }
    List<List<LayoutComponent>> arrayList3 = lockedSide ? getFavoriteRowGroups() : getMainRowGroups();
    arrayList3.add(arrList2);
    LayoutComponent otherTable = lockedSide ? lockTable : mainTable;
    for (int j = 0; j < arrList2.size(); j++) {
        otherTable.addChild(arrList2.get(j));
        selectedTabel.removeChild(arrList2.get(j));
    }
    ((ComponentGroup)selectedTabel).selectRow(currentSelected);
    otherTable.onLayoutChange();
    selectedTabel.onLayoutChange();
    int min=lockedSide?0:1;
    updateDividerHeight(false, false);
    if(min!=0&&lockedSide){
            if(((ComponentGroup)lockTable).getRowCount()>0){
                this.lockedSide=false;
                ((ComponentGroup)this.mainTable).setActive(lockedSide);
                ((ComponentGroup)this.lockTable).setActive(!lockedSide);
            }
    }
}

/**
 * Sorts all row groups into the lock table (flagged rows, at most 6) and the main table.
 */
private void rebuildGroups() {
this.getMainRowGroups().clear();
this.getFavoriteRowGroups().clear();

for(int i = 0; i < this.getAllRowGroups().size(); ++i) {
    List<LayoutComponent> group = this.getAllRowGroups().get(i);
    if (group.size() != 0) {
        LayoutComponent first = group.get(0);
        first.showState = 1;
        if (first.dirty && this.getFavoriteRowGroups().size() < 6) {
            this.getFavoriteRowGroups().add(group);
        } else {
            this.getMainRowGroups().add(group);
        }
    }
}
}

/**
 * Fills the row groups, one group per item of getSortedItems(); returns 0 when the rows were
 * rebuilt, 1 when nothing is to load.
 */
protected int buildRows() {
if (!this.canLoad()) {
return 1;
}
this.getAllRowGroups().clear();
ArrayList<ConversionItem> items = this.getSortedItems();
for (int i = 0; i < items.size(); i++) {
ArrayList<LayoutComponent> row = new ArrayList<LayoutComponent>();
this.addItemRows(row, items.get(i), items.get(i).selected, false);
this.getAllRowGroups().add(row);
}
return 0;
}

protected boolean canLoad() {
return this.layoutInfo2 != null;
}

protected ArrayList<ConversionItem> getSortedItems() {
return new ArrayList<ConversionItem>();
}

protected void addItemRows(ArrayList<LayoutComponent> row, ConversionItem item, boolean locked, boolean active) {
}

public void collectNames() {
}

@Override
public void onLayoutChange() {
if (this.mainTable != null) {
this.rebuildControls();

this.lockedSide = true;
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);
this.rowFilterActive = false;
GlobalSettings.expanded = true;
this.updateLayout();
this.onDetach();
this.refreshGroups(false);
}
}

private void updateLayout() {
if (this.controlsPanel != null) {
if (this.directionControl != null) {
if (this.rowFilterActive) {
if (GlobalSettings.expanded) {
this.controlsPanel.state.setHeight(2 * GlobalSettings.getSettingValue(6));
this.directionControl.state.setHeight(GlobalSettings.getSettingValue(6));
} else {
this.controlsPanel.state.setHeight(3 * GlobalSettings.getSettingValue(6));
this.directionControl.state.setHeight(2 * GlobalSettings.getSettingValue(6));
}

this.directionControl.setVisibility(true);
this.directionControl.applyBounds();
} else {
this.controlsPanel.state.setHeight(GlobalSettings.getSettingValue(6));
this.directionControl.setVisibility(false);
}
} else {
this.controlsPanel.state.setHeight(GlobalSettings.getSettingValue(6));
}

this.controlsPanel.applyBounds();
this.mainPanel.onRefresh();
}

}

protected void refreshGroups(boolean refresh) {
if (this.buildRows() == 0) {
this.rebuildGroups();
this.refreshTables(refresh, false);
}

}

@Override
public int getLayoutIndex(boolean add) {
if (this.lockTable.getLayoutIndex(add) > 0) {
return 1;
} else {
return this.mainTable.getLayoutIndex(add) > 0 ? 1 : 0;
}
}

protected void refreshTables(boolean refresh, boolean relayout) {
int lockedRows = this.getFavoriteRowGroups().size();
if (lockedRows > 0) {
int headerHeight = ((ComponentGroup)this.lockTable).getHeaderHeight();
int rowHeight = ((ComponentGroup)this.lockTable).getRowHeight();
if (rowHeight <= 0) {
rowHeight = headerHeight;
}

int dividerPosition = lockedRows * rowHeight + headerHeight + ((ComponentGroup)this.lockTable).getScrollHeight();
Logger.log(0, 0, "\n Rows: " + lockedRows + " * Row Height: " + rowHeight + "\n Header Hight: " + headerHeight + " Scroll Height: " + ((ComponentGroup)this.lockTable).getScrollHeight() + "\n LockTable Devider Position: " + dividerPosition);
int maxHeight = (int)(this.getHeightOf(this.mainPanel) * this.values[2] / 100.0D);
if (maxHeight > 0 && dividerPosition > maxHeight) {
dividerPosition = maxHeight;
}

this.displayPanel.setNumber(0, dividerPosition);
} else {
this.displayPanel.setNumber(0, 0.0D);
}

this.rebuildTable(1, this.getFavoriteRowGroups(), refresh, relayout);
this.rebuildTable(0, this.getMainRowGroups(), refresh, relayout);
if (this.getFavoriteRowGroups().size() == 0 && !lockedSide) {
this.lockedSide = true;
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);
}
}

private void updateDividerHeight(boolean refresh, boolean relayout) {
int lockedRows = this.getFavoriteRowGroups().size();
if (lockedRows > 0) {
int headerHeight = ((ComponentGroup)this.lockTable).getHeaderHeight();
int rowHeight = ((ComponentGroup)this.lockTable).getRowHeight();
if (rowHeight <= 0) {
rowHeight = headerHeight;
}

int dividerPosition = lockedRows * rowHeight + headerHeight + ((ComponentGroup)this.lockTable).getScrollHeight();
Logger.log(0, 0, "\n Rows: " + lockedRows + " * Row Height: " + rowHeight + "\n Header Hight: " + headerHeight + " Scroll Height: " + ((ComponentGroup)this.lockTable).getScrollHeight() + "\n LockTable Devider Position: " + dividerPosition);
int maxHeight = (int)(this.getHeightOf(this.mainPanel) * this.values[2] / 100.0D);
if (maxHeight > 0 && dividerPosition > maxHeight) {
dividerPosition = maxHeight;
}

this.displayPanel.setNumber(0, dividerPosition);
} else {
this.displayPanel.setNumber(0, 0.0D);
}

if (this.getFavoriteRowGroups().size() == 0 && !lockedSide) {
this.lockedSide = true;
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);
}
}



@Override
public int getKind() {
if (this.buttonCells != null && this.buttonCells[0] != null) {
ButtonComponent expandButton = (ButtonComponent)this.buttonCells[0];
if (GlobalSettings.expanded && expandButton.getState() != 0) {
expandButton.setState(0);
} else if (!GlobalSettings.expanded && expandButton.getState() != 1) {
expandButton.setState(1);
}
}

if (this.refreshPending) {
this.refreshGroups(true);
}

return 0;
}

private void rebuildControls() {
if (this.controlsPanel != null) {
if (ComponentFactory.touchMode) {
return;
}

this.controlsPanel.state.container.removeChild(this.controlsPanel);
this.controlsPanel = null;
}

int[] indices = this.columnIndices;
if (this.textValues[2] != null) {
indices = this.parseIntValues(this.textValues[2].split("\u0001"));
}

if (indices != null) {
int[] buttonIndices = indices;
if ((this.state.flags & 4) > 0) {
buttonIndices = new int[indices.length + 1];

for(int i = 0; i < indices.length; ++i) {
buttonIndices[i] = indices[i];
}

buttonIndices[indices.length] = 10;
}

this.controlsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
this.controlsPanel.state.code = 1;
this.controlsPanel.state.alignment = 4;
this.controlsPanel.state.name = this.state.name + "_ControlsPanel";
this.controlsPanel.attachTo(this.mainPanel);
this.buttonsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
this.buttonsPanel.state.columns = buttonIndices.length;
this.buttonsPanel.state.rows = 1;
this.buttonsPanel.state.name = this.state.name + "_ButtonsPanel";
this.buttonsPanel.state.code = 2;
this.buttonsPanel.state.alignment = 0;
this.buttonsPanel.attachTo(this.controlsPanel);
if (this.buildButtons(buttonIndices) > 0) {
this.directionControl = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 5), this.scratchPad);
this.directionControl.state.alignment = 3;
this.directionControl.state.name = this.state.name + "_DirectionControl";
this.directionControl.attachTo(this.controlsPanel);
if (ComponentFactory.touchMode) {
this.directionControl.eventHandler = new ToggleListener(this);
}
}

this.buttonsPanel.dispatchState(1);
}
}

private int buildButtons(int[] indices) {
int directionFlag = 0;
this.buttonCells = new LayoutComponent[20];

int i;
for(i = 0; i < 20; ++i) {
this.buttonCells[i] = null;
}

for(i = 0; i < indices.length; ++i) {
if (indices[i] == 0) {
this.buttonCells[indices[i]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 27), this.scratchPad);
} else if (indices[i] == 6) {
this.buttonCells[indices[i]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 2), this.scratchPad);
} else {
this.buttonCells[indices[i]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
}

if (indices[i] == 10) {
this.buttonCells[indices[i]].state.flags = 0;
} else {
this.buttonCells[indices[i]].state.flags = 2;
}

this.buttonCells[indices[i]].state.alignment = i + 1;
this.buttonCells[indices[i]].state.name = this.state.name + "_Buttons";
this.buttonCells[indices[i]].state.alignment = 1;
this.buttonCells[indices[i]].attachTo(this.buttonsPanel);
if (indices[i] == 0) {
this.buttonCells[indices[i]].setString(3, this.buttonLabels[indices[i]]);
} else {
this.buttonCells[indices[i]].setString(2, this.buttonLabels[indices[i]]);
}

if (indices[i] == 6) {
directionFlag = 1;
}

this.buttonCells[indices[i]].setNumber(0, 520 + indices[i]);
if (ComponentFactory.touchMode) {
this.buttonCells[indices[i]].eventHandler = new ForwardListener(this);
}
}

return directionFlag;
}

@Override
public void onRebuild() {
this.dispatchState(1);
}

public LayoutComponent getSelectedCell(int column) {
ComponentGroup table = (ComponentGroup)this.getActiveTable();
return table.getCell(table.getSelectedRow(), column);
}

protected void fillRowGroups(int columns) {
int count = this.getAllRowGroups().size();
if (count >= this.values[10]) {
return;
}

for(int i = 0; i < this.values[10] - count; ++i) {
List<LayoutComponent> group = new ArrayList();
for(int j = 0; j < columns; ++j) {
LayoutComponent cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
cell.attachTo(null);
cell.setNumber(2, 0.0D);
group.add(cell);
}
this.getAllRowGroups().add(group);
}

}

public void setSize(int index, int size) {
this.mainTable.setNumber(index, size);
}

public int getRowSize(int row) {
return ((ComponentGroup)this.mainTable).getRowHeightFor(row);
}

public int getSelectedIndex() {
return ((ComponentGroup)this.getActiveTable()).getSelectedRow();
}

public boolean isLockedSide() {
return lockedSide;
}

protected LayoutComponent getActiveTable() {
return lockedSide ? this.mainTable : this.lockTable;
}

public void setSelectedIndex(int index) {
((ComponentGroup)this.getActiveTable()).selectRow(index);
}

public int getActiveItemCount() {
return ((ComponentGroup)this.getActiveTable()).getRowCount();
}

protected List<List<LayoutComponent>> getAllRowGroups() {
if (this.allRowGroups == null) {
this.allRowGroups = new ArrayList();
}

return this.allRowGroups;
}

protected List<List<LayoutComponent>> getMainRowGroups() {
if (this.mainRowGroups == null) {
this.mainRowGroups = new ArrayList();
}

return this.mainRowGroups;
}

protected List<List<LayoutComponent>> getFavoriteRowGroups() {
if (this.favoriteRowGroups == null) {
this.favoriteRowGroups = new ArrayList();
}

return this.favoriteRowGroups;
}

public void addRowListener(BooleanListener listener) {
this.getRowListeners().add(listener);
}

public void removeRowListener(BooleanListener listener) {
this.getRowListeners().remove(listener);
}

private List<BooleanListener> getRowListeners() {
if (this.rowListeners == null) {
this.rowListeners = new CopyOnWriteArrayList();
}

return this.rowListeners;
}
@Override
public void onPostLayout(){
String fileName=PathNames.getDirectoryPath(4)+"psvReport.txt";
PrintWriter pw = null;
try {
pw = new PrintWriter(fileName);
for(int i=0;i<mainRowGroups.size();i++){
    for(int j=0; j<mainRowGroups.get(i).size();j++){
        PidDisplay item=(PidDisplay)mainRowGroups.get(i).get(j);
        if(item.state.id==1&&item.pidObject.pidName.compareTo("Engine Revolutions Per Minute")==0){
                pw.print(item.pidObject.latest().value+" | ");
        }
        else{
            pw.print(item+" | ");
        }
        if(j!=0&&(j % 3)==0){
            pw.println();
        }
    }
}
} catch (FileNotFoundException ex) {
    ex.printStackTrace();
} finally{
    if (pw != null)
        pw.close();
}

}
}
