// Stand-in for the bridge host's SDK class MITI.bridges.bridgelib.MIRBridgeLib (not the real SDK).
package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;

/**
 * Feature map and naming helpers of the bridge library.
 */
public class MIRBridgeLib
{
	/** The one feature map whose destination is the feature, created when asked. */
	public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature feature, boolean create)
	{
		return feature.getDestinationOfMap(create);
	}

	/** The one feature map whose destination is the classifier, created when asked. */
	public static MIRFeatureMap getDestinationOfClassifierMap(MIRClassifier classifier, boolean create)
	{
		return classifier.getDestinationOfMap(create);
	}

	/** Adds a source feature to a map once; a null feature or map is ignored. */
	public static void addSourceFeature(MIRFeatureMap map, MIRFeature feature)
	{
		if (map != null)
		{
			map.addSourceFeature(feature);
		}
	}

	/** The physical name of an element, or its name when it has none. */
	public static String getPhysicalName(MIRElement element)
	{
		return element.getPhysicalName().isEmpty() ? element.getName() : element.getPhysicalName();
	}
}
