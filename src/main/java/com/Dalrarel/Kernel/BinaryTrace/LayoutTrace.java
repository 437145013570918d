package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardOutput;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.settings.menu.OptionHolder;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

import java.nio.ByteBuffer;

public class LayoutTrace extends BinaryRecord implements OptionHolder
{
  public LayoutPanel layout = null;
  private ScratchPad scratchPad;
  private ApplicationConfig config;

  public LayoutTrace(int a_code, int a_version, ScratchPad pad)
  {
    super(a_code, a_version);
    this.scratchPad = pad;
    this.config = ((ApplicationConfig)pad.getState(7));
  }

  public void setLayout(LayoutPanel layout)
  {
    this.layout = layout;
    computeSize(false);
  }

  // Debug output is printed while config option 32 is enabled.
  private void writeValues(KeyboardOutput values, boolean strings, ByteBuffer buffer)
  {
    int i;
    if (strings)
      i = values.getOffsetY();
    else {
      i = values.getOffsetX();
    }
    buffer.putInt(i);
    int j;
    if (strings)
      j = values.getHeight2();
    else {
      j = values.getWidth2();
    }
    if (this.config.isConfigEnabled(32))
      System.out.println((strings ? "String" : "Value") + " Config List Count: " + i);
    int k;
    int stringCount;
    double d;
    String[] parts;
    for (int item = 0; item < j; item++) {
      if (strings) {
        if (values.getFlag(item) != 0) {
          k = (values.getIntAt(item) & 0x1) > 0 ? 1 : 0;
          buffer.putInt(k);
          if (this.config.isConfigEnabled(32))
            System.out.println("Translatable: " + String.valueOf(k));
          buffer.putInt(item);
          if (this.config.isConfigEnabled(32)) {
            System.out.println("Item: " + item);
          }
          parts = values.getString(item).split("\u0001");
          stringCount = parts.length;

          buffer.putInt(stringCount);
          if (this.config.isConfigEnabled(32)) {
            System.out.println("String Count: " + stringCount);
          }

          for (int n = 0; n < stringCount; n++) {
            writeText(buffer, parts[n], 1);
            if (this.config.isConfigEnabled(32))
              System.out.println("String Value: " + parts[n]);
          }
        }
      }
      else if (values.getInt(item) != 0) {
        buffer.putInt(item);
        if (this.config.isConfigEnabled(32)) {
          System.out.println("Item: " + item);
        }
        d = values.getNumber(item);
        buffer.putDouble(d);
        if (this.config.isConfigEnabled(32))
          System.out.println("Item Value: " + String.valueOf(d));
      }
    }
  }

  private void writeLayoutHeader(ByteBuffer buffer)
  {
    writeText(buffer, this.layout.name, 1);
    writeText(buffer, this.layout.title, 1);
    buffer.putInt(this.layout.layoutFlags);
    buffer.putInt(this.layout.width);
    if (this.config.isConfigEnabled(32))
      System.out.println("Layout: " + this.layout.name + "; Flags: " + this.layout.layoutFlags + "; Type: " + this.layout.width);
    writeValues(this.layout, false, buffer);
    writeValues(this.layout, true, buffer);
  }

  private void writeComponent(LayoutComponent component, ByteBuffer buffer) {
    writeText(buffer, component.state.name, 1);
    buffer.putInt(component.state.id);
    buffer.putInt(component.state.style);
    buffer.putInt(component.state.variant);
    buffer.putInt(component.state.minWidth);
    buffer.putInt(component.state.minHeight);
    buffer.putInt(component.state.getCode());
    buffer.putInt(component.state.getFlags());
    buffer.putInt(component.state.layer);
    buffer.putDouble(component.state.x);
    buffer.putDouble(component.state.y);
    buffer.putDouble(component.state.width);
    buffer.putDouble(component.state.height);
    writeText(buffer, component.state.className, 1);
    writeText(buffer, component.state.caption, 1);
    writeText(buffer, component.state.description, 1);
    if (this.config.isConfigEnabled(32)) {
      System.out.println("Component: " + component.state.name);
      System.out.println("Component Type: " + String.valueOf(component.state.id));
      System.out.println("Component Flags: " + String.valueOf(component.state.style));
      System.out.println("Component Variation: " + String.valueOf(component.state.variant));
      System.out.println("Component Min width: " + String.valueOf(component.state.minWidth));
      System.out.println("Component Min height: " + String.valueOf(component.state.minHeight));
      System.out.println("Component Layout Type: " + String.valueOf(component.state.getCode()));
      System.out.println("Component Alignment Type: " + String.valueOf(component.state.getFlags()));
      System.out.println("Component Tab Order: " + String.valueOf(component.state.layer));
      System.out.println("Component x: " + String.valueOf(component.state.x));
      System.out.println("Component y: " + String.valueOf(component.state.y));
      System.out.println("Component width: " + String.valueOf(component.state.width));
      System.out.println("Component height: " + String.valueOf(component.state.height));
      System.out.println("Component Parent: " + String.valueOf(component.state.className));
      System.out.println("Component Title: " + String.valueOf(component.state.caption));
      System.out.println("Component Description: " + String.valueOf(component.state.description));
    }

    writeValues(component, false, buffer);
    writeValues(component, true, buffer);
  }

