/*
 * Shows text messages on a fixed number of stacked label lines, a grid of value-0 rows by one
 * column. handleMessage places a new text on a line chosen by its position, or queues it when no
 * suitable line is free. A text already shown only records the new source group on the entry
 * displayed. removeMessage, clearSource and clearIndex free a line once no group holds it. They
 * then resubmit every queued entry, so waiting messages fill freed lines in queue order.
 * entriesByKey maps each shown text to its entry, and entries keep their line in slot. The message
 * methods share pendingEntries and labels under one fair ReentrantLock, and labels must be built
 * by rebuildLabels before any message arrives.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.b.fileformat.Catalog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.Dalrarel.VATFunctions.ui.MessageConstants;

public class MessagesPanel
extends LayoutComponent
implements MessageConstants, ExtMessageHandler {
    public static final int PROP_LINES_COUNT = 0;
    public static final int PROP_BACKGROUND = 1;
    public static final int PROP_HORIZONTAL_ALIGNMENT = 2;
    public static final int PROP_VERTICAL_ALIGNMENT = 3;
    /**
     * The defaults are 5 lines, border style 4, horizontal alignment 0 (SwingConstants.CENTER) and
     * vertical value 2, which rebuildLabels leaves at CENTER.
     */
    public static final double[] DEFAULT_DOUBLES = new double[]{5.0, 4.0, 0.0, 2.0};
    public static final int PROP_FIRST_INDEX = 0;
    public static final String[] DEFAULT_STRINGS = new String[]{"Not Specified"};
    public static final int[] DEFAULT_INTS = new int[]{0};
    private JPanel panel = new JPanel();
    /**
     * Keyed by message text, so one text occupies at most one line however many groups send it.
     */
    public Hashtable<String, Message> entriesByKey = new Hashtable<>();
    /**
     * Holds entries waiting for a free line in arrival order. They are retried in that order
     * whenever a line may have been freed.
     */
    private ArrayList<Message> pendingEntries = new ArrayList<>();
    /**
     * A fair lock hands the lock to waiting threads in request order. It must be reentrant because
     * handleMessage is called again while the lock is already held.
     */
    private ReentrantLock lock = new ReentrantLock(true);
    private ColorSwatchLabel[] labels = null;
    /**
     * Stays 0 until the first rebuildLabels, so onLayoutChange builds the lines only once.
     */
    private int initialized = 0;

    public MessagesPanel() {
    }

    public MessagesPanel(ComponentDescriptor descriptor, ScratchPad pad) {
        super(descriptor, pad);
        this.defaultValues = DEFAULT_DOUBLES;
        this.defaultTextValues = DEFAULT_STRINGS;
        this.intValues = DEFAULT_INTS;
    }

    @Override
    protected void onLoad() {
        // The lines are not built here. They appear on the first onLayoutChange, a change of value
        // 0, or a color change in design mode.
        this.addMouseListeners((JComponent) null);
        this.setNumber(1, this.values[1]);
        this.setString(0, this.textValues[0]);
    }

    @Override
    public void setNumber(int index, double value) {
        this.values[index] = value;
        // Changing the line count discards every shown and queued message, because rebuildLabels
        // starts with clearAll.
        if (index == 0) {
            this.rebuildLabels();
        } else if (index == 1) {
            this.applyBorder((int)value, this.panel);
        } else if (index == 2) {
            // Indexes 2 and 3 need labels already built. Here the vertical value goes to JLabel
            // unchecked, so it must be 0, 1 or 3, otherwise JLabel throws
            // IllegalArgumentException.
            for (int i2 = 0; i2 < this.labels.length; ++i2) {
                this.labels[i2].setHorizontalAlignment((int)value);
            }
        } else if (index == 3) {
            for (int i3 = 0; i3 < this.labels.length; ++i3) {
                this.labels[i3].setVerticalAlignment((int)value);
            }
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
        return new MessagesPanel(descriptor, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int id) {
        OptionMenu aOptionMenu = new OptionMenu(pad, "MESSAGES", id);
        aOptionMenu.label = "Extra";
        aOptionMenu.addRange(0, 0, "Lines count", 1.0, 100.0);
        aOptionMenu.addBorderStyle(0, 1, "Border");
        aOptionMenu.addSortable(0, 0, "Background Color");
        aOptionMenu.addLeftAlign(0, 2, "HORIZONTAL ALIGNMENT");
        aOptionMenu.addVerticalAlign(0, 3, "VERTICAL ALIGNMENT");
        return aOptionMenu;
    }

    @Override
    public JComponent getSwingComponent() {
        return this.panel;
    }

    public void rebuildLabels() {
        this.initialized = 1;
        // clearAll has to run while the old array is still in place, because it resets lines
        // through each entry's slot. On the first call labels is null, but the map is empty, so no
        // line is touched.
        this.clearAll();
        this.panel.removeAll();
        // The count is truncated, so 5.7 gives 5 rows. A count of 0 gives a legal grid of 0 rows
        // and 1 column with no lines.
        this.panel.setLayout(new GridLayout((int)this.getNumber(0), 1));
        this.labels = new ColorSwatchLabel[(int)this.getNumber(0)];
        for (int i2 = 0; i2 < (int)this.getNumber(0); ++i2) {
            // Borderless lines at run time, etched borders in the design view.
            this.labels[i2] = new ColorSwatchLabel(styleResolver.getNamedColor(this.textValues[0], 1), !this.componentFactory.designMode);
            this.labels[i2].setHorizontalAlignment((int)this.getNumber(2));
            // The default 2 of value 3 is no vertical key of a label (TOP 1, CENTER 0, BOTTOM 3); such
            // a line keeps CENTER.
            if ((int)this.getNumber(3) != 2) {
                this.labels[i2].setVerticalAlignment((int)this.getNumber(3));
            }
            this.panel.add(this.labels[i2]);
        }
        if (this.componentFactory.designMode) {
            this.panel.updateUI();
        }
    }

    @Override
    public void onStyleChanged(Catalog catalog) {
        // Each line with an entry gets its text recomputed from that entry; free lines keep their
        // single space.
        int i2 = 0;
        while (this.labels != null && i2 < this.labels.length) {
            ColorSwatchLabel aColorSwatchLabel = this.labels[i2];
            if (aColorSwatchLabel != null && aColorSwatchLabel.boundEntry != null) {
                aColorSwatchLabel.setText(aColorSwatchLabel.boundEntry.evaluateText());
            }
            ++i2;
        }
    }

    @Override
    public void clearAll() {
        this.lock.lock();
        Enumeration<Message> e2 = this.entriesByKey.elements();
        while (e2.hasMoreElements()) {
            Message cMessage = e2.nextElement();
            // A shown entry's line is reset to a blank with the panel's color and its group marks
            // are dropped. Queued entries are simply discarded below.
            this.labels[cMessage.slot].setText(" ");
            this.labels[cMessage.slot].setBackground(styleResolver.getNamedColor(this.textValues[0], 1));
            this.labels[cMessage.slot].boundEntry = null;
            cMessage.marks.clear();
        }
        this.entriesByKey.clear();
        this.pendingEntries.clear();
        this.lock.unlock();
    }

    @Override
    public void onActivate() {
        // Every activation starts with an empty panel.
        this.clearAll();
    }

    @Override
    public void onLayoutChange() {
        if (this.initialized == 0) {
            this.rebuildLabels();
        }
    }

    @Override
    public int handleMessage(Message message) {
        // The result is 1 when the text was new, whether it was placed or only queued, so callers
        // cannot tell the two apart. For a text already shown, the incoming message object is not
        // kept: only its source is passed to markOnce, giving 3 when that returns true and 2
        // otherwise.
        int result = 1;
        this.lock.lock();
        try {
        Message cMessage = this.entriesByKey.get(message.text);
        if (cMessage == null) {
            this.placeEntry(message);
        } else if (cMessage.markOnce(message.source)) {
            result = 3;
        } else {
            result = 2;
        }
        } finally {
            this.lock.unlock();
        }
        return result;
    }

    @Override
    public void setString(int index, String value) {
        this.textValues[index] = value;
        if (index == 0) {
            // At run time, lines already in use keep their old background. Each line picks up the
            // new color only when it is released.
            this.panel.setBackground(styleResolver.getNamedColor(value, 1));
            if (this.componentFactory.designMode) {
                this.rebuildLabels();
            }
        }
    }

    @Override
    public void clearSource(int group) {
        // There are three steps: drop queued entries of the group, remove the group from every
        // shown entry, then free the lines whose entries have no marks left.
        this.lock.lock();
        ArrayList<Message> keys = new ArrayList<Message>();
        for (int i2 = 0; i2 < this.pendingEntries.size(); ++i2) {
            if (this.pendingEntries.get(i2).source != group) continue;
            keys.add(this.pendingEntries.get(i2));
        }
        for (int i3 = 0; i3 < keys.size(); ++i3) {
            this.pendingEntries.remove(keys.get(i3));
        }
        keys.clear();
        Enumeration<Message> e2 = this.entriesByKey.elements();
        while (e2.hasMoreElements()) {
            Message cMessage = e2.nextElement();
            cMessage.removeKey(group);
            if (cMessage.marks.size() != 0) continue;
            // Entries are collected first and released only after the enumeration ends, because
            // releaseLabel removes them from the map being enumerated.
            keys.add(cMessage);
        }
        for (int i4 = 0; i4 < keys.size(); ++i4) {
            this.releaseLabel(keys.get(i4));
        }
        ArrayList<Message> buffer = new ArrayList<Message>(this.pendingEntries);
        this.pendingEntries.clear();
        for (int i5 = 0; i5 < buffer.size(); ++i5) {
            // Resubmission happens under the lock already held. handleMessage queues again
            // anything that still finds no line.
            this.handleMessage(buffer.get(i5));
        }
        this.lock.unlock();
    }

    @Override
    public int removeMessage(Message message) {
        // The result is 1 when the line is freed, 2 while other groups still hold the text, and 4
        // when the text is not shown. For example, "X" held by groups 4 and 7 gives 2 when group 4
        // removes it, and 1 when group 7 then removes it and the line frees.
        int result = 1;
        this.lock.lock();
        Message cMessage = this.entriesByKey.get(message.text);
        if (cMessage == null) {
            // 4 means the text is not shown; a waiting entry of this text and group is dropped, and
            // the other waiting entries are still retried below.
            result = 4;
            this.pendingEntries.removeIf(m -> m.text.equals(message.text) && m.source == message.source);
        } else {
            cMessage.removeKey(message.source);
            if (cMessage.marks.size() == 0) {
                this.releaseLabel(cMessage);
            } else {
                result = 2;
            }
        }
        // Copied and cleared first, because handleMessage queues again whatever still finds no line.
        ArrayList<Message> buffer = new ArrayList<Message>(this.pendingEntries);
        this.pendingEntries.clear();
        for (int i2 = 0; i2 < buffer.size(); ++i2) {
            this.handleMessage(buffer.get(i2));
        }
        this.lock.unlock();
        return result;
    }

    @Override
    public int clearIndex(int index) {
        // The result is 0 when the line held an entry that is now freed, and 1 when it was already
        // empty; the queue is retried in both cases. It is 2 for an index out of range, and then
        // the lock is never taken. labels must already be built.
        int result = 0;
        if (index >= 0 && index < this.labels.length) {
            this.lock.lock();
            Message cMessage = this.labels[index].boundEntry;
            if (cMessage == null) {
                result = 1;
            } else {
                cMessage.clearCache();
                this.releaseLabel(cMessage);
            }
            ArrayList<Message> temporaryList = new ArrayList<Message>(this.pendingEntries);
            this.pendingEntries.clear();
            for (int i2 = 0; i2 < temporaryList.size(); ++i2) {
                this.handleMessage(temporaryList.get(i2));
            }
            this.lock.unlock();
        } else {
            result = 2;
        }
        return result;
    }

    private void releaseLabel(Message message) {
        // The line takes the current background color again, and the text mapping is removed.
        // Because the map holds one entry per text, the entry removed is the one released.
        this.labels[message.slot].setBackground(styleResolver.getNamedColor(this.textValues[0], 1));
        this.labels[message.slot].setText(" ");
        this.labels[message.slot].boundEntry = null;
        this.entriesByKey.remove(message.text);
    }

    /**
     * Preferred slot -1 takes the first free line, -2 the last free line, otherwise that exact line.
     * Entries without a free line wait in the pending list.
     */
    private void placeEntry(Message message) {
        // The slot is reset to -1 first, so a queued entry never keeps a line it held before.
        message.slot = -1;
        if (message.position == -1) {
            for (int i2 = 0; i2 < this.getNumber(0); ++i2) {
                if (this.labels[i2].boundEntry != null) continue;
                message.slot = i2;
                break;
            }
        } else if (message.position == -2) {
            for (int i3 = (int)this.getNumber(0) - 1; i3 >= 0; --i3) {
                if (this.labels[i3].boundEntry != null) continue;
                message.slot = i3;
                break;
            }
        } else {
            if (message.position < 0 || !((double)message.position < this.getNumber(0))) {
                return;
            }
            if (this.labels[message.position].boundEntry == null) {
                message.slot = message.position;
            }
        }
        if (message.slot < 0) {
            this.pendingEntries.add(message);
        } else {
            this.showEntry(message);
            // Records the entry's own group so a later handleMessage of the same text with that group
            // is counted.
            message.markOnce(message.source);
            // The map keeps this message object, so later handleMessage calls record their groups
            // on it.
            this.entriesByKey.put(message.text, message);
        }
    }

    private void showEntry(Message message) {
        // boundEntry links the line back to its entry for clearIndex and onStyleChanged, which
        // work from the line rather than the text.
        this.labels[message.slot].setText(message.evaluateText());
        this.labels[message.slot].setFont(message.font);
        this.labels[message.slot].setBackground(message.background);
        this.labels[message.slot].setForeground(message.foreground);
        this.labels[message.slot].boundEntry = message;
    }
}
