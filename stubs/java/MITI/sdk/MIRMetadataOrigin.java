// Stand-in for the bridge host's SDK class MITI.sdk.MIRMetadataOrigin (not the real SDK).
package MITI.sdk;

/**
 * Where a model comes from: the bridge that made it and the source it read.
 */
public class MIRMetadataOrigin extends MIRModelObject
{
	public void setBridgeName(String value)
	{
		setProperty("bridgeName", value);
	}

	public void setFormatName(String value)
	{
		setProperty("formatName", value);
	}

	public void setFormatVersion(String value)
	{
		setProperty("formatVersion", value);
	}

	public void setSource(String value)
	{
		setProperty("source", value);
	}

	public void setProfileId(String value)
	{
		setProperty("profileId", value);
	}
}
