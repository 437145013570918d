/*
 * Walks a catalog-backed tree of ModuleNode levels, where each level holds ActionItem entries and
 * one `current` entry is the selection. Interactive flow: startNavigation or onAction moves
 * `currentNode`, prepareNodeSelection tries to pick an entry without the user, and processNode
 * runs that entry's machine (on a PollThread, or inline in export mode). onMachineDone then
 * resumes processNode, which builds the next level with createNode and repeats until a level needs
 * user input, where showNavigationLevel refreshes the page. initServices must run first because it
 * fills the shared collaborators (catalog, decoder, navigation model, vehicle) from the scratch
 * pad. Export walkers and the list* query methods reuse the same `currentNode` field, so they move
 * the interactive position too.
 */
package com.Dalrarel.Kernel.navigation;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.nanokernel.Manifest;
import com.Dalrarel.Kernel.nanokernel.NanoKernelWriter;
import com.Dalrarel.Kernel.nanokernel.PidEntry;
import com.Dalrarel.VATFunctions.appdata.ApplicationConstants;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.VATFunctions.functions2.InstInitNavigationInfo;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.actionselect.ActionSelectPage;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.BinaryReport;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.NavigationState;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.TestSequencer;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ActionSelectNavigator.
 * <p>
 * Drives the action-select tree: start/back/root/parent/persistent
 * navigation, machine discovery and execution, and ECU data lookup.
 */
