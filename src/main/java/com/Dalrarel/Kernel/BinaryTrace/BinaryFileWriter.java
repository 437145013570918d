/*
 * Wraps a native trace-writing library, loaded with System.load, and turns Java strings and lists
 * into the length-plus-char-array arguments its functions take. Most record methods come in pairs:
 * a short overload that targets file 0, and a full one that takes a fileId and returns 0 without
 * calling the library when fileId is 0 and the skipWrites flag is set. writeFile, appendFile and
 * startNewFile raise that flag for file 0 while they run and clear it afterwards. writeFile and
 * startNewFile also hold both fair locks, so addSMState and addLinkMsg calls wait until they
 * finish. The registry, recycle-bin, string-copy and header-reading helpers call the same library
 * but do not check the flag.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.Kernel.decode.OptionProperty;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * When built through a pad constructor with register true, the object is added to the pad as state
 * 53. As a diagnostic node it reports a fixed name and mode, and its addToTree adds no nodes.
 */
public class BinaryFileWriter extends DiagnosticNode implements ApiModule, EcuDataHandler {
    public static final int FILE_SLOT_0 = 0;
    public static final int FILE_SLOT_1 = 1;
    public static final int FILE_SLOT_2 = 2;
    public static final int FILE_SLOT_3 = 3;
    public static final int ENTRY_TYPE_0 = 0;
    public static final int ENTRY_TYPE_1 = 1;
    public static final int ENTRY_TYPE_2 = 2;
    public static final int ENTRY_TYPE_3 = 3;
    public static final int ENTRY_TYPE_4 = 4;
    public static final int ENTRY_TYPE_5 = 5;
    public static final int ENTRY_TYPE_6 = 6;
    public static final int ENTRY_TYPE_7 = 7;
    public static final int ENTRY_TYPE_8 = 8;
    public static final int ENTRY_TYPE_9 = 9;
    /**
     * Static, so one setting serves every instance. The constructors call initLibrary, so a change
     * must be made before construction to affect the first init, or be followed by an explicit
     * initLibrary call.
     */
    public static boolean useDefaultLibrary;
    // While set, writes aimed at file 0 are skipped (the main file is being written or restarted).
    private int skipWrites;
    /**
     * Taken by addSMState around each state record, and by writeFile and startNewFile together
     * with msgLock. It is created fair, so waiting threads get it in arrival order.
     */
    private ReentrantLock stateLock;
    /**
     * Taken by addLinkMsg and addLinkMsgPacked around each message, and by writeFile and
     * startNewFile while they run. The other add methods take neither lock.
     */
    private ReentrantLock msgLock;
    /**
     * Supplies the native library path and the trace file paths used by initLibrary. It must be
     * set before System.load and initLibrary run.
     */
    FilePathProvider paths;
    /**
     * Read only in the pad constructor. The constructor that takes a FilePathProvider leaves it
     * null.
     */
    ApplicationConfig config;

    public BinaryFileWriter(ScratchPad pad) {
        this(pad, true);
    }

    /**
     * The order matters. paths comes from the pad before System.load, because the library path is
     * read from it, and the library must be loaded before initLibrary makes the first native call.
     */
    public BinaryFileWriter(final ScratchPad pad, final boolean register) {
        this.skipWrites = 0;
        this.stateLock = new ReentrantLock(true);
        this.msgLock = new ReentrantLock(true);
        this.paths = null;
        if (register) {
            // Registers this object in the pad under state 53 only when register is true. The
            // one-argument constructor always does so.
            pad.addState(this, 53);
        }
        // State 6 must hold a FilePathProvider, or the cast throws ClassCastException. If getState
        // returns null, the next line throws NullPointerException.
        this.paths = (FilePathProvider)pad.getState(6);
        System.load(this.paths.getFilePath(FilePathProvider.BINARY_WRITER_DLL));
        this.config = (ApplicationConfig)pad.getState(7);
        // A positive config value 33 starts the object with file-0 writes suppressed. Calls to
        // writeFile, appendFile or startNewFile with a fileId other than 0 still run, and they
        // reset the flag to 0 when done, which also clears this start-up value.
        if (this.config.getConfigValue(33) > 0) {
            this.skipWrites = 1;
        }
        this.initLibrary();
    }

    /**
     * Builds a writer without a pad. Nothing is registered, config stays null and the skip flag
     * starts at 0, but the library is still loaded and initialised from the given paths.
     */
    public BinaryFileWriter(final FilePathProvider paths) {
        this.skipWrites = 0;
        this.stateLock = new ReentrantLock(true);
        this.msgLock = new ReentrantLock(true);
        this.paths = null;
        this.paths = paths;
        System.load(this.paths.getFilePath(FilePathProvider.BINARY_WRITER_DLL));
        this.initLibrary();
    }

    @Override
    public String getName() {
        return "BinaryFileWriter";
    }

    @Override
    public int getMode() {
        return 102;
    }

    /**
     * Passes the Java String straight to the library, unlike the other helpers, which send char
     * arrays with lengths.
     */
    public int deleteToRecycleBin(final String lpFileName) {
        return this.fDLLDeleteToRecycleBin(lpFileName);
    }

