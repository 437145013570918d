package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ResultRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.VCI.init.Obd2Mode06DataInit;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class Mode06Display extends DualTablePanel implements DataDisplayConstants {
    protected int[] columnOrder = {0, 1, 7, 2, 3, 4, 5, 6};
    public static final String[] columnNames = {"Results", "TestInfo", "TestID", "Module", "Value", "Min", "Max", "Units"};
    private ArrayList<ResultRecord> lastResults = new ArrayList();
    protected ModuleRegistry module = null;
    private Obd2Mode06DataInit testInfo;

    public Mode06Display() {
    }

    public Mode06Display(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        this.refreshPending = true;
        this.testInfo = (Obd2Mode06DataInit) pad.getState(25);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new Mode06Display(desc, pad);
    }

    @Override
    protected int buildRows() {
        LayoutComponent cell;
        if (this.testInfo == null) {
            return 1;
        }
        if (this.layoutInfo2 == null) {
            return 1;
        }
        this.module = (ModuleRegistry) this.layoutInfo2.store.getState(1);
        if (this.module == null) {
            return 1;
        }
        ArrayList<ResultRecord> newList = new ArrayList<>();
        for (int i = 0; this.module.getDataList() != null && i < this.module.getDataList().objects.size(); i++) {
            ConversionItem item = this.module.getDataList().objects.get(i);
            if ((item.flags & 2) <= 0) {
                item.flow.collect(newList);
            }
        }
        // Rows are rebuilt only when the results differ from the last ones shown
        if (!hasChanged(newList)) {
            return 1;
        }
        this.lastResults.clear();
        for (int i2 = 0; i2 < newList.size(); i2++) {
            ((ArrayList) this.lastResults).add(newList.get(i2));
        }
        getAllRowGroups().clear();
        for (int i3 = 0; i3 < newList.size(); i3++) {
            ResultRecord result = newList.get(i3);
            ArrayList<LayoutComponent> row = new ArrayList<>();
            for (int i4 = 0; i4 < this.columnOrder.length; i4++) {
                cell = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), this.scratchPad);
                cell.attachTo((LayoutComponent) null);
                cell.setNumber(2, 0.0d);
                if (!globalSettings.textMode06) {
                    formatCell(cell, this.columnOrder[i4], result);
                } else {
                    formatTextCell(cell, this.columnOrder[i4], result);
                }
                row.add(cell);
            }
            getAllRowGroups().add(row);
        }
        return 0;
    }

    // Fills a cell from the raw test values, scaled by the test's unit and conversion tables
    private void formatCell(LayoutComponent cell, int columnIndex, ResultRecord result) {
        boolean fail;
        boolean notCompleted = false;
        if (!result.pass && (this.testInfo.types[result.values[2]] & 1) == 0) {
            result.values[3] = (short) result.values[3];
            for (int i = 3; i <= 5; i++) {
                result.values[i] = (short) result.values[i];
            }
        }
        boolean outOfRange = false;
        if (result.pass) {
            if (result.values[2] == 1) {
                if (result.values[3] < result.values[4]) {
                    outOfRange = true;
                }
            } else if (result.values[3] > result.values[5]) {
                outOfRange = true;
            }
        } else {
            if (result.values[3] < result.values[4] || result.values[3] > result.values[5]) {
                outOfRange = true;
            }
            if (result.values[3] == 0 && result.values[4] == 0 && result.values[5] == 0) {
                notCompleted = true;
            }
        }
        if (notCompleted) {
            fail = true;
        } else {
            fail = false;
        }
        if (fail) {
            cell.caption = "_DALRAREL_SYSTEM_OBDII_MODE06_" + String.valueOf(columnIndex) + "_NotCompleted";
        } else {
            cell.caption = "_DALRAREL_SYSTEM_OBDII_MODE06_" + String.valueOf(columnIndex) + (outOfRange ? "_Fail" : "_Pass");
        }
        if (columnIndex == 0) {
            if (fail) {
                cell.setString(0, imageRef.translate("sTagTestNotCompleted"));
            } else if (outOfRange) {
                cell.setString(0, imageRef.translate("sTagTestFail"));
            } else {
                cell.setString(0, imageRef.translate("sTagTestPass"));
            }
        } else if (columnIndex == 1) {
            String label = result.source.pidName;
            String tidLabel = this.testInfo.names[result.values[1]];
            if (tidLabel.length() > 0) {
                label = label + "\r\n" + tidLabel;
            }
            cell.setString(0, label);
        } else if (columnIndex == 7) {
            cell.setString(0, String.format("MID: $%02X\r\nTID: $%02X", new Object[]{Integer.valueOf(result.source.params[0]), Integer.valueOf(result.values[1])}));
        } else if (columnIndex == 2) {
            cell.setString(0, imageRef.translate("sOBDIIModuleName" + String.format("%03X", new Object[]{Integer.valueOf(result.values[6])})));
        } else if (columnIndex == 3) {
            if (result.pass) {
                cell.setString(0, String.valueOf(result.values[3]));
            } else {
                cell.setString(0, String.format(this.testInfo.labels[result.values[2]], new Object[]{Double.valueOf(((double) result.values[3]) * this.testInfo.factors[result.values[2]])}));
            }
        } else if (columnIndex == 4) {
            if (result.pass) {
                if (result.values[2] == 1) {
                    cell.setString(0, String.valueOf(result.values[4]));
                } else {
                    cell.setString(0, "");
                }
            } else {
                cell.setString(0, String.format(this.testInfo.labels[result.values[2]], new Object[]{Double.valueOf(((double) result.values[4]) * this.testInfo.factors[result.values[2]])}));
            }
        } else if (columnIndex == 5) {
            if (result.pass) {
                if (result.values[2] == 0) {
                    cell.setString(0, String.valueOf(result.values[5]));
                } else {
                    cell.setString(0, "");
                }
            } else {
                cell.setString(0, String.format(this.testInfo.labels[result.values[2]], new Object[]{Double.valueOf(((double) result.values[5]) * this.testInfo.factors[result.values[2]])}));
            }
        } else if (columnIndex == 6) {
            cell.setString(0, this.testInfo.units[result.values[2]]);
        }
    }

    // Fills a cell from the already formatted text fields of the result
    private void formatTextCell(LayoutComponent cell, int columnIndex, ResultRecord result) {
        boolean fail;
        if (!result.pass && (this.testInfo.types[result.values[2]] & 1) == 0) {
            result.values[3] = (short) result.values[3];
            for (int i = 3; i <= 5; i++) {
                result.values[i] = (short) result.values[i];
            }
        }
        boolean outOfRange = true;
        if (result.pass) {
            if (result.values[2] == 1) {
                if (result.minValue.floatValue() < result.nominal.floatValue()) {
                    outOfRange = true;
                } else {
                    outOfRange = false;
                }
            } else if (result.minValue.floatValue() < result.nominal.floatValue() || result.minValue.floatValue() > result.maxValue.floatValue()) {
                outOfRange = true;
            } else {
                outOfRange = false;
            }
        } else if (result.values[3] < result.values[4] || result.values[3] > result.values[5]) {
            outOfRange = true;
        } else {
            outOfRange = false;
        }
        if (outOfRange) {
            fail = true;
        } else {
            fail = false;
        }
        cell.caption = "_DALRAREL_SYSTEM_OBDII_MODE06_" + String.valueOf(columnIndex) + (fail ? "_Fail" : "_Pass");
        if (columnIndex == 0) {
            cell.setString(0, imageRef.translate(fail ? "sTagTestFail" : "sTagTestPass"));
        } else if (columnIndex == 1) {
            cell.setString(0, result.limitLow);
        } else if (columnIndex == 7) {
            cell.setString(0, result.comment);
        } else if (columnIndex == 2) {
            cell.setString(0, result.limitHigh);
        } else if (columnIndex == 3) {
            cell.setString(0, String.valueOf(result.minValue));
        } else if (columnIndex == 4) {
            cell.setString(0, String.valueOf(result.nominal));
        } else if (columnIndex == 5) {
            cell.setString(0, String.valueOf(result.maxValue));
        } else if (columnIndex == 6) {
            cell.setString(0, result.unit);
        }
    }

    @Override
    public void onActivate() {
        this.lastResults.clear();
        this.module = null;
        super.onActivate();
    }

    // True when the new results differ in count or content from the last ones shown
    private boolean hasChanged(ArrayList<ResultRecord> newRoot) {
        if (this.lastResults.size() != newRoot.size()) {
            return true;
        }
        for (int i = 0; i < newRoot.size(); i++) {
            if (!newRoot.get(i).sameValues(this.lastResults.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setString(int index, String value) {
        super.setString(index, value);
        if (index == 46) {
            // Column order is given as indices separated by \u0001
            setNumber(3, (double) value.split("\u0001").length);
            String[] nums = value.split("\u0001");
            this.columnOrder = new int[nums.length];
            for (int i = 0; i < nums.length; i++) {
                this.columnOrder[i] = Integer.parseInt(nums[i]);
            }
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int index) {
        OptionMenu menu = new OptionMenu(pad, "OBDII MODE06 DISPLAY", index);
        menu.label = "Tables";
        DualTablePanel.addOptions(menu);
        menu.addSelectList(0, "Column Types", 46, columnNames);
        return menu;
    }
}
