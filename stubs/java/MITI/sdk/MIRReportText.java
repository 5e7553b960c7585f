// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportText (not the real SDK).
package MITI.sdk;

public class MIRReportText extends MIRReportItem
{
	public void setValue(String value)
	{
		setProperty("value", value);
	}
}
