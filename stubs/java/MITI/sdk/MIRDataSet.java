// Stand-in for the bridge host's SDK class MITI.sdk.MIRDataSet (not the real SDK).
package MITI.sdk;

public class MIRDataSet extends MIRClassifier
{
}
