// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportAttribute (not the real SDK).
package MITI.sdk;

public class MIRReportAttribute extends MIRAttribute
{
}
