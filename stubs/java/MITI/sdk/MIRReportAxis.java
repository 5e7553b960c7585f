// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportAxis (not the real SDK).
package MITI.sdk;

public class MIRReportAxis extends MIRReportItem
{
	public void setRole(byte value)
	{
		setProperty("role", value);
	}
}
