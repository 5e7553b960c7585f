// Stand-in for the bridge host's SDK class MITI.sdk.MIRMeasure (not the real SDK).
package MITI.sdk;

public class MIRMeasure extends MIRAttribute
{
}
