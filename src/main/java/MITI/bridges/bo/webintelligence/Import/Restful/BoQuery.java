package MITI.bridges.bo.webintelligence.Import.Restful;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of a data provider's query specification: its result objects and its condition (query
 * filter) as text with the objects the condition uses.
 */
public class BoQuery {

	private String id;
	private String name;
	/**
	 * Filled by the query specification parser in document order. The lists are returned live, not
	 * copied.
	 */
	private List<ResultObject> resultObjects = new ArrayList<ResultObject>();
	private String conditionExpression;
	private List<ObjectReference> conditionObjects = new ArrayList<ObjectReference>();

	public BoQuery(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ResultObject> getResultObjects() {
		return resultObjects;
	}

	/**
	 * False for null and for "", which a condition with no usable parts yields.
	 */
	public boolean hasCondition() {
		return conditionExpression != null && !conditionExpression.isEmpty();
	}

	public String getConditionExpression() {
		return conditionExpression;
	}

	public void setConditionExpression(String conditionExpression) {
		this.conditionExpression = conditionExpression;
	}

	public List<ObjectReference> getConditionObjects() {
		return conditionObjects;
	}
}
