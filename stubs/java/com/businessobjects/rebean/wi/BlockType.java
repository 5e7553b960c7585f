// Stand-in for SAP's Web Intelligence Rebean SDK type BlockType (not the real SDK).
package com.businessobjects.rebean.wi;

/** The kind of a block's representation; one instance per kind, so kinds compare by identity. */
public class BlockType
{
	private final String name;

	protected BlockType(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