  @Override
  public void write(ByteBuffer buffer) {
    writeLayoutHeader(buffer);
    buffer.putInt(this.layout.panels.size());
    for (int i = 0; i < this.layout.panels.size(); i++)
      writeComponent(this.layout.panels.get(i), buffer);
  }

  private void addComponentSize(LayoutComponent component, boolean useExtra)
  {
    this.size += textSize(component.state.name, 1);
    this.size += 32;
    this.size += 32;
    if (useExtra)
      this.size += textSize(component.state.extra, 1);
    else {
      this.size += textSize(component.state.className, 1);
    }
    this.size += textSize(component.state.caption, 1);
    this.size += textSize(component.state.description, 1);
    addValuesSize(component, false);
    addValuesSize(component, true);
  }

  private void addLayoutHeaderSize()
  {
    this.size = textSize(this.layout.name, 1);
    this.size += textSize(this.layout.title, 1);
    this.size += 8;
    addValuesSize(this.layout, false);
    addValuesSize(this.layout, true);
  }

  private void addValuesSize(KeyboardOutput values, boolean strings)
  {
    this.size += 4;

    int i;
    if (strings)
      i = values.getHeight2();
    else {
      i = values.getWidth2();
    }

    String[] parts;
    for (int k = 0; k < i; k++) {
      if (strings) {
        if (values.getFlag(k) != 0) {
          this.size += 4;
          this.size += 4;
          parts = values.getString(k).split("\u0001");
          int j = parts.length;
          this.size += 4;

          for (int m = 0; m < j; m++)
            this.size += textSize(parts[m], 1);
        }
      }
      else if (values.getInt(k) != 0) {
        this.size += 4;

        this.size += 8;
      }
    }
  }

  private int computeSize(boolean useExtra)
  {
    addLayoutHeaderSize();
    this.size += 4;
    for (int i = 0; i < this.layout.panels.size(); i++)
      addComponentSize(this.layout.panels.get(i), useExtra);
    return this.size;
  }

  @Override
  public int getSize() {
    return computeSize(true);
  }

  private void readValues(KeyboardOutput values, boolean strings, ByteBuffer buffer)
  {
    int i = buffer.getInt();

    for (int m = 0; m < i; m++) {
      // translatable flag, not kept on read
      if (strings)
        buffer.getInt();
      int j = buffer.getInt();
      String str;
      if (strings) {
        int k = buffer.getInt();
        str = "";
        for (int n = 0; n < k; n++)
          if (n == 0) {
            str = readText(buffer, 1);
          }
          else
          {
            str = str + "\u0001" + readText(buffer, 1);
          }
        values.setString(j, str);
      }
      else {
        double d = buffer.getDouble();
        values.setNumber(j, d);
      }
    }
  }

  private void readLayoutHeader(ByteBuffer buffer) {
    String name = readText(buffer, 1);
    String title = readText(buffer, 1);
    this.layout = new LayoutPanel(name, buffer.getInt(), buffer.getInt(), null, this.scratchPad);
    this.layout.title = title;

    readValues(this.layout, false, buffer);
    readValues(this.layout, true, buffer);
  }

  private void readComponent(ByteBuffer buffer) {
    ComponentDescriptor desc = new ComponentDescriptor(1);
    desc.name = readText(buffer, 1);

    desc.id = buffer.getInt();
    desc.style = buffer.getInt();
    desc.variant = buffer.getInt();
    desc.minWidth = buffer.getInt();
    desc.minHeight = buffer.getInt();
    desc.setCode(buffer.getInt());
    desc.setFlags(buffer.getInt());
    desc.layer = buffer.getInt();
    desc.x = buffer.getDouble();
    desc.y = buffer.getDouble();
    desc.width = buffer.getDouble();
    desc.height = buffer.getDouble();
    desc.extra = desc.className = readText(buffer, 1);
    desc.caption = readText(buffer, 1);
    desc.description = readText(buffer, 1);

    LayoutComponent component = this.layout.createPanel(desc, null);
    component.attachTo(component.state.container);
    component.updateStyleFor(null);

    readValues(component, false, buffer);
    readValues(component, true, buffer);
    this.layout.setFocusedPanel(component);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    readLayoutHeader(buffer);

    int i = buffer.getInt();
    for (int j = 0; j < i; j++)
      readComponent(buffer);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new LayoutTrace(a_code, a_version, this.scratchPad);
  }
}
