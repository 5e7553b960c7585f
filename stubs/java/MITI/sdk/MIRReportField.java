// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportField (not the real SDK).
package MITI.sdk;

public class MIRReportField extends MIRReportItem
{
	public void addFeature(MIRFeature feature)
	{
		setReference("feature", feature);
	}

	public MIRFeature getFeature()
	{
		return getReference("feature");
	}
}
