/*
 * Implements IOplusRedPacketManager, adding a public constructor and a static getInstance
 * accessor, both of which throw RuntimeException.
 */
package com.oplus.rp.bridge;

public class OplusRedPacketManager implements IOplusRedPacketManager {

    public OplusRedPacketManager() { throw new RuntimeException("stub"); }

    public static IOplusRedPacketManager getInstance() { throw new RuntimeException("stub"); }
}
