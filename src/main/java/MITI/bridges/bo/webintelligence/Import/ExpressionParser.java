package MITI.bridges.bo.webintelligence.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the objects a Web Intelligence formula refers to and adds them as sources of the formula's
 * feature map. A reference is "[Name]" or "[Data provider].[Name]"; text inside double-quoted
 * literals is not a reference.
 */
public class ExpressionParser
{
	private final MIRLogger logger;
	private final MIRBoWebIntelligenceImport bridge;

	public ExpressionParser(MIRLogger logger, MIRBoWebIntelligenceImport bridge)
	{
		this.logger = logger;
		this.bridge = bridge;
	}

	/**
	 * Parses the operation of the feature map and adds each feature it refers to as a source, once.
	 */
	public void parse(MIRFeatureMap featureMap)
	{
		String formula = featureMap.getOperation();
		if (formula == null)
		{
			return;
		}

		Set<MIRFeature> found = new HashSet<>();
		boolean inLiteral = false;
		int i = 0;
		while (i < formula.length())
		{
			char c = formula.charAt(i);
			// A doubled quote inside a literal closes and reopens it, so it stays inside.
			if (c == '"')
			{
				inLiteral = !inLiteral;
			}
			else if (c == '[' && !inLiteral)
			{
				int end = formula.indexOf(']', i);
				if (end < 0)
				{
					// An unclosed bracket ends parsing; references after it are not looked up.
					break;
				}
				String name = formula.substring(i + 1, end);
				// For [Sales].[Revenue], end is 6 and the second name runs from 9 to 16, giving
				// Sales.Revenue.
				boolean qualified = formula.startsWith(".[", end + 1) && formula.indexOf(']', end + 3) > 0;
				if (qualified)
				{
					int end2 = formula.indexOf(']', end + 3);
					name = name + "." + formula.substring(end + 3, end2);
					end = end2;
				}

				MIRFeature feature = bridge.lookupFeature(name, qualified);
				// Unknown names are only logged; the rest of the formula is still parsed.
				if (feature == null)
				{
					BLIB.DBG_DEBUG.log(logger, "Unknown object in formula: " + formula.substring(i, end + 1));
				}
				else if (found.add(feature))
				{
					MIRBridgeLib.addSourceFeature(featureMap, feature);
				}
				// Resumes after the closing bracket, since i++ follows.
				i = end;
			}
			i++;
		}
	}
}
