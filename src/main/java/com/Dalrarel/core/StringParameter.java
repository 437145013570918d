/*
 * String value for a session that can be stored in appConfig under its name (entry kind 19),
 * guarded by a read/write lock when threaded, and logged to its own file when config flag 18 is
 * on. The constructor sets the starting value: persistent strings prefer the stored value and
 * write the initial one when none is stored. setValue logs, stores, persists and notifies the
 * listener. reset restores the initial value for uncached strings and reopens the log, and close
 * closes the log and drops the listener.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.navlog.constants.ApiModule;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.tree.DefaultMutableTreeNode;

public class StringParameter extends Frame2 implements ApiModule, EcuDataHandler {

	public static final int FLAG_CACHED = 1;
	public static final int FLAG_REPORTED = 2;
	public static final int FLAG_PERSISTENT = 4;

	public static final String LOG_PREFIX = "STRING_";

	public String name;
	public String initialValue;
	private String currentValue;
	public int stringFlags;
	public int index8;
	public int instance;
	private ReentrantReadWriteLock lock;
	private boolean locked;
	public ProgressListener listener = null;

	public StringParameter(String name, String initialValue, int flags, int index, int instance,
			ScratchPad session, boolean isThreaded) {
		super(session);
		this.name = name;
		this.initialValue = initialValue;
		// Persistent strings keep their value in the vehicle data store
		if ((flags & FLAG_PERSISTENT) != 0) {
			// Persistent implies cached, so reset keeps the stored value instead of going back to
			// initialValue.
			flags |= FLAG_CACHED;
			// A value already stored is reused; otherwise the initial value is written so the
			// store holds an entry from the start.
			if (this.appConfig.hasProperty(19, name)){
				this.currentValue = this.appConfig.getString(19, name, initialValue);
			}
			else {
				this.currentValue = initialValue;
				this.appConfig.setString(19, name, this.currentValue);
			}
		}
		else
			this.currentValue = initialValue;
		
		this.stringFlags = flags;
		this.index8 = index;
		this.instance = instance;
		// Locking is chosen once here: with isThreaded false no lock object exists, and every
		// accessor skips locking.
		this.locked = isThreaded;
		if (isThreaded)
			this.lock = new ReentrantReadWriteLock();

		// The log file name joins prefix, name, index and instance, so name "Odo" with index 3 and
		// instance 1 gives STRING_Odo_3_1.log in directory 6.
		if (this.globalSettings.isConfigEnabled(18)) {
			this.channel = new LogWriter(
					this.pathNames.getDirectoryPath(6)
							+ LOG_PREFIX
							+ name
							+ "_"
							+ index
							+ "_" + instance
							+ ".log");

			// The flag passed to openStream is whether config value 50 is positive; reset passes
			// the same flag when it reopens the log.
			this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
			this.channel.writeLine(describe());
		}
	}

	/**
	 * Looks up kind-0 properties as ParameterValue, unlike findString, which uses kind 2; the
	 * order is primary, alt, backup, and null pads are skipped.
	 */
	public static ParameterValue findAt(String name, ScratchPad primary,
			ScratchPad alt, ScratchPad backup) {
		ParameterValue c = null;
		if (primary != null)
			c = (ParameterValue) primary.getProperty(0, name);
		if (c != null) {
			return c;
		}
		if (alt != null)
			c = (ParameterValue) alt.getProperty(0, name);
		if (c != null)
			return c;
		if (backup != null)
			c = (ParameterValue) backup.getProperty(0, name);
		return c;
	}

	private String describe() {
		return "Name: " + this.name + "; Initial Value: "
				+ this.initialValue + "; Time Now: "
				+ this.identity.getElapsedMillis();
	}

	@Override
	public int getMode() {
		return 31;
	}

	@Override
	public String getName() {
		return "SPString";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
		item.add(new DefaultMutableTreeNode("Name: " + this.name
				+ " ; Current Value: " + this.currentValue
				+ " ; Initial Value: " + this.initialValue + "; Flags: "
				+ this.stringFlags));
	}

	public static StringParameter findString(String name, ScratchPad primary,
			ScratchPad alt, ScratchPad backup) {
		StringParameter result = null;
		if (primary != null)
			result = (StringParameter) primary.getProperty(2, name);
		if (result != null) {
			return result;
		}
		if (alt != null)
			result = (StringParameter) alt.getProperty(2, name);
		if (result != null)
			return result;
		if (backup != null)
			result = (StringParameter) backup.getProperty(2, name);
		return result;
	}

	public String getCurrentValue() {
		if (this.locked)
			this.lock.readLock().lock();
		String rt = this.currentValue;
		if (this.locked)
			this.lock.readLock().unlock();
		return rt;
	}

	public double getCurrentValueAsDouble() {
		if (this.locked)
			this.lock.readLock().lock();
		double value = 0.0;
		try {
			// Text that does not parse leaves the result at 0.0, so "abc" reads the same as "0".
			value = Double.valueOf(this.currentValue).doubleValue();
		}
		catch (NumberFormatException exception) {
		}
		if (this.locked)
			this.lock.readLock().unlock();
		return value;
	}

	public void setValue(String value) {
		if (this.globalSettings.isConfigEnabled(18)) {
			this.channel.writeLine("New value: " + value + "; Time now: "
					+ this.identity.getElapsedMillis());
		}
		if (this.locked)
			this.lock.writeLock().lock();
		this.currentValue = value;
		if ((this.stringFlags & FLAG_PERSISTENT) != 0) {
			this.appConfig.setString(19, this.name, value);
		}
		// The listener runs while the write lock is still held, so other threads reading this
		// value wait until it returns.
		if (this.listener != null) {
			this.listener.onProgress(0.0, value);
		}
		if (this.locked)
			this.lock.writeLock().unlock();
	}

	public int reset() {
		// Cached strings, persistent ones included, keep their current value; only uncached ones
		// go back to initialValue.
		if ((this.stringFlags & FLAG_CACHED) == 0)
			this.currentValue = this.initialValue;
		if (this.globalSettings.isConfigEnabled(18)) {
			// Reopens the log and writes the same description line the constructor writes.
			this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
			this.channel.writeLine(describe());
		}
		return 0;
	}

	/**
	 * Closes the log only when one was opened, always detaches the listener, and returns 0.
	 */
	public int close() {
		if (this.channel != null) {
			this.channel.closeFile();
		}
		this.listener = null;
		return 0;
	}
}
