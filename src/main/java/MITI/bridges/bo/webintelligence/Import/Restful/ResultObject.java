package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * A result object of a query: one column the query returns.
 */
public class ResultObject extends ObjectReference {

	/**
	 * Built from a resultObjects element's identifier and name attributes.
	 */
	public ResultObject(String id, String name) {
		super(id, name);
	}
}
