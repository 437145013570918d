package com.Dalrarel.Kernel.entity;

import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class Pair extends Frame2
{

    public ScratchPad first;

    public Pair()
    {
	    // do nothing
    }

    /**
     * Constructor
     * @param parameters
     *            <ul>
     *            <li>0 - first [ScratchPad]
     *            <li>1 - container [ScratchPad]
     *            </ul>
     */
    public Pair(ArrayList<Object> parameters)
    {
        this(parameters, 0);
    }

    public Pair(ArrayList<Object> parametrs, int flags)
    {
        super(parametrs, flags);

        // Index 0 is the first pad; the superclass has already taken index 1 as the container, so
        // the list needs at least two entries.
        first = (ScratchPad) parametrs.get(0);
    }

    /**
     * Constructor
     * @param entity the first pad
     * @param inter the container
     */
    public Pair(ScratchPad entity, ScratchPad inter)
    {
        this(0, 0, entity, inter);
    }

    /**
     * Constructor
     * @param x the x position
     * @param y the y position
     * @param entity the entity
     * @param inter the container
     */
    public Pair(int x, int y, ScratchPad entity, ScratchPad inter)
    {
        // Loads every shared interface from the container; the container must not be null.
        super(inter, 0);

        // Position is set after the superclass constructor, so it overrides the zero defaults.
        setPosition(x, y);

        first = entity;
    }
}
