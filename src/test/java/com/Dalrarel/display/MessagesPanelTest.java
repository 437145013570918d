/*
 * Shares one FX-built ScratchPad across the class and tests how MessagesPanel handles a message
 * that is waiting while another is shown. The waiting message is removed first and the shown one
 * second. No entry may remain afterwards, so the line freed by the shown message is not given to
 * the message already removed.
 */
package com.Dalrarel.display;

import static com.Dalrarel.VATFunctions.InstructionHarness.set;
import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ConfigIndex;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagesPanelTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    /**
     * The nested values built with set are the same for every message except the text, which
     * appears twice: once at the top level and once inside the first group.
     */
    private static Message message(String text) {
        return new Message(pad, set(new IntValue(0), new StringValue(text), set(new ConfigIndex((byte) 0), new ConfigShort(-1),
                new StringValue(text), new IntValue(0), set(new StringValue("Dialog"), new ConfigShort(12), new IntValue(0xFFFFFF),
                new StringValue("Plain")))), 0, pad, pad);
    }

    @Test
    void removedWaitingMessageIsNotShownWhenALineFrees() throws Exception {
        onFx(() -> {
            MessagesPanel panel = (MessagesPanel) new MessagesPanel().createChild(new ComponentDescriptor(0, 9), pad);
            panel.attachTo(null);
            panel.setNumber(0, 1.0);
            Message shown = message("shown");
            Message waiting = message("waiting");
            panel.handleMessage(shown);
            panel.handleMessage(waiting);
            // This order is what the test covers: the waiting message is gone before the line it
            // waits for becomes free.
            panel.removeMessage(waiting);
            panel.removeMessage(shown);
            assertTrue(panel.entriesByKey.isEmpty());
            return null;
        });
    }
}
