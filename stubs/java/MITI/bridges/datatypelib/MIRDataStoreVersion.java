// Stand-in for the bridge host's SDK class MITI.bridges.datatypelib.MIRDataStoreVersion (not the real SDK).
package MITI.bridges.datatypelib;

/**
 * A data store and its version.
 */
public class MIRDataStoreVersion
{
	private final String name;
	private final int major;
	private final int minor;
	private final int release;

	public MIRDataStoreVersion(String name, int major, int minor, int release)
	{
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.release = release;
	}

	@Override
	public String toString()
	{
		return name + " " + major + "." + minor + "." + release;
	}
}
