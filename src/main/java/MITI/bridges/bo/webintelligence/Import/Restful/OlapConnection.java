package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * An OLAP (common) connection of the repository; cube and BEx query names are set for SAP BW
 * connections only.
 */
public class OlapConnection {

	/**
	 * Every field is null until its setter is called; nothing here checks the values set.
	 */
	private String id;
	private String name;
	private String cubeName;
	private String bexQueryName;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public String getBexQueryName() {
		return bexQueryName;
	}

	public void setBexQueryName(String bexQueryName) {
		this.bexQueryName = bexQueryName;
	}
}
