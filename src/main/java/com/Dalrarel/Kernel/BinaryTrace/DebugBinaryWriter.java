/*
 * Forwards trace data of many kinds to a shared BinaryFileWriter, passing most calls the handle of
 * the file currently being filled. The writer is taken from the container when one is stored
 * there, and the constructor opens the first handle. compressAsync gives the current handle to a
 * ZipTraceThread, which writes and zips that file in the background, and at once switches this
 * object to another handle. pendingWrites marks each handed-off handle as busy (true) or released
 * (false), so allocateHandle can reuse finished ones. The write overloads differ only in their
 * parameters and return whatever status the writer returns.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.Kernel.decode.OptionProperty;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DebugBinaryWriter extends DiagnosticNode implements ApiModule, EcuDataHandler
{
	BinaryFileWriter writer;

	// mux handle assigned to this writer
	int handle = -1;

	/**
	 * A handle maps to true when it is given to a background save, and to false once that thread
	 * calls release or when allocateHandle opens it fresh.
	 */
	Hashtable<Integer, Boolean> pendingWrites = new Hashtable<Integer, Boolean>();

	ScratchPad container;

	// listener
	SessionRecorder listener = null;

	int extra;

	public DebugBinaryWriter(ScratchPad container)
	{
		// Registers this object in the container under state 82 before looking up the file writer
		// under state 53.
		container.addState(this, 82);
		writer = ((BinaryFileWriter) container.getState(53));
		if (writer == null)
		{
			writer = new BinaryFileWriter(container);
		}
		// The first handle is opened here and is only entered in pendingWrites when it is passed
		// to compressAsync.
		handle = writer.openFileObject();
	}

	public int write(int startTime, int duration, int machineIndex, int state, int returnCode)
	{
		return writer.addSMState(handle, startTime, duration, machineIndex, state, returnCode);
	}

	public int write(int index, int stateCount, int[] stateNumbers, int[] stateKinds)
	{
		return writer.addMachineInfo(handle, index, stateCount, stateNumbers, stateKinds);
	}

	public int write(int timestamp, int direction, int busId, int hardwareId, int type, int length, char[] message)
	{
		return writer.addLinkMsg(handle, timestamp, direction, busId, hardwareId, type, length, message);
	}

	public int write(String valueName, int valueType, double value)
	{
		return writer.addConvertedValue(handle, valueName, valueType, value);
	}

	public int write(String valueName, int valueType, String stringValue)
	{
		return writer.addStringValue(handle, valueName, valueType, stringValue);
	}

	public int write(int timestamp, int direction, int busId, int hardwareId, int type, int id, int length, char[] message)
	{
		return writer.addLinkMsgPacked(handle, timestamp, direction, busId, hardwareId, type, id, length, message);
	}

	public int write(int languageId, int languageLength, char[] language)
	{
		return writer.addLanguage(handle, languageId, languageLength, language);
	}

	public int write(int timestamp, int bookmarkId, String bookmarkName, int descriptionId, String description)
	{
		return writer.addBookmark(handle, timestamp, bookmarkId, bookmarkName, descriptionId, description);
	}

	public int write(String type, String description, int optionId, int dataFlags, int catalogStartIndex,
			String typeDisplay, String descriptionDisplay, String[] properties)
	{
		return writer.addOption(handle, type, description, optionId, dataFlags, catalogStartIndex, typeDisplay,
				descriptionDisplay, properties);
	}

	public int write(int nodeIndex, int parentNodeIndex, int nodeType, String nodeInfoName, String nodeInfoSubName,
			ArrayList<OptionProperty> config, int nodeInfoMode, int logFileType, int jobStatus)
	{
		return writer.addNodeInfo(handle, nodeIndex, parentNodeIndex, nodeType, nodeInfoName, nodeInfoSubName, config, nodeInfoMode, logFileType, jobStatus);
	}

	public int write(int timestamp, String text)
	{
		return writer.addExceptionInfo(handle, timestamp, text);
	}

	// saves on a background thread and moves this writer on to another handle
	public int compressAsync(int binFileLength, char[] binFile, int vatbinPathLength, char[] vatbinPath)
	{
		// The thread clones the file name and path arrays in its constructor, so the caller may
		// reuse them once this returns.
		ZipTraceThread t = new ZipTraceThread(this.handle, this, binFileLength, binFile, vatbinPathLength, vatbinPath);
		// Marked busy before allocateHandle runs, so the handle just handed off cannot be picked
		// again as the next one.
		this.pendingWrites.put(handle, true);
		this.handle = allocateHandle();
		t.start();

		// While MainController.exiting is set, the call waits for the save to end and then clears
		// the flag; otherwise it returns 0 at once, whatever the outcome of the save.
		if (MainController.exiting)
		{
			try
			{
				t.join();
				MainController.exiting = false;
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Called by ZipTraceThread when it ends, whether or not the file was written, so the handle
	 * can be reused.
	 */
	public void release(int handle)
	{
		this.pendingWrites.put(handle, false);
	}

	/**
	 * Takes the first released handle the enumeration yields, in no fixed order, and restarts its
	 * file with startNewFile(h, 0); only when none is free does it open a new file object. For
	 * example, starting on handle a, the first compressAsync marks a busy, finds nothing free and
	 * opens b; once a's thread releases it, the next compressAsync marks b busy and reuses a.
	 */
	private int allocateHandle()
	{
		Enumeration<Integer> handles = pendingWrites.keys();
		while (handles.hasMoreElements())
		{
			Integer h = handles.nextElement();
			boolean pending = pendingWrites.get(h).booleanValue();
			if (!pending)
			{
				int newHandle = h.intValue();
				writer.startNewFile(newHandle, 0);
				return newHandle;
			}
		}
		// none available, create a new one
		int newHandle = writer.openFileObject();
		pendingWrites.put(newHandle, false);
		writer.startNewFile(newHandle, 0);
		return newHandle;
	}

	/**
	 * Writes the current handle's file on the caller's thread, with no zipping and no change of
	 * handle.
	 */
	public int compress(int binFileLength, char[] binFile, int vatbinPathLength, char[] vatbinPath)
	{
		return writer.writeFile(handle, binFileLength, binFile, vatbinPathLength, vatbinPath);
	}

	public int write(int timestamp, int keyNameIndex, int protocolId, int moduleId, int param0,
			int param2, int param4, int param1, int param3, int param5,
			int param6, int readDataType, int typeCode, int readLength,
			int writeLength, int modeCode, int group, double maxValue, double minValue,
			int moduleNameLength, char[] moduleName, int pidNameLength, char[] pidName,
			int readFormatLength, char[] readFormat, int readExpressionLength, char[] readExpression,
			int writeFormatLength, char[] writeFormat, int writeExpressionLength, char[] writeExpression,
			int valueSpecLength, char[] valueSpec, int readDefault, int readCount, int[] readOrdinals, int[] readKeys,
			int writeDefault, int writeCount, int[] writeOrdinals, int[] writeKeys, int childCount,
			int subItemCount, int parentNameLength, char[] parentName, int shortNameLength,
			char[] shortName, int itemFlags)
	{
		return writer.writeDataMapItem(handle, timestamp, keyNameIndex, protocolId, moduleId, param0, param2, param4, param1, param3,
				param5, param6, readDataType, typeCode, readLength, writeLength,
				modeCode, group, maxValue, minValue, moduleNameLength, moduleName, pidNameLength,
				pidName, readFormatLength, readFormat, readExpressionLength, readExpression,
				writeFormatLength, writeFormat, writeExpressionLength, writeExpression, valueSpecLength, valueSpec, readDefault,
				readCount, readOrdinals, readKeys, writeDefault, writeCount, writeOrdinals, writeKeys,
				childCount, subItemCount, parentNameLength, parentName, shortNameLength, shortName,
				itemFlags);
	}

	public int write(long timestamp, int listId, int listKind, String[] pidNames, int[] pidIndexes, int number)
	{
		return writer.addDataListChange(handle, timestamp, listId, listKind, pidNames, pidIndexes, number);
	}

	/**
	 * Unlike most overloads, this one passes no handle to the writer.
	 */
	public int write(int m, int c, String moduleName, String pidName)
	{
		return writer.addPlaceholder(m, c, moduleName, pidName);
	}

	public int write(int arrayIndex, int id, FaultCode code)
	{
		return writer.addFault(handle, arrayIndex, id, code);
	}

	public int write(int moduleId, int record, int detail, int mode, int format, int formatIndex0, int formatIndex1,
			int formatIndex2, int formatIndex3, int lookupCount, int[][] lookup)
	{
		return writer.addFaultDetails(handle, moduleId, record, detail, mode, format, formatIndex0, formatIndex1, formatIndex2, formatIndex3,
				lookupCount, lookup);
	}

	public int write(int id, int nameLength, char[] name, int descriptionLength, char[] description, double value, int retValue)
	{
		return writer.addParameter(handle, id, nameLength, name, descriptionLength, description, value, retValue);
	}

	public int write(int id, int nameLength, char[] name, int descriptionLength, char[] description, int valueLength, char[] value, int mode)
	{
		return writer.addStringParameter(handle, id, nameLength, name, descriptionLength, description, valueLength, value, mode);
	}

	public int write(String field, String value, int code, String description)
	{
		return writer.addHeaderProperty(handle, field, value, code, description);
	}

	// writes a single string to the stream
	public int writeString(String data)
	{
		return writer.addVCIDebugInfo(handle, data);
	}

	/**
	 * Restarts the file of the current handle; n is passed to startNewFile as its second argument
	 * and is not used as a handle.
	 */
	public int removeHandle(int n)
	{
		return writer.startNewFile(handle, n);
	}

	public int writeBytes(int m, byte[] data)
	{
		return writer.copyStrings(handle, m, data);
	}

	/**
	 * Both writeFile overloads pass a file path on to the writer's read methods and do not use the
	 * current handle.
	 */
	public int writeFile(String filePath, int filePathLength, String[] headerInfo, int infoLength,
			int[] version)
	{
		return writer.readHeaderInfo(filePath, filePathLength, headerInfo, infoLength, version);
	}

	public int writeFile(String filePath, int filePathLength, String[] entry, String[] result, int entrySize)
	{
		return writer.readDecodeOptions(filePath, filePathLength, entry, result, entrySize);
	}

	public int writeText(int timestamp, String text)
	{
		return writer.addErrorLogInfo(handle, timestamp, text);
	}

	/**
	 * Returns the writer's reserved() value unchanged.
	 */
	public int pendingCount()
	{
		return writer.reserved();
	}

	public int writeLabel(int timestamp, String text)
	{
		return writer.addNavigationLogInfo(handle, timestamp, text);
	}

	@Override
	public String getName()
	{
		return "BinaryFileWriterDebug";
	}

	@Override
	public int getMode()
	{
		return 149;
	}

	public void setRecorder(SessionRecorder listener)
	{
		this.listener = listener;
	}

	/**
	 * True while any handle given to compressAsync has not yet been released; false when none has
	 * been handed off.
	 */
	public boolean hasPendingWrites()
	{
		Enumeration<Integer> handles = pendingWrites.keys();
		while (handles.hasMoreElements())
		{
			Integer h = handles.nextElement();
			boolean pending = pendingWrites.get(h).booleanValue();
			if (pending)
				return true;
		}
		return false;
	}
}
