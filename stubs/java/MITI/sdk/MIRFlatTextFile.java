// Stand-in for the bridge host's SDK class MITI.sdk.MIRFlatTextFile (not the real SDK).
package MITI.sdk;

public class MIRFlatTextFile extends MIRClassifier
{
	public void addFlatFileDescriptor(MIRDelimitedFileDescriptor descriptor)
	{
		addChild("descriptors", descriptor, false);
	}
}
