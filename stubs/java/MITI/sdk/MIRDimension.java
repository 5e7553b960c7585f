// Stand-in for the bridge host's SDK class MITI.sdk.MIRDimension (not the real SDK).
package MITI.sdk;

public class MIRDimension extends MIRClassifier
{
}
