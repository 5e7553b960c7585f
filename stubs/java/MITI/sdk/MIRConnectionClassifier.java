// Stand-in for the bridge host's SDK class MITI.sdk.MIRConnectionClassifier (not the real SDK).
package MITI.sdk;

public class MIRConnectionClassifier extends MIRClassifier
{
}
