/*
 * Declares a stack that is also streamable and reusable, with typed push and pop overloads for
 * each primitive and String beside the Object ones; each push overload returns a value of the type
 * it accepts.
 */
package rse.ge;

import rse.ge.io.RSEStreamable;
import rse.ge.util.RSEReusable;

/**
 * RSEStack represent a generic and streamable Stack.
 */
public interface RSEStack
    extends RSEStreamable, RSEReusable
{
    public static final int POOLSIZE = 4;
    public static final int CAPACITY = 16;

    boolean empty();
    Object  peek();
    Object  pop();
    boolean popBoolean();
    byte    popByte();
    char    popChar();
    double  popDouble();
    float   popFloat();
    int     popInt();
    long    popLong();
    short   popShort();
    String  popString();
    byte    push(byte vValue);
    char    push(char vValue);
    double  push(double vValue);
    float   push(float vValue);
    int     push(int vValue);
    long    push(long vValue);
    Object  push(Object vValue);
    String  push(String vValue);
    short   push(short vValue);
    boolean push(boolean vValue);
    int     search(Object vElement);
}
