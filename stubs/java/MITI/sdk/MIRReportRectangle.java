// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportRectangle (not the real SDK).
package MITI.sdk;

public class MIRReportRectangle extends MIRReportItem
{
}
