// Stand-in for the bridge host's SDK class MITI.bridges.bridgelib.MIRReportingLib (not the real SDK).
package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.util.log.MIRLogger;

/**
 * Report helpers of the bridge library.
 */
public class MIRReportingLib
{
	/** Post-processes the report fields of a model; the stand-in has nothing to do. */
	public static void postProcessReportFields(MIRModel model, MIRLogger logger, String formulasName)
	{
	}
}
