/*
 * Builds a stack of keyboard cards from a KeyboardFile, one KeyRow per layout, with a button for
 * each key placed in a 0–100 coordinate space, and turns button events into key strokes through
 * owner.robot. The constructor creates the card container under the owner's child panel and calls
 * buildRow once per layout. Each button carries id 600 plus its index, and each card widget caches
 * its KeyRow. onKeyEvent reads the selected card back from the container, recovers the key index
 * from the event value, and sends either a direct press and release or an Alt plus digit sequence.
 * The set* methods relay styling to every row.
 */
package com.Dalrarel.display;

import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyDefinition;
import com.Dalrarel.app.component.KeyboardFile;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;

class KeyboardCardPanel implements FormatTokens,ScreenConstants
{
    /**
     * One KeyRow per layout in layoutSpec, indexed by layout number and filled by the constructor.
     */
    public KeyRow[] rows=null;
    public LayoutComponent container;
    public KeyboardFile layoutSpec;

    private KeyboardPanel owner;

    public KeyboardCardPanel(KeyboardFile file,KeyboardPanel owner)
    {
        this.layoutSpec=file;
        this.owner=owner;

        // The factory must return a CardHolder here, because onKeyEvent casts the container to
        // read the selected card.
        this.container=owner.ComponentFactory.componentFactory.createChild(
                new ComponentDescriptor(0,47),owner.scratchPad);
        container.state.key=file.language;
        container.state.name="KEYBOARD_CARDS_"+file.keyboardName+"_"+file.language;
        container.attachTo(owner.childPanel);

        rows=new KeyRow[file.layoutCount];
        for(int i=0;i<file.layoutCount;i++)
        {
            rows[i]=new KeyRow(i);
            buildRow(rows[i],file);
        }

    }
    private void buildRow(KeyRow row,KeyboardFile file)
    {
        row.buttonContainer=container.ComponentFactory.componentFactory.createChild(
                new ComponentDescriptor(0,1),container.scratchPad);
        row.buttonContainer.state.name="KeyboardLayout_"+row.index;
        row.buttonContainer.state.style=0;
        row.buttonContainer.attachTo(container);
        row.buttonContainer.setString(0,owner.textValues[1]);
        // cachedData links the card widget back to its KeyRow, so onKeyEvent can find the keys of
        // whichever card is selected.
        row.buttonContainer.cachedData=row;

        int marginTop  = file.getLayoutWidth(row.index);
     	  int marginBot  = file.getLayoutHeight(row.index);
        int marginLeft = file.getLayoutX(row.index);
        int spacing    = file.getLayoutY(row.index);

        // verticalRoom is what is left along a line after both outer margins and the gaps between
        // getLayoutCustomWidth slots, scaled by 100 over getLayoutCustomHeight; e.g. margins 5,
        // gap 2, 3 slots and height 100 give (100-10-4)*100/100 = 86.
        double verticalRoom = (100.0 - 2 * marginTop -
                               (file.getLayoutCustomWidth(row.index) - 1) * marginBot) * 100.0 /
                              file.getLayoutCustomHeight(row.index);
        // horizontalRoom shares what remains after both side margins and the spacing between
        // getLayoutOffsetX lines evenly among the lines; e.g. margin 5, spacing 2 and 4 lines give
        // (100-10-6)/4 = 21, so the lines start at 5, 28, 51 and 74.
        double horizontalRoom = (100.0 - 2 * marginLeft -
                                 (file.getLayoutOffsetX(row.index) - 1) * spacing) /
                                file.getLayoutOffsetX(row.index);



        // Both arrays are sized to the layout's total key count; the getRowWidth values of all
        // lines must not add up to more than this, or the inner loop overruns them.
        row.buttons=new ButtonWidget[file.getLayoutOffsetY(row.index)];
        row.keys=new KeyDefinition[file.getLayoutOffsetY(row.index)];
        int buttonIndex=0;

        double offsetY;
        for (int i = 0; i < file.getLayoutOffsetX(row.index); i++)
        {
            // Centers the line by starting at half the space its keys and gaps leave free; e.g.
            // verticalRoom 86, row height 80 and 5 keys with gap 2 give (100-68.8-8)/2 = 11.6.
            offsetY = (100.0 - verticalRoom * file.getRowHeight(row.index,i) / 100 -
                       (file.getRowWidth(row.index,i) - 1) * marginBot) / 2;

            for (int j = 0; j < file.getRowWidth(row.index,i); j++)
            {
                row.keys[buttonIndex] = file.getKey(row.index, i, j);
                row.buttons[buttonIndex] = container.ComponentFactory.componentFactory.createChild(
                    new ComponentDescriptor(0, 15),
                    container.scratchPad);

                // Keys flagged 0x20 carry their own bounds
                if ( (row.keys[buttonIndex].flags & 0x20) > 0)
                {
                    row.buttons[buttonIndex].state.x = row.keys[buttonIndex].customX;
                    row.buttons[buttonIndex].state.y = row.keys[buttonIndex].customY;
                    row.buttons[buttonIndex].state.width = row.keys[buttonIndex].customWidth;
                    row.buttons[buttonIndex].state.height = row.keys[buttonIndex].customHeight;
                }
                else
                {
                    // In default placement, the running offset gives the position along the line,
                    // the line index gives the line position, the key's share of verticalRoom
                    // gives the width, and the thickness equals horizontalRoom.
                    row.buttons[buttonIndex].state.x = offsetY;
                    row.buttons[buttonIndex].state.y = marginLeft +
                        i * (horizontalRoom + spacing);
                    row.buttons[buttonIndex].state.width = verticalRoom * file.getKeyWidth(row.index,i, j)/
                        100.0;
                    row.buttons[buttonIndex].state.height = horizontalRoom;
                }
                if ( (row.keys[buttonIndex].flags & 0x10) > 0)
				{
                    row.buttons[buttonIndex].state.flags = 1;
				}
                // The running offset advances after every key, including keys with their own
                // bounds, so a custom-placed key still takes up its slot in the line.
                offsetY += verticalRoom * file.getKeyWidth(row.index,i, j) / 100.0 + marginBot;

                row.buttons[buttonIndex].attachTo(row.buttonContainer);
                if (row.keys[buttonIndex].label != null)
				{
                    row.buttons[buttonIndex].setString(0, row.keys[buttonIndex].label);
				}
                if (row.keys[buttonIndex].icon != null)
				{
                    row.buttons[buttonIndex].setString(2, row.keys[buttonIndex].icon);
				}
                // Flag 4 is checked after the label is set, so it replaces any label with the
                // character of keyCode.
                if ( (row.keys[buttonIndex].flags & 4) > 0)
                {
                    row.buttons[buttonIndex].setString(0,
                        String.valueOf( (char) row.keys[buttonIndex].keyCode));
                }

                // onKeyEvent subtracts the 600 offset again; indices restart at 0 in each row, so
                // an id identifies a key only within its own card.
                row.buttons[buttonIndex].setNumber(0, 600 + buttonIndex);

                if ( (row.keys[buttonIndex].flags & 1) > 0)
                {
                    row.buttons[buttonIndex].setEnabledState(false);
                }
                if ( (row.keys[buttonIndex].flags & 2) > 0)
                {
                    row.buttons[buttonIndex].setVisibility(false);
                }
                // The post-increment moves buttonIndex on only after the handler has been set on
                // the current button.
                row.buttons[buttonIndex++].eventHandler = new ButtonWithLabelForwarder(this);
            }
            // In design mode the row container is refreshed after each line of keys is added.
            if(owner.ComponentFactory.designMode)
            row.buttonContainer.onRefresh();
        }
    }


