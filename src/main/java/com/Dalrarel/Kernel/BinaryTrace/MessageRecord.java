package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.VCI.block.ConversionItem;

import java.nio.ByteBuffer;

/**
 * One conversion item of the recorded module tree (block 12): its name (label), description, units,
 * module and whether it was chosen for the graphs. A record with childCount or linkedCount above 0 is
 * followed in the block by that many records that belong to it.
 */
public class MessageRecord extends BinaryRecordBase
{
    public int itemIndex;
    /**
     * Seven ints, read and written in order; applyTo copies all seven, so item.params must hold at
     * least seven.
     */
    public int[] params = new int[7];
    public String label = "";
    public String description = "";
    public int childCount;
    public int linkedCount;
    public String units = "";
    public String module = "";
    public boolean selected;

    public MessageRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new MessageRecord(a_code, a_version);
    }

    public void applyTo(ConversionItem item)
    {
        item.itemIndex = itemIndex;
        System.arraycopy(params, 0, item.params, 0, params.length);
        item.pidName = label;
        item.description = description;
        // An empty units text is handed on as "_".
        item.readSpec.name = units.isEmpty() ? "_" : units;
        // The module text fills both moduleName and sourceName.
        item.moduleName = item.sourceName = module;
        item.selected = selected;
    }

    @Override
    public void read(ByteBuffer dis)
    {
        itemIndex = dis.getInt();
        for (int i = 0; i < params.length; i++)
            params[i] = dis.getInt();
        label = readText(dis, 1);
        description = readText(dis, 1);
        // childCount and linkedCount are unsigned two-byte values, 0 to 65535. They tell how many
        // of the following records belong to this one.
        childCount = dis.getChar();
        linkedCount = dis.getChar();
        units = readText(dis, 1);
        module = readText(dis, 1);
        selected = dis.get() != 0;
    }

    @Override
    public void read(ByteBuffer dis, int version)
    {
        read(dis);
    }

    /**
     * This record emits nothing.
     */
    @Override
    public void emit(BinaryFileWriter writer)
    {
    }

    @Override
    public void write(ByteBuffer dos)
    {
        dos.putInt(itemIndex);
        for (int i = 0; i < params.length; i++)
            dos.putInt(params[i]);
        writeText(dos, label, 1);
        writeText(dos, description, 1);
        dos.putChar((char)childCount);
        dos.putChar((char)linkedCount);
        writeText(dos, units, 1);
        writeText(dos, module, 1);
        dos.put((byte)(selected ? 1 : 0));
    }

    @Override
    public int getSize()
    {
        // 4 index + 28 params + label + description + 4 for the two counts + units + module + 1
        // selected byte; with all texts empty that is 4 + 28 + 4 + 4 + 4 + 4 + 4 + 1 = 53.
        size = 4 + 4 * params.length + textSize(label, 1) + textSize(description, 1) + 4 + textSize(units, 1) + textSize(module, 1) + 1;
        return size;
    }
}
