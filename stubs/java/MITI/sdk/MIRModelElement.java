// Stand-in for the bridge host's SDK class MITI.sdk.MIRModelElement (not the real SDK).
package MITI.sdk;

/**
 * A model element: it has a position and may be the destination of one feature map.
 */
public abstract class MIRModelElement extends MIRElement
{
	public short getPosition()
	{
		return getNumber("position").shortValue();
	}

	public void setPosition(short value)
	{
		setProperty("position", value);
	}

	/** The one feature map whose destination is this element, created when asked. */
	public MIRFeatureMap getDestinationOfMap(boolean create)
	{
		MIRFeatureMap map = getFirstChild("map");
		if (map == null && create)
		{
			map = new MIRFeatureMap();
			addChild("map", map, false);
		}
		return map;
	}
}