    private void onKeyEvent(ComponentEvent2 e)
    {

        // Only type 0 events act; the event value holds the button id, so subtracting 600 gives
        // the key's index in the selected row.
        if(e.type==0)
        {
            int keyId= (int)e.value-600;
            // Without a robot nothing can be sent, and without a selected card there is no row to
            // look the key up in.
            if(owner.robot==null)return;
            LayoutComponent rowWidget=((CardHolder)container).getSelected();
            if(rowWidget==null)return ;

            KeyRow row=(KeyRow)rowWidget.cachedData;
            // Positive codes are typed; -1 re-shows the container and restores the owner's string
            // slot 3; zero and other negative codes do nothing.
            if(row.keys[keyId].keyCode>0)
            {
                int code;
                // Flag 8 sends the code as a single press and release.
                if( (row.keys[keyId].flags & 8) > 0)
                {
                    owner.robot.keyPress(row.keys[keyId].keyCode);
                    owner.robot.keyRelease(row.keys[keyId].keyCode);
                }
                else
                {
                    // Type the character code as Alt + numeric keypad digits
                    owner.robot.keyPress(java.awt.event.KeyEvent.VK_ALT);
                    // The code is prefixed with 0 and each decimal digit is pressed in turn, e.g.
                    // 233 becomes the keys for 0, 2, 3, 3; a digit with no entry in DIGIT_KEYS is
                    // skipped.
                    String code16 = "0" + String.valueOf(row.keys[keyId].keyCode);
                    for (int n = 0; n < code16.length(); n++)
                    {
                        code = code16.charAt(n) - '0';
                        if (code < FormatTokens.DIGIT_KEYS.length)
                        {
                            owner.robot.keyPress(DIGIT_KEYS[code]);
                            owner.robot.keyRelease(DIGIT_KEYS[code]);
                        }
                    }
                    // Alt is released only after every digit, so it stays held for the whole
                    // sequence.
                    owner.robot.keyRelease(java.awt.event.KeyEvent.VK_ALT);

                }
            }
            else if(row.keys[keyId].keyCode==-1)
            {
                container.onShow();
                owner.setString(3,owner.textValues[3]);
            }
        }
    }

    /**
     * Each set* method below relays its value to every KeyRow, which applies it to each button in
     * the row or, for setLabel, to the row container.
     */
    public void setPrimaryNumber(double n)
    {
        for(int i=0;rows!=null && i<rows.length;i++)
        {
            rows[i].setPrimaryNumber(n);
        }
    }

    public void setSecondaryNumber(double n)
    {
        for(int i=0;rows!=null && i<rows.length;i++)
        {
            rows[i].setSecondaryNumber(n);
        }
    }

    public void setPrimaryText(String text)
    {
         for(int i=0;rows!=null && i<rows.length;i++)
        {
            rows[i].setPrimaryText(text);
        }
    }

    public void setLabel(String text)
    {
         for(int i=0;rows!=null && i<rows.length;i++)
        {
            rows[i].setLabel(text);
        }
    }

        public void setTertiaryText(String text)
    {
         for(int i=0;rows!=null && i<rows.length;i++)
        {
            rows[i].setTertiaryText(text);
        }
    }

    /**
     * Static entry point that gives same-package callers access to the private onKeyEvent.
     */
    static void forwardKeyEvent(KeyboardCardPanel panel,ComponentEvent2 e)
    {
        panel.onKeyEvent(e);
    }
}
