// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportPageBody (not the real SDK).
package MITI.sdk;

public class MIRReportPageBody extends MIRReportItem
{
}
