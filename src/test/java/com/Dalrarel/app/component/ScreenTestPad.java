package com.Dalrarel.app.component;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.GraphicsSetup;

import javafx.application.Platform;

/**
 * Fills the scratch pad slots in the order of Applets/MainController.initialize, up to the
 * LayoutCollection (slot 28) and its JsComponentFactory (slot 30). FilePathProvider's own
 * constructor loads a Windows DLL, so its folders are set to subfolders of a temp folder.
 */
public final class ScreenTestPad {

    private ScreenTestPad() {
    }

    public static ScratchPad build(Path dir) throws Exception {
        // Each later constructor takes what earlier slots hold, so this order follows
        // MainController.initialize.
        ScratchPad pad = new ScratchPad(119);
        SessionRecorder.getInstance().setContext(new ScratchPad(26));
        SessionRecorder.getInstance().setRootContext(pad);
        // The separator is appended because every folder below is built by concatenation.
        FilePathProvider paths = paths(dir.toString() + File.separator);
        pad.addState(paths, 6);
        ErrorLogger logger = new ErrorLogger(paths, false);
        pad.addState(logger, 4);
        IniSettings kernel = new IniSettings(paths, logger);
        pad.addState(kernel, 21);
        pad.addState(new ApplicationConfig(kernel, false), 7);
        // Results are not kept: these register in the pad, as the LayoutCollection in slot 28 and
        // its factory in slot 30.
        new SystemStringsInitializer(pad);
        new GraphicsSetup(pad);
        new LayoutCollection(false, pad, 1, new PowerManagedVci(pad), 0);
        return pad;
    }

    public static <T> T onFx(Callable<T> job) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(job.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Never call this from the FX thread: it would wait on itself until the 30 s timeout.
        return result.get(30, TimeUnit.SECONDS);
    }

    private static FilePathProvider paths(String dir) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        // allocateInstance runs no constructor, so the DLL is never loaded and every field needed
        // is set here by hand.
        FilePathProvider p = (FilePathProvider) unsafe.allocateInstance(FilePathProvider.class);
        // 48 folders, "dir/0/" to "dir/47/", created so code that writes there finds them.
        String[] dirs = new String[48];
        for (int i = 0; i < dirs.length; i++) {
            dirs[i] = dir + i + File.separator;
            new File(dirs[i]).mkdirs();
        }
        set(p, "directoryPaths", dirs);
        set(p, "filePaths", new String[81]);
        set(p, "fileNames", new String[81]);
        p.screenUtilityDir = dir;
        p.settingsFile = dir + "SLConfig.properties";
        Method names = FilePathProvider.class.getDeclaredMethod("initFileNames");
        names.setAccessible(true);
        // initFileNames is private and runs last, once the fields it works on are set.
        names.invoke(p);
        return p;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // Only fields declared in FilePathProvider itself are found, not those of a superclass.
        Field f = FilePathProvider.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
