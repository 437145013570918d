package com.Dalrarel.graph.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class FreezeDataTableTest
{
	private static ConversionItem item(ScratchPad pad, String name)
	{
		// Only the PID name matters here; the other constructor arguments are left empty.
		ConversionItem c = new ConversionItem(-1, null, 0, pad, null);
		c.pidName = name;
		return c;
	}

	@Test
	void freezeRowsFollowTheDataListAndSkipPidsTheRecordLacks()
	{
		ScratchPad pad = new ScratchPad(256);
		ConversionItem rpm = item(pad, "RPM");
		ConversionItem speed = item(pad, "Speed");
		FaultCode fault = new FaultCode();
		fault.cell = new ResultCollector(pad);
		// The record holds its items both in order and by name; rows are looked up by name.
		fault.cell.objects = new ArrayList<>(List.of(rpm, speed));
		fault.cell.objectsByName = new Hashtable<>();
		fault.cell.objectsByName.put("RPM", rpm);
		fault.cell.objectsByName.put("Speed", speed);

		ProjectNode dataList = new ProjectNode();
		dataList.objects.add(item(pad, "Speed"));
		dataList.objects.add(item(pad, "Load"));
		dataList.objects.add(item(pad, "RPM"));

		// Rows follow the data list's order; Load, missing from the record, is skipped.
		assertEquals(List.of(speed, rpm), FreezeDataTable.collectRows(dataList, fault));
		// Without a data list, the record's own order is kept.
		assertEquals(List.of(rpm, speed), FreezeDataTable.collectRows(null, fault));
		// Without a fault record the result is an empty list, not null.
		assertTrue(FreezeDataTable.collectRows(dataList, null).isEmpty());
	}
}
