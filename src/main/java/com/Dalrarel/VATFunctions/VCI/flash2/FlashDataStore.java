/*
 * Keeps one FlashModule per name for a ScratchPad, registered under state key 22 so that find and
 * obtain give every caller sharing that pad the same store. obtain returns the registered store or
 * builds one, and the constructor does the registering. addModule returns the module of that name
 * or creates and stores it, and clearAll empties each module's files and segments but keeps the
 * modules.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.Enumeration;
import java.util.Hashtable;

public class FlashDataStore extends Frame2 implements EcuDataHandler {
    private Hashtable<String, FlashModule> modules = new Hashtable<String, FlashModule>();

    public FlashDataStore(ScratchPad pad) {
        pad.addState(this, 22);
    }

    static public FlashDataStore obtain(ScratchPad pad) {
        FlashDataStore data = FlashDataStore.find(pad);
        if(data == null)
            data = new FlashDataStore(pad);
        return data;
    }

    static public FlashDataStore find(ScratchPad pad) {
        return (FlashDataStore)pad.getState(22);
    }

    public FlashModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * A second call with the same name returns the first module untouched, so its files and
     * segments are kept.
     */
    public FlashModule addModule(String name) {
        FlashModule module = getModule(name);
        if(module == null) {
            module = new FlashModule(name);
            modules.put(name, module);
        }
        return module;
    }

    public void clearAll() {
        Enumeration<String> keys = modules.keys();
        while(keys.hasMoreElements()){
            String key = keys.nextElement();
            modules.get(key).clear();
        }
    }

    @Override
    public int getMode() { return 161; }

    @Override
    public String getName() {
        return "SPFlashDataCommon";
    }
}
