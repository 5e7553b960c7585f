// Stand-in for the bridge host's SDK class MITI.sdk.MIRModelObject (not the real SDK).
package MITI.sdk;

/**
 * A model object: anything a model holds.
 */
public abstract class MIRModelObject extends MIRObject
{
}
