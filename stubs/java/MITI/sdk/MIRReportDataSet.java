// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportDataSet (not the real SDK).
package MITI.sdk;

public class MIRReportDataSet extends MIRClassifier
{
	public void addReport(MIRReport report)
	{
		report.addClassifier(this);
	}
}
