// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportList (not the real SDK).
package MITI.sdk;

public class MIRReportList extends MIRReportBlock
{
}
