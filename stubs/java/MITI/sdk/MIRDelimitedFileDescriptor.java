// Stand-in for the bridge host's SDK class MITI.sdk.MIRDelimitedFileDescriptor (not the real SDK).
package MITI.sdk;

public class MIRDelimitedFileDescriptor extends MIRModelObject
{
}
