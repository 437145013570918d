/*
 * Script instruction that toggles the application's secondary-units setting; create builds a
 * configured instance and execute does the toggle. The toggle happens only when both a layout
 * collection and an application config are present in the scratch pad held by the base class.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

import java.util.ArrayList;

public class SwitchUnits extends BaseStringInstruction implements EcuTask
{

    public SwitchUnits()
    {

    }

    public SwitchUnits (int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {
        super(messageId,appId,op,configTable,stackDump);
    }




    @Override
    public int execute(int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {



        // Both states come from the inherited scratchPad, not from the configTable argument, and
        // either lookup may return null.
        LayoutCollection layout = (LayoutCollection)scratchPad.getState(28);
        ApplicationConfig  settings = (ApplicationConfig)scratchPad.getState(7);

        // The layout is only checked for presence and is never used. With both present the setting
        // flips and 0 is returned; otherwise nothing changes and 1 is returned.
        if ((layout != null)&&(settings != null))
        {
            settings.toggleSecondaryUnits();

            return 0;

        }

        return 1;

    }



    @Override
    public EcuTask create(int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {
        return new SwitchUnits(messageId,appId,op,configTable,stackDump);
    }

    @Override
    public String getDescription()
    {
        return "SwitchUnits";
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

}
