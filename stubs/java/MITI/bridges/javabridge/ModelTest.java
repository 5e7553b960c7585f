// Stand-in for the bridge host's SDK class MITI.bridges.javabridge.ModelTest (not the real SDK).
package MITI.bridges.javabridge;

import MITI.MIRException;

/** A bridge that can test its connection. */
public interface ModelTest
{
	boolean test(BridgeOptions options) throws MIRException;
}
