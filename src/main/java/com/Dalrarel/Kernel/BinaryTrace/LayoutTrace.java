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

  public LayoutTrace(int paramInt1, int paramInt2, ScratchPad paramK)
  {
    super(paramInt1, paramInt2);
    this.scratchPad = paramK;
    this.config = ((ApplicationConfig)paramK.getState(7));
  }

  public void setLayout(LayoutPanel paramDockingLayout)
  {
    this.layout = paramDockingLayout;
    computeSize(false);
  }

  // Debug output is printed while config option 32 is enabled.
  private void writeValues(KeyboardOutput paramLayoutValuesState, boolean paramBoolean, ByteBuffer paramByteBuffer)
  {
    int i;
    if (paramBoolean)
      i = paramLayoutValuesState.getOffsetY();
    else {
      i = paramLayoutValuesState.getOffsetX();
    }
    paramByteBuffer.putInt(i);
    int j;
    if (paramBoolean)
      j = paramLayoutValuesState.getHeight2();
    else {
      j = paramLayoutValuesState.getWidth2();
    }
    if (this.config.isConfigEnabled(32))
      System.out.println((paramBoolean ? "String" : "Value") + " Config List Count: " + i);
    int k;
    int i2;
    double d;
    String[] arrayOfString;
    for (int i3 = 0; i3 < j; i3++) {
      if (paramBoolean) {
        if (paramLayoutValuesState.getFlag(i3) != 0) {
          k = (paramLayoutValuesState.getIntAt(i3) & 0x1) > 0 ? 1 : 0;
          paramByteBuffer.putInt(k);
          if (this.config.isConfigEnabled(32))
            System.out.println("Translatable: " + String.valueOf(k));
          paramByteBuffer.putInt(i3);
          if (this.config.isConfigEnabled(32)) {
            System.out.println("Item: " + i3);
          }
          arrayOfString = paramLayoutValuesState.getString(i3).split("\u0001");
          i2 = arrayOfString.length;

          paramByteBuffer.putInt(i2);
          if (this.config.isConfigEnabled(32)) {
            System.out.println("String Count: " + i2);
          }

          for (int i4 = 0; i4 < i2; i4++) {
            writeText(paramByteBuffer, arrayOfString[i4], 1);
            if (this.config.isConfigEnabled(32))
              System.out.println("String Value: " + arrayOfString[i4]);
          }
        }
      }
      else if (paramLayoutValuesState.getInt(i3) != 0) {
        paramByteBuffer.putInt(i3);
        if (this.config.isConfigEnabled(32)) {
          System.out.println("Item: " + i3);
        }
        d = paramLayoutValuesState.getNumber(i3);
        paramByteBuffer.putDouble(d);
        if (this.config.isConfigEnabled(32))
          System.out.println("Item Value: " + String.valueOf(d));
      }
    }
  }

  private void writeLayoutHeader(ByteBuffer paramByteBuffer)
  {
    writeText(paramByteBuffer, this.layout.name, 1);
    writeText(paramByteBuffer, this.layout.title, 1);
    paramByteBuffer.putInt(this.layout.flags6);
    paramByteBuffer.putInt(this.layout.width);
    if (this.config.isConfigEnabled(32))
      System.out.println("Layout: " + this.layout.name + "; Flags: " + this.layout.flags6 + "; Type: " + this.layout.width);
    writeValues(this.layout, false, paramByteBuffer);
    writeValues(this.layout, true, paramByteBuffer);
  }

  private void writeComponent(LayoutComponent paramRackComponent, ByteBuffer paramByteBuffer) {
    writeText(paramByteBuffer, paramRackComponent.state.name, 1);
    paramByteBuffer.putInt(paramRackComponent.state.id);
    paramByteBuffer.putInt(paramRackComponent.state.style);
    paramByteBuffer.putInt(paramRackComponent.state.variant);
    paramByteBuffer.putInt(paramRackComponent.state.minWidth);
    paramByteBuffer.putInt(paramRackComponent.state.minHeight);
    paramByteBuffer.putInt(paramRackComponent.state.getCode());
    paramByteBuffer.putInt(paramRackComponent.state.getFlags());
    paramByteBuffer.putInt(paramRackComponent.state.layer);
    paramByteBuffer.putDouble(paramRackComponent.state.x);
    paramByteBuffer.putDouble(paramRackComponent.state.y);
    paramByteBuffer.putDouble(paramRackComponent.state.width);
    paramByteBuffer.putDouble(paramRackComponent.state.height);
    writeText(paramByteBuffer, paramRackComponent.state.className, 1);
    writeText(paramByteBuffer, paramRackComponent.state.caption, 1);
    writeText(paramByteBuffer, paramRackComponent.state.description, 1);
    if (this.config.isConfigEnabled(32)) {
      System.out.println("Component: " + paramRackComponent.state.name);
      System.out.println("Component Type: " + String.valueOf(paramRackComponent.state.id));
      System.out.println("Component Flags: " + String.valueOf(paramRackComponent.state.style));
      System.out.println("Component Variation: " + String.valueOf(paramRackComponent.state.variant));
      System.out.println("Component Min width: " + String.valueOf(paramRackComponent.state.minWidth));
      System.out.println("Component Min height: " + String.valueOf(paramRackComponent.state.minHeight));
      System.out.println("Component Layout Type: " + String.valueOf(paramRackComponent.state.getCode()));
      System.out.println("Component Alignment Type: " + String.valueOf(paramRackComponent.state.getFlags()));
      System.out.println("Component Tab Order: " + String.valueOf(paramRackComponent.state.layer));
      System.out.println("Component x: " + String.valueOf(paramRackComponent.state.x));
      System.out.println("Component y: " + String.valueOf(paramRackComponent.state.y));
      System.out.println("Component width: " + String.valueOf(paramRackComponent.state.width));
      System.out.println("Component height: " + String.valueOf(paramRackComponent.state.height));
      System.out.println("Component Parent: " + String.valueOf(paramRackComponent.state.className));
      System.out.println("Component Title: " + String.valueOf(paramRackComponent.state.caption));
      System.out.println("Component Description: " + String.valueOf(paramRackComponent.state.description));
    }

    writeValues(paramRackComponent, false, paramByteBuffer);
    writeValues(paramRackComponent, true, paramByteBuffer);
  }

  @Override
  public void write(ByteBuffer paramByteBuffer) {
    writeLayoutHeader(paramByteBuffer);
    paramByteBuffer.putInt(this.layout.panels.size());
    for (int i = 0; i < this.layout.panels.size(); i++)
      writeComponent(this.layout.panels.get(i), paramByteBuffer);
  }

  private void addComponentSize(LayoutComponent paramRackComponent, boolean paramBoolean)
  {
    this.size += textSize(paramRackComponent.state.name, 1);
    this.size += 32;
    this.size += 32;
    if (paramBoolean)
      this.size += textSize(paramRackComponent.state.extra, 1);
    else {
      this.size += textSize(paramRackComponent.state.className, 1);
    }
    this.size += textSize(paramRackComponent.state.caption, 1);
    this.size += textSize(paramRackComponent.state.description, 1);
    addValuesSize(paramRackComponent, false);
    addValuesSize(paramRackComponent, true);
  }

  private void addLayoutHeaderSize()
  {
    this.size = textSize(this.layout.name, 1);
    this.size += textSize(this.layout.title, 1);
    this.size += 8;
    addValuesSize(this.layout, false);
    addValuesSize(this.layout, true);
  }

  private void addValuesSize(KeyboardOutput paramLayoutValuesState, boolean paramBoolean)
  {
    this.size += 4;

    int i;
    if (paramBoolean)
      i = paramLayoutValuesState.getHeight2();
    else {
      i = paramLayoutValuesState.getWidth2();
    }

    String[] arrayOfString;
    for (int k = 0; k < i; k++) {
      if (paramBoolean) {
        if (paramLayoutValuesState.getFlag(k) != 0) {
          this.size += 4;
          this.size += 4;
          arrayOfString = paramLayoutValuesState.getString(k).split("\u0001");
          int j = arrayOfString.length;
          this.size += 4;

          for (int m = 0; m < j; m++)
            this.size += textSize(arrayOfString[m], 1);
        }
      }
      else if (paramLayoutValuesState.getInt(k) != 0) {
        this.size += 4;

        this.size += 8;
      }
    }
  }

  private int computeSize(boolean paramBoolean)
  {
    addLayoutHeaderSize();
    this.size += 4;
    for (int i = 0; i < this.layout.panels.size(); i++)
      addComponentSize(this.layout.panels.get(i), paramBoolean);
    return this.size;
  }

  @Override
  public int getSize() {
    return computeSize(true);
  }

  private void readValues(KeyboardOutput paramLayoutValuesState, boolean paramBoolean, ByteBuffer paramByteBuffer)
  {
    int i = paramByteBuffer.getInt();

    for (int m = 0; m < i; m++) {
      // translatable flag, not kept on read
      if (paramBoolean)
        paramByteBuffer.getInt();
      int j = paramByteBuffer.getInt();
      String str;
      if (paramBoolean) {
        int k = paramByteBuffer.getInt();
        str = "";
        for (int n = 0; n < k; n++)
          if (n == 0) {
            str = readText(paramByteBuffer, 1);
          }
          else
          {
            str = str + "\u0001" + readText(paramByteBuffer, 1);
          }
        paramLayoutValuesState.setString(j, str);
      }
      else {
        double d = paramByteBuffer.getDouble();
        paramLayoutValuesState.setNumber(j, d);
      }
    }
  }

  private void readLayoutHeader(ByteBuffer paramByteBuffer) {
    String str1 = readText(paramByteBuffer, 1);
    String str2 = readText(paramByteBuffer, 1);
    this.layout = new LayoutPanel(str1, paramByteBuffer.getInt(), paramByteBuffer.getInt(), null, this.scratchPad);
    this.layout.title = str2;

    readValues(this.layout, false, paramByteBuffer);
    readValues(this.layout, true, paramByteBuffer);
  }

  private void readComponent(ByteBuffer paramByteBuffer) {
    ComponentDescriptor localComponentDescriptor = new ComponentDescriptor(1);
    localComponentDescriptor.name = readText(paramByteBuffer, 1);

    localComponentDescriptor.id = paramByteBuffer.getInt();
    localComponentDescriptor.style = paramByteBuffer.getInt();
    localComponentDescriptor.variant = paramByteBuffer.getInt();
    localComponentDescriptor.minWidth = paramByteBuffer.getInt();
    localComponentDescriptor.minHeight = paramByteBuffer.getInt();
    localComponentDescriptor.setCode(paramByteBuffer.getInt());
    localComponentDescriptor.setFlags(paramByteBuffer.getInt());
    localComponentDescriptor.layer = paramByteBuffer.getInt();
    localComponentDescriptor.x = paramByteBuffer.getDouble();
    localComponentDescriptor.y = paramByteBuffer.getDouble();
    localComponentDescriptor.width = paramByteBuffer.getDouble();
    localComponentDescriptor.height = paramByteBuffer.getDouble();
    localComponentDescriptor.extra = localComponentDescriptor.className = readText(paramByteBuffer, 1);
    localComponentDescriptor.caption = readText(paramByteBuffer, 1);
    localComponentDescriptor.description = readText(paramByteBuffer, 1);

    LayoutComponent localRackComponent = this.layout.createPanel(localComponentDescriptor, null);
    localRackComponent.attachTo(localRackComponent.state.container);
    localRackComponent.updateStyleFor(null);

    readValues(localRackComponent, false, paramByteBuffer);
    readValues(localRackComponent, true, paramByteBuffer);
    this.layout.setFocusedPanel(localRackComponent);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    readLayoutHeader(paramByteBuffer);

    int i = paramByteBuffer.getInt();
    for (int j = 0; j < i; j++)
      readComponent(paramByteBuffer);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new LayoutTrace(paramInt1, paramInt2, this.scratchPad);
  }
}
