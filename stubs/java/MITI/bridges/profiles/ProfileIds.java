// Stand-in for the bridge host's SDK class MITI.bridges.profiles.ProfileIds (not the real SDK).
package MITI.bridges.profiles;

/**
 * Ids of the host's import profiles.
 */
public class ProfileIds
{
	public static final String SAP_BUSINESSOBJECTS__WEBINTELLIGENCE = "SAP BusinessObjects Web Intelligence";
}
