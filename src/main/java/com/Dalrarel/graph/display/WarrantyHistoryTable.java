package com.Dalrarel.graph.display;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.VinData;
import com.Dalrarel.core.WarrantyLog;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComponentGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

// shows warranty report with service dates
    public class WarrantyHistoryTable extends DualTablePanel
    implements DataDisplayConstants
{
  public static final int COL_VIN = 0;
  public static final int COL_REPAIR_ORDER = 1;
  public static final int COL_DATETIME = 2;
  
  protected int columnTypes[] =
    {COL_VIN, COL_REPAIR_ORDER, COL_DATETIME};
  public static final String[] COLUMN_NAMES =
    {
      "VIN", "Repair Order", "DateTime",
    };

  public static final int FLAG_HIDE_CLOSED = 0x10;
  public static final int FLAG_HIDE_OPEN = 0x20;
  /**
   * param id of vin string param that will store selected values of vin# in this table
   */
  private static final int VIN_PARAM_ID = 7;
  /**
   * param id of repair order string param that will store selected values of repair
   * order in this table
   */
  private static final int RO_PARAM_ID = 8;
  /**
   * string param that will store selected values of vin# in this table
   */
  StringParameter vinParam = null;
  /**
   * string param that will store selected values of repair order# in this table
   */
  StringParameter roParam = null;

  public static final String[] OPTION_NAMES =
    {
      "Disable Header",
      "No Selection",
      "Add Change View Button",
      "Module Selected Only",
      "Hide Closed Orders",
      "Hide Open Orders"
    };

  WarrantyLog reportData = null;
  ArrayList<String> previousKeys = new ArrayList<>();

  public WarrantyHistoryTable()
  {
    super();
  }

  public WarrantyHistoryTable(ComponentDescriptor descr, ScratchPad owner) {
    super (descr, owner) ;
    refreshPending = true;
    setRedoEnabled (true);
  }

  @Override
  public LayoutComponent createChild (ComponentDescriptor desc,
                                      ScratchPad owner) {
    return new WarrantyHistoryTable (desc, owner);
  }

  /**
   * Copies the values of the selected row into the report data and the
   * vin and repair order string params.
   */
  @Override
  public void onRowChanged() {
    //if roParam is null
    if (roParam == null) { //then set appropriate value in it
      setString(RO_PARAM_ID, getString(RO_PARAM_ID));
    }
    //if vinParam is null
    if (vinParam == null) { //then set appropriate value in it
      setString(VIN_PARAM_ID, getString(VIN_PARAM_ID));
    }
    //if selected row is not valid row in table
    if (((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount() ) {
      mainTable.setNumber(2, 0.0);
      ((ComponentGroup) mainTable).selectRow(0);
      return;
    }
    //reportData should not be null in table and mainTable data should not be null
    if ((reportData != null) && (((ComponentGroup) mainTable).getSelectedComponent() != null)) {
      //loop through all column types in table
      for (int i = 0; i < columnTypes.length; i++) {
        //if column is of type vin#
        if (columnTypes[i] == COL_VIN) { //assign appropriate value in vin param
          reportData.lastOrder =
              ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), i).getString(0);
          if (vinParam != null) {
            vinParam.setValue(reportData.lastOrder);
          }
          VinData vinData = (VinData)scratchPad.getState(17);
          if (vinData == null) {
            vinData = new VinData(scratchPad);
          }
          vinData.vin = reportData.lastOrder;
        }
        //else if column is of type repair order
        else if (columnTypes[i] == COL_REPAIR_ORDER) { //assign appropriate value in ro param
          reportData.lastTimestamp =
              ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), i).getString(0);
          if (roParam != null) {
            roParam.setValue(reportData.lastTimestamp);
          }
        }
      }
    }
  }

  /**
   * If selected row is not valid row in table, then its not processed
   * Otherwise it is checked that any column in table is of type vin or repair order
   * and updates corresponding string params in that case.
   */
  @Override
  protected void onLockChanged() {
    //if roParam is null
    if (roParam == null) { //then assign appropriate value to it
      setString(RO_PARAM_ID, getString(RO_PARAM_ID));
    }
    //if vinParam is null
    if (vinParam == null) { //then assign appropriate value to it
      setString(VIN_PARAM_ID, getString(VIN_PARAM_ID));
    }
    //if table has no selection, then simply return
    if (((ComponentGroup) mainTable).getSelectedRow() == -1) return;
    //if selected row is not a valid row in table, then reset the selection and return
    if (((ComponentGroup) mainTable).getSelectedRow() >= ((ComponentGroup) mainTable).getRowCount() ) {
      mainTable.setNumber(2, 0.0);
      ((ComponentGroup) mainTable).selectRow(0);
      return;
    }
    //mainTable data should not be null
    if ((reportData != null) && (((ComponentGroup) mainTable).getSelectedComponent() != null)) {
      //loop through each column in table
      for (int i = 0; i < columnTypes.length; i++) {
        //if column type is of type vin
        if (columnTypes[i] == COL_VIN) { //then set corresponding value in vin param
          reportData.lastOrder =
              ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), i).getString(0);
          if (vinParam != null) {
            vinParam.setValue(reportData.lastOrder);
          }
          VinData vinData = (VinData)scratchPad.getState(17);
          if (vinData == null) {
            vinData = new VinData(scratchPad);
          }
          vinData.vin = reportData.lastOrder;
        }
        //else if column type is of type repair order
        else if (columnTypes[i] == COL_REPAIR_ORDER) { //then set value in ro param
          reportData.lastTimestamp =
              ((ComponentGroup) mainTable).getCell(((ComponentGroup) mainTable).getSelectedRow(), i).getString(0);
          if (roParam != null) {
            roParam.setValue(reportData.lastTimestamp);
          }
        }
      }
    }
  }

  private boolean hasSelectionChanged() {
    ArrayList checkKeys = new ArrayList ();
    Enumeration keys = reportData.getRefMap().keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = reportData.getRefMap().get(key);
      if (((state.flags & FLAG_HIDE_CLOSED) > 0) &&
          (reportData.getEntryStatus(key, value) == 1)) {
        continue;
      }
      if (((state.flags & FLAG_HIDE_OPEN) > 0) &&
          (reportData.getEntryStatus(key, value) == 0)) {
        continue;
      }
      checkKeys.add (key);
    }
    if (checkKeys.equals(previousKeys)) {
      return (false);
    }
    return (true);
  }

  @Override
  protected int buildRows() {
    reportData = (WarrantyLog)scratchPad.getState(84);
    if (reportData == null) {
      return 1;
    }
    if (!hasSelectionChanged()) {
      if (roParam == null) {
        setString(RO_PARAM_ID, getString(RO_PARAM_ID));
      }
      if (vinParam == null) {
        setString(VIN_PARAM_ID, getString(VIN_PARAM_ID));
      }

      if (((ComponentGroup) mainTable).getRowCount() > 0) {
        int selRow = ((ComponentGroup) mainTable).getSelectedRow();
        if (selRow < 0) {
          selRow = 0;
        }
        if (selRow >= ((ComponentGroup) mainTable).getRowCount()) {
          selRow = ((ComponentGroup) mainTable).getRowCount() - 1;
        }
        for (int i = 0; i < columnTypes.length; i++) {
          if (columnTypes[i] == COL_VIN) {
            if (!reportData.lastOrder.equals(((ComponentGroup) mainTable).getCell(selRow, i).getString(0))) {
              reportData.lastOrder =  ((ComponentGroup) mainTable).getCell(selRow, i).getString(0);
              if (vinParam != null) {
                vinParam.setValue(reportData.lastOrder);
              }
            }
            VinData vinData = (VinData)scratchPad.getState(17);
            if (vinData == null) {
              vinData = new VinData(scratchPad);
            }
            vinData.vin = reportData.lastOrder;
          }
          else if (columnTypes[i] == COL_REPAIR_ORDER) {
            if (!reportData.lastTimestamp.equals(((ComponentGroup) mainTable).getCell(selRow, i).getString(0))) {
              reportData.lastTimestamp =  ((ComponentGroup) mainTable).getCell(selRow, i).getString(0);
              if (roParam != null) {
                roParam.setValue(reportData.lastTimestamp);
              }
            }
          }
        }
      }
      return (1);
    }
    getAllRowGroups().clear();
    previousKeys.clear();
    Enumeration keys = reportData.getRefMap().keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = reportData.getRefMap().get(key);
      if (((state.flags & FLAG_HIDE_CLOSED) > 0) &&
          (reportData.getEntryStatus(key, value) == 1)) {
        continue;
      }
      if (((state.flags & FLAG_HIDE_OPEN) > 0) &&
          (reportData.getEntryStatus(key, value) == 0)) {
        continue;
      }
      previousKeys.add (key);
      ArrayList comp = new ArrayList();

      for (int i = 0 ; i < columnTypes.length; i++) {
        final LayoutComponent subComp =
              ComponentFactory.componentFactory.createChild(
                  new ComponentDescriptor(0, 0), scratchPad);
        subComp.state.flags = (state.flags
                            & 2) == 0
                            ? 256 : 0;
          subComp.state.flags |= 0x200;
          subComp.attachTo((LayoutComponent) null);
          subComp.setNumber (2, 0.0);
          String val = "";
          if (columnTypes[i] == COL_VIN) {
            val = value;
            if (getAllRowGroups().size() == 0) {
              reportData.lastOrder = val;
              if (vinParam != null) {
                vinParam.setValue(val);
              }
              VinData vinData = (VinData)scratchPad.getState(17);
              if (vinData == null) {
                vinData = new VinData(scratchPad);
              }
              vinData.vin = reportData.lastOrder;
            }
          }
          else if (columnTypes[i] == COL_REPAIR_ORDER) {
            val = key;
            if (getAllRowGroups().size() == 0) {
              reportData.lastTimestamp = val;
              if (roParam != null) {
                roParam.setValue(val);
              }
            }
          }
          else if (columnTypes[i] == COL_DATETIME) {
            String timestamp = reportData.findTimestamp (key, value);
            if (timestamp.length() < 14) {
              val = " ";
            }
            else {
              try {
                Date d =
                    new GregorianCalendar(Integer.valueOf(timestamp.substring(0, 4)).intValue(),
                                                   Integer.valueOf(timestamp.substring(4, 6)).intValue() - 1,
                                                   Integer.valueOf(timestamp.substring(6, 8)).intValue(),
                                                   Integer.valueOf(timestamp.substring(8, 10)).intValue(),
                                                   Integer.valueOf(timestamp.substring(10, 12)).intValue(),
                                                   Integer.valueOf(timestamp.substring(12, 14)).intValue()).getTime();
                val = DateFormat.getDateTimeInstance ().format (d);
              }
              catch (Exception ex) {
                val = " ";
              }
            }
          }
          subComp.setString (0, val);
          comp.add (subComp);
      } // for (
      getAllRowGroups().add (comp);
    } // while (keys.hasMoreElements())
    if (getAllRowGroups().size() > 0)
    {
      ((ComponentGroup) mainTable).selectRow(0);
    }
    reportData.dirty = true;
    return (0);
  } // loadTable ()

  @Override
  public void onLayoutChange () {
    super.onLayoutChange();
  }

  @Override
  public void setString(int index, String value) {
    super.setString(index, value);
    switch (index) {
      case 4:
        setNumber(3, (double) value.split("\u0001").length);
        String[] cols = value.split("\u0001");
        columnTypes = new int[cols.length];
        String boldString = "";
        for (int i = 0; i < cols.length; i++) {
          columnTypes[i] = Integer.parseInt(cols[i]);
          if (columnTypes[i] == COL_DATETIME) {
            boldString += "1\u0001";
          }
          else {
            boldString += "0\u0001";
          }
        }
        mainTable.setString(12, boldString);
        break;
     case VIN_PARAM_ID:
        if (layoutInfo2 != null) {
          vinParam = StringParameter.findString(value, null,
                                                layoutInfo2.store, scratchPad);
        }
        else { //then find string param
          vinParam = StringParameter.findString(value, null, null, scratchPad);
        }

        if (vinParam == null) { //if cannot find string param
          //then display error
          Logger.logError (index, index,
                        "Cannot find string parameter: " + value);
        }
        break;
      // find string param of repair order
      case RO_PARAM_ID:
        if (layoutInfo2 != null) {
          roParam = StringParameter.findString(value, null,
                                               layoutInfo2.store, scratchPad);
        }
        else { //then find string param
          roParam = StringParameter.findString(value, null, null, scratchPad);
        }

        if (roParam == null) {
          Logger.logError (index, index,
                        "Cannot find string parameter: " + value);
        }
        break;
    }
  }

  public static void defineOptions(OptionMenu menu)
  {
    menu.addChoice(12, OPTION_NAMES);
    menu.addItem(new OptionItem(1,
                                10,
                                8,
                                "Headers",
                                5));

    menu.addItem(new OptionItem(
          0,
          10,
          8,
          "Columns prefered sizes",
          6));
    menu.addItem(new OptionItem(
          10,
          10,
          8,
          "Columns minimum sizes",
          6));
    menu.addItem(new OptionItem(
          9,
          10,
          8, "Columns maximum sizes",
          6));

    menu.addSortable(
          8,
          16, "Table Background Color");
    menu.addSortedFlag(
          8,
          12, "Background Colors");
    menu.addSortedFlag(
          2,
          13, "Header Background Colors");

    menu.addSortKey(
          8,
          14, "Fonts");
    menu.addSortKey(
          2,
          15, "Fonts Header");
    menu.addZoomOption(5);
    menu.addAlignList(
          8,
          "Alignments", 18);
    menu.addYesNo("Zoomable Headers", 6);
    menu.addRange(
        0, 4, "Function Return", 0.0, 200.0);
    menu.addRange(
        0,
        12,
        "Base Font Size in Percents",
        10.0, 1000.0);

  }

  @Override
  public OptionMenu buildProperties(ScratchPad owner,
                                    int propertiesToShow) {
    final OptionMenu menu = new OptionMenu(owner,
                                         "Contoso Warranty History",
                                         propertiesToShow);
    menu.label = "Tables";
    defineOptions(menu);
    menu.addSelectList(
        0, "Column Types",
        4, COLUMN_NAMES);
    menu.addItem(
        new OptionItem(
        VIN_PARAM_ID, 10,
        0, "Selected VIN string parameter:", 0));
    menu.addItem(
        new OptionItem(
        RO_PARAM_ID, 10,
        0, "Selected RO string parameter:", 0));
    return (menu);
  }

  @Override
  public int getPriority(boolean first) {
    int row = ((ComponentGroup) mainTable).getSelectedRow();
    if (first) {
      row -= 5;
      if (row < 0) {
        row = 0;
      }
    }
    else {
      row += 5;
      if (row >= getAllRowGroups().size()) {
        row = getAllRowGroups().size() -1;
      }
    }
    ((ComponentGroup) mainTable).scrollToRow(row);
    ((ComponentGroup) mainTable).selectRow(row);
    return (0);
  }

  @Override
  public void onActivate() {
    super.onActivate();
    previousKeys.clear();
  }
}