    /**
     * pathName and name each go as a char array followed by its length. returnedValue is passed as
     * is for the library to fill, and the library's result is returned unchanged.
     */
    public int getRegKeyDword(final int root, final String pathName, final String name, final int[] returnedValue) {
        return this.fDLLGetRegKeyDword(root, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), returnedValue);
    }

    public int setRegKeyDword(final int root, final String pathName, final String name, final int dwWriteValue, final int dwOptions) {
        return this.fDLLSetRegKeyDword(root, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), dwWriteValue, dwOptions);
    }

    /**
     * Calls the same native function as setRegKeyDword, with the same arguments.
     */
    public int storeRegKeyDword(final int root, final String pathName, final String name, final int dwWriteValue, final int dwOptions) {
        return this.fDLLSetRegKeyDword(root, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), dwWriteValue, dwOptions);
    }

    /**
     * Error text is discarded, because the full overload gets null for errorText.
     */
    public int getRegKeyString(final int root, final String pathName, final String name, final String[] returnedValue) {
        return this.getRegKeyString(root, pathName, name, returnedValue, null);
    }

    public int getRegKeyString(final int root, final String pathName, final String name, final String[] returnedValue, final String[] errorText) {
        // The library writes into fixed buffers: 512 chars for the value and 1000 for the error
        // text.
        final char[] tmpReturnedValue = new char[512];
        final char[] tmpErrorText = new char[1000];
        final int result = this.fDLLGetRegKeyString(root, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), tmpReturnedValue, tmpErrorText);
        if (result == 0) {
            // trim removes every char at or below the space, so the zero chars left in the unused
            // tail of the buffer are dropped. On a non-zero result returnedValue is left as it
            // was.
            returnedValue[0] = new String(tmpReturnedValue).trim();
        }
        else if (errorText != null) {
            // Reached only on a non-zero result. The error text is kept only when the caller
            // passed an array for it.
            errorText[0] = new String(tmpErrorText).trim();
        }
        return result;
    }

    public int setRegKeyString(final int root, final String pathName, final String name, final String writeValue, final int dwOptions) {
        return this.setRegKeyString(root, pathName, name, writeValue, dwOptions, null);
    }

    public int setRegKeyString(final int root, final String pathName, final String name, final String writeValue, final int dwOptions, final String[] errorText) {
        final char[] tmpErrorText = new char[1000];
        // Unlike pathName and name, writeValue has its length sent before its chars. errorText[0]
        // is set only on a non-zero result, from the 1000-char buffer with trailing zero chars
        // trimmed.
        final int result = this.fDLLSetRegKeyString(root, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), writeValue.length(), writeValue.toCharArray(), dwOptions, tmpErrorText);
        if (result != 0 && errorText != null) {
            errorText[0] = new String(tmpErrorText).trim();
        }
        return result;
    }

    public int deleteRegKey(final int dwKeyRoot, final String pathName, final String name, final String[] errorText) {
        final char[] tmpErrorText = new char[1000];
        // A zero result leaves errorText alone. A non-zero result fills errorText[0] when
        // errorText is non-null, as in setRegKeyString.
        final int result = this.fDLLDeleteRegKey(dwKeyRoot, pathName.toCharArray(), pathName.length(), name.toCharArray(), name.length(), tmpErrorText);
        if (result != 0 && errorText != null) {
            errorText[0] = new String(tmpErrorText).trim();
        }
        return result;
    }

    public int addSMState(final int startTime, final int duration, final int machineIndex, final int state, final int returnCode) {
        // Short overloads like this one aim every record at file 0, so these are the calls the
        // skip flag suppresses.
        return this.addSMState(0, startTime, duration, machineIndex, state, returnCode);
    }

    public int addSMState(final int fileId, final int startTime, final int duration, final int machineIndex, final int state, final int returnCode) {
        // Returns 0 without calling the library while file-0 writes are suppressed. Other file ids
        // always go through.
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Serialises state records with each other and with writeFile and startNewFile, which hold
        // this lock for their whole library call.
        this.stateLock.lock();
        final int result = this.fDLLAddSMState(fileId, startTime, duration, machineIndex, state, returnCode);
        this.stateLock.unlock();
        return result;
    }

    public int addMachineInfo(final int index, final int stateCount, final int[] stateNumbers, final int[] stateKinds) {
        return this.addMachineInfo(0, index, stateCount, stateNumbers, stateKinds);
    }

    public int addMachineInfo(final int fileId, final int index, final int stateCount, final int[] stateNumbers, final int[] stateKinds) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // stateNumbers and stateKinds are handed over with stateCount as given. No lock is taken,
        // and counts are not checked against the array sizes.
        return this.fDLLAddMachineInfo(fileId, index, stateCount, stateNumbers, stateKinds);
    }

    public int addLinkMsg(final int timestamp, final int direction, final int busId, final int hardwareId, final int type, final int length, final char[] message) {
        return this.addLinkMsg(0, timestamp, direction, busId, hardwareId, type, length, message);
    }

    public int addLinkMsg(final int fileId, final int timestamp, final int direction, final int busId, final int hardwareId, final int type, final int length, final char[] message) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Shares msgLock with addLinkMsgPacked, so messages reach the library one at a time
        // whichever method sends them.
        this.msgLock.lock();
        final int result = this.fDLLAddLinkMsg(fileId, timestamp, direction, busId, hardwareId, type, length, message);
        this.msgLock.unlock();
        return result;
    }

    public int writeLinkMsg(final int timestamp, final int direction, final int busId, final int hardwareId, final int type, final int id, final int length, final char[] message) {
        // Despite its name, this records into file 0 through addLinkMsgPacked, so id is packed in
        // front of the message.
        return this.addLinkMsgPacked(0, timestamp, direction, busId, hardwareId, type, id, length, message);
    }

    // The id is written in front of the message as four chars, most significant byte first.
    public int addLinkMsgPacked(final int fileId, final int timestamp, final int direction, final int busId, final int hardwareId, final int type, final int id, final int length, final char[] message) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // message must hold at least length chars, or the copy loop throws
        // ArrayIndexOutOfBoundsException before anything reaches the library.
        final char[] tmpString = new char[4 + length];
        // Example: id 0x12345678 with length 3 gives a 7-char buffer that starts 0x12, 0x34, 0x56,
        // 0x78 and then holds message[0..2]. The library is told the length is 7.
        tmpString[0] = (char) ((0xFF000000 & id) >> 24);
        tmpString[1] = (char) ((0xFF0000 & id) >> 16);
        tmpString[2] = (char) ((0xFF00 & id) >> 8);
        tmpString[3] = (char) (0xFF & id);
        for (int i = 0; i < length; ++i) {
            tmpString[4 + i] = message[i];
        }
        // The buffer is built before the lock is taken, so only the library call itself is
        // serialised.
        this.msgLock.lock();
        final int result = this.fDLLAddLinkMsg(fileId, timestamp, direction, busId, hardwareId, type, length + 4, tmpString);
        this.msgLock.unlock();
        return result;
    }

    public int addConvertedValue(final String valueName, final int valueType, final double dbValue) {
        return this.addConvertedValue(0, valueName, valueType, dbValue);
    }

    public int addConvertedValue(final int fileId, final String valueName, final int valueType, final double dbValue) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // valueName must be non-null. Its length goes before its chars, followed by the type and
        // the double as given.
        return this.fDLLAddConvertedValue(fileId, valueName.length(), valueName.toCharArray(), valueType, dbValue);
    }

    public int addStringValue(final String valueName, final int valueType, final String stringValue) {
        return this.addStringValue(0, valueName, valueType, stringValue);
    }

    public int addStringValue(final int fileId, final String valueName, final int valueType, final String stringValue) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Both strings must be non-null. Each is sent as its length followed by its chars, with
        // valueType between them.
        return this.fDLLAddStringValue(fileId, valueName.length(), valueName.toCharArray(), valueType, stringValue.length(), stringValue.toCharArray());
    }

    public int addLanguage(final int languageId, final int languageLength, final char[] language) {
        return this.addLanguage(0, languageId, languageLength, language);
    }

    public int addLanguage(final int fileId, final int languageId, final int languageLength, final char[] language) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // languageLength and language are passed unchanged. No copy or length check is made.
        return this.fDLLAddLanguage(fileId, languageId, languageLength, language);
    }

    public int addBookmark(final int timestamp, final int bookmarkId, final String bookmarkName, final int descriptionId, final String description) {
        return this.addBookmark(0, timestamp, bookmarkId, bookmarkName, descriptionId, description);
    }

    /**
     * bookmarkName and description must be non-null. descriptionId is passed unchanged.
     */
    public int addBookmark(final int fileId, final int timestamp, final int bookmarkId, final String bookmarkName, final int descriptionId, final String description) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // bookmarkId goes before the name and descriptionId before the description, each string as
        // its length then its chars.
        return this.fDLLAddBookmark(fileId, timestamp, bookmarkId, bookmarkName.length(), bookmarkName.toCharArray(), descriptionId, description.length(), description.toCharArray());
    }

    public int addOption(final String type, final String description, final int optionId, final int dataFlags, final int catalogStartIndex, final String typeDisplay, final String descriptionDisplay, final String[] properties) {
        return this.addOption(0, type, description, optionId, dataFlags, catalogStartIndex, typeDisplay, descriptionDisplay, properties);
    }

    /**
     * Null type or description is sent as an empty string. typeDisplay, descriptionDisplay and
     * properties must be non-null; an empty properties array sends a count of 0. Each property
     * string is copied to its own char array, with its length kept at the same position in pNames.
     */
    public int addOption(final int fileId, final String type, final String description, final int optionId, int dataFlags, final int catalogStartIndex, final String typeDisplay, final String descriptionDisplay, final String[] properties) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        String name = type;
        if (name == null) {
            name = "";
        }
        String value = description;
        if (value == null) {
            value = "";
        }
        // Example: properties {"ab", "xyz"} gives pNames {2, 3}, pValues {['a','b'],
        // ['x','y','z']} and a count of 2. A null element throws NullPointerException when its
        // length is read.
        final int[] pNames = new int[properties.length];
        final char[][] pValues = new char[properties.length][];
        for (int i = 0; i < properties.length; ++i) {
            pNames[i] = properties[i].length();
            pValues[i] = new char[properties[i].length()];
            for (int j = 0; j < properties[i].length(); ++j) {
                pValues[i][j] = properties[i].toCharArray()[j];
            }
        }
        // typeDisplay and descriptionDisplay follow catalogStartIndex as length-then-chars pairs.
        // In the native call pValues comes before pNames, the reverse of the other string pairs.
        return this.fDLLAddOption(fileId, optionId, dataFlags, name.length(), name.toCharArray(), value.length(), value.toCharArray(), catalogStartIndex, typeDisplay.length(), typeDisplay.toCharArray(), descriptionDisplay.length(), descriptionDisplay.toCharArray(), pValues, pNames, properties.length);
    }

    public int addNodeInfo(final int fileId, final int nodeIndex, final int parentNodeIndex, final String nodeInfoName, final String nodeInfoSubName, final ArrayList<OptionProperty> config, final int nodeInfoMode, final int logFileType, final int jobStatus) {
        // Forwards with 0 as fileId, so every argument shifts one place: this overload's fileId
        // becomes nodeIndex, nodeIndex becomes parentNodeIndex, and parentNodeIndex becomes
        // nodeType.
        return this.addNodeInfo(0, fileId, nodeIndex, parentNodeIndex, nodeInfoName, nodeInfoSubName, config, nodeInfoMode, logFileType, jobStatus);
    }

    public int addNodeInfo(final int fileId, final int nodeIndex, final int parentNodeIndex, final int nodeType, final String nodeInfoName, final String nodeInfoSubName, final ArrayList<OptionProperty> config, final int nodeInfoMode, final int logFileType, final int jobStatus) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // A null config sends a count of 0 and null for all four key arrays. nodeInfoName and
        // nodeInfoSubName must be non-null in both branches.
        if (config == null) {
            return this.fDLLAddNodeInfo(fileId, nodeIndex, parentNodeIndex, nodeType, nodeInfoName.length(), nodeInfoName.toCharArray(), nodeInfoSubName.length(), nodeInfoSubName.toCharArray(), 0, null, null, null, null, nodeInfoMode, logFileType, jobStatus);
        }
        // Each OptionProperty becomes a name char array and a value char array, with parallel
        // length arrays, and both fields must be non-null. Example: one entry with name "k" and
        // value "vv" gives keyNameLengths {1}, keyValueLengths {2} and a count of 1.
        final char[][] keyNames = new char[config.size()][];
        final char[][] keyValues = new char[config.size()][];
        final int[] keyNameLengths = new int[config.size()];
        final int[] keyValueLengths = new int[config.size()];
        for (int i = 0; i < config.size(); ++i) {
            final String keyName = config.get(i).name;
            final String keyValue = config.get(i).value;
            keyNameLengths[i] = keyName.length();
            keyValueLengths[i] = keyValue.length();
            keyNames[i] = new char[keyName.length()];
            for (int j = 0; j < keyName.length(); ++j) {
                keyNames[i][j] = keyName.toCharArray()[j];
            }
            keyValues[i] = new char[keyValue.length()];
            for (int j = 0; j < keyValue.length(); ++j) {
                keyValues[i][j] = keyValue.toCharArray()[j];
            }
        }
        // config.size() is sent as the count, placed between the sub-name and the key arrays. An
        // empty list sends 0 with four empty arrays rather than nulls.
        return this.fDLLAddNodeInfo(fileId, nodeIndex, parentNodeIndex, nodeType, nodeInfoName.length(), nodeInfoName.toCharArray(), nodeInfoSubName.length(), nodeInfoSubName.toCharArray(), config.size(), keyNameLengths, keyNames, keyValueLengths, keyValues, nodeInfoMode, logFileType, jobStatus);
    }

    public int addExceptionInfo(final int timestamp, final String text) {
        return this.addExceptionInfo(0, timestamp, text);
    }

    /**
     * text must be non-null. Its length is sent before its chars.
     */
    public int addExceptionInfo(final int fileId, final int timestamp, final String text) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        return this.fDLLAddExceptionInfo(fileId, timestamp, text.length(), text.toCharArray());
    }

    public int addErrorLogInfo(final int timestamp, final String text) {
        return this.addErrorLogInfo(0, timestamp, text);
    }

    public int addErrorLogInfo(final int fileId, final int timestamp, final String text) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // text must be non-null. The record has the same layout as addExceptionInfo but goes to
        // its own native function.
        return this.fDLLAddErrorLogInfo(fileId, timestamp, text.length(), text.toCharArray());
    }

    public int addNavigationLogInfo(final int timestamp, final String text) {
        return this.addNavigationLogInfo(0, timestamp, text);
    }

    public int addNavigationLogInfo(final int fileId, final int timestamp, final String text) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Same timestamp, length and chars layout as the exception and error-log records. text
        // must be non-null.
        return this.fDLLAddNavigationLogInfo(fileId, timestamp, text.length(), text.toCharArray());
    }

    public int writeFile(final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath) {
        return this.writeFile(0, binFileLength, binFile, vatbinPathLength, vatbinPath);
    }

    public int writeFile(final int fileId, final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath) {
        // An ongoing file-0 write or restart makes a second file-0 write return 0 rather than
        // wait.
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // The flag is set before the locks are taken, so new file-0 writes return 0 at once
        // instead of queueing behind the locks. Calls already past their check wait for the locks
        // and then proceed.
        if (fileId == 0) {
            this.skipWrites = 1;
        }
        // Both locks are held across the library call, stateLock first. startNewFile takes them in
        // the same order, which keeps the two from deadlocking each other.
        this.stateLock.lock();
        this.msgLock.lock();
        final int result = this.fDLLWriteFile(fileId, binFileLength, binFile, vatbinPathLength, vatbinPath);
        // The flag is cleared for any fileId, before the locks are released.
        this.skipWrites = 0;
        this.stateLock.unlock();
        this.msgLock.unlock();
        return result;
    }

    public int appendFile(final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath) {
        return this.appendFile(0, binFileLength, binFile, vatbinPathLength, vatbinPath);
    }

    public int appendFile(final int fileId, final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Raises the same flag for file 0 as writeFile but takes neither lock, so addSMState and
        // addLinkMsg for other file ids can run during the append.
        if (fileId == 0) {
            this.skipWrites = 1;
        }
        final int result = this.fDLLAppendFile(fileId, binFileLength, binFile, vatbinPathLength, vatbinPath);
        this.skipWrites = 0;
        return result;
    }

    public int addPlaceholder(final int pH1, final int pH2, final String moduleName, final String pidName) {
        return 0;
    }

    // The last leading int (group) is passed to the library after moduleName.
    public int writeDataMapItem(final int fileId, final int timestamp, final int keyNameIndex, final int protocolId, final int moduleId, final int param0, final int param2, final int param4, final int param1, final int param3, final int param5, final int param6, final int readDataType, final int typeCode, final int readLength, final int writeLength, final int modeCode, final int group, final double maxValue, final double minValue, final int moduleNameLength, final char[] moduleName, final int pidNameLength, final char[] pidName, final int readFormatLength, final char[] readFormat, final int readExpressionLength, final char[] readExpression, final int writeFormatLength, final char[] writeFormat, final int writeExpressionLength, final char[] writeExpression, final int valueSpecLength, final char[] valueSpec, final int readDefault, final int readCount, final int[] readOrdinals, final int[] readKeys, final int writeDefault, final int writeCount, final int[] writeOrdinals, final int[] writeKeys, final int childCount, final int subItemCount, final int parentNameLength, final char[] parentName, final int shortNameLength, final char[] shortName, final int itemFlags) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // All lengths and arrays are passed unchanged. readCount, writeCount and the string
        // lengths are not checked against their arrays.
        return this.fDLLAddDataMapItem(fileId, timestamp, keyNameIndex, protocolId, moduleId, param0, param2, param4, param1, param3, param5, param6, readDataType, typeCode, readLength, writeLength, modeCode, maxValue, minValue, moduleNameLength, moduleName, group, pidNameLength, pidName, readFormatLength, readFormat, readExpressionLength, readExpression, writeFormatLength, writeFormat, writeExpressionLength, writeExpression, valueSpecLength, valueSpec, readDefault, readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys, childCount, subItemCount, parentNameLength, parentName, shortNameLength, shortName, itemFlags);
    }

    public int addDataMapItem(final int timestamp, final int keyNameIndex, final int protocolId, final int moduleId, final int param0, final int param2, final int param4, final int param1, final int param3, final int param5, final int param6, final int readDataType, final int typeCode, final int readLength, final int writeLength, final int modeCode, final int group, final double maxValue, final double minValue, final int moduleNameLength, final char[] moduleName, final int pidNameLength, final char[] pidName, final int readFormatLength, final char[] readFormat, final int readExpressionLength, final char[] readExpression, final int writeFormatLength, final char[] writeFormat, final int writeExpressionLength, final char[] writeExpression, final int valueSpecLength, final char[] valueSpec, final int readDefault, final int readCount, final int[] readOrdinals, final int[] readKeys, final int writeDefault, final int writeCount, final int[] writeOrdinals, final int[] writeKeys, final int childCount, final int subItemCount, final int parentNameLength, final char[] parentName, final int shortNameLength, final char[] shortName, final int itemFlags) {
        // Forwards to writeDataMapItem with fileId 0, keeping every other argument in the same
        // order.
        return this.writeDataMapItem(0, timestamp, keyNameIndex, protocolId, moduleId, param0, param2, param4, param1, param3, param5, param6, readDataType, typeCode, readLength, writeLength, modeCode, group, maxValue, minValue, moduleNameLength, moduleName, pidNameLength, pidName, readFormatLength, readFormat, readExpressionLength, readExpression, writeFormatLength, writeFormat, writeExpressionLength, writeExpression, valueSpecLength, valueSpec, readDefault, readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys, childCount, subItemCount, parentNameLength, parentName, shortNameLength, shortName, itemFlags);
    }

    public int addDataListChange(final long timestamp, final int listId, final int listKind, final String[] pidNames, final int[] pidIndexes, final int number) {
        return this.addDataListChange(0, timestamp, listId, listKind, pidNames, pidIndexes, number);
    }

    /**
     * number, not the array lengths, sets the count: pidNames and pidIndexes need at least
     * number entries. A number of 0 sends empty arrays.
     */
    public int addDataListChange(final int fileId, final long timestamp, final int listId, final int listKind, final String[] pidNames, final int[] pidIndexes, final int number) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        final int[] pNames = new int[number];
        final char[][] pValues = new char[number][];
        final int[] action = new int[number];
        // Example: number 2 with pidNames {"A", "BC"} and pidIndexes {7, 9} gives lengths {1, 2},
        // the two names as char arrays, and action {7, 9}.
        for (int i = 0; i < number; ++i) {
            pNames[i] = pidNames[i].length();
            pValues[i] = pidNames[i].toCharArray();
            action[i] = pidIndexes[i];
        }
        // The long timestamp is cut to its low 32 bits, so 0x1_00000005L is sent as 5.
        return this.fDLLAddDataListChange(fileId, (int)timestamp, listId, listKind, number, pNames, pValues, action);
    }

    public int addFault(final int index, final int arrayIndex, final FaultCode code) {
        // Passes 0 as index, which is the value the skip check tests.
        return this.addFault(0, index, arrayIndex, code);
    }

    public int addFault(final int index, final int arrayIndex, final int id, final FaultCode code) {
        // index takes part only in this skip check. The library's first argument is the constant
        // 0, and arrayIndex and id are passed as given.
        if (index == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Only text slots 0, 3, 5, 6, 13, 14 and 16 are sent, and a null slot becomes an empty
        // string with length 0. code.texts therefore needs at least 17 entries and code.values at
        // least 19.
        String description = "";
        String complexEvent = "";
        String linkId = "";
        String conditionId = "";
        String conditionText = "";
        String secondDesciption = "";
        String andComplexEvent = "";
        if (code.texts[0] != null) {
            description = code.texts[0];
        }
        if (code.texts[3] != null) {
            complexEvent = code.texts[3];
        }
        if (code.texts[5] != null) {
            linkId = code.texts[5];
        }
        if (code.texts[6] != null) {
            conditionId = code.texts[6];
        }
        if (code.texts[13] != null) {
            conditionText = code.texts[13];
        }
        if (code.texts[14] != null) {
            secondDesciption = code.texts[14];
        }
        if (code.texts[16] != null) {
            andComplexEvent = code.texts[16];
        }
        // Values 0, 1 and 2 precede the description. After it come 3 and 15, the complex event, 4
        // and 5, the link id, 6, the condition id, 7 to 11, the condition text, 12, the second
        // description, 16, the and-complex event, and finally 17, 18 and 14.
        return this.fDLLAddFault(0, arrayIndex, id, code.values[0], code.values[1], code.values[2], description.length(), description.toCharArray(), code.values[3], code.values[15], complexEvent.length(), complexEvent.toCharArray(), code.values[4], code.values[5], linkId.length(), linkId.toCharArray(), code.values[6], conditionId.length(), conditionId.toCharArray(), code.values[7], code.values[8], code.values[9], code.values[10], code.values[11], conditionText.length(), conditionText.toCharArray(), code.values[12], secondDesciption.length(), secondDesciption.toCharArray(), code.values[16], andComplexEvent.length(), andComplexEvent.toCharArray(), code.values[17], code.values[18], code.values[14]);
    }

    public int addFaultDetails(final int moduleId, final int record, final int detail, final int mode, final int format, final int formatIndex0, final int formatIndex1, final int formatIndex2, final int formatIndex3, final int lookupCount, final int[][] lookup) {
        return this.addFaultDetails(0, moduleId, record, detail, mode, format, formatIndex0, formatIndex1, formatIndex2, formatIndex3, lookupCount, lookup);
    }

    public int addFaultDetails(final int fileId, final int moduleId, final int record, final int detail, final int mode, final int format, final int formatIndex0, final int formatIndex1, final int formatIndex2, final int formatIndex3, final int lookupCount, final int[][] lookup) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // When lookup is non-null it must have at least two rows. Row 0 and row 1 are passed
        // separately, and a null lookup passes null for both.
        if (lookup == null) {
            return this.fDLLAddFaultDetails(fileId, moduleId, record, detail, mode, format, formatIndex0, formatIndex1, formatIndex2, formatIndex3, lookupCount, null, null);
        }
        return this.fDLLAddFaultDetails(fileId, moduleId, record, detail, mode, format, formatIndex0, formatIndex1, formatIndex2, formatIndex3, lookupCount, lookup[0], lookup[1]);
    }

    public int addParameter(final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final double value, final int retValue) {
        return this.addParameter(0, id, nameLength, name, descriptionLength, description, value, retValue);
    }

    public int addParameter(final int fileId, final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final double value, final int retValue) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // name and description go with the lengths the caller gives, unchanged. value is sent as a
        // double, followed by retValue.
        return this.fDLLAddParameter(fileId, id, nameLength, name, descriptionLength, description, value, retValue);
    }

    public int addStringParameter(final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final int valueLength, final char[] value, final int mode) {
        return this.addStringParameter(0, id, nameLength, name, descriptionLength, description, valueLength, value, mode);
    }

    public int addStringParameter(final int fileId, final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final int valueLength, final char[] value, final int mode) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // All three char arrays go with the lengths the caller gives. Nothing is copied or
        // checked, and mode comes last.
        return this.fDLLAddStringParameter(fileId, id, nameLength, name, descriptionLength, description, valueLength, value, mode);
    }

    public int addHeaderProperty(final String field, final String value, final int code, final String description) {
        return this.addHeaderProperty(0, field, value, code, description);
    }

    /**
     * field, value and description must all be non-null.
     */
    public int addHeaderProperty(final int fileId, final String field, final String value, final int code, final String description) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Each string is sent as its length then its chars, with code placed between value and
        // description.
        return this.fDLLAddHeaderProperty(fileId, field.length(), field.toCharArray(), value.length(), value.toCharArray(), code, description.length(), description.toCharArray());
    }

    public int addVCIDebugInfo(final String text) {
        return this.addVCIDebugInfo(0, text);
    }

    public int addVCIDebugInfo(final int fileId, final String text) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // text must be non-null. It is sent as its length followed by its chars.
        return this.fDLLAddVCIDebugInfo(fileId, text.length(), text.toCharArray());
    }

    public int startNewFile(final int fileNumber) {
        return this.startNewFile(0, fileNumber);
    }

    public int startNewFile(final int fileId, final int fileNumber) {
        if (fileId == 0 && this.skipWrites > 0) {
            return 0;
        }
        // Uses the same flag and lock sequence as writeFile, except that the flag is cleared only
        // after both locks are released. As there, it is cleared for any fileId.
        if (fileId == 0) {
            this.skipWrites = 1;
        }
        this.stateLock.lock();
        this.msgLock.lock();
        final int result = this.fDLLStartNewFile(fileId, fileNumber);
        this.stateLock.unlock();
        this.msgLock.unlock();
        this.skipWrites = 0;
        return result;
    }

    public int copyStrings(final int fileId, final byte[] data) {
        // Forwards with 0 as index and the given fileId as the second argument.
        return this.copyStrings(0, fileId, data);
    }

    public int copyStrings(final int index, final int fileId, final byte[] data) {
        // Not subject to the skip flag: data goes to the library even while file-0 writes are
        // suppressed, and no lock is taken.
        return this.fDLLCopyStrings(index, fileId, data);
    }

    /**
     * headerInfo needs at least nine slots. Slots 7 and 8 repeat the system description and decoder
     * type from slots 2 and 5. Each string is a full infoLength chars and is not trimmed, so
     * unused positions stay as zero chars.
     */
    public int readHeaderInfo(final String filePath, final int filePathLength, final String[] headerInfo, final int infoLength, final int[] version) {
        // Each buffer holds infoLength chars, and infoLength is passed along as the capacity the
        // library may fill. Example: infoLength 64 makes each of the nine headerInfo strings
        // exactly 64 chars long.
        final char[] swVersion = new char[infoLength];
        final char[] dataConfigFile = new char[infoLength];
        final char[] sysDescr = new char[infoLength];
        final char[] calNr = new char[infoLength];
        final char[] logFilePath = new char[infoLength];
        final char[] decoderType = new char[infoLength];
        final char[] hostSystem = new char[infoLength];
        final File f = new File(filePath);
        // File.length is 0 for an empty or missing file. In that case the result is 1, the library
        // is not called, and headerInfo and version are left untouched.
        if (f.length() > 0L) {
            // version is handed to the library to fill. The library's result is returned whatever
            // it is, and headerInfo is filled in either case.
            final int result = this.fDLLReadHeaderInfo(filePath.toCharArray(), filePath.length(), swVersion, dataConfigFile, sysDescr, calNr, logFilePath, decoderType, hostSystem, infoLength, version);
            headerInfo[0] = new String(swVersion);
            headerInfo[1] = new String(dataConfigFile);
            headerInfo[2] = new String(sysDescr);
            headerInfo[3] = new String(calNr);
            headerInfo[4] = new String(logFilePath);
            headerInfo[5] = new String(decoderType);
            headerInfo[6] = new String(hostSystem);
            headerInfo[7] = new String(sysDescr);
            headerInfo[8] = new String(decoderType);
            return result;
        }
        return 1;
    }

    public int readDecodeOptions(final String filePath, final int filePathLength, final String[] entry, final String[] result, final int entrySize) {
        // Every entry gets a result buffer of this size, and maxStringLen tells the library that
        // capacity.
        final int maxStringLen = 1000;
        final char[][] entryNames = new char[entry.length][];
        final char[][] entryResults = new char[entry.length][];
        final int[] entryNameLen = new int[entry.length];
        // entry sets the count, so result needs at least entry.length slots. A null entry element
        // throws NullPointerException here, before the file is checked.
        for (int i = 0; i < entry.length; ++i) {
            entryNames[i] = entry[i].toCharArray();
            entryNameLen[i] = entry[i].length();
            entryResults[i] = new char[maxStringLen];
        }
        final File f = new File(filePath);
        // An empty or missing file returns 1 without calling the library and leaves result
        // untouched.
        if (f.length() > 0L) {
            // entryNameLen.length equals entry.length, so it is sent as the entry count. entrySize
            // is passed unchanged.
            final int ret = this.fDLLReadDecodeOptions(filePath.toCharArray(), filePath.length(), entryNames, entryNameLen.length, entryNameLen, entryResults, entrySize, maxStringLen);
            for (int j = 0; j < entryResults.length; ++j) {
                // Each result string is the full 1000-char buffer, not trimmed, so text shorter
                // than the buffer is followed by zero chars.
                result[j] = new String(entryResults[j]);
            }
            return ret;
        }
        return 1;
    }

    public int initLibrary() {
        // Sends the chosen trace path as its length plus its chars, and returns the library's
        // result.
        if (BinaryFileWriter.useDefaultLibrary) {
            return this.fDLLInit(this.paths.getFilePath(FilePathProvider.VATBIN_FILE).length(), this.paths.getFilePath(FilePathProvider.VATBIN_FILE).toCharArray());
        }
        return this.fDLLInit(this.paths.getFilePath(FilePathProvider.VATBIN_SU_FILE).length(), this.paths.getFilePath(FilePathProvider.VATBIN_SU_FILE).toCharArray());
    }

    public int showWindowsNetworkSettings(final boolean mode) {
        // The boolean crosses to the library as 1 or 0.
        return this.fDLLShowWindowsNetworkSettings(mode ? 1 : 0);
    }

    public int getBinaryRevision() {
        return this.fDLLGetBinaryRevision();
    }

    public int openFileObject() {
        return this.fDLLOpenFileObject();
    }

    public int reserved() {
        return 0;
    }

    @Override
    public void addToTree(final DefaultMutableTreeNode rootNode, final int separator, final int filter) {
    }

    /**
     * Each native below is bound to the library that System.load loads in the constructors.
     * Calling one before that load throws UnsatisfiedLinkError.
     */
    private native int fDLLAddSMState(final int fileId, final int startTime, final int duration, final int machineIndex, final int state, final int returnCode);

    private native int fDLLAddMachineInfo(final int fileId, final int index, final int stateCount, final int[] stateNumbers, final int[] stateKinds);

    private native int fDLLAddLinkMsg(final int fileId, final int timestamp, final int direction, final int busId, final int hardwareId, final int type, final int length, final char[] message);

    private native int fDLLAddLanguage(final int fileId, final int languageId, final int languageLength, final char[] language);

    private native int fDLLAddBookmark(final int fileId, final int timestamp, final int bookmarkId, final int bookmarkNameLength, final char[] bookmarkName, final int descriptionId, final int descriptionLength, final char[] description);

    private native int fDLLAddOption(final int fileId, final int optionId, final int dataFlags, final int typeLength, final char[] type, final int descriptionLength, final char[] description, final int catalogStartIndex, final int typeDisplayLength, final char[] typeDisplay, final int descriptionDisplayLength, final char[] descriptionDisplay, final char[][] propertyValues, final int[] propertyLengths, final int propertyCount);

    private native int fDLLWriteFile(final int fileId, final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath);

    private native int fDLLAppendFile(final int fileId, final int binFileLength, final char[] binFile, final int vatbinPathLength, final char[] vatbinPath);

    private native int fDLLAddDataMapItem(final int fileId, final int timestamp, final int keyNameIndex, final int protocolId, final int moduleId, final int param0, final int param2, final int param4, final int param1, final int param3, final int param5, final int param6, final int readDataType, final int typeCode, final int readLength, final int writeLength, final int modeCode, final double maxValue, final double minValue, final int moduleNameLength, final char[] moduleName, final int group, final int pidNameLength, final char[] pidName, final int readFormatLength, final char[] readFormat, final int readExpressionLength, final char[] readExpression, final int writeFormatLength, final char[] writeFormat, final int writeExpressionLength, final char[] writeExpression, final int valueSpecLength, final char[] valueSpec, final int readDefault, final int readCount, final int[] readOrdinals, final int[] readKeys, final int writeDefault, final int writeCount, final int[] writeOrdinals, final int[] writeKeys, final int childCount, final int subItemCount, final int parentNameLength, final char[] parentName, final int shortNameLength, final char[] shortName, final int itemFlags);

    private native int fDLLAddFault(final int fileId, final int arrayIndex, final int id, final int value0, final int value1, final int value2, final int descriptionLength, final char[] description, final int value3, final int value15, final int complexEventLength, final char[] complexEvent, final int value4, final int value5, final int linkIdLength, final char[] linkId, final int value6, final int conditionIdLength, final char[] conditionId, final int value7, final int value8, final int value9, final int value10, final int value11, final int conditionTextLength, final char[] conditionText, final int value12, final int secondDescriptionLength, final char[] secondDescription, final int value16, final int andComplexEventLength, final char[] andComplexEvent, final int value17, final int value18, final int value14);

    /**
     * lookupIds and lookupKeys receive rows 0 and 1 of the caller's lookup array, or null for
     * both.
     */
    private native int fDLLAddFaultDetails(final int fileId, final int moduleId, final int record, final int detail, final int mode, final int format, final int formatIndex0, final int formatIndex1, final int formatIndex2, final int formatIndex3, final int lookupCount, final int[] lookupIds, final int[] lookupKeys);

    private native int fDLLAddParameter(final int fileId, final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final double value, final int retValue);

    private native int fDLLAddStringParameter(final int fileId, final int id, final int nameLength, final char[] name, final int descriptionLength, final char[] description, final int valueLength, final char[] value, final int mode);

    private native int fDLLAddHeaderProperty(final int fileId, final int fieldLength, final char[] field, final int valueLength, final char[] value, final int code, final int descriptionLength, final char[] description);

    private native int fDLLStartNewFile(final int fileId, final int fileNumber);

    private native int fDLLCopyStrings(final int index, final int fileId, final byte[] data);

    /**
     * pidIndexes here receives the per-entry action array that addDataListChange builds from the
     * caller's indexes.
     */
    private native int fDLLAddDataListChange(final int fileId, final int timestamp, final int listId, final int listKind, final int count, final int[] pidNameLengths, final char[][] pidNames, final int[] pidIndexes);

    private native int fDLLAddNodeInfo(final int fileId, final int nodeIndex, final int parentNodeIndex, final int nodeType, final int nodeInfoNameLength, final char[] nodeInfoName, final int nodeInfoSubNameLength, final char[] nodeInfoSubName, final int configCount, final int[] keyNameLengths, final char[][] keyNames, final int[] keyValueLengths, final char[][] keyValues, final int nodeInfoMode, final int logFileType, final int jobStatus);

    private native int fDLLAddExceptionInfo(final int fileId, final int timestamp, final int textLength, final char[] text);

    private native int fDLLAddErrorLogInfo(final int fileId, final int timestamp, final int textLength, final char[] text);

    private native int fDLLAddNavigationLogInfo(final int fileId, final int timestamp, final int textLength, final char[] text);

    private native int fDLLDefinedConvertedPid(final int p0, final int p1, final char[] p2, final int p3, final char[] p4, final int p5, final char[] p6, final int p7, final char[] p8, final int p9, final char[] p10, final int p11, final char[] p12, final int p13, final int p14, final int[] p15, final char[][] p16);

    private native int fDLLAddConvertedValue(final int fileId, final int valueNameLength, final char[] valueName, final int valueType, final double dbValue);

    private native int fDLLAddStringValue(final int fileId, final int valueNameLength, final char[] valueName, final int valueType, final int stringValueLength, final char[] stringValue);

    private native int fDLLAddVCIDebugInfo(final int fileId, final int textLength, final char[] text);

    private native int fDLLOpenFileObject();

    private native int fDLLGetRegKeyDword(final int root, final char[] pathName, final int pathNameLength, final char[] name, final int nameLength, final int[] returnedValue);

    private native int fDLLSetRegKeyDword(final int root, final char[] pathName, final int pathNameLength, final char[] name, final int nameLength, final int dwWriteValue, final int dwOptions);

    private native int fDLLGetRegKeyString(final int root, final char[] pathName, final int pathNameLength, final char[] name, final int nameLength, final char[] returnedValue, final char[] errorText);

    private native int fDLLSetRegKeyString(final int root, final char[] pathName, final int pathNameLength, final char[] name, final int nameLength, final int writeValueLength, final char[] writeValue, final int dwOptions, final char[] errorText);

    private native int fDLLDeleteRegKey(final int root, final char[] pathName, final int pathNameLength, final char[] name, final int nameLength, final char[] errorText);

    private native int fDLLDeleteToRecycleBin(final String lpFileName);

    private native int fDLLReadHeaderInfo(final char[] filePath, final int filePathLength, final char[] swVersion, final char[] dataConfigFile, final char[] sysDescr, final char[] calNr, final char[] logFilePath, final char[] decoderType, final char[] hostSystem, final int infoLength, final int[] version);

    private native int fDLLReadDecodeOptions(final char[] filePath, final int filePathLength, final char[][] entryNames, final int entryCount, final int[] entryNameLengths, final char[][] entryResults, final int entrySize, final int maxStringLen);

    private native int fDLLGetBinaryRevision();

    private native int fDLLShowWindowsNetworkSettings(final int mode);

    private native int fDLLInit(final int pathLength, final char[] path);

    static {
        // Starts true, which makes initLibrary use VATBIN_FILE. False makes it use VATBIN_SU_FILE.
        BinaryFileWriter.useDefaultLibrary = true;
    }
}
