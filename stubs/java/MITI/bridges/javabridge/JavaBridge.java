// Stand-in for the bridge host's SDK class MITI.bridges.javabridge.JavaBridge (not the real SDK).
package MITI.bridges.javabridge;

import MITI.sdk.MIRMetadataOrigin;

/**
 * The base of a bridge the host runs.
 */
public abstract class JavaBridge
{
	public MIRMetadataOrigin generateMetadataOrigin()
	{
		return generateMetadataOrigin(getClass());
	}

	/** A new metadata origin naming the bridge class. */
	public static MIRMetadataOrigin generateMetadataOrigin(Class<?> bridgeClass)
	{
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setBridgeName(bridgeClass.getName());
		return origin;
	}
}
