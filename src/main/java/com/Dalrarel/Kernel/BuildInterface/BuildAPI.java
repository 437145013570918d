/*
 * Gives the application build information, taken either from a native library or from a file. The
 * constructor registers this node in the ScratchPad under state 93 and loads the library from path
 * 70 of the FilePathProvider. When config flag 81 is set, it marks the instance to use file-based
 * info. getBuildInfo then either returns text read from path 71 or calls the native function with
 * fixed-size char buffers. It hands the result or the error text back through one-element arrays.
 */
package com.Dalrarel.Kernel.BuildInterface;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

import java.util.ArrayList;

public class BuildAPI extends DiagnosticNode implements ApiModule, EcuDataHandler {
    /**
     * Kept per instance and starting false, so every new BuildAPI calls System.load.
     */
    boolean libraryLoaded = false;

    // When set, build info is read from a file instead of the native library
    boolean useCachedBuildInfo = false;

    ScratchPad context;

    String cachedBuildString = null;

    private native int fDLLGetBuildInfo(int mode, String[] tags, int bufferSize, char[] info, char[] errorMessage);

    public BuildAPI(ScratchPad context) {
        this.context = context;
        // Registration comes before the library load, so the ScratchPad holds this instance even
        // if System.load throws.
        this.context.addState(this, 93);
        if (!this.libraryLoaded) {
            System.load(((FilePathProvider)context.getState(6)).getFilePath(70));
            this.libraryLoaded = true;
        }
        if ((((ApplicationConfig)context.getState(7)).isConfigEnabled(81))) {
            this.useCachedBuildInfo = true;
        }
    }

    /**
     * Results come back in buildInfo[0] or errorInfo[0], so callers must pass arrays of length at
     * least one. On the file path, mode and data are ignored, errorInfo is untouched and 0 is
     * returned.
     */
    public int getBuildInfo(int mode, ArrayList<String> data, String[] buildInfo, String[] errorInfo) {
        if (this.useCachedBuildInfo) {
            buildInfo[0] = loadBuildString();
            return 0;
        }
        int errorCode = 0;
        String[] tags = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            tags[i] = data.get(i);
        }
        // These sizes must match the 2000 passed as bufferSize below.
        char[] info = new char[2000];
        char[] errorMessage = new char[1000];
        errorCode = fDLLGetBuildInfo(mode, tags, 2000, info, errorMessage);
        if (errorCode != 0) {
            // trim strips trailing NUL and other control characters, so the unused tail of the
            // fixed buffer does not reach the result.
            errorInfo[0] = new String(errorMessage).trim();
        } else {
            buildInfo[0] = new String(info).trim();
        }
        return errorCode;
    }

    /**
     * Lines are joined with no separator, so lines "a" and "b" give "ab".
     */
    String loadBuildString() {
        if (this.cachedBuildString != null) {
            return this.cachedBuildString;
        }
        String filePath = ((FilePathProvider)this.context.getState(6)).getFilePath(71);
        ArrayList<String> lines = new ArrayList<>();
        String file = "";
        FileUtils.readLines(filePath, lines, -1);
        for (int i = 0; i < lines.size(); i++) {
            file = file + lines.get(i);
        }
        return file;
    }

    @Override
    public int getMode() {
        return 159;
    }

    @Override
    public String getName() {
        return "BuildAPI";
    }
}
