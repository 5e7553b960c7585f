// Stand-in for the bridge host's SDK class MITI.sdk.MIRConnectionPackage (not the real SDK).
package MITI.sdk;

public class MIRConnectionPackage extends MIRPackage
{
	public MIRStoreConnection getStoreConnection()
	{
		return (getOwner() instanceof MIRStoreConnection) ? (MIRStoreConnection) getOwner() : null;
	}
}
