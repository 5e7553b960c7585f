package MITI.bridges.bo.webintelligence.Import.Restful;

import java.util.List;

/**
 * A link (merged dimension) and the ids of the expressions it merges: data provider columns or
 * variables.
 */
public class Link extends Expression {

	private List<String> linkedIds;

	public Link(String id, String name, String dataType, String qualification, List<String> linkedIds) {
		super(id, name, dataType, qualification);
		// Ids of linkedExpression elements at any depth, in document order; a missing id gives "".
		this.linkedIds = linkedIds;
	}

	public List<String> getLinkedIds() {
		return linkedIds;
	}
}