public class ActionSelectNavigator extends LayoutPanelBase
        implements OptionConstants, ApplicationConstants,
                   Component2, ApiModule,
                   EcuDataHandler
{
	/**
	 * Action codes read only by onAction. They are public, static and not final, so their values
	 * could change at run time.
	 */
	public static int ACTION_START = 0; //Start the navigation
	public static int ACTION_BACK = 1; //Go back one level, update UI
	public static int ACTION_ROOT = 2; //Go to the tree root, update UI
	public static int ACTION_PARENT = 3; //Go back to the selected vehicle
	public static int ACTION_PERSISTENT = 4; //Go back to the first vehicle header child

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_ACTIVE = 1;

	/**
	 * When 1, runMachine copies the error, log and trace directories into a timestamped folder
	 * under basePath after each machine run.
	 */
	public int traceMode = 0;
	public String basePath = null;
	/**
	 * Created lazily by whichever of logMessage or runMachine needs it first, then reused by both.
	 */
	private SimpleDateFormat dateFormat = null;

	/**
	 * Level the navigation is on. Its `current` item is the selected entry. processNode,
	 * navigateBack, the export walkers and the query methods all reassign it.
	 */
	public ModuleNode currentNode = null;

	/**
	 * Filled only by initServices; a non-null value makes later initServices calls skip every
	 * lookup except the selection state.
	 */
	private Catalog nodeFactory = null;
	private ActionSelectPage page;
	/**
	 * Its `pending` flag and `action` code are checked by onMachineDone after a machine finishes,
	 * to redirect navigation to the root or the vehicle levels.
	 */
	private NavigationState selectionState;
	private SPDecoder decoder;
	/**
	 * Holds the back-navigation target (`listener`), the restart index, the value type, and
	 * per-level queued values that prepareNodeSelection consumes.
	 */
	private NavigationModel navState;

	/**
	 * Item fetched from the catalog with index -1; its `child` is rootNode, and handleEvent
	 * resolves through it.
	 */
	public ActionItem rootMachine = null;
	private ModuleNode rootNode = null;

	/**
	 * Receives the running machine's scratch pad just before execute and is reset to null
	 * afterwards.
	 */
	private GlobalData machineRunner = null;
	/**
	 * Named fallback machine started in place of an entry's own machine when that machine fails to
	 * start.
	 */
	private StateMachine invalidMachine = null;
	private VATFunctionRegistry dataTable;

	public ActionItem fallbackMachine = null;
	private ReentrantLock logLock = new ReentrantLock(true);

	public boolean machineRunning = false;
	/**
	 * While false, onMachineDone runs the current entry's machine itself before continuing.
	 */
	public boolean navigationStarted = false;

	private InstInitNavigationInfo errorDialog = null;

	/**
	 * Descriptions that autoSelectChildren marks hidden instead of probing; navigateBack clears
	 * the list so hidden entries come back on the next pass.
	 */
	public ArrayList<String> visitedNames = new ArrayList<String>();
	/**
	 * fileSize values already expanded by writeBinaryTree, so a subtree reached twice is not
	 * walked again.
	 */
	private ArrayList<Integer>  visitedIds = new ArrayList<Integer>();

	ValueSet menuData = null;
	private Hashtable<String, String> valueMap = null;
	/**
	 * Created on the first test-mode pass over a vehicle entry and kept for the rest of the run.
	 */
	private TestSequencer testSequencer = null;

	/**
	 * Constructor.
	 *
	 * @param scratch scratchpad containing all component instances
	 */
	public ActionSelectNavigator(ScratchPad scratch)
	{
		super(scratch);
		// Registers this instance in scratch slot 2 so other components can fetch it from the
		// scratch pad.
		scratch.addState(this, 2);
	}

	/**
	 * Mode of this application module.
	 *
	 * @return mode used by runner thread
	 */
	@Override
	public int getMode()
	{
		return 16;
	}

	/**
	 * Application module name.
	 *
	 * @return name of module
	 */
	@Override
	public String getName()
	{
		return "ActionSelectNavigation";
	}

	/**
	 * Find the first instance of ECU data in the tree that contains these values.
	 *
	 * @param nodeFactory Technical data catalog
	 * @param root        root of the tree.
	 * @return first instance found.  NULL indicates no matches.
	 */
	public static ArrayValue findInitData(Catalog nodeFactory, ModuleNode root)
	{
		// The catalog turns the key name into a numeric index, and that index is the lookup key
		// for every path node.
		Integer keyId = new Integer(nodeFactory.lookupIndex("InitApplicationData"));
		// Only the nodes returned by buildPath are searched, and the first one (in that order)
		// whose current item holds the key wins.
		ArrayList<ModuleNode> nodes = root.buildPath();

		for(int i = 0; i < nodes.size(); i++)
		{
			ModuleNode subNode = nodes.get(i);
			ArrayValue temp = (ArrayValue)(subNode.current.findByKey(nodeFactory, keyId));

			if(temp != null)
				return(temp);
		}

		return(null);
	}

	/**
	 * Same search as findInitData, but every match along the path is collected. The result is an
	 * empty list, not null, when nothing matches.
	 */
	public static ArrayList<ValueSet> findInitDataMenu(Catalog nodeFactory, ModuleNode root)
	{
		Integer keyId = new Integer(nodeFactory.lookupIndex("InitApplicationDataMenu"));
		ArrayList<ModuleNode> nodes = root.buildPath();
		ArrayList<ValueSet> results = new ArrayList<ValueSet>();

		for(int i = 0; i < nodes.size(); i++)
		{
			ModuleNode subNode = nodes.get(i);
			ValueSet temp = ((ValueSet)(subNode.current.findByKey(nodeFactory, keyId)));

			if(temp != null)
			{
				results.add(temp);
			}
		}

		return(results);
	}

	/**
	 * Creates a new diagnostic tree node for the current item of the given node.
	 *
	 * @param parent node whose current item gets a new navigation node
	 */
	public ModuleNode createNode(ModuleNode parent)
	{
		// The parent's current item supplies its machineCount as the catalog child index; when the
		// catalog has no such child, null is returned and nothing is linked.
		ModuleNode node = nodeFactory.getChild(scratch, parent.current.machineCount, 2);

		if(node == null)
		{
			return(null);
		}

		// Modifier bits are inherited from the parent item: bit 2 or 8 adds modifier 8, and bit 4
		// or 0x10 adds modifier 16. For example, attributes 0x6 add both modifiers.
		if( ((parent.current.attributes & 2) > 0) ||
			((parent.current.attributes & 8) > 0))
			node.addModifier(8);

		if( ((parent.current.attributes & 4) > 0) ||
			((parent.current.attributes & 0x10) > 0))
			node.addModifier(16);

		// Links both ways, so navigateBack can climb through `parent` and processNode can reuse
		// the level through `current.child` instead of building it again.
		node.parent = parent;
		parent.current.child = node;

		// Auto-selection runs before the action filter and before level options are attached. It
		// calls createNode again, so building one vehicle level also builds and probes the levels
		// beneath it.
		if((parent.current.attributes & 2) > 0)
		{
			autoSelectChildren(node);
		}

		node.filterActions(vehicle, globalSettings);
		node.attachLevelOptions(nodeFactory, logger, scratch);
		return(node);
	}

	/**
	 * Linear search by exact string equality (compareTo == 0) over visitedNames.
	 */
	private boolean hasVisited(String machineName)
	{
		for (int i=0; i < visitedNames.size(); i++)
		{
			String name = visitedNames.get(i);

			if (name.compareTo(machineName) == 0)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Auto select the first item with flag 0x20 and register its modules that have children.
	 *
	 * @param node node to select in
	 */
	private void autoSelectChildren(ModuleNode node)
	{
		// Only the first entry carrying bit 0x20 is handled; the break after it ends the scan even
		// if later entries also carry the bit.
		for(int i = 0; i < node.items.size(); i++)
		{
			ActionItem test = node.items.get(i);

			if ((test.attributes & 0x20) > 0)
			{
				// The entry must be made current before createNode, because createNode reads the
				// child index and attribute bits from `node.current`.
				node.current = test;
				ModuleNode temp = createNode(node);

				if (temp != null)
				{
					for(int j = 0; j < temp.items.size(); j++)
					{
						ActionItem test2 = temp.items.get(j);

						// Entries whose description is in visitedNames are hidden without being
						// probed. The others get their own child level built, and only those with
						// at least one active child are registered as vehicle modules; the rest
						// are flagged noChildren.
						if( (visitedNames.size() > 0) && (hasVisited(test2.getDescription()) == true) )
						{
							test2.hidden = true;
						}
						else
						{
							if (test2.hidden)
							{
								continue;
							}

							temp.current = test2;
							ModuleNode result = createNode(temp);

							if ((result != null) && (result.countActive() > 0) )
							{
								vehicle.addModule(temp.current);
							}
							else
							{
								test2.noChildren = true;
							}
						}
					} //End for
				}

				if(temp != null)
				{
					// clearChildren runs on the probed level after every entry has been tested.
					temp.clearChildren();
				}
				break;
			}
		}
	}

	private void prepareRootBinding()
	{
		// Runs only when the current entry carries attribute bit 2. It needs `currentNode.parent`
		// to be non-null, because the parent's item supplies the matchers, the primary queue data
		// and the parentModule.
		if ((currentNode.current.attributes & 2) > 0)
		{
			// Value type 2 is cleared here, so the single-entry rule in prepareNodeSelection
			// treats this vehicle like any other.
			if (navState.valueType == 2)
				navState.valueType = 0;

			// The vehicle is emptied before it is rebound: primary queue data comes from the
			// parent item's slot 2 key, secondary from the current item's, and parentModule from
			// the parent's slot 4 key.
			vehicle.dispose();
			vehicle.vehicleInfo = currentNode.current;
			vehicle.applyMatchers(currentNode.parent.current);

			vehicle.queue.setPrimary((ValueSet)(currentNode.parent.current.findByKey(nodeFactory, dataTable.slotIndexes[2])), scratch);
			vehicle.queue.setSecondary((ValueSet)(currentNode.current.findByKey(nodeFactory, dataTable.slotIndexes[2])), scratch);
			vehicle.parentModule = currentNode.parent.current.findByKey(nodeFactory, dataTable.slotIndexes[4]);
		}
	}

	private void navigateBack()
	{
		visitedNames.clear();

		if (currentNode != rootNode)
		{
			// With config 0 set, the level being left is released and unlinked from its parent
			// item. The next forward pass then rebuilds it through createNode instead of reusing
			// it.
			if (globalSettings.getConfigValue(0) > 0)
			{
				if ((currentNode.parent != null) && (currentNode.parent.current != null))
					if (currentNode.parent.current.child.equals(currentNode))
					{
						currentNode.parent.current.child = null;
					}

				currentNode.release();
			}

			// Climbs one level. rootNode has no branch here, so callers reach this point only on a
			// non-root level.
			currentNode = currentNode.parent;

			logMessage("Navigate Back to: " + currentNode.levelName + "::" + currentNode.current.getDisplayName());
			// Passing false leaves the first buildPath node out of the decoder entries.
			populateTree(false);

			// The vehicle binding is dropped once the level reached no longer carries bit 8 or bit
			// 2.
			if( ((currentNode.current.attributes & 8) == 0) && ((currentNode.current.attributes & 2) == 0) )
			{
				vehicle.dispose();
			}


			// Keeps climbing by recursion past entries with raw bit 2 and past any level that is
			// not the listener target. For example, ACTION_ROOT sets listener to rootNode, so each
			// call climbs one level until currentNode equals rootNode, where the outer check stops
			// the climb.
			if( (currentNode.current.rawFlags & 2) > 0)
			{
				navigateBack();
				return;
			}
			else if( (navState.listener != null) && (navState.listener != currentNode) )
			{
				navigateBack();
				return;
			}
		}

		// The target has been reached, so the listener is cleared; otherwise onMachineDone would
		// send the next pass back again.
		navState.listener = null;

		// A positive selectedIndex, set by ACTION_ROOT, turns arrival at the root into a fresh
		// forward pass with the root's queued value removed, instead of showing the level.
		if(navState.selectedIndex > 0)
		{
			if(rootNode != null)
				navState.removeValue(rootNode.levelName);
			navState.selectedIndex = 0;
			processNode(0); //Process the current node, like a normal forward pass
			return;
		}
		else if(currentNode == rootNode)
		{
			page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		}

		// A parent entry with raw bit 4 forces grid button state 0 here, the same as at the root.
		if ( (currentNode.parent != null) && ((currentNode.parent.current.rawFlags & 4) > 0) )
		{
			page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		}

		showNavigationLevel();
	}

	private void populateTree(boolean isForward)
	{
		// decodeMatching runs for the Action Select and Machine tags every time; the Vehicle and
		// Module tags are passed too only when the current item lacks bit 8 and bit 0x10.
		decoder.decodeMatching(PROPERTY_NAMES[1],  "Action Select");
		decoder.decodeMatching(PROPERTY_NAMES[2],  "Machine");

		if ( (currentNode.current.attributes & 8) == 0)
			decoder.decodeMatching(PROPERTY_NAMES[2],  "Vehicle");

		if ( (currentNode.current.attributes & 0x10) == 0)
			decoder.decodeMatching(PROPERTY_NAMES[2],  "Module");

		ArrayList<ModuleNode> nodes = currentNode.buildPath();

		// Each path node becomes a persistent decoder entry holding its level name, description,
		// display name and indexes. dataIndex records the node's own path length, so deeper nodes
		// get larger values.
		for(int i = (isForward ? 0 : 1); i < nodes.size(); i++)
		{
			ModuleNode subNode = nodes.get(i);
			OptionNode temp = decoder.addEntryWithIndex(subNode.levelName, subNode.current.getDescription(), subNode.current.getDisplayName(), subNode.selectedIndex, subNode.current.nameIndex);
			temp.setProperty(PROPERTY_NAMES[1], "Action Select");
			temp.setProperty(PROPERTY_NAMES[2], "Persistent");
			temp.dataIndex = subNode.buildPath().size();
		}
	}

	private void processNode(int mode)
	{
		// With config 85 set, reaching a level named "Release" builds the nano-kernel binaries
		// from that level and ends the process.
		if(globalSettings.getConfigValue(85) > 0)
		{
			if(currentNode.levelName.compareTo("Release") == 0)
			{
				buildNanoBinaries(currentNode); // debug tool for nano kernel machines
				System.exit(0);
				return;
			}
		}

		// Mode 0 is a fresh forward step: bind the vehicle, publish the path, then start the
		// machine. onMachineDone calls back with mode 1, which skips this block so the machine is
		// not started twice.
		if (mode == 0)
		{
			prepareRootBinding();
			populateTree(true);

			if ( currentNode.current.machineFlag > 0)
			{
				machineRunning = true;

				// Outside export mode the machine runs on a PollThread and this call returns at
				// once; the rest of the step continues from onMachineDone on that thread.
				if (pathNames.exportMode == false)
				{
					PollThread thread = new PollThread(this);
					thread.start();
					return;
				}
				else
				{
					onMachineDone();

					// In export mode the machine finishes inline, and the step continues only if a
					// child can be picked without the user.
					if (prepareNodeSelection() == false)
						return;
				}
			}
			else if(currentNode.current.selector != null)
			{
				// An entry with no machine but with a selector runs its selection immediately.
				currentNode.current.selector.runSelection();
			}
		}

		// Raw bit 0x400 loads the leaf's application data before any descent.
		if ( (currentNode.current.rawFlags & 0x400) > 0)
			currentNode.attachApplicationData(nodeFactory, logger, scratch); //Load the leaf node

		// Raw bit 0x2000 writes the vehicle binary for this leaf, but only when config 83 is set.
		if ( ((currentNode.current.rawFlags & 0x2000) > 0) && (globalSettings.getConfigValue(83) > 0) )
		{
			writeVehicleBinary(currentNode); //Write out the binary for the current leaf node
		}

		// Raw bit 0x200 stops descent, so control falls through to displaying the current level.
		if ((currentNode.current.rawFlags & 0x200) == 0)
		{
			ModuleNode nextNode = null;

			// A machineCount of 0 means the entry has no child level, and nextNode stays null.
			if(currentNode.current.machineCount != 0)
			{
				if(currentNode.current.child == null)
					nextNode = createNode(currentNode);
				else
				{
					nextNode = currentNode.current.child;
				}
			}

			logMessage("Selected: " + currentNode.levelName + "::" + currentNode.current.getDisplayName());

			if (nextNode != null)
				logMessage("Navigate forward to: " + nextNode.levelName);

			// In export mode a vehicle entry (bit 2) only fills a BinaryReport and stops here
			// without descending.
			if ( (pathNames.exportMode == true) && ((currentNode.current.attributes & 2) > 0) )
			{
				BinaryReport report = BinaryReport.create(scratch);
				report.enabled = true;

				// Each of _ < > | : * " ? / \ becomes '-', so "A/B_C" yields "A-B-C".
				String nodeName = currentNode.current.getDescription().replaceAll("[_<>|:*\"?/\\\\]", "-");
				report.make  = decoder.getValue("Make");
				report.model = decoder.getValue("Model");
				report.year  = decoder.getValue("Year");
				report.name  = nodeName;
				report.title = report.make + " " + report.model + " " + report.year + " " + report.name;

				Manifest manifest = (Manifest)scratch.getState(113);

				if (manifest == null)
					manifest = new Manifest(scratch);

				String key = currentNode.pathDescription();
				// The hashed key is the path description from its first "Diagnostics" onward, so
				// the path must contain that word; the MD5 of that text becomes the report hash.
				key = key.substring(key.indexOf("Diagnostics"));

				System.out.println(currentNode.pathDescription() + " = " + manifest.md5Hex(key));
				report.hash = manifest.md5Hex(key);
				return;
			}
			else if (pathNames.testMode == true)
			{
				if ((currentNode.current.attributes & 2) > 0)
				{
					if(testSequencer == null)
					{
						// The sequencer is built once from the slot 9 PID data of the first
						// vehicle entry; if that data is missing, an error dialog is shown and the
						// process exits.
						ValueSet ecuPids = (ValueSet)(currentNode.current.findByKey(nodeFactory, dataTable.slotIndexes[9]));

						if(ecuPids == null)
						{
							JOptionPane.showMessageDialog(new JOptionPane(), "ECU pid mapping data are missing", "Xirgo testing Error", JOptionPane.ERROR_MESSAGE);
							System.exit(0);
						}

						testSequencer = new TestSequencer(ecuPids, scratch, currentNode);
					}

					// While the sequencer has steps left, it advances, descends into the child
					// level, auto-selects and recurses. When it runs out of steps, the process
					// exits.
					if(testSequencer.hasNext() == true)
					{
						if((nextNode == null) || (nextNode.countActive() == 0))
						{
							JOptionPane.showMessageDialog(new JOptionPane(), "Action select navigation error: missing child list", "Xirgo testing Error", JOptionPane.ERROR_MESSAGE);
							System.exit(0);
						}

						testSequencer.advance();
						currentNode = nextNode;
						prepareNodeSelection(); //Result ignored
						processNode(0);
						return;
					}
					else
					{
						System.exit(0);
					}
				}
				else if((currentNode.current.attributes & 4) > 0)
				{
					// A module entry reached before any vehicle entry has no sequencer, so an
					// error is shown and the process exits.
					if(testSequencer == null)
					{
						JOptionPane.showMessageDialog(new JOptionPane(), "Software internal error01", "Xirgo testing Error", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}

					// initialize and then apply act on this module level, after which navigateBack
					// returns toward the vehicle so the sequencer can take the next step.
					testSequencer.initialize(nodeFactory, dataTable, currentNode);
					testSequencer.apply();

					navigateBack();
					return;
				}
			}

			// Descends only into a child level that has at least one active entry; otherwise the
			// current level is shown.
			if (nextNode != null && nextNode.countActive() > 0)
			{
				currentNode = nextNode;

				// When no entry can be picked automatically, the child level is shown for the
				// user. The grid button state is 0 if the parent entry has raw bit 4, else 1.
				if(prepareNodeSelection() == false)
				{
					if(page != null)
					{
						if ((currentNode.parent != null) && ((currentNode.parent.current.rawFlags & 4) > 0))
						{
							page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
						}
						else
						{
							page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 1);
						}

						showNavigationLevel();
					}
					return;
				}

				// A child was picked automatically, so the next step starts as a fresh mode-0
				// pass.
				processNode(0);
				return;
			}
		}

		// With no page, as in headless runs, nothing is displayed.
		if(page == null)
			return;

		if ( (currentNode.parent != null) && ((currentNode.parent.current.rawFlags & 4) > 0))
		{
			page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		}
		else
		{
			page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 1);
		}

		showNavigationLevel();
	}

	public void logMessage(String message)
	{
		// The timestamp uses hh, the 12-hour clock, so morning and evening times share the same
		// hour digits.
		if(dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss_S");

		Date now = new Date();

		if (pathNames.exportMode == false)
			SessionRecorder.getInstance().logLine(dateFormat.format(now) + ": " +  message);

		// With config 49 set, each line is also appended to file 44. The fair lock keeps writes
		// from different threads, such as the poll thread and the UI, in order.
		if(globalSettings.getConfigValue(49) > 0)
		{
			logLock.lock();
			FileUtils.appendLine(pathNames.getFilePath(44), dateFormat.format(now) + ": " + message);
			logLock.unlock();
		}
	}

	/**
	 * This method will run the selected machine for the supplied leaf node.
	 *
	 * @param target target module to handle
	 * @return 0 when machine finished sucessful
	 */
	public int runMachine(ActionItem target, boolean isPrepareLeaf)
	{
		// An entry whose selector already holds a selection is not run again unless config 34 is
		// set; it reports 0 as if it had succeeded.
		if( (target.selector != null) && (target.selector.selected != null))
		{
			if(globalSettings.getConfigValue(34) == 0)
				return(0);
		}

		try
		{
			Thread.sleep(10);
		}
		catch(InterruptedException ex)
		{
		}

		logMessage("Try to run machine on " + target.parent.levelName + "::" + target.getDisplayName());
		int flag = 0;
		boolean existingMachine = true;

		// The machine is created lazily. Each start gets a new 26-slot scratch pad; if the entry's
		// own machine fails to start, the named invalid-data machine is started instead. If both
		// fail, 1 is returned.
		if( (target.machine == null) && (target.machineFlag != 0) )
		{
			target.machine = nodeFactory.getMachineAt(scratch, target.machineFlag);

			if(target.machine == null)
			{
				logMessage("Error01 running machine");
				return(1);
			}

			target.machine.selector = target.selector;
			target.scratchPad = new ScratchPad(26);
			flag = target.machine.start(target.scratchPad, target);

			if(flag != 0)
			{
				target.machine = invalidMachine;

				if(target.machine == null)
				{
					logMessage("Error02 running machine");
					return(1);
				}

				target.scratchPad = new ScratchPad(26);
				flag = target.machine.start(target.scratchPad, target);
			}

			if(flag != 0)
			{
				logMessage("Error03 running machine");
				return(1);
			}

			// A machine started here is marked as new, so its pre-hooks are skipped; they run only
			// for an entry whose machine already existed.
			existingMachine = false;
		}

		if (isPrepareLeaf == true)
		{
			// For a prepare-leaf run, the output directories are cleared and the page refreshed.
			// In layout mode 1 the refresh is posted to the JavaFX thread with Platform.runLater.
			cleanOutputDirs();
			// This runs on the machine's thread: the JavaFX page refreshes on its own thread.
			if (layoutInfo.mode == 1)
				Platform.runLater(page::refresh);
			else
				page.refresh();
		}

		if(target.machine != null)
		{
			// For a "Module Group" entry with expansion enabled, every selector entry is hidden
			// except the first, which becomes the selection. The machine is then not executed and
			// 0 is returned.
			if ((target.parent.levelName.equals("Module Group") == true) && (pathNames.expandModuleGroups == true) && (target.selector != null))
			{
				for(int i = 0; i < target.selector.entries.size(); i++)
				{
					target.selector.entries.get(i).description.hidden = true;
				}

				if (target.selector.entries.size() > 0)
				{
					target.selector.selected = target.selector.entries.get(0);
					target.selector.selected.description.hidden = false;
					return(0);
				}
			}

			if(target.selector != null)
				target.selector.autoSelect = false;

			// The pending flag is cleared before execute, so onMachineDone reacts only to a
			// request raised while this machine runs.
			selectionState.pending = false;
			machineRunner.setStore(target.scratchPad);

			if (existingMachine)
				(target.machine).runPreHooks();

			logMessage("Executing machine on " + target.parent.levelName + "::" + target.getDisplayName() + ": " + target.machine.machineName);
			// The machine's own scratch pad is installed in the runner before execute and removed
			// after it, so the runner holds it only while this machine runs.
			int ret  = (target.machine).execute();
			logMessage("Stoped machine on " + target.parent.levelName + "::" + target.getDisplayName() + ": " + target.machine.machineName + "; ret: " + String.valueOf(ret));

			if(traceMode == 1)
			{
				if(dateFormat == null)
					dateFormat = new SimpleDateFormat("_yyyyMMdd_hhmmss_S"); //Underscore prefix due to file name

				String name = target.machine.machineName;
				// Spaces and slashes become underscores, so a machine named "Read DTC/All" gets
				// the folder "Read_DTC_All_" plus a timestamp.
				name = name.replaceAll(" ", "_");
				name = name.replaceAll("/", "_");
				String machineDir = this.basePath + "\\Machines";
				FileUtils.makeDirs(machineDir);
				machineDir += "\\" + name + "_" + dateFormat.format(new Date());

				FileUtils.makeDirs(machineDir);

				try
				{
					// Waits 300 ms before copying the error, log and trace directories, and then
					// the log file 44, into the run folder; a failed file copy is ignored.
					Thread.sleep(300);
				}
				catch (InterruptedException e){}
				FileUtils.copyDir(pathNames.getDirectoryPath(12), machineDir + "\\Errors\\");
				FileUtils.copyDir(pathNames.getDirectoryPath(6),    machineDir + "\\Logs\\");
				FileUtils.copyDir(pathNames.getDirectoryPath(5),   machineDir + "\\Trace\\");

				try
				{
					FileUtils.copyFile(new File(pathNames.getFilePath(44)), new File(basePath + "\\" + pathNames.getFileName(44)));
				} catch (IOException e){}
			}

			machineRunner.setStore(null);

			// A negative return code only raises a dialog. In layout mode 1, a visible
			// always-on-top frame serves as the dialog owner so the message appears in front of
			// the layout.
			if( (ret < 0) && (layoutInfo != null) )
			{
				JFrame frame = new JFrame();

				if(layoutInfo.mode == 1)
				{
					frame.setVisible(true);
					frame.setAlwaysOnTop(true);
				}

				JOptionPane.showMessageDialog(frame, "Error Executing Machine: " + target.machine.machineName +
								"\nExecution return code: " + ret);

				if(layoutInfo.mode == 1)
				{
					frame.setVisible(false);
				}
			}
		}

		// The selector runs after every path that reaches this point, and 0 is returned even after
		// a negative machine result.
		if(target.selector != null)
			target.selector.runSelection();

		return(0);
	}

	final void onMachineDone()
	{
		// Before navigation has started, the current entry's machine runs here as a prepare-leaf
		// run.
		if (navigationStarted == false)
			runMachine(currentNode.current, true);

		machineRunning = false;

		if(navState.valueFlag == 1)
			navState.valueFlag = 0;

		if(pathNames.exportMode == false)
			java.lang.System.gc();

		if(selectionState.pending == true)
		{
			selectionState.pending = false;

			// Pending action 1 returns to the root with a forward restart, the same as
			// ACTION_ROOT.
			if( selectionState.action == 1 )
			{
				navState.selectedIndex = 1;
				navState.listener = rootNode; //Force the navigation back to the root
				navigateBack();
				return;
			}
			else if( (selectionState.action == 2) && (vehicle.vehicleInfo != null) && (vehicle.vehicleInfo.child != null) )
			{
				navState.listener = vehicle.vehicleInfo.child;
				navigateBack();
				return;
			}
			else if( (selectionState.action == 3) && (vehicle.vehicleInfo != null) && (vehicle.vehicleInfo.child != null) )
			{
				ModuleNode node = vehicle.vehicleInfo.child;
				ActionItem vec1 = null;

				if ((node.items != null) && (node.items.size() > 0))
				{
					vec1 = node.items.get(0);

					if (vec1.child != null)
					{
						navState.listener = vec1.child;
						navigateBack();
						return;
					}
				}

				navState.listener = vehicle.vehicleInfo.child;
				navigateBack();
				return;
			}
		}

		// A back-navigation target set while the machine ran takes priority over the forward pass.
		if(navState.listener != null)
		{
			navigateBack(); //Don't process the current node
			return;
		}

		// A leaf (machineCount 0) with raw bit 2 has nothing to show, so the navigator steps back.
		// Every other entry continues with processNode(1), which skips the machine step.
		if ( (currentNode.current.machineCount == 0) && ((currentNode.current.rawFlags & 2) > 0) )
		{
			navigateBack(); //Navigate back for simple leaves
		}
		else
		{
			processNode(1);
		}
	}

	/**
	 * Returns 0 on a match and 1 otherwise, including a null name. Only visible entries whose
	 * description matches exactly and whose top attribute bit 0x80000000 is clear can be selected.
	 */
	private int selectChildByName(String name)
	{
		if(name == null)
			return(1);

		for (int i=0; i<currentNode.items.size(); i++)
		{
			ActionItem item = currentNode.items.get(i);

			if ((!item.hidden) && (name.compareTo(item.getDescription()) == 0) && ((item.attributes & 0x80000000) == 0) )
			{
				currentNode.current = item;
				return(0);
			}
		}

		return(1);
	}

	/**
	 * Here, we need to implement the logic to select the desired state when
	 * there is only a single child.
	 *
	 * @return TRUE if we were able to select a child
	 */
	private boolean prepareNodeSelection()
	{
		// A level with exactly one active entry is a candidate for auto-selection. Manufacturer,
		// Year, Make, Model and Body Style levels are excluded unless the value type is 2.
		if (currentNode.countActive() == 1)
		{
			boolean handleSingle = true; //Mainstream Make/Year/Model levels are not auto-selected

			if(navState.valueType != 2)
			{
				if ( (currentNode.levelName.equals("Manufacturer")) || (currentNode.levelName.equals("Year"))  ||
					 (currentNode.levelName.equals("Make")) || (currentNode.levelName.equals("Model"))  ||
					 (currentNode.levelName.equals("Body Style")) )
				{
					handleSingle = false;
				}
			}

			if(handleSingle == true)
			{
				ActionItem tempItem = currentNode.firstActive();

				// If the decoder remembers a different choice for this level than the single
				// entry, and the parent item lacks bit 8, an error summary is written. The
				// navigation then restarts from the root only when the error dialog's
				// loadNavigationInfo returns 0.
				if(decoder.getValue(currentNode.levelName) != null)
				{
					if ( ((currentNode.parent == null) || ((currentNode.parent.current.attributes & 8) == 0)) && (decoder.getValue(currentNode.levelName).equals(tempItem.getDescription()) == false) )
					{
						showErrorReport();

						if(errorDialog == null)
						{
							errorDialog = (InstInitNavigationInfo)scratch.getState(80);
						}

						if( (errorDialog != null) && (errorDialog.loadNavigationInfo(0, navState) == 0) )
						{
							navState.valueType = 1;
							onAction(ACTION_ROOT);
							return(false);
						}

						return(false);
					}
				}

				// The single entry is taken only if it has raw bit 1 or config 15 is set, and any
				// queued value for this level is then discarded.
				if( ((tempItem.rawFlags & 1) > 0) || (globalSettings.getConfigValue(15) > 0))
				{
					currentNode.current = tempItem;

					if (navState.valueCount() > 0)
						navState.removeValue(currentNode.levelName);
					return(true);
				}
			}
		}

		// A value queued in navState for this level is consumed when it matches. For example, a
		// queued Model "Sedan" selects the visible entry described "Sedan" and is removed.
		if (selectChildByName(navState.getValue(currentNode.levelName)) == 0)
		{
			navState.removeValue(currentNode.levelName);

			// Consuming the last queued value ends value type 1; if the entry has a machine,
			// valueFlag is set, and onMachineDone clears it after that machine.
			if( (navState.valueType == 1) && (navState.valueCount() == 0) )
			{
				navState.valueType = 0;

				if(currentNode.current.machineFlag > 0)
				{
					navState.valueFlag = 1;
				}
			}

			return(true);
		}

		// As a last resort, the decoder's remembered choice for the level name is re-selected; it
		// is not removed.
		if (selectChildByName(decoder.getValue(currentNode.levelName)) == 0) //Recall the last selection
		{
			return(true);
		}

		return(false);
	}

	public void onAction(int action)
	{
		if (action == ACTION_START)
		{
			processNode(0); //Process the current node, like a normal forward pass
		}
		else if (action == ACTION_BACK)
		{
			navigateBack();
		}
		else if (action == ACTION_ROOT)
		{
			// Root restart: selectedIndex 1 makes navigateBack start a forward pass once it
			// reaches rootNode.
			selectionState.pending = false;
			navState.selectedIndex = 1;
			navState.listener = rootNode; //Force the navigation back to the root
			navigateBack();
		}
		else if (action == ACTION_PARENT)
		{
			// Does nothing when no vehicle is bound or its child level has not been built.
			selectionState.pending = false;

			if ((vehicle.vehicleInfo != null) && (vehicle.vehicleInfo.child != null))
			{
				navState.listener = vehicle.vehicleInfo.child;
				navigateBack();
			}
		}
		else if (action == ACTION_PERSISTENT)
		{
			selectionState.pending = false;

			if ((vehicle.vehicleInfo != null) && (vehicle.vehicleInfo.child != null))
			{
				// Targets the child of the first entry with bit 0x20 under the vehicle level. If
				// that entry has no child, the target is null and navigateBack climbs only one
				// level.
				ModuleNode node = vehicle.vehicleInfo.child;
				ActionItem vec1 = null;

				for (int i=0; (node.items != null) && (i<node.items.size()); i++)
				{
					if ((node.items.get(i).attributes & 0x20) > 0)
					{
						vec1 = node.items.get(i);
						break;
					}
				}

				if (vec1 != null)
				{
					navState.listener = vec1.child;
					navigateBack();
				}

				return;
			}
		}
	}

	public void startNavigation()
	{
		// Builds the root once and reuses it on later calls. A missing root item or root level
		// returns silently; a root with no entries and a layout shows an error dialog and exits
		// with status 1.
		logMessage("Start Navigation From Root");
		initServices();

		if(rootMachine == null)
		{
			// Index -1 asks the catalog for the root item, and catalog child index 0 holds the
			// root level.
			rootMachine = nodeFactory.getItem(scratch, -1); //-1 indicates no machine.

			if(rootMachine == null)
				return;

			if(rootMachine.machineCount != 0)
				rootNode = nodeFactory.getChild(scratch, rootMachine.machineCount, 0);

			if(rootNode == null)
				return;

			rootMachine.child = rootNode;
			currentNode = rootNode; //Make sure both pointers are set correctly.
			currentNode.selectFirstActive();

			if(rootMachine.child.items.size() == 0 && (layoutInfo != null) )
			{
				JFrame frame = new JFrame();
				frame.setVisible(true);
				frame.setAlwaysOnTop(true);
				JOptionPane.showMessageDialog(frame, "No child defined on the root node.\nPlease check you production flags while creating binary file.\nApplication will exit now...", "Action Select Navigation Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		else
		{
			currentNode = rootNode;
		}

		// An auto-selectable root starts a full forward pass. Otherwise the root level is shown
		// with grid button state 0.
		if(prepareNodeSelection() == true)
		{
			processNode(0);
			return;
		}

		page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		showNavigationLevel();
	}

	public void startNavigationWithReport()
	{
		// Same root setup as startNavigation, but after an automatic first selection it walks the
		// whole tree to write binaries, a text listing and the manifest, instead of navigating.
		logMessage("Start Navigation From Root");
		initServices();

		if(rootMachine == null)
		{
			rootMachine = nodeFactory.getItem(scratch, -1); //-1 indicates no machine.

			if(rootMachine == null)
				return;

			if(rootMachine.machineCount != 0)
				rootNode = nodeFactory.getChild(scratch, rootMachine.machineCount, 0);

			if(rootNode == null)
				return;

			rootMachine.child = rootNode;
			currentNode = rootNode; //Make sure both pointers are set correctly.
			currentNode.selectFirstActive();

			if(rootMachine.child.items.size() == 0 && (layoutInfo != null) )
			{
				JFrame frame = new JFrame();
				frame.setVisible(true);
				frame.setAlwaysOnTop(true);
				JOptionPane.showMessageDialog(frame, "No child defined on the root node.\nPlease check you production flags while creating binary file.\nApplication will exit now...", "Action Select Navigation Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		else
		{
			currentNode = rootNode;
		}

		if(prepareNodeSelection() == true)
		{
			FileOutputStream manifestStream = null;

			try
			{
				manifestStream = new FileOutputStream(new File("C:\\ProgramData\\Contoso\\Contoso DiagTool\\VecNav.txt"));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

			SPDecoder decoder = (SPDecoder)(scratch.getState(19));
			// A persistent "Application" decoder entry is added before the walk, so every node
			// visited is tagged with it.
			decoder.addEntryWithIndex("Application", "Xirgo", "Xirgo", -1, -1);
			decoder.getActiveEntry("Application").setProperty("Scope", "Persistent");

			// Depth-first walk from the selected root entry; the manifest, if one is registered in
			// slot 113, is written once the walk ends.
			writeBinaryTree(currentNode, 0, manifestStream);

			Manifest manifest = (Manifest)(scratch.getState(113));

			if (manifest != null)
				manifest.writeManifest();

			try
			{
				manifestStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			return;
		}

		page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		showNavigationLevel();
	}

	public void startNavigationExport()
	{
		// Same root setup again, followed by a walk that only writes vehicle binaries and reports,
		// with no duplicate check and no manifest keys.
		logMessage("Start Navigation From Root");
		initServices();

		if(rootMachine == null)
		{
			rootMachine = nodeFactory.getItem(scratch, -1); //-1 indicates no machine.

			if(rootMachine == null)
				return;

			if(rootMachine.machineCount != 0)
				rootNode = nodeFactory.getChild(scratch, rootMachine.machineCount, 0);

			if(rootNode == null)
				return;

			rootMachine.child = rootNode;
			currentNode = rootNode; //Make sure both pointers are set correctly.
			currentNode.selectFirstActive();

			if(rootMachine.child.items.size() == 0 && (layoutInfo != null) )
			{
				JFrame frame = new JFrame();
				frame.setVisible(true);
				frame.setAlwaysOnTop(true);
				JOptionPane.showMessageDialog(frame, "No child defined on the root node.\nPlease check you production flags while creating binary file.\nApplication will exit now...", "Action Select Navigation Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		else
		{
			currentNode = rootNode;
		}

		if(prepareNodeSelection() == true)
		{
			FileOutputStream manifestStream = null;

			try
			{
				manifestStream = new FileOutputStream(new File("C:\\ProgramData\\Contoso\\Contoso DiagTool\\VecNav.txt"));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

			writeBinaryTreeSimple(currentNode, 0, manifestStream);

			try
			{
				manifestStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			return;
		}

		page.updateButtonState(ActionSelectPage.GRID_PANEL_ID, 0);
		showNavigationLevel();
	}

	private void showNavigationLevel()
	{
		// Value type 2 is always cleared here. A level whose entry lacks bits 8 and 2 then also
		// gets an error summary and may restart from the root.
		if(navState.valueType == 2)
		{
			navState.valueType = 0;

			if ( ((currentNode.current.attributes & 8) == 0) && ((currentNode.current.attributes & 2) == 0) )
			{
				showErrorReport();

				if(errorDialog == null)
					errorDialog = (InstInitNavigationInfo)scratch.getState(80);

				if( (errorDialog != null) && (errorDialog.loadNavigationInfo(0, navState) == 0) )
				{
					navState.valueType = 1;
					onAction(ACTION_ROOT);
					return;
				}
			}
		}

		logMessage("Display Action Selection Level for: " + currentNode.levelName);
		// Hidden entries are removed just before display, after auto-selection and probing have
		// used them.
		currentNode.removeHidden();
		this.layoutInfo.statusText = pathNames.getFilePath(45);

		// In layout mode 1 the refresh must run on the layout thread. Calls from any other thread,
		// such as the machine thread, post a PollTask with Platform.runLater.
		if (layoutInfo.mode == 1)
		{
			if( (layoutInfo.thread == null) || (layoutInfo.thread.equals(Thread.currentThread()) == false) )
			{
				Platform.runLater(new PollTask(this));
			}
			else
			{
				refreshLayout();
			}
		}
		else
		{
			refreshLayout();
		}
	}

	@Override
	public void handleEvent(Catalog catalog)
	{
		// rootMachine must already exist, so a navigation start has to come before any catalog
		// event.
		rootMachine.resolve(catalog);
	}

	final void refreshLayout()
	{
		page.refresh();
		layoutInfo.showLayout("ActionSelectLayout");
	}

	private void initServices()
	{
		// The selection state is looked up again on every call, and a new one is created when slot
		// 38 is empty.
		selectionState = (NavigationState)(scratch.getState(38));

		if(selectionState == null)
			selectionState = new NavigationState(scratch);

		// Everything below is looked up only once; a non-null catalog marks that as done.
		if(nodeFactory != null)
			return;

		nodeFactory = (Catalog)(scratch.getState(1));
		page = (ActionSelectPage)(scratch.getState(43));
		decoder = (SPDecoder)(scratch.getState(19));

		if(decoder == null)
			decoder = new SPDecoder(scratch);

		navState = (NavigationModel)(scratch.getState(48));

		if(navState == null)
			navState = new NavigationModel(scratch);

		machineRunner = (GlobalData)(scratch.getState(29));
		if(machineRunner == null)
			machineRunner = new GlobalData(scratch);

		vehicle = (Vehicle)(scratch.getState(44));

		if(vehicle == null)
			vehicle = new Vehicle(scratch);

		// The catalog must be set before this named lookup, which supplies the fallback machine
		// used by runMachine.
		invalidMachine = nodeFactory.getNamedMachine(scratch, "_S_MachineName_InvalidData", 1);
		dataTable = (VATFunctionRegistry)scratch.getState(5);
	}

	@Override
	public void addToTree(DefaultMutableTreeNode root, int nodeIndex, int layerIndex)
	{
		if(currentNode != null)
		{
			currentNode.addToTree(root, nodeIndex, layerIndex);
		}
		else
		{
			root.add(new DefaultMutableTreeNode("No Data available"));
		}
	}

	public void cleanOutputDirs()
	{
		// Config 14 keeps the previous outputs. Otherwise directories 6, 5, 12 and 22 are deleted
		// before a prepare-leaf run.
		if(globalSettings.getConfigValue(14) > 0)
			return;

		FileUtils.deleteDir(pathNames.getDirectoryPath(6));
		FileUtils.deleteDir(pathNames.getDirectoryPath(5));
		FileUtils.deleteDir(pathNames.getDirectoryPath(12));
		FileUtils.deleteDir(pathNames.getDirectoryPath(22));
	}

	/**
	 * Returns one of two constants: the larger when there is no current level, for level 3 when
	 * the entry has bit 8 and the parent entry lacks bit 2, or for level 1 when the entry has bit
	 * 0x10. Otherwise it returns the smaller one.
	 */
	public int getFlagsForLevel(int level)
	{
		if (currentNode == null)
		{
			return(196608);
		}

		if( (level == 3) && (currentNode.parent != null) && ((currentNode.current.attributes & 8) > 0) && ((currentNode.parent.current.attributes & 2) == 0))
		{
			return(196608);
		}
		else if( (level == 1) && (currentNode.parent != null)  && ((currentNode.current.attributes & 0x10) > 0) )
		{
			return(196608);
		}

		return(131072);
	}

	public EcuSelector findDataHolder(ActionItem parent)
	{
		// The given item's own selector wins. Otherwise the first selector found along
		// currentNode's path is returned, skipping the first path node when an item was given, or
		// null when none is found.
		if ( (parent != null) && (parent.selector != null) )
			return(parent.selector);

		ArrayList<ModuleNode> initialCandidates = currentNode.buildPath();

		for(int i = (parent != null ? 1 : 0); i < initialCandidates.size(); i++)
		{
			ModuleNode subNode = initialCandidates.get(i);
			ActionItem target = subNode.current;

			if (target.selector != null)
				return(target.selector);
		}

		return(null);
	}

	/**
	 * Generate an error.
	 */
	private void showErrorReport()
	{
		// Reuses the summary in slot 60, or creates one and loads its VIN data. It then adds a
		// session filled with "NavError" placeholders, stamped yyyyMMddHHmmss on the 24-hour
		// clock.
		SummaryFile summaryFile = (SummaryFile)(scratch.getState(60));

		if(summaryFile == null)
		{
			summaryFile = new SummaryFile(scratch);
			summaryFile.loadVinFromModule(false);
		}

		summaryFile.addSessionNoBind(nodeFactory.getTitle(), "NavError", "NavError", "Contoso DiagTool 1.30.45900", (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()),
				"NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", "NavError", true, FileUtils.computerId(scratch));

		// A single fixed fault with code M09 is attached before the default summary file is
		// written.
		FaultCode fault = new FaultCode(0, 0, 0);
		fault.texts[0] = "M09";
		fault.texts[1] = "Contoso Faults";
		fault.texts[9] = "Contoso Faults";
		fault.texts[5] = "Auto Nav Error";
		fault.texts[6] = "Auto Navigation Error";
		summaryFile.addFault(fault, null);
		summaryFile.writeDefaultSummary();
	}

	private void writeBinaryTree(ModuleNode node, int step, FileOutputStream manifestStream)
	{
		// Sets currentNode so that prepareRootBinding, populateTree and writeVehicleBinary act on
		// this node.
		currentNode = node;

		// Every recursive call passes step unchanged, so with step 0 each visited node is rebound
		// and republished.
		if (step == 0)
		{
			prepareRootBinding();
			populateTree(true);
		}

		// A repeated fileSize means the subtree was already expanded: it is not walked again, but
		// a repeated vehicle leaf still gets its manifest key.
		if (visitedIds.contains(new Integer(node.current.fileSize)) == true) //Duplicate subtrees can occur, which can easily cause an infinite loop
		{
			if ( (node.current.rawFlags & 0x2000) > 0)
			{
				Manifest manifest    = (Manifest)(scratch.getState(113));

				if (manifest == null)
					manifest = new Manifest(scratch);

				// The result has every one of < > | : * " ? / \ and _ turned into '-', so "V_1:A"
				// becomes "V-1-A".
				String nodeName = currentNode.current.getDescription().replaceAll("[<>|:*\"?/\\\\]", "-");
				nodeName = nodeName.replaceAll(":", "-");
				nodeName = nodeName.replaceAll("\\*", "-");
				nodeName = nodeName.replaceAll("\\?", "-");
				nodeName = nodeName.replaceAll("\"", "-");
				nodeName = nodeName.replaceAll("<", "-");
				nodeName = nodeName.replaceAll(">", "-");
				nodeName = nodeName.replaceAll("\\|", "-");
				nodeName = nodeName.replaceAll("_", "-");

				String key = currentNode.pathDescription();
				key = key.substring(key.indexOf("Diagnostics"));

				manifest.addKey(nodeName, manifest.md5Hex(key));
			}
		}
		else
		{
			visitedIds.add(new Integer(node.current.fileSize));

			if ( (node.current.rawFlags & 0x400) > 0)
				node.attachApplicationData(nodeFactory, logger, scratch); //Load the leaf node

			// A vehicle leaf (raw bit 0x2000) writes its binary, adds its manifest key and logs a
			// "Making binary" line, and its subtree is not walked.
			if ( (node.current.rawFlags & 0x2000) > 0)
			{
				currentNode = node;
				writeVehicleBinary(node);

				Manifest manifest = (Manifest)(scratch.getState(113));

				if (manifest == null)
					manifest = new Manifest(scratch);

				String nodeName = currentNode.current.getDescription().replaceAll("[<>|:*\"?/\\\\]", "-");
				nodeName = nodeName.replaceAll(":", "-");
				nodeName = nodeName.replaceAll("\\*", "-");
				nodeName = nodeName.replaceAll("\\?", "-");
				nodeName = nodeName.replaceAll("\"", "-");
				nodeName = nodeName.replaceAll("<", "-");
				nodeName = nodeName.replaceAll(">", "-");
				nodeName = nodeName.replaceAll("\\|", "-");
				nodeName = nodeName.replaceAll("_", "-");

				String key = currentNode.pathDescription();
				key = key.substring(key.indexOf("Diagnostics"));

				manifest.addKey(nodeName, manifest.md5Hex(key));

				String out = "Making binary for Node: " + node.pathDescription() + "\r\n\r\n";
				System.out.println(out);

				try
				{
					manifestStream.write(out.getBytes());
				} catch (IOException e)
				{
					e.printStackTrace();
				}

				return;
			}

			// A vehicle entry (bit 2) is only logged to the listing and not walked further.
			if ((node.current.attributes & 2) > 0)
			{
				String out = "Node: " + node.pathDescription() + "\r\n";
				System.out.println(out);

				try
				{
					manifestStream.write(out.getBytes());
				} catch (IOException e)
				{
					e.printStackTrace();
				}

				return;
			}

			// Each entry becomes `current` in turn, because createNode builds from `node.current`;
			// after the loop the level is left on its last entry.
			for (int i = 0; i < node.items.size(); i++)
			{
				node.current = node.items.get(i);
				ModuleNode nextNode = null;

				if(node.current.machineCount != 0)
				{
					if(node.current.child == null)
					{
						nextNode = createNode(node);
					}
					else
					{
						nextNode = node.current.child;
					}
				}

				if ((nextNode != null) && (nextNode.current != null))
				{
					writeBinaryTree(nextNode, step, manifestStream);
				}
			}
		}
	}

	private void writeBinaryTreeSimple(ModuleNode node, int step, FileOutputStream manifestStream)
	{
		// Unlike writeBinaryTree, nodes are never skipped here, so a subtree reachable twice is
		// walked twice.
		currentNode = node;

		if (step == 0)
		{
			prepareRootBinding();
			populateTree(true);
		}

		if ( (node.current.rawFlags & 0x400) > 0)
			node.attachApplicationData(nodeFactory, logger, scratch); //Load the leaf node

		if ( (node.current.rawFlags & 0x2000) > 0)
		{
			currentNode = node;
			writeVehicleBinary(node);
			return;
		}

		// A vehicle entry fills a BinaryReport whose hash is the MD5 of the path from
		// "Diagnostics" on; the raw description, with no character replacement, is the report
		// name.
		if ((node.current.attributes & 2) > 0)
		{
			Manifest manifest    = (Manifest)(scratch.getState(113));

			if (manifest == null)
				manifest = new Manifest(scratch);

			BinaryReport report = BinaryReport.create(scratch);
			report.enabled = true;
			report.make  = decoder.getValue("Make");
			report.model = decoder.getValue("Model");
			report.year  = decoder.getValue("Year");
			report.name  = node.current.getDescription();
			report.title = report.make + " " + report.model + " " + report.year + " " + report.name;

			String key = currentNode.pathDescription();
			key = key.substring(key.indexOf("Diagnostics"));

			System.out.println(node.pathDescription() + " = " + manifest.md5Hex(key));
			report.hash = manifest.md5Hex(key);
			return;
		}

		for (int i = 0; i < node.items.size(); i++)
		{
			node.current = node.items.get(i);
			ModuleNode nextNode = null;

			if(node.current.machineCount != 0)
			{
				if(node.current.child == null)
				{
					nextNode = createNode(node);
				}
				else
				{
					nextNode = node.current.child;
				}
			}

			if ((nextNode != null) && (nextNode.current != null))
			{
				writeBinaryTreeSimple(nextNode, step, manifestStream);
			}
		}
	}

	/**
	 * This function is just a tool to gather nanokernel machines and generate a binary.
	 *
	 * @param root - navigation root
	 */
	private void buildNanoBinaries(ModuleNode root)
	{
		// Machines are gathered from the given level down, and a writer is then constructed for a
		// fixed file name in directory 2.
		Hashtable<String, PidEntry> modulePids = new Hashtable<String, PidEntry>();
		ArrayList<PidEntry> ras = new ArrayList<PidEntry>();

		collectMachines(root, ras, modulePids, false);

		String path = pathNames.getDirectoryPath(2) + "NanoBinaries\\" + "FORD_2017_CMAX_nanobin.bin";

		new NanoKernelWriter(path, true, nodeFactory, scratch, logger);
	}

	private void writeVehicleBinary(ModuleNode parent)
	{
		ArrayList<PidEntry> ras = new ArrayList<PidEntry>();
		Hashtable<String, PidEntry> modulePids = new Hashtable<String, PidEntry>();

		// The Xirgo node is a child of a child of the vec node, so get this module
		ModuleNode xirgo = findXirgoNode(parent);

		if (xirgo == null)
		{
			logger.log(0, 0, "Cannot locate xirgo node for vec: " + parent.pathDescription());
			return;
		}

		collectMachines(xirgo, ras, modulePids, false);
		// The vehicle item is read from currentNode, so callers must set currentNode to `parent`
		// first, as both tree walkers do.
		ActionItem vecName = currentNode.current;
		String vecID = vecName.vecVersion;
		String binName;

		// Without a vec version no file name can be built, so the vehicle is logged and skipped.
		if (vecID == null)
		{
			binName = "undefined";
			logger.log(0, 0, "This vec is undefined, will not create file: " + vecName.getDescription());
			return;
		}
		else
		{
			binName = buildBinaryPath(vecID);
		}

		// "Error" comes from buildBinaryPath when the climb reaches the root without finding Year,
		// Make and Model levels.
		if (binName.equals("Error")) return;

		NanoKernelWriter nw = new NanoKernelWriter(binName, true, nodeFactory, scratch, logger);
		nw.writeKernel(ras, modulePids, parent.current, vecID);
	}

	private String buildBinaryPath(String vecId)
	{
		ModuleNode searchNode = currentNode;
		String yearDesc = "";
		String makeDesc = "";
		String modelDesc = "";

		// Climbs parent links until Year, Make and Model levels have all been seen with non-empty
		// descriptions. Running out of parents returns "Error".
		while ( yearDesc.isEmpty() || makeDesc.isEmpty() || modelDesc.isEmpty() )
		{
			if (searchNode == null) return "Error";
			if (searchNode.levelName.equals("Year"))
			{
				yearDesc = searchNode.current.getDescription();
			}
			else if (searchNode.levelName.equals("Make"))
			{
				makeDesc = searchNode.current.getDescription();
			}
			else if (searchNode.levelName.equals("Model"))
			{
				modelDesc = searchNode.current.getDescription();
			}
			searchNode = searchNode.parent;
		}

		// Replace characters that are not allowed in file names
		String vecName = currentNode.current.getDescription().replaceAll("[<>|:*\"?/\\\\]", "-");
		vecName = vecName.replaceAll(":", "-");
		vecName = vecName.replaceAll("\\*", "-");
		vecName = vecName.replaceAll("\\?", "-");
		vecName = vecName.replaceAll("\"", "-");
		vecName = vecName.replaceAll("<", "-");
		vecName = vecName.replaceAll(">", "-");
		vecName = vecName.replaceAll("\\|", "-");
		vecName = vecName.replaceAll("_", "-");

		String path = pathNames.getDirectoryPath(2) + "NanoBinaries\\";

		// The name combines the cleaned description and the id: description "Eco:2" with id "7"
		// gives "VEC_Eco-2_7.bin" under NanoBinaries.
		String fileName = "VEC_" + vecName + "_" + vecId;
		return path + fileName + ".bin";
	}

	/**
	 * Locate the Xirgo action item.
	 */
	ModuleNode findXirgoNode(ModuleNode parent)
	{
		// make sure the ECU branch is present
		ActionItem target = parent.items.get(0);
		// Builds and links the first entry's child level if it has not been built yet, because
		// that level is where the module is searched. parent.items must not be empty.
		if (target.child == null && target.machineCount > 0)
		{
			parent.current = target;
			target.child = nodeFactory.getChild(scratch, parent.current.machineCount, 2);
			if (target.child != null)
			{
				target.child.parent = parent;
				parent.current.child = target.child;
			}
		}

		// are there any Xirgo modules?
		ModuleNode node = parent.items.get(0).child;
		for (int i = 0; i < node.items.size(); i++)
		{
			ActionItem xirgo = node.items.get(i);

			// The first entry whose description matches the module name exactly is used, and its
			// child level is built and linked when missing. That child level is returned, or null
			// when no entry matches.
			if (xirgo.getDescription().equals("Xirgo"))
			{
				// make sure we have a child node
				if (xirgo.child == null && xirgo.machineCount > 0)
				{
					node.current = xirgo;
					xirgo.child = nodeFactory.getChild(scratch, node.current.machineCount, 2);
					// link the node to its parent ...
					if (xirgo.child != null)
					{
						xirgo.child.parent = node;
						node.current.child = xirgo.child;
					}
				}

				return xirgo.child;
			}
		}

		return null;
	}

	/**
	 * Depth-first over every entry, building missing child levels as it goes. An entry is added at
	 * most once, because both checks require that the entry has no machine yet.
	 */
	void collectMachines(ModuleNode parent, ArrayList<PidEntry> pids, Hashtable<String, PidEntry> modulePids, boolean isSubnode)
	{
		String name;
		ActionItem target;

		// collect all of the machines
		for (int i = 0; i < parent.items.size(); i++)
		{
			target = parent.items.get(i);

			// collect the nanokernel machines
			if (target.machineFlag > 0)
			{
				name = this.nodeFactory.getText(target.machineFlag, "NanoKernelMachine");
				// Entries whose catalog text NanoKernelMachine reads "YES", in any letter case,
				// get a machine and a new 26-slot pad and are added to the kernel list.
				if (name != null && name.toUpperCase().equals("YES"))
				{
					if (target.machine == null)
					{
						target.machine = nodeFactory.getMachineAt(scratch, target.machineFlag);
						if (target.machine == null)
							logMessage("Error01 making machine bin");
						else
						{
							target.scratchPad = new ScratchPad(26);
							pids.add(new PidEntry(target.machine, target.scratchPad, target));
							target.machine.selector = target.selector;
						}
					}
				}

				// Entries that name an ECU-id machine and still have no machine are stored under
				// that name; a later entry with the same name replaces the earlier one.
				name = this.nodeFactory.getText(target.machineFlag, "NanoECUIDMachineName");
				if (name != null && target.machine == null)
				{
					target.machine = nodeFactory.getMachineAt(scratch, target.machineFlag);
					if (target.machine == null)
						logMessage("Error01 making machine bin");
					else
					{
						target.scratchPad = new ScratchPad(26);
						modulePids.put(name, new PidEntry(target.machine, target.scratchPad, target));
						target.machine.selector = target.selector;
					}
				}
			}

			// Is there a node attached?  If so, traverse that node also
			if (target.child == null && target.machineCount > 0)
			{
				parent.current = target;
				target.child = nodeFactory.getChild(scratch, parent.current.machineCount, 2);
				// link the node to its parent ...
				if (target.child != null)
				{
					target.child.parent = parent;
					parent.current.child = target.child;
				}
			}
			if (target.child != null)
				collectMachines(target.child, pids, modulePids, isSubnode);
		}
	}

	private void resolveRoot()
	{
		// Same root setup as startNavigation without dialogs or exits; a root with no entries
		// leaves currentNode null.
		initServices();

		if(rootMachine == null)
		{
			rootMachine = nodeFactory.getItem(scratch, -1); //-1 indicates no machine.

			if(rootMachine == null)
				return;

			if(rootMachine.machineCount != 0)
			{
				rootNode = nodeFactory.getChild(scratch, rootMachine.machineCount, 0);
			}

			if(rootNode == null)
			{
				return;
			}

			rootMachine.child = rootNode;
			currentNode = rootNode; //Make sure both pointers are set correctly.
			currentNode.selectFirstActive();

			if(rootMachine.child.items.size() == 0 )
				currentNode = null;
		}
		else
		{
			currentNode = rootNode;
		}
	}

	private void navigateToManufacturers(String[] errors)
	{
		// From the root, follows the first active entry at each level, building child levels as
		// needed, until a level named "Manufacturer" is reached. That level must exist on this
		// chain.
		resolveRoot();

		// find Manufacturer node
		while (currentNode.levelName.equals("Manufacturer") == false)
		{
			currentNode.current = currentNode.firstActive();
			ModuleNode nextNode = null;

			if(currentNode.current.machineCount != 0)
			{
				if(currentNode.current.child == null)
					nextNode = createNode(currentNode);
				else
					nextNode = currentNode.current.child;
			}

			currentNode = nextNode;
		}
	}

	private void selectManufacturer(String selectedMan, String[] errors)
	{
		// Each select* step calls the previous one, so selectYear redoes the root and manufacturer
		// walk. A failure sets currentNode to null and puts a message in errors[0], which must
		// therefore have at least one slot.
		navigateToManufacturers(errors);

		if (currentNode == null)
			return;

		// find my manufacturer
		ActionItem targetMan = null;

		for (int j = 0; j < currentNode.items.size(); j++)
		{
			if ( currentNode.items.get(j).getDescription().equals(selectedMan) )
			{
				// found it!
				targetMan = currentNode.items.get(j);
				break;
			}
		}

		if (targetMan == null)
		{
			currentNode = null;
			errors[0] = "Invalid mfg specified: " + selectedMan;
			return;
		}
		else // Select this man, drill down the the next generation ...
		{
			// Moving to the child of the matched entry means the level after selectManufacturer is
			// the Year level. An entry with machineCount 0 leaves currentNode null.
			currentNode.current = targetMan;
			ModuleNode nextNode = null;

			if(currentNode.current.machineCount != 0)
			{
				if(currentNode.current.child == null)
					nextNode = createNode(currentNode);
				else
					nextNode = currentNode.current.child;
			}

			currentNode = nextNode;
		}
	}

	/**
	 * Example: selectYear("M", "Y") picks "M" on the Manufacturer level, "Y" on the next level,
	 * and ends on the level beneath "Y".
	 */
	private void selectYear(String selectedMan, String selectedYear, String[] errors)
	{
		selectManufacturer(selectedMan, errors);

		if (currentNode == null)
			return;

		// now find the year node
		ActionItem targetYear = null;
		for (int j = 0; j < currentNode.items.size(); j++)
		{
			if (currentNode.items.get(j).getDescription().equals(selectedYear))
			{
				// found it!
				targetYear = currentNode.items.get(j);
				break;
			}
		}

		if (targetYear == null)
		{
			currentNode = null;
			errors[0] = "Invalid year specified: " + selectedYear;
			return;
		}
		else // found our year, now drill down to the next level
		{
			currentNode.current = targetYear;
			ModuleNode nextNode = null;

			if(currentNode.current.machineCount != 0)
			{
				if(currentNode.current.child == null)
					nextNode = createNode(currentNode);
				else
					nextNode = currentNode.current.child;
			}

			currentNode = nextNode;
		}
	}

	private void selectMake(String selectedMan, String selectedYear, String selectedMake, String[] errors)
	{
		selectYear(selectedMan, selectedYear, errors);

		if (currentNode == null)
			return;

		// find the make node
		ActionItem targetMake = null;
		for (int j = 0; j < currentNode.items.size(); j++)
		{
			if (currentNode.items.get(j).getDescription().equals(selectedMake))
			{
				// found it!
				targetMake = currentNode.items.get(j);
				break;
			}
		}

		if (targetMake == null)
		{
			currentNode = null;
			errors[0] = "Invalid make specified: " + selectedMake;
			return;
		}
		else // have the make, we're ready to drill down to the Model level
		{
			currentNode.current = targetMake;
			ModuleNode nextNode = null;

			if(currentNode.current.machineCount != 0)
			{
				if(currentNode.current.child == null)
					nextNode = createNode(currentNode);
				else
					nextNode = currentNode.current.child;
			}

			currentNode = nextNode;
		}
	}

	private void selectModel(String selectedMan, String selectedYear, String selectedMake, String selectedModel, String[] errors)
	{
		selectMake(selectedMan, selectedYear, selectedMake, errors);

		if (currentNode == null)
			return;

		// Now try to find the selected Model
		ModuleNode currentCandidate;
		// Each entry under the make is a model group whose child level lists the models; groups
		// are searched in order and the first exact match wins.
		for (int j = 0; j < currentNode.items.size(); j++)
		{
			ModuleNode nextNode = null;
			ActionItem item = currentNode.items.get(j);
			currentNode.current = item;

			if(item.machineCount != 0)
			{
				if(item.child == null)
					nextNode = createNode(currentNode);
				else
					nextNode = item.child;
			}

			currentCandidate = nextNode; // this is a Model group

			for (int k = 0; k < currentCandidate.items.size(); k++)
			{
				ActionItem targetModel = currentCandidate.items.get(k);
				if (targetModel.getDescription().equals(selectedModel))
				{
					currentNode = currentCandidate;
					currentCandidate.current = targetModel;
					nextNode = currentCandidate;

					// A matched model with no child level (machineCount 0) leaves currentNode on
					// the model-group level instead.
					if(targetModel.machineCount != 0)
					{
						if(targetModel.child == null)
							nextNode = createNode(currentNode);
						else
							nextNode = targetModel.child;
					}

					currentCandidate.current = targetModel;
					currentNode = nextNode;
					return;
				}
			}
		}

		currentNode = null; // if we haven't successfully found the model by now, we've failed:
		errors[0] =  "Invalid model specified: " + selectedModel;
		return;
	}

	/**
	 * Find all options that are rooted at the supplied parameters.
	 *
	 * @param selectedMan  supplied data
	 * @param selectedYear supplied data
	 * @param selectedMake supplied data
	 * @param selectedModel supplied data
	 * @param errors  list of errors encountered when calling this function
	 * @return a list of options
	 */
	public String[] listOptions(String selectedMan, String selectedYear,
                                String selectedMake, String selectedModel, String[] errors)
	{
		// The first null argument sets the depth: the code navigates as far as the given values
		// allow and returns the descriptions of the entries there. It returns null on failure,
		// with the message in errors[0].
		if (selectedMan == null)
		{
			// select all man's
			navigateToManufacturers(errors);
		}
		else if (selectedYear == null)
		{
			// select all man's and associated years
			selectManufacturer(selectedMan, errors);
		}
		else if (selectedMake == null)
		{
			// select all man's, year and associated makes
			selectYear(selectedMan, selectedYear, errors);
		}
		else if (selectedModel == null)
		{
			// select all man's, year, make and associated models
			selectMake(selectedMan, selectedYear, selectedMake, errors);

			if (currentNode == null)
				return(null);

			ArrayList<String> lOptions = new ArrayList<String>();
			ModuleNode node;
			ModuleNode nextNode;
			ActionItem item;

			// With a make but no model, every model group is expanded and the models are flattened
			// into one list; duplicates across groups are kept.
			for(int j=0; j<currentNode.items.size(); j++)
			{
				nextNode = null;
				item = currentNode.items.get(j);
				currentNode.current = item;

				if(item.machineCount != 0)
				{
					if(item.child == null)
						nextNode = createNode(currentNode);
					else
						nextNode = item.child;
				}

				node = nextNode;

				for (int k=0; k<node.items.size(); k++)
				{
					ActionItem nextItem = node.items.get(k);
					lOptions.add(nextItem.getDescription());
				}
			}

			String[] results = new String[lOptions.size()];

			for (int j=0; j<lOptions.size(); j++)
			{
				results[j] = lOptions.get(j);
			}

			return(results);
		}
		else
		{
			// select, man, year, make, model !
			selectModel(selectedMan, selectedYear, selectedMake, selectedModel, errors);
		}

		if (currentNode == null)
			return(null);

		// return all the selectable options at this stage
		String[] results = new String[currentNode.items.size()];

		for (int j=0; j<currentNode.items.size(); j++)
		{
			ActionItem nextItem = currentNode.items.get(j);
			results[j] = nextItem.getDescription();
		}

		return(results);
	}

	/**
	 * Find all options that are rooted at the supplied parameters.
	 *
	 * @param year   supplied data
	 * @param make   supplied data
	 * @param model  supplied data
	 * @param errors list of errors encountered when calling this function
	 * @return a list of options
	 */
	public String[] listChildNames(String year, String make, String model, String[] errors)
	{
		if (year == null) // we only have Man, list the first level child items
		{
			// With only a null year, the child levels of all manufacturers are merged into one
			// list, and each description appears once.
			navigateToManufacturers(errors);
			ModuleNode nextNode;
			ModuleNode node;

			ArrayList<String> lOptions = new ArrayList<String>();
			ActionItem item;

			for(int j=0; j<currentNode.items.size(); j++)
			{
				nextNode = null;
				item = currentNode.items.get(j);
				currentNode.current = item;

				if(item.machineCount != 0)
				{
					if(item.child == null)
						nextNode = createNode(currentNode);
					else
						nextNode = item.child;
				}

				node = nextNode;

				for (int k=0; k<node.items.size(); k++)
				{
					ActionItem nextItem = node.items.get(k);
					if (!lOptions.contains(nextItem.getDescription()))
					{
						lOptions.add(nextItem.getDescription());
					}
				}
			}

			String[] stringResults = new String[lOptions.size()];

			for (int j=0; j<lOptions.size(); j++)
			{
				stringResults[j] = lOptions.get(j);
			}

			return(stringResults);
		}
		else if (make == null)
		{
			// we have year, list all first level choices for this year
			navigateToManufacturers(errors);
			ModuleNode man = currentNode;
			ArrayList<String> lOptions = new ArrayList<String>();

			for (int j=0; j<man.items.size(); j++)
			{ // drill down for every man
				ActionItem manItem = man.items.get(j);
				String manName = manItem.getDescription();

				selectYear(manName, year, errors);

				if (currentNode != null)
				{
					for (int k = 0; k < currentNode.items.size(); k++)
					{
						ActionItem node = currentNode.items.get(k);
						lOptions.add(node.getDescription());
					}
				}
			}

			String[] results;
			results = new String[lOptions.size()];

			for (int j=0; j<lOptions.size(); j++)
			{
				results[j] = lOptions.get(j);
			}

			return(results);
		}
		else if (model == null)
		{
			// we have year and make, list all first level choices for this year and make

			// first find the man that owns this make
			navigateToManufacturers(errors);

			ModuleNode man = currentNode;
			ActionItem manItem;
			String manName = null;
			boolean found = false;

			// The first manufacturer whose child under this year lists the make is used; later
			// manufacturers are not checked.
			for (int j=0; j<man.items.size(); j++)
			{
				// drill down for every man
				manItem = man.items.get(j);
				manName = manItem.getDescription();

				selectYear(manName, year, errors);
				if (currentNode != null)
				{ // there are car-year's
					for (int k=0; k<currentNode.items.size(); k++)
					{
						manItem = currentNode.items.get(k);
						if (manItem.getDescription().equals(make))
						{
							found = true;
							break;
						}
					}
				}
				if (found)
				{
					break;
				}
			}

			if (!found)
			{
				errors[0] = "Error, cannot locate this year " + year + " and make " + make + " combination within any manufacturer branch";
				return(null);
			}
			else
			{
				// we know the man and year already, just need to deliver
				// the list specific to the found make:
				selectMake(manName, year, make, errors);
				if (currentNode == null)
				{
					return(null);
				}

				ArrayList<String> lOptions = new ArrayList<String>();
				ModuleNode node;
				ModuleNode nextNode;
				ActionItem item;

				for(int j=0; j<currentNode.items.size(); j++)
				{
					nextNode = null;
					item = currentNode.items.get(j);
					currentNode.current = item;

					if(item.machineCount != 0)
					{
						if(item.child == null)
							nextNode = createNode(currentNode);
						else
							nextNode = item.child;
					}

					node = nextNode;

					// node is now the Model grouping

					for (int k=0; k<node.items.size(); k++)
					{
						ActionItem nextItem = node.items.get(k);
						lOptions.add(nextItem.getDescription());
					}

				}

				String[] results = new String[lOptions.size()];

				for (int j=0; j<lOptions.size(); j++)
				{
					results[j] = lOptions.get(j);
				}

				return(results);
			}
		}
		else
		{ // we have year, make and model, list all first level choices for this year, make and model

			// first find the man that owns this make
			navigateToManufacturers(errors);

			ModuleNode man = currentNode;
			ActionItem manItem;
			String manName = null;
			boolean found=false;

			// Same manufacturer search as the year-and-make case, followed by selectModel, so the
			// result lists the entries beneath the chosen model.
			for (int j=0; j<man.items.size(); j++)
			{
				// drill down for every man
				manItem = man.items.get(j);
				manName = manItem.getDescription();

				selectYear(manName, year, errors);
				if (currentNode != null)
				{ // there are car-year's
					for (int k=0; k<currentNode.items.size(); k++)
					{
						manItem = currentNode.items.get(k);
						if (manItem.getDescription().equals(make))
						{
							found = true;
							break;
						}
					}
				}
				if (found)
				{
					break;
				}
			}

			if (!found)
			{
				errors[0] = "Error, cannot locate this year " + year + " and make " + make + " combination within any manufacturer branch";
				return(null);
			}
			else
			{
				// we know the man and year already, just need to deliver
				// the list specific to the found make and model:
				selectModel(manName, year, make, model, errors);

				if (currentNode == null)
				{
					return(null);
				}

				String[] results = new String[currentNode.items.size()];

				for (int j=0; j<currentNode.items.size(); j++)
				{
					ActionItem nextItem = currentNode.items.get(j);
					results[j] = nextItem.getDescription();
				}

				return(results);
			}
		}
	}
}
