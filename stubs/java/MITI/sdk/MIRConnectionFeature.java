// Stand-in for the bridge host's SDK class MITI.sdk.MIRConnectionFeature (not the real SDK).
package MITI.sdk;

public class MIRConnectionFeature extends MIRFeature
{
	public String getExternalId()
	{
		return getString("externalId");
	}

	public void setExternalId(String value)
	{
		setProperty("externalId", value);
	}
}
