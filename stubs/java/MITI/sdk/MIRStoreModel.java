// Stand-in for the bridge host's SDK class MITI.sdk.MIRStoreModel (not the real SDK).
package MITI.sdk;

public class MIRStoreModel extends MIRModel
{
	public void setStoreType(byte value)
	{
		setProperty("storeType", value);
	}
}
