/*
 * Entry point: passes a new YorkMgr and the arguments to RSE.create.
 */
package rse.york;

import rse.RSE;

public class YorkMain
{
    public static void main(String[] args)
    {
        RSE.create(new YorkMgr(), args);
    }
}
