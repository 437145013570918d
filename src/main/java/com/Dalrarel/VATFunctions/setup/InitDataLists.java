/*
 * Builds the shared data list catalogue once and stores nothing else. When string-table slot 5
 * already holds a catalogue, execute returns 0 at once. Otherwise it creates one and loads it.
 * Without an active module registry, the loading uses only the step's own data. With one, it uses
 * dynamic items for the selected system, the step's data under the selected module's group, and
 * each registry entry's attached data. Loading nothing counts as error 543.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitDataLists extends com.Dalrarel.VATFunctions.BaseFunction implements EcuTask {

	public InitDataLists() {
	}

	public InitDataLists(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		super(callerId, stepIndex, dataSource, scratchPad, blockGroup);
	}

  @Override
  public int execute(
      int callerId,
      int stepIndex,
      EcuDataHandler dataSource,
      ScratchPad scratchPad,
      ArrayList<Object> blockGroup) {
    int dataSeen = 0;
    int status = errorCode;

    if (status != 0) {
      return status;
    }

    SpDataList initDataLists = (SpDataList) stringTable.getState(5);

    if (initDataLists == null) {

      initDataLists = new SpDataList(callerId, stepIndex, stringTable, this.scratchPad);
      // A catalogue that fails to construct passes its error into errorCode, so later execute
      // calls return it at once.
      if (initDataLists.errorCode != 0) {
        errorCode = initDataLists.errorCode;
        return errorCode;
      }

      vehicle.queue.refreshFallback(this.scratchPad);

      if (vehicle.activeModule == null) {
        // No module registry.
        if (dataSource == null) {
          // Without a registry the step's own data is the only source; 543 is returned when that
          // is also absent.
          return 543;
        } else {
          // A null group and name index -1 load the data without a module association.
          initDataLists.loadFromData(null, (ValueSet) dataSource, -1);
        }

      } else { // module registry exists(Module Selected)
        ActionSelectNavigator actionSelectNavigator = (ActionSelectNavigator) this.scratchPad.getState(2);
        String systemTypeName = SystemLocator.getSystemTypeName(actionSelectNavigator);
        if (systemTypeName != null) {
          // loadDynamicItems returns a count that adds to dataSeen, both for the system type name
          // and for the selected module's group.
          dataSeen += initDataLists.loadDynamicItems(systemTypeName);
        }

        ModuleView systemActionSelected = SystemLocator.findSystemTypeDef(actionSelectNavigator, vehicle);

        if (systemActionSelected != null) {
          dataSeen += initDataLists.loadDynamicItems(systemActionSelected.group);
        }

        if (dataSource != null) {
          if (systemActionSelected != null) {
            // The step's own data is tied to the selected module's group and name index when a
            // module is selected, otherwise loaded without one.
            initDataLists.loadFromData(systemActionSelected.group, (ValueSet) dataSource, systemActionSelected.nameIndex);
          } else {
            initDataLists.loadFromData(null, (ValueSet) dataSource, -1);
          }
          dataSeen++;
        }
        // The abort flag ends the loop early, leaving the entries already loaded in the catalogue.
        for (int i = 0; i < vehicle.activeModule.entries.size() && !outputSet.abortFlag; i++) {
          ModuleView systemElement = vehicle.activeModule.entries.get(i);
          // Segment 3 of a registry entry holds its data-list definitions; entries without it are
          // skipped and not counted.
          ValueSet data = (ValueSet) systemElement.getSegment(3);
          if (data != null) {
            initDataLists.loadFromData(systemElement.group, data, systemElement.nameIndex);
            dataSeen++;
          }
        }
        // dataSeen is the sum of the dynamic item counts plus one for each data set loaded; 0
        // means nothing was found, and 543 is stored so later calls return it at once.
        if (dataSeen == 0) {

          logger.logError(callerId, stepIndex, "Data is not attached");
          errorCode = 543;
          return errorCode;
        }
      }
    }

    return 0;
  }

	@Override
	public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		return new InitDataLists(callerId, stepIndex, dataSource, scratchPad, blockGroup);
	}

	@Override
	public String getDescription() {
		return "InitDataLists";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
