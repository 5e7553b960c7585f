package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * An object a query refers to by its data source object id, e.g. "DS0.DO1", and its name.
 */
public class ObjectReference {

	private String id;
	private String name;

	public ObjectReference(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The id alone identifies a reference when condition objects are deduplicated.
	 */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
