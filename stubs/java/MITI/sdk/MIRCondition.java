// Stand-in for the bridge host's SDK class MITI.sdk.MIRCondition (not the real SDK).
package MITI.sdk;

public class MIRCondition extends MIRFeature
{
}
