/*
 * Keeps the in-memory set of custom lists loaded from one directory and lets callers find, filter
 * and delete them. The constructor registers this object with the ScratchPad, resolves the
 * directory through pathNames and then calls reload, which replaces lists with every .ser file
 * that deserializes as a CustomListFile. selected points at one of those lists and is reset by
 * reload; deleteSelected removes it from memory and from disk. filterLists combines a substring
 * filter on display names with key/value matching against filterEntries.
 */
package com.Dalrarel.navlog.userlists;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomListStore extends Frame2 implements EcuDataHandler {

	public CustomListFile selected = null;
	public ArrayList<CustomListFile> lists = new ArrayList<CustomListFile>();
	
	public ArrayList<OptionEntry> filterEntries = new ArrayList<OptionEntry>();
	public String filter = "";
	private String directory = null;
	
	public CustomListStore(ScratchPad scratchPad) {
		super(scratchPad);
		scratchPad.addState(this, 111);
		// directory must be set before reload, since reload builds each file path from it.
		directory = pathNames.getDirectoryPath(47);
		reload();
	}

	@Override
	public int getMode() {
		return 182;
	}

	@Override
	public String getName() {
		return "SPCustomLists";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode root2, int i, int n) {
		root2.add(new DefaultMutableTreeNode("SPCustomLists"));		
	}

	/***************************************************************************
	 * Find a CustomListFile by name
	 **************************************************************************/
	public CustomListFile findList(String nm) {
		for (int i = 0; i < lists.size(); i++) {
			CustomListFile l = lists.get(i);
			// Comparison ignores case, so "Route" and "route" find the same list, and the first
			// one found is returned.
			if (l.name.toLowerCase().compareTo(nm.toLowerCase()) == 0)
				return l;
		}
		return null;
	}	

	/***************************************************************************
	 * Reload the directory from the HDD
	 **************************************************************************/
	public void reload() {
		// Clearing first means a list whose file was removed or no longer reads is dropped on
		// reload.
		lists.clear();
		selected = null;
		ArrayList<String> cls = FileUtils.listFiles(directory, ".ser");
		for (int i = 0; i < cls.size(); i++) {
			try {
				FileInputStream fis = new FileInputStream(directory + cls.get(i));
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Any class outside isListClass throws InvalidClassException, which the
						// catch below turns into skipping that file like any other read error.
						if (!isListClass(desc.getName()))
							throw new InvalidClassException(desc.getName(), "unexpected class in custom list");
						return super.resolveClass(desc);
					}
				};
				CustomListFile clf = (CustomListFile) ois.readObject();
				ois.close();
				fis.close();
				lists.add(clf);
			} catch (Exception e) {
			}
		}
	}

	private static boolean isListClass(String className) {
		return className.equals(CustomListFile.class.getName())
				|| className.equals(OptionEntry.class.getName())
				|| className.equals(ArrayList.class.getName())
				|| className.equals(String.class.getName());
	}

	/***************************************************************************
	 * Delete the currently-selected item
	 **************************************************************************/
	public void deleteSelected() {
		if (selected == null)
			return;
		lists.remove(selected);
		selected.delete2(directory);
	}

	public int getStatus() {
		// 0 when at least one list is loaded, 1 when none are.
		if (lists.size() > 0)
			return 0;
		return 1;
	}

	/***************************************************************************
	 * Get the lists which match the current filter entries
	 **************************************************************************/
	public ArrayList<CustomListFile> filterLists() {
		ArrayList<CustomListFile> matches = new ArrayList<CustomListFile>();
		for (int i = 0; i < lists.size(); i++) {
			CustomListFile clf = lists.get(i);
			// An empty filter string skips the name test; otherwise the match is case-sensitive on
			// displayName.
			if (filter.length() > 0) {
				if (clf.displayName.contains(filter) == false)
					continue;
			}
			if (clf.matchesAll(filterEntries) == false)
				continue;
			matches.add(clf);
		}
		return matches;
	}
}
