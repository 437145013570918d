package com.Dalrarel.graph.display;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.WarrantyLog;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComponentGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

// shows warranty report with service dates
    public class WarrantyHistoryDetailTable extends DualTablePanel
    implements DataDisplayConstants
{

  public static final int COL_VIN = 0;
  public static final int COL_REPAIR_ORDER = 1;
  public static final int COL_DATETIME = 2;
  public static final int COL_SERVICE_NAME = 3;
  public static final int COL_RECOVERED = 4;
  public static final int COL_CHARGED = 5;
  public static final int COL_USED = 6;

  protected int columnTypes[] =
    {
      COL_VIN, COL_REPAIR_ORDER, COL_DATETIME,
      COL_SERVICE_NAME, COL_RECOVERED, COL_CHARGED,
      COL_USED
    };
  public static final String[] COLUMN_NAMES =
    {
      "VIN", "Repair Order", "DateTime",
      "Service Name", "Recovered", "Charged",
      "Used"
    };

  WarrantyLog reportData = null;

  String lastVin = "";
  String lastRo = "";
  StringParameter totalParam = null;

  public WarrantyHistoryDetailTable()
  {
    super();
  }

  public WarrantyHistoryDetailTable(ComponentDescriptor descr, ScratchPad owner) {
      super (descr, owner) ;
      refreshPending = true;
  }

  @Override
  public LayoutComponent createChild (ComponentDescriptor desc,
                                      ScratchPad owner) {
    return new WarrantyHistoryDetailTable (desc, owner);
  }

  private boolean hasSelectionChanged() {
    if (reportData.lastOrder == null) {
      return (false);
    }
    if (reportData.lastTimestamp == null) {
      return (false);
    }

    // grab an update even if no changed happened
    if (reportData.dirty) {
      reportData.dirty = false;
      return (true);
    }

    if (!lastVin.equals (reportData.lastOrder)
        || !lastRo.equals (reportData.lastTimestamp)) {
      lastVin = reportData.lastOrder;
      lastRo = reportData.lastTimestamp;
      return (true);
    }
    return (false);
  }

  @Override
  protected int buildRows() {
    reportData = (WarrantyLog)scratchPad.getState(84);
    if (reportData == null) {
      return 1;
    }
    if (!hasSelectionChanged()) {
      return (1);
    }
    getAllRowGroups().clear();
    int usage = 0;
    for (int i = 0; i < reportData.size(); i++) {
      String vin =  reportData.getField(i, 1);
      if (!vin.equals (reportData.lastOrder)) {
        continue;
      }
      String ro = reportData.getField(i, 2);
      if (!ro.equals(reportData.lastTimestamp)) {
        continue;
      }
      String name = reportData.getField(i, 7);
      if (name != null) {
        if (name.equals ("RecordStart")) {
          continue;
        }
      }
      try {
        int delta = Integer.parseInt(
              reportData.getField(i, 4));
        usage += delta;
      }
      catch (NumberFormatException ex) {
        ex.printStackTrace();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      ArrayList comp = new ArrayList();

      for (int j = 0 ; j < columnTypes.length; j++) {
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
          if (columnTypes[j] == COL_VIN) {
            val = vin;
          }

          else if (columnTypes[j] == COL_REPAIR_ORDER) {
            val = ro;
          }
          else if (columnTypes[j] == COL_DATETIME) {
            String timestamp =  reportData.getField(i, 0);
            DateFormat df = DateFormat.getDateTimeInstance();
            Date d =
              new GregorianCalendar(Integer.valueOf(timestamp.substring(0, 4)).intValue(),
                                               Integer.valueOf(timestamp.substring(4, 6)).intValue() - 1,
                                               Integer.valueOf(timestamp.substring(6, 8)).intValue(),
                                               Integer.valueOf(timestamp.substring(8, 10)).intValue(),
                                               Integer.valueOf(timestamp.substring(10, 12)).intValue(),
                                               Integer.valueOf(timestamp.substring(12, 14)).intValue()).getTime();
            val  = df.format (d);
          }
          else if (columnTypes[j] == COL_SERVICE_NAME) {
            val = reportData.getField(i, 7);
            if (val == null) {
              val = "Unknown";
            }
          }
          else if (columnTypes[j] == COL_RECOVERED) {
            val = reportData.getField(i, 5);
          }
          else if (columnTypes[j] == COL_CHARGED) {
            val = reportData.getField(i, 6);
          }
          else if (columnTypes[j] == COL_USED) {
            val = reportData.getField(i, 4);
          }
          subComp.setString (0, val);
          comp.add (subComp);
      } // for (
      getAllRowGroups().add (comp);
    }
    if (totalParam == null) {
      setString (7, getString (7));
    }
    if (totalParam != null) {
      totalParam.setValue (Integer.toString (usage));
    }
    return (0);
  }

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
     case 7:
        if (layoutInfo2 != null) {
          totalParam = StringParameter.findString(value, null, layoutInfo2.store, scratchPad);
        }
        else {
          totalParam = StringParameter.findString(value, null, null, scratchPad);
        }
        if (totalParam == null) {
          Logger.logError (index, index,
                        "Cannot find string parameter: " + value);
        }
        break;
    }
  }

  @Override
  public OptionMenu buildProperties(ScratchPad owner,
                                    int propertiesToShow) {
    final OptionMenu menu = new OptionMenu(owner,
                                         "Contoso Warranty History Detail",
                                         propertiesToShow);
    menu.label = "Tables";
    DualTablePanel.addOptions (menu);
    menu.addSelectList(
        0, "Column Types",
        4, COLUMN_NAMES);
    menu.addItem(
        new OptionItem(
        7, 10,
        0, "Refrigerant used param:", 0));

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
    lastVin = "";
  }
}
