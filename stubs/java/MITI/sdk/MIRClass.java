// Stand-in for the bridge host's SDK class MITI.sdk.MIRClass (not the real SDK).
package MITI.sdk;

public class MIRClass extends MIRClassifier
{
}
