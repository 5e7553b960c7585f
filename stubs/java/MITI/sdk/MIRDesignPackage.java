// Stand-in for the bridge host's SDK class MITI.sdk.MIRDesignPackage (not the real SDK).
package MITI.sdk;

public class MIRDesignPackage extends MIRPackage
{
}
