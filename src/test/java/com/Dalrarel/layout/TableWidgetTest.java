package com.Dalrarel.layout;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The table (component 51) the fault-code, module and DID lists read their selected row's data from. */
class TableWidgetTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        // Ignores the IllegalStateException that Platform.startup throws when the toolkit is
        // already running.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    private static LayoutComponent make(int id) {
        return ((JsComponentFactory) pad.getState(30)).createChild(new ComponentDescriptor(0, id), pad);
    }

    @Test
    void selectedCellCarriesTheSelectedRowsData() throws Exception {
        onFx(() -> {
            LayoutComponent table = make(51);
            table.attachTo(null);
            ComponentGroup rows = (ComponentGroup) table;
            assertNull(rows.getSelectedCell()); // no row yet
            // The asserts below require attached cells to become rows in attach order: P0100 is
            // row 0 and P0200 is row 1.
            for (String code : new String[] { "P0100", "P0200" }) {
                LayoutComponent cell = make(0);
                cell.cachedData = code;
                cell.attachTo(table);
            }
            assertEquals(2, rows.getRowCount());
            rows.selectRow(1);
            assertEquals("P0200", rows.getSelectedCell().cachedData);
            // Selecting back to row 0 checks that the selected cell follows the latest selection,
            // not the first one.
            rows.selectRow(0);
            assertEquals("P0100", rows.getSelectedCell().cachedData);
            return null;
        });
    }

    @Test
    void aReusedCellDropsTheHighlightOfItsLastItem() throws Exception {
        onFx(() -> {
            TableWidget table = (TableWidget) make(51);
            table.attachTo(null);
            TableCellRenderer2 cell = (TableCellRenderer2) new CellFactory(table).call(null);
            // This is the style before any item is rendered. Rendering a highlighted item and then
            // a plain one must bring it back to this.
            String fontSize = cell.getStyle();
            LayoutComponent highlighted = make(0);
            highlighted.attachTo(null);
            // Only the first item has a highlight colour, so any style it leaves on the reused
            // cell shows in the final compare.
            highlighted.highlightColor = java.awt.Color.RED;
            cell.renderItem(highlighted, false);
            LayoutComponent plain = make(0);
            plain.attachTo(null);
            cell.renderItem(plain, false);
            assertEquals(fontSize, cell.getStyle());
            return null;
        });
    }
}
