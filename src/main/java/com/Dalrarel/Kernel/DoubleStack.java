/*
 * A fixed-capacity stack of doubles held in a preallocated array; pushes beyond the capacity are
 * silently dropped.
 */
package com.Dalrarel.Kernel;

class DoubleStack {
    private double[] values;
    private int capacity;
    private int size = 0;

    public DoubleStack(int capacity) {
        this.capacity = capacity;
        values = new double[capacity];
    }

    public void push(double value) {
        if(size < capacity) {
        	values[size++] = value;
        }
    }

    public double pop() {
       // On an empty stack it returns the value at index 0 and the size stays zero.
       return (size == 0) ? values[size] : values[--size];
    }
    
    public void clear() {
        size = 0;
    }
}
