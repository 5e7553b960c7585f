// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportPageHeader (not the real SDK).
package MITI.sdk;

public class MIRReportPageHeader extends MIRReportItem
{
}
