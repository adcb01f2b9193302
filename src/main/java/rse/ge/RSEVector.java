/*
 * Contract for the list type that RSEUnsyncVector implements. It combines typed add and get
 * overloads, index and object based removal, insertion, sorting and swapping with the streaming
 * and reuse interfaces it extends. The add methods return an int, which RSEUnsyncVector sets to
 * the new element's index.
 */
package rse.ge;

import java.util.Enumeration;

import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

public interface RSEVector extends RSEStreamable, RSEReusable {

    public final static int POOLSIZE = 4;
    public final static int CAPACITY = 16;


    public int add(byte value);


    public int add(char value);


    public int add(double value);


    public int add(float value);


    public int add(int value);


    public int add(long value);


    /**
     * Adds an arbitrary object; it has a separate name from the primitive add overloads.
     */
    public int add_2(Object object);


    public int add(short value);


    public int add(boolean value);


    public void addElement(Object object);


    public void clear();


    public boolean contains(Object obj);


    /**
     * Unlike clear, this lets an implementation destroy the elements themselves, which
     * RSEUnsyncVector does for RSEReusable elements.
     */
    public void destroyElements();


    public Object elementAt(int index);


    public Enumeration enum_();


    public Object get(int index);


    public boolean getBoolean(int index);


    public byte getByte(int index);


    public char getChar(int index);


    public double getDouble(int index);


    public float getFloat(int index);


    public int getInt(int index);


    public long getLong(int index);
    

    public short getShort(int index);


    public String getString(int index);


    public int indexOf(Object obj);


    public void insert(int index, Object object);


    public void insertElementAt(Object object, int index);


    public boolean isEmpty();


    public Object lastElement();


    public Object remove(int index);


    public boolean remove(Object wanted);


    public void removeElementAt(int index);


    public Object removeFirst();


    public Object removeLast();


    public void set_2(int index, Object object);


    public void setSize(int size);


    public int size();


    /**
     * Returns 0 on success; RSEUnsyncVector returns -1 when elements cannot be compared.
     */
    public int sort(boolean ascending);


    public void swap(int i, int j);
}
