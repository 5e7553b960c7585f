// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportMatrix (not the real SDK).
package MITI.sdk;

public class MIRReportMatrix extends MIRReportBlock
{
}
