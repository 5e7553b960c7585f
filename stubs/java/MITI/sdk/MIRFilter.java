// Stand-in for the bridge host's SDK class MITI.sdk.MIRFilter (not the real SDK).
package MITI.sdk;

public class MIRFilter extends MIRClassifier
{
}
