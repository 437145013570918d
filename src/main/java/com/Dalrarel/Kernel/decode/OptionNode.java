/*
 * One option with a type, a description and a table of named properties, seeded from the defaults
 * in OptionConstants. dataPresent and loaded track whether the option currently holds data and
 * whether its handler has been loaded. The reset methods clear that state, except that
 * resetIfEmpty leaves options whose type is one of the fixed labels unchanged. populateTree
 * presents the option and its properties as Swing tree nodes.
 */
package com.Dalrarel.Kernel.decode;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class OptionNode
  implements OptionConstants
{
  public String type;
  public String typeDisplay = null;
  public int optionId;
  public String description;
  public String descriptionDisplay;
  public Hashtable<String,OptionProperty> properties = new Hashtable<String,OptionProperty>(5);
  public int dataIndex = -1;
  public int dataFlags;
  public int dataPresent;
  public ActionItem handler = null;
  public boolean loaded = false;
  public String[] labels = { "OS Version + service pack", "Available disc space", "Computer manufacturer", "Processor", "Total RAM", "Available RAM on System", "Process RAM usage", "System Type", "Bluetooth", "Release", "Product" };

  public OptionNode(String type, String name, int optionId)
  {
    this.type = type;
    this.typeDisplay = name;
    this.optionId = optionId;
    this.dataPresent = 0;

    for (int c = 0; c < 9; c++)
      this.properties.put(PROPERTY_NAMES[c], new OptionProperty(PROPERTY_NAMES[c], PROPERTY_DEFAULTS[c]));
  }

  public OptionNode(String type, String name, String description, String displayName, int optionId, int dataFlags)
  {
    this(type, name, optionId);

    this.description = description;
    this.descriptionDisplay = displayName;
    this.dataFlags = dataFlags;

    // 1 when a description was supplied and 0 when it is null.
    this.dataPresent = (description != null ? 1 : 0);
  }

  public void resolveDisplay(Catalog catalog)
  {
    // Options with an id of zero or less keep the display name given to the constructor.
    if (this.optionId > 0)
      this.typeDisplay = catalog.getDescription(this.optionId);
  }

  public String getProperty(String key)
  {
    OptionProperty val = this.properties.get(key);

    return val == null ? null : val.value;
  }

  public void setProperty(String key, String value)
  {
    OptionProperty v = this.properties.get(key);

    // Unknown keys are added as new properties; known ones are updated in place.
    if (v == null)
      this.properties.put(key, new OptionProperty(key, value));
    else
      v.value = value;
  }

  public void setHandler(ActionItem handler)
  {
    this.handler = handler;
    this.loaded = false;
  }

  public void dispose()
  {
    // The handler is set to null after release, so a second dispose does nothing.
    if (this.handler != null)
    {
      handler.release();
      this.handler = null;
    }
  }

  public void resetIfEmpty(Frame2 context)
  {
    // Exact, case-sensitive match against labels; type must not be null here.
    if (isStandardOption()) {
      return;
    }

    if ((context.globalSettings.getConfigValue(60) > 0) && 
      (this.dataPresent > 0))
    {
      // Logs only when config value 60 is positive and data was present; elapsed millis are
      // zero-padded, e.g. 4321 becomes 004321.
      FileUtils.appendLine(context.pathNames.getFilePath(57), "Cleared (" + String.format("%06d", new Object[] { Long.valueOf(context.identity.getElapsedMillis()) }) + ") : " + this.type + " :: " + this.description);
    }

    this.dataPresent = 0;
    this.loaded = false;
  }

  public void resetAll(Frame2 context) {
    // The property defaults below are restored even for standard options, which resetIfEmpty
    // itself skips.
    resetIfEmpty(context);

    this.properties.clear();

    for (int c = 0; c < 9; c++)
      this.properties.put(PROPERTY_NAMES[c], new OptionProperty(PROPERTY_NAMES[c], PROPERTY_DEFAULTS[c]));
  }

  private boolean isStandardOption()
  {
    for (int c = 0; c < this.labels.length; c++)
    {
      if (this.type.equals(this.labels[c])) {
        return true;
      }

    }

    return false;
  }

  public void populateTree(DefaultMutableTreeNode parent, int verbosity, int indentLevel)
  {
    DefaultMutableTreeNode self = new DefaultMutableTreeNode(
      "Option Type: " + this.type + "; Option type Display: " + this.typeDisplay + 
      "; Option Description: " + this.description + "; Option Description Display: " + this.descriptionDisplay + 
      "; iDataPresent: " + this.dataPresent);

    parent.add(self);
    // Hashtable enumeration order is unspecified, so the order of the property child nodes can
    // vary.
    Enumeration e = this.properties.elements();
    while (e.hasMoreElements())
      ((OptionProperty)e.nextElement()).populateTree(self, verbosity, indentLevel);
  }
}
