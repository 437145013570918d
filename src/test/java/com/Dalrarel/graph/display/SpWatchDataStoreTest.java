/*
 * Adds an entry to the KIND_SECOND list of a SpWatchDataStore and checks that it is found there
 * but not under KIND_FIRST. It then clears KIND_SECOND and checks that the entry is gone, so the
 * two lists keep separate entries.
 */
package com.Dalrarel.graph.display;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.Dalrarel.VATFunctions.InstructionHarness;

import org.junit.jupiter.api.Test;

class SpWatchDataStoreTest
{
	@Test
	void theSecondWatchListKeepsItsOwnEntries()
	{
		InstructionHarness h = new InstructionHarness();
		SpWatchDataStore store = new SpWatchDataStore(7, 3, null, h.params, h.dlist);
		store.addEntry(SpWatchDataStore.KIND_SECOND, "RPM", "Engine speed", "rpm");
		assertNotNull(store.findEntry(SpWatchDataStore.KIND_SECOND, "RPM", "Engine speed", "rpm"));
		assertNull(store.findEntry(SpWatchDataStore.KIND_FIRST, "RPM", "Engine speed", "rpm"));
		store.clearEntries(SpWatchDataStore.KIND_SECOND);
		assertNull(store.findEntry(SpWatchDataStore.KIND_SECOND, "RPM", "Engine speed", "rpm"));
	}
}
