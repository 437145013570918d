/*
 * Shows text messages on a fixed number of stacked label lines in a GridPane, one message per
 * line, and publishes the shown texts to a streaming API. handleMessage places a new text on a
 * free line, or on the line it asks for, and queues it in waitingEntries when nothing fits;
 * removeMessage, clearIndex and clearSource free lines and then replay that queue. Each shown
 * message is kept in entriesByKey under its text and records, through markOnce and removeKey,
 * which sources still want it; its line is freed when none remain. The handle, remove and clear
 * methods change the map, queue and labels under one fair reentrant lock, and getKind blinks the
 * shown lines.
 */
package com.Dalrarel.chart;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.ui.MessageConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;

public class MessagePanel extends LayoutComponent implements MessageConstants, ExtMessageHandler {
	
	/**
	 * Makes the first hide in getKind only set the hidden flag without blanking the label; it
	 * turns false after that and is never set back here.
	 */
	boolean firstBlink = true; 
	
    public static final int LINES_COUNT_INDEX = 0;
    public static final int BORDER_INDEX = 1;
    public static final int HORIZONTAL_ALIGN_INDEX = 2;
    public static final int VERTICAL_ALIGN_INDEX = 3;
    /**
     * Defaults for number slots 0 to 3, in the order of the index constants above, so a new panel
     * starts with 5 lines.
     */
    public static final double[] DEFAULT_ROW_WEIGHTS = {5, 4, 0, 2};
    public static final int DEFAULT_ROW = 0;
    public static final String[] DEFAULT_UNITS = {"Not Specified"};
    public static final int[] DEFAULT_DECIMALS = {0};

    private GridPane	        grid = new GridPane();

    /**
     * Because entries are keyed by text, a second message with the same text is merged into the
     * existing entry instead of taking another line.
     */
    public Hashtable<String,Message> entriesByKey = new Hashtable(); //index by text
    /**
     * Messages that found no fitting free line; they get another try, in arrival order, whenever a
     * removal or clear replays the queue.
     */
    private ArrayList<Message> waitingEntries = new ArrayList(); //when grid is full
    /**
     * Reentrancy lets the replay loops call handleMessage while this lock is already held.
     */
    private ReentrantLock					    lock = new ReentrantLock(true);
    /**
     * One label per line, indexed by Message.slot; null until rebuildLabels runs.
     */
    private TaggedLabel[] labels = null;
    /**
     * Only used as a built-once flag: rebuildLabels sets it to 1 and onLayoutChange builds the
     * labels only while it is 0.
     */
    private int labelCount = 0;
    /**
     * Scratch values for getKind's blink timing.
     */
    private long currentTime = 0;
    private long elapsedTime = 0;
    private double elapsedSeconds = 0;

    public MessagePanel(){
    }

