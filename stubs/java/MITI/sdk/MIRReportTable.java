// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportTable (not the real SDK).
package MITI.sdk;

public class MIRReportTable extends MIRReportBlock
{
}
