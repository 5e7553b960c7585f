// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportPage (not the real SDK).
package MITI.sdk;

public class MIRReportPage extends MIRReportItem
{
}