    public MessagePanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
        super(componentDescriptor, scratchPad);
        defaultValues = DEFAULT_ROW_WEIGHTS;
        defaultTextValues = DEFAULT_UNITS;
        intValues = DEFAULT_DECIMALS;
    }

    @Override
    protected void onLoad(){
        // The FX listeners are attached unless ComponentFactory disables them globally; the width
        // and height listeners below are attached in either case and both call relayout.
        if (!ComponentFactory.listenersDisabled) addFxListeners(null);

        grid.widthProperty().addListener(new GridWidthListener(this));
        grid.heightProperty().addListener(new GridHeightListener(this));
    }

    protected void relayout() {
        // Nothing is sized before the grid has been laid out; a zero size would give every line
        // zero height.
        if (grid.getWidth() == 0 || grid.getHeight() == 0)
            return;

        //vertical layout
        int rows = (int) getNumber(LINES_COUNT_INDEX);
        for (int i = 0; i < rows; i++) {
            //labels have fixed heights
            labels[i].setPrefSize(grid.getWidth(), grid.getHeight() / getNumber(LINES_COUNT_INDEX));
            labels[i].resize(grid.getWidth(), grid.getHeight() / getNumber(LINES_COUNT_INDEX));
        }
    }

    @Override
    public void setNumber(int index, double value) {
        values[index] = value;
        // Changing the line count rebuilds all labels, which also clears every shown and waiting
        // message.
        if (index == LINES_COUNT_INDEX)
            rebuildLabels();
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad scratchPad ) {
        return new MessagePanel(componentDescriptor, scratchPad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int i) {
        OptionMenu menu = new OptionMenu(scratchPad, "MESSAGES", i);
        menu.label = "Extra";
        // The menu keeps the line count within 1 to 100; it is cast to int wherever it sizes or
        // walks the label array.
        menu.addRange(0, LINES_COUNT_INDEX, "Lines count",  1, 100);
        menu.addBorderStyle(0, BORDER_INDEX, "Border");
        menu.addSortable(0, 0, "Background Color");
        menu.addLeftAlign(0, HORIZONTAL_ALIGN_INDEX, "HORIZONTAL ALIGNMENT");
        menu.addVerticalAlign(0, VERTICAL_ALIGN_INDEX, "VERTICAL ALIGNMENT");
        return menu;
    }

    @Override
    public Node getFxNode() {
        return grid;
    }

    public void rebuildLabels() {
        // Marks the labels as built so onLayoutChange does not rebuild them again.
        labelCount = 1;

        // Must run before the array is replaced: clearAll blanks lines by each entry's slot in the
        // old array and empties the map and queue, so no message keeps a slot in the new array.
        clearAll();
        grid.getChildren().clear();
        labels =  new TaggedLabel[(int) getNumber(LINES_COUNT_INDEX)];
        for (int i = 0; i < (int) getNumber(LINES_COUNT_INDEX); i++) {
            labels[i] = new TaggedLabel();
            // Each new line gets the panel's label style class and the background named by text
            // value 0.
            applyStyleName(getStyleIdentifier(null) + "_LABEL", labels[i]);
            grid.add(labels[i], 0, i);
            labels[i].setStyle(styleResolver.toFxBackgroundStyle(styleResolver.getNamedColor(textValues[0], 1)));
        }
    }

    @Override
    public void onStyleChanged(Catalog catalog) {
        // Re-evaluates the text of every occupied line so style changes reach the message text;
        // empty lines keep their blank text.
        for (int i = 0; labels != null && i < labels.length; i++) {
            TaggedLabel label = labels[i];
            if (label != null && label.dataSource != null) {
                label.setText(label.dataSource.evaluateText());
            }
        }
    }

    @Override
    public void clearAll() {
        lock.lock();
        // Blanks the line of every shown message and drops its source marks before the map is
        // emptied; the queue is emptied too, so waiting messages are discarded rather than
        // replayed.
        Enumeration ents = entriesByKey.elements();
        while (ents.hasMoreElements()) {
            final Message message = (Message) ents.nextElement();
            labels[message.slot].setText(" ");
            labels[message.slot].setStyle(styleResolver.toFxBackgroundStyle(styleResolver.getNamedColor(textValues[0], 1)));
            labels[message.slot].dataSource = null;
            message.marks.clear();
        }
        entriesByKey.clear();
        onStreamingReady();
        waitingEntries.clear();
        lock.unlock();
    }

    @Override
    public void onActivate() {
        clearAll();
    }

    @Override
    public void onLayoutChange() {
        // Builds the labels only the first time; later layout changes keep the current lines.
        if (labelCount == 0)
            rebuildLabels();
    }

    @Override
    public int handleMessage(Message message) {
        // Returns 1 when the text was new (shown, queued, or dropped for an invalid position), 3
        // when markOnce on the existing entry returned true and 2 when it returned false.
        int ret = 1;
        lock.lock();
        try {
        Message entry = entriesByKey.get(message.text);

        if (entry == null) {
            //this is the first source trying to add the message
            placeEntry(message);
        } else{
            if (entry.markOnce(message.source)) {
                ret = 3;
            }
            else {
               ret = 2;
            }
        }
        } finally {
            lock.unlock();
        }
        return ret;
    }

    @Override
    public void setString(int index, String value){
        textValues[index] = value;
        // Text value 0 is read by rebuildLabels and clearEntry as the background colour name, so
        // changing it rebuilds the lines with the new background, and clears them, unless
        // listeners are disabled.
        if (index == LINES_COUNT_INDEX) {
            if (!ComponentFactory.listenersDisabled)
                rebuildLabels();
        }
    }

    @Override
    public void clearSource(int source) {
        lock.lock();

        ArrayList<Message> purgeList = new ArrayList();
        // Waiting messages from this source are dropped first so the replay below cannot show
        // them.
        for (int i = 0; i < waitingEntries.size(); i++) {
            if (waitingEntries.get(i).source == source) {
                purgeList.add(waitingEntries.get(i));
            }
        }
        for (int i = 0; i < purgeList.size(); i++) {
            waitingEntries.remove(purgeList.get(i));
        }
        purgeList.clear();

        // Entries left with no marks are only collected here and cleared afterwards, so the map is
        // not changed while its elements are enumerated.
        Enumeration ents = entriesByKey.elements();
        while (ents.hasMoreElements()) {
            final Message entry = (Message) ents.nextElement();
            entry.removeKey(source);
            if (entry.marks.size() == 0)
                purgeList.add(entry);
        }

        for (int i = 0; i < purgeList.size(); i++) {
            clearEntry(purgeList.get(i));
        }

        //now make any waiting message attempt again
        final ArrayList<Message> temp = new ArrayList(waitingEntries);
        waitingEntries.clear();
        for (int i = 0; i < temp.size(); i++) {
            handleMessage(temp.get(i));
        }

        lock.unlock();
    }

    @Override
    public int removeMessage(Message message) {
        // Returns 4 when no shown entry has this text, 1 when the entry lost its last source and
        // its line was freed, and 2 when other sources still mark it.
        int ret = 1;
        lock.lock();
        Message entry = entriesByKey.get(message.text);

        if (entry == null) {
            ret = 4;
            // a waiting entry of this text and source is dropped, so it is not shown later
            waitingEntries.removeIf(m -> m.text.equals(message.text) && m.source == message.source);
        } else{
            entry.removeKey(message.source);
            if (entry.marks.size() == 0){
                clearEntry(entry);
            }
            else {
                ret = 2;
            }
        }

        //now make any waiting message attempt again
        final ArrayList<Message> temp;
        // The replay runs even when no line was freed; messages that still fit nowhere are queued
        // again.
        temp = new ArrayList(waitingEntries);
        waitingEntries.clear();

        for (int i = 0; i < temp.size(); i++) {
            handleMessage(temp.get(i));
        }
        lock.unlock();
        return ret;
    }

    @Override
    public int clearIndex(int index) {
        // Returns 2 for an index outside the lines (checked before locking), 1 for an empty line
        // and 0 when the line's message was removed, whatever sources still mark it.
        int ret = 0;
        if (index < 0 || index >= labels.length)
            return 2;
        lock.lock();
        Message entry = labels[index].dataSource;
        if (entry == null) {
            ret = 1;
        } else {
            entry.clearCache();
            // Frees the line and the map key regardless of any remaining source marks.
            clearEntry(entry);
        }
        final ArrayList<Message> temp;
        temp = new ArrayList(waitingEntries);
        waitingEntries.clear();

        for (int i = 0; i < temp.size(); i++) {
            handleMessage(temp.get(i));
        }
        lock.unlock();
        return ret;
    }

    /**
     * Resets one line to blank text and the default background, unlinks it, removes the entry by
     * its text and republishes the keys; the entry's own marks are left as they are.
     */
    private void clearEntry(final Message entry) {
        labels[entry.slot].setStyle(styleResolver.toFxBackgroundStyle(styleResolver.getNamedColor(textValues[0], 1)));
        labels[entry.slot].setText(" ");
        labels[entry.slot].dataSource = null;
        entriesByKey.remove(entry.text);
        onStreamingReady();
    }

    private void placeEntry(final Message msg) {
        // Starts as unplaced; only a branch that finds a fitting free line overwrites it.
        msg.slot = -1;
        // position -1: first free line, -2: last free line, otherwise a fixed line
        if (msg.position == -1) {
            for (int i = 0; i < getNumber(LINES_COUNT_INDEX); i++) {
                if (labels[i].dataSource == null) {
                    msg.slot = i;
                    break;
                }
            }
        } else if (msg.position == -2) {
            for (int i = (int) getNumber(LINES_COUNT_INDEX) - 1; i >= 0; i--) {
                if (labels[i].dataSource == null) {
                    msg.slot = i;
                    break;
                }
            }
        } else if (msg.position < 0 || msg.position >= getNumber(LINES_COUNT_INDEX))
            return; // invalid grid location


        else {
            // A taken fixed line leaves the slot at -1, so the message waits for that line.
            if (labels[msg.position].dataSource == null)
                msg.slot = msg.position;
        }
        // A slot below 0 means no suitable line was free, so the message waits for removeMessage,
        // clearIndex or clearSource to replay it.
        if (msg.slot < 0)
                waitingEntries.add(msg);
        else {
            showEntry(msg);
            // The sending source becomes the entry's first mark, so removeMessage or clearSource
            // for it frees the line once no other source remains.
            msg.markOnce(msg.source);

            entriesByKey.put(msg.text, msg);

            // Only alert level 2 also pushes the text as an alert through the streaming API.
            if (msg.alertLevel == 2) {
                
                sendAlert(msg);
            }
            onStreamingReady();
        }
    }

    /**
     * Writes the message's evaluated text and background to its line and links the label back to
     * the message, which marks the line as taken for placeEntry and clearIndex.
     */
    private void showEntry(final Message msg) {
        labels[msg.slot].setText(msg.evaluateText());
        labels[msg.slot].setStyle(styleResolver.toFxBackgroundStyle(msg.background));
        labels[msg.slot].dataSource = msg;
    }

    @Override
    public void initStreaming(){
        // The API is fetched once and cached; while the scratch pad has none, each call looks
        // again.
        if (streamingApi != null)
            return; //we already have one, no need to create again
        streamingApi = (StreamingAPI) scratchPad.getState(89);
    }

    private void sendAlert(final Message msg) {
        initStreaming();
        if (streamingApi == null)
            return; //the streaming api is not available
        // One-element array that the streaming API fills with the error text logged on a nonzero
        // result.
        String[] oldesStream = new String[1];

        if (streamingApi.sendAlert("customer", msg.evaluateText(), oldesStream) != 0) {
            logger.log(posX, posY, "Error from sending alert to phone server: " + oldesStream[0]);
        }
    }

    @Override
    public void onStreamingReady() {
        // Nothing is published until initStreaming has obtained an API.
        if (streamingApi == null)
            return;
        // Publishes the full set of shown texts each time, in the Hashtable's enumeration order.
        ArrayList<String> keys = new ArrayList();
        Enumeration ents = entriesByKey.keys();
        while (ents.hasMoreElements())
            keys.add((String) ents.nextElement());
        streamingApi.setMessages(keys);
    }

    // toggles the text of the shown messages once the blink interval has passed
    @Override
    public int getKind() {

        // Seconds since the last reveal, taken modulo 60 after whole-second division; e.g. 75,400
        // ms gives 75, then 15.
        currentTime = System.currentTimeMillis();
        elapsedTime = (currentTime - Message.lastTimestamp);
        elapsedSeconds = (elapsedTime / 1000) % 60;
        
        // Nothing toggles until those seconds exceed Message.phaseIndex while Message.phaseActive
        // is set.
        if (elapsedSeconds > Message.phaseIndex  && Message.phaseActive) {
        	
        	for (int i = 0; i < labels.length; i++) {
            
            if (labels[i].dataSource != null)
            {
                if (labels[i].dataSource.hidden)
                {
                    labels[i].dataSource.hidden = false;
                    // Revealing a line restarts the shared timer, so the next toggle waits for
                    // another interval.
                    Message.lastTimestamp = System.currentTimeMillis();
                    labels[i].setText(labels[i].dataSource.evaluatedText);
                }
                else if (!labels[i].dataSource.hidden)
                {
                	
                	// The very first hide only sets the flag and leaves the text visible; later
                	// hides also blank the label.
                	if(firstBlink) {
                		labels[i].dataSource.refresh();
                		labels[i].dataSource.hidden = true;
                		firstBlink = false;
                	} else {
                          labels[i].dataSource.refresh();
                          labels[i].setText("");
                          labels[i].dataSource.hidden = true;
                     }
                    
                }
            }
        	
        }
                    
        }
        return 0;
    }	
}
