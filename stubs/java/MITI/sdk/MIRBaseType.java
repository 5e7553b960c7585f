// Stand-in for the bridge host's SDK class MITI.sdk.MIRBaseType (not the real SDK).
package MITI.sdk;

public class MIRBaseType extends MIRType
{
}
