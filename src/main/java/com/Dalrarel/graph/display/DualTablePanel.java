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
  protected String[] buttonLabels = (String[]) ICON_FILES.clone();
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

public DualTablePanel(ComponentDescriptor var1, ScratchPad var2) {
super(var1, var2);
this.defaultValues = DEFAULT_PROPERTY_VALUES;
this.defaultTextValues = NOT_SPECIFIED_LABELS;
this.intValues = DEFAULT_INT_VALUES;
this.setUndoEnabled(true);
}

protected void setRedoEnabled(boolean var1) {
this.redoEnabled = var1;
}

@Override
public void setUndoEnabled(boolean var1) {
this.undoEnabled = var1;
}

@Override
public void setColumnIndices(int[] var1) {
this.columnIndices = var1;
}

@Override
public void setVisibleRowCount(int var1) {
this.visibleRowCount = var1;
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
public void updateStyleFor(LayoutComponent var1) {
super.updateStyleFor(var1);
this.mainTable.updateStyleFor((LayoutComponent)null);
this.lockTable.updateStyleFor((LayoutComponent)null);
}

@Override
public void setString(int var1, String var2) {
this.textValues[var1] = var2;
if (var1 == 1) {
this.applyText(var2);
} else if (var1 == 0) {
this.mainTable.setString(0, var2);
this.lockTable.setString(0, var2);
} else if (var1 == 9) {
this.mainTable.setString(2, var2);
this.lockTable.setString(2, var2);
} else if (var1 == 10) {
this.mainTable.setString(1, var2);
this.lockTable.setString(1, var2);
}else if (var1 == 12) {
this.mainTable.setString(6, var2);
this.lockTable.setString(6, var2);
} else if (var1 == 13) {
this.mainTable.setString(7, var2);
this.lockTable.setString(7, var2);
} else if (var1 == 14) {
this.mainTable.setString(8, var2);
this.lockTable.setString(8, var2);
} else if (var1 == 15) {
this.mainTable.setString(9, var2);
this.lockTable.setString(9, var2);
} else if (var1 == 16) {
this.mainTable.setString(10, var2);
this.lockTable.setString(10, var2);
} else if (var1 == 18) {
this.mainTable.setString(11, var2);
this.lockTable.setString(11, var2);
}

}

private void applyText(String var1) {
this.mainTable.setString(3, var1);
this.lockTable.setString(3, var1);
}

@Override
public void setNumber(int var1, double var2) {
this.values[var1] = var2;
if (var1 == 1) {
this.mainTable.setNumber(1, var2);
this.lockTable.setNumber(1, var2);
} else if (var1 == 3) {
this.mainTable.setNumber(0, var2);
this.lockTable.setNumber(0, var2);
} else if (var1 == 5) {
if (this.values[5] > 0.0D || this.values[6] > 0.0D) {
this.mode |= 1;
} else {
this.mode &= -2;
}

this.mainTable.setNumber(4, var2);
this.lockTable.setNumber(4, var2);
} else if (var1 == 6) {
if (this.values[5] > 0.0D || this.values[6] > 0.0D) {
this.mode |= 1;
} else {
this.mode &= -2;
}

this.mainTable.setNumber(5, var2);
this.lockTable.setNumber(5, var2);
} else if (var1 == 9) {
this.mainTable.setNumber(6, var2);
this.lockTable.setNumber(6, var2);
} else if (var1 == 12) {
this.mainTable.setNumber(7, var2);
this.lockTable.setNumber(7, var2);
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

static public void addOptions(OptionMenu var0) {
var0.addChoice(12, HEADER_MENU_LABELS);
var0.addItem(new OptionItem(1, 10, 8, "Headers", 5));
var0.addItem(new OptionItem(0, 10, 8, "Columns prefered sizes", 6));
var0.addItem(new OptionItem(10, 10, 8, "Columns minimum sizes", 6));
var0.addItem(new OptionItem(9, 10, 8, "Columns maximum sizes", 6));
var0.addSortable(8, 16, "Table Background Color");
var0.addSortedFlag(8, 12, "Background Colors");
var0.addSortedFlag(2, 13, "Header Background Colors");
var0.addSortKey(8, 14, "Fonts");
var0.addSortKey(2, 15, "Fonts Header");
var0.addZoomOption(5);
var0.addAlignList(8, "Alignments", 18);
var0.addYesNo("Zoomable Headers", 6);
var0.addRange(0, 4, "Function Return", 0.0, 200.0);
var0.addRange(0, 12, "Base Font Size in Percents", 10.0, 1000.0);
}

public void onRowChanged() {
}

protected void onLockChanged() {
}

void handleButtonEvent(ComponentEvent2 var1, int var2) {
if (var1.type == 1 && var2 == 0) {
if (((ComponentGroup)this.mainTable).getSelectedRow() < 0) {
return;
}

if (this.undoEnabled) {
((ComponentGroup)this.mainTable).captureSelection();
}

if (this.redoEnabled) {
((ComponentGroup)this.mainTable).resolveParent();
}

this.onRowChanged();
}

if (var1.type == 2) {
if (var2 == 0) {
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

if (var1.type == 16) {
if (var2 == 0) {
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
this.eventHandler.onEvent(var1);
}

}

void handleCellEvent(ComponentEvent2 var1) {
if (var1.type == 0) {
LayoutComponent var2 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
if (var1.value == 742.0D || var1.value == 743.0D || var1.value == 754.0D || var1.value == 755.0D || var1.value == 750.0D || var1.value == 751.0D || var1.value == 753.0D || var1.value == 752.0D) {
((ComponentGroup)var2).applyOptions(var1);
} else {
((ComponentGroup)var2).applyOptions(((ComponentGroup)var2).getSelectedRow(), var1);
}
}

}

private void applyButtonState(int var1) {
for(int var2 = 0; var2 < 20; ++var2) {
if (this.buttonCells[var2] != null) {
((ButtonComponent)this.buttonCells[var2]).setState(var1);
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
LayoutComponent var1 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
int var2 = ((ComponentGroup)var1).getSelectedRow();
if (((ComponentGroup)var1).getRowCount() > 1) {
if (var2 < ((ComponentGroup)var1).getRowCount() - 1) {
if (this.buttonCells[3] != null) {
((ButtonComponent)this.buttonCells[3]).setState(196608);
}
} else if (this.buttonCells[3] != null) {
((ButtonComponent)this.buttonCells[3]).setState(131072);
}

if (var2 > 0) {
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
if (((ComponentGroup)var1).getRowCount() > 0 && var2 >= 0) {
LayoutComponent selectedCell = ((ComponentGroup)var1).getCell(var2, 0);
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

protected void rebuildTable(int var1/*group index*/, List<List<LayoutComponent>> var2, boolean var3, boolean var4) {
LayoutComponent var5 = var1 == 0 ? this.mainTable : this.lockTable;
var5.clearChildren();
if (var2.size() != 0) {
if (var1 == 1 && var5.getSwingComponent() != null) {
this.mainPanel.getSwingComponent().revalidate();
}

for(int var6 = 0; var6 < var2.size(); ++var6) {
List var7 = var2.get(var6);
if (var6 == 0) {
var5.setNumber(0, var7.size());
}

for(int var8 = 0; var8 < var7.size(); ++var8) {
var5.addChild((LayoutComponent)var7.get(var8));
}
}

if (var4) {
var5.onLayoutChange();
} else if (var3) {
var5.dispatchState(1);
}

} else {
if (var1 == 1 && this.mainPanel.getSwingComponent() != null) {
this.mainPanel.getSwingComponent().revalidate();
}

if (var4) {
var5.onLayoutChange();
} else if (var3) {
var5.dispatchState(1);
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
LayoutComponent var1 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
if (((ComponentGroup)var1).getSelectedRow() == 0) {
return;
}
((ComponentGroup)var1).swapRows(((ComponentGroup)var1).getSelectedRow(), ((ComponentGroup)var1).getSelectedRow() - 1);
}

@Override
public void moveRowDown() {
LayoutComponent var1 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
if (((ComponentGroup)var1).getSelectedRow() >= ((ComponentGroup)var1).getRowCount() - 1) {
return;
}
((ComponentGroup)var1).swapRows(((ComponentGroup)var1).getSelectedRow(), ((ComponentGroup)var1).getSelectedRow() + 1);
}

private void redoShowState() {
LayoutComponent var1 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
if (((ComponentGroup)var1).getRowCount() > 0) {
int var2 = ((ComponentGroup)var1).getSelectedRow();
((ComponentGroup)var1).getCell(var2, 0).showState++;
((ComponentGroup)var1).refreshRow(var2);
}

}

private void undoShowState() {
LayoutComponent var1 = (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
if (((ComponentGroup)var1).getRowCount() > 0) {
int var2 = ((ComponentGroup)var1).getSelectedRow();
LayoutComponent var3 = ((ComponentGroup)var1).getCell(var2, 0);
if (var3.showState > 1) {
var3.showState--;
}

((ComponentGroup)var1).refreshRow(var2);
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
public int print(Graphics var1, PageFormat var2, int var3) {
return var3 > 0 ? NO_SUCH_PAGE : PAGE_EXISTS;
}

public void onExtraAction() {
}

public void handleAction(ComponentEvent2 var1) {
if (var1.type == 0) {
if (var1.value == 520.0D || var1.value == 521.0D) {
GlobalSettings.expanded = !GlobalSettings.expanded;
this.onDetach();
this.updateLayout();
} else {
if (var1.value == 535.0D) {
GlobalSettings.detailView = !GlobalSettings.detailView;
((ComponentGroup)this.mainTable).updateHeaderVisibility();
((ComponentGroup)this.lockTable).updateHeaderVisibility();
} else if (var1.value == 526.0D) {
this.rowFilterActive = !this.rowFilterActive;
this.updateLayout();
} else if (var1.value == 528.0D) {
GlobalSettings.reset();
this.onResetSettings();
this.dispatchState(2);
} else if (var1.value == 522.0D) {
this.moveRowUp();
} else if (var1.value == 523.0D) {
this.moveRowDown();
} else if (var1.value == 524.0D) {
this.redoShowState();
} else if (var1.value == 525.0D) {
this.undoShowState();
} else if (var1.value == 536.0D) {
this.printTable();
} else if (var1.value == 537.0D) {
GlobalSettings.showHidden=!GlobalSettings.showHidden;
} else if (var1.value == 539.0D){
this.exportReport();
} else if (var1.value == 538.0D){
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
    List<LayoutComponent> var2 = this.getAllRowGroups().get(i);
    if (var2.size() != 0) {
        LayoutComponent var3 = (LayoutComponent)var2.get(0);
        var3.showState = 1;
        if (var3.dirty && this.getFavoriteRowGroups().size() < 6) {
            this.getFavoriteRowGroups().add(var2);
        } else {
            this.getMainRowGroups().add(var2);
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

protected void refreshGroups(boolean var1) {
if (this.buildRows() == 0) {
this.rebuildGroups();
this.refreshTables(var1, false);
}

}

@Override
public int getLayoutIndex(boolean var1) {
if (this.lockTable.getLayoutIndex(var1) > 0) {
return 1;
} else {
return this.mainTable.getLayoutIndex(var1) > 0 ? 1 : 0;
}
}

protected void refreshTables(boolean var1, boolean var2) {
int var3 = this.getFavoriteRowGroups().size();
if (var3 > 0) {
int var4 = ((ComponentGroup)this.lockTable).getHeaderHeight();
int var5 = ((ComponentGroup)this.lockTable).getRowHeight();
if (var5 <= 0) {
var5 = var4;
}

int var6 = var3 * var5 + var4 + ((ComponentGroup)this.lockTable).getScrollHeight();
Logger.log(0, 0, "\n Rows: " + var3 + " * Row Height: " + var5 + "\n Header Hight: " + var4 + " Scroll Height: " + ((ComponentGroup)this.lockTable).getScrollHeight() + "\n LockTable Devider Position: " + var6);
int var7 = (int)((double)this.getHeightOf(this.mainPanel) * this.values[2] / 100.0D);
if (var7 > 0 && var6 > var7) {
var6 = var7;
}

this.displayPanel.setNumber(0, var6);
} else {
this.displayPanel.setNumber(0, 0.0D);
}

this.rebuildTable(1, this.getFavoriteRowGroups(), var1, var2);
this.rebuildTable(0, this.getMainRowGroups(), var1, var2);
if (this.getFavoriteRowGroups().size() == 0 && !lockedSide) {
this.lockedSide = true;
((ComponentGroup)this.mainTable).setActive(lockedSide);
((ComponentGroup)this.lockTable).setActive(!lockedSide);
}
}

private void updateDividerHeight(boolean var1, boolean var2) {
int var3 = this.getFavoriteRowGroups().size();
if (var3 > 0) {
int var4 = ((ComponentGroup)this.lockTable).getHeaderHeight();
int var5 = ((ComponentGroup)this.lockTable).getRowHeight();
if (var5 <= 0) {
var5 = var4;
}

int var6 = var3 * var5 + var4 + ((ComponentGroup)this.lockTable).getScrollHeight();
Logger.log(0, 0, "\n Rows: " + var3 + " * Row Height: " + var5 + "\n Header Hight: " + var4 + " Scroll Height: " + ((ComponentGroup)this.lockTable).getScrollHeight() + "\n LockTable Devider Position: " + var6);
int var7 = (int)((double)this.getHeightOf(this.mainPanel) * this.values[2] / 100.0D);
if (var7 > 0 && var6 > var7) {
var6 = var7;
}

this.displayPanel.setNumber(0, var6);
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
ButtonComponent var1 = (ButtonComponent)this.buttonCells[0];
if (GlobalSettings.expanded && var1.getState() != 0) {
var1.setState(0);
} else if (!GlobalSettings.expanded && var1.getState() != 1) {
var1.setState(1);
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

int[] var1 = this.columnIndices;
if (this.textValues[2] != null) {
var1 = this.parseIntValues(this.textValues[2].split("\u0001"));
}

if (var1 != null) {
int[] var2 = var1;
if ((this.state.flags & 4) > 0) {
var2 = new int[var1.length + 1];

for(int var3 = 0; var3 < var1.length; ++var3) {
var2[var3] = var1[var3];
}

var2[var1.length] = 10;
}

this.controlsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
this.controlsPanel.state.code = 1;
this.controlsPanel.state.alignment = 4;
this.controlsPanel.state.name = this.state.name + "_ControlsPanel";
this.controlsPanel.attachTo(this.mainPanel);
this.buttonsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
this.buttonsPanel.state.columns = var2.length;
this.buttonsPanel.state.rows = 1;
this.buttonsPanel.state.name = this.state.name + "_ButtonsPanel";
this.buttonsPanel.state.code = 2;
this.buttonsPanel.state.alignment = 0;
this.buttonsPanel.attachTo(this.controlsPanel);
if (this.buildButtons(var2) > 0) {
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

private int buildButtons(int[] var1) {
int var2 = 0;
this.buttonCells = new LayoutComponent[20];

int var3;
for(var3 = 0; var3 < 20; ++var3) {
this.buttonCells[var3] = null;
}

for(var3 = 0; var3 < var1.length; ++var3) {
if (var1[var3] == 0) {
this.buttonCells[var1[var3]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 27), this.scratchPad);
} else if (var1[var3] == 6) {
this.buttonCells[var1[var3]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 2), this.scratchPad);
} else {
this.buttonCells[var1[var3]] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
}

if (var1[var3] == 10) {
this.buttonCells[var1[var3]].state.flags = 0;
} else {
this.buttonCells[var1[var3]].state.flags = 2;
}

this.buttonCells[var1[var3]].state.alignment = var3 + 1;
this.buttonCells[var1[var3]].state.name = this.state.name + "_Buttons";
this.buttonCells[var1[var3]].state.alignment = 1;
this.buttonCells[var1[var3]].attachTo(this.buttonsPanel);
if (var1[var3] == 0) {
this.buttonCells[var1[var3]].setString(3, this.buttonLabels[var1[var3]]);
} else {
this.buttonCells[var1[var3]].setString(2, this.buttonLabels[var1[var3]]);
}

if (var1[var3] == 6) {
var2 = 1;
}

this.buttonCells[var1[var3]].setNumber(0, 520 + var1[var3]);
if (ComponentFactory.touchMode) {
this.buttonCells[var1[var3]].eventHandler = new ForwardListener(this);
}
}

return var2;
}

@Override
public void onRebuild() {
this.dispatchState(1);
}

public LayoutComponent getSelectedCell(int var1) {
ComponentGroup var2 = (ComponentGroup)this.getActiveTable();
return var2.getCell(var2.getSelectedRow(), var1);
}

protected void fillRowGroups(int var1) {
int var2 = this.getAllRowGroups().size();
if (var2 >= this.values[10]) {
return;
}

for(int var3 = 0; var3 < this.values[10] - var2; ++var3) {
List<LayoutComponent> var4 = new ArrayList();
for(int var5 = 0; var5 < var1; ++var5) {
LayoutComponent var6 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
var6.attachTo((LayoutComponent)null);
var6.setNumber(2, 0.0D);
var4.add(var6);
}
this.getAllRowGroups().add(var4);
}

}

public void setSize(int var1, int var2) {
this.mainTable.setNumber(var1, var2);
}

public int getRowSize(int var1) {
return ((ComponentGroup)this.mainTable).getRowHeightFor(var1);
}

public int getSelectedIndex() {
return ((ComponentGroup)this.getActiveTable()).getSelectedRow();
}

public boolean isLockedSide() {
return lockedSide;
}

protected LayoutComponent getActiveTable() {
return (LayoutComponent)(lockedSide ? this.mainTable : this.lockTable);
}

public void setSelectedIndex(int var1) {
((ComponentGroup)this.getActiveTable()).selectRow(var1);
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

public void addRowListener(BooleanListener var1) {
this.getRowListeners().add(var1);
}

public void removeRowListener(BooleanListener var1) {
this.getRowListeners().remove(var1);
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
