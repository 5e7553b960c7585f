// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportPageFooter (not the real SDK).
package MITI.sdk;

public class MIRReportPageFooter extends MIRReportItem
{
}
