// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportChart (not the real SDK).
package MITI.sdk;

public class MIRReportChart extends MIRReportBlock
{
}
