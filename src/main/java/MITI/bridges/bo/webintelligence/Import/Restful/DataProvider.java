package MITI.bridges.bo.webintelligence.Import.Restful;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data provider of a document: its details (data source, dictionary, properties, query text),
 * the queries of its specification and, once fetched, its data source's info object and OLAP
 * connection.
 */
public class DataProvider {

	private String id;
	private String name;
	private String dataSourceId;
	private String dataSourceCuid;
	private String dataSourceType;
	private String query;
	/**
	 * These collections are returned live; the XML parser fills them through the getters.
	 */
	private List<Expression> dictionary = new ArrayList<Expression>();
	private Map<String, String> properties = new HashMap<String, String>();
	private List<BoQuery> boQueries = new ArrayList<BoQuery>();
	/**
	 * Set only from the query specification; stays false when it has no duplicatedRowsProperty.
	 */
	private boolean duplicatedRows = false;
	/**
	 * Both stay null until set after the details are read; callers must allow for null.
	 */
	private InfoObject dataSourceInfo;
	private OlapConnection olapConnection;

	/**
	 * Any argument may be null when the details XML lacks that element. The query falls back to
	 * the query element text.
	 */
	public DataProvider(String id, String name, String dataSourceId, String dataSourceCuid, String dataSourceType, String query) {
		this.id = id;
		this.name = name;
		this.dataSourceId = dataSourceId;
		this.dataSourceCuid = dataSourceCuid;
		this.dataSourceType = dataSourceType;
		this.query = query;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDataSourceId() {
		return dataSourceId;
	}

	public String getDataSourceCuid() {
		return dataSourceCuid;
	}

	/** unx, unv, bex, excel, text or fhsql */
	public String getDataSourceType() {
		return dataSourceType;
	}

	/** The query text (SQL) of the data provider, null if none */
	public String getQuery() {
		return query;
	}

	public List<Expression> getDictionary() {
		return dictionary;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public List<BoQuery> getBoQueries() {
		return boQueries;
	}

	public boolean getDuplicatedRows() {
		return duplicatedRows;
	}

	public void setDuplicatedRows(boolean duplicatedRows) {
		this.duplicatedRows = duplicatedRows;
	}

	public InfoObject getDataSourceInfo() {
		return dataSourceInfo;
	}

	public void setDataSourceInfo(InfoObject dataSourceInfo) {
		this.dataSourceInfo = dataSourceInfo;
	}

	public OlapConnection getOlapConnection() {
		return olapConnection;
	}

	public void setOlapConnection(OlapConnection olapConnection) {
		this.olapConnection = olapConnection;
	}
}
