// Stand-in for SAP's Web Intelligence Rebean SDK type TableType (not the real SDK).
package com.businessobjects.rebean.wi;

public final class TableType extends BlockType
{
	public static final TableType VTABLE = new TableType("VTABLE");
	public static final TableType HTABLE = new TableType("HTABLE");
	public static final TableType XTABLE = new TableType("XTABLE");
	public static final TableType FORM = new TableType("FORM");

	private TableType(String name)
	{
		super(name);
	}
}
