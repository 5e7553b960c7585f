// Stand-in for the bridge host's SDK class MITI.sdk.MIRAttribute (not the real SDK).
package MITI.sdk;

public class MIRAttribute extends MIRFeature
{
}
