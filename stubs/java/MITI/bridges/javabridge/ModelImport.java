// Stand-in for the bridge host's SDK class MITI.bridges.javabridge.ModelImport (not the real SDK).
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;

/** A bridge that imports a model. */
public interface ModelImport
{
	MIRModel run(BridgeOptions options) throws MIRException;
}
