package MITI.bridges.bo.webintelligence.Import;

/**
 * A data provider of a Web Intelligence document as the repository lists it: its id in the
 * document, its name and the name of its data source.
 */
public class WebiDocDataProvider
{
	private String id;
	private String name;
	private String dataSourceName;

	/**
	 * Fields are set only here and have no setters, so an instance never changes.
	 */
	public WebiDocDataProvider(String id, String name, String dataSourceName)
	{
		this.id = id;
		this.name = name;
		this.dataSourceName = dataSourceName;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}
}
