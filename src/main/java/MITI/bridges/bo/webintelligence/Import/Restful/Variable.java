/*
 * A document variable: the Expression fields plus its definition, the formula text, null when the
 * variable XML has none.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * A document variable with its formula.
 */
public class Variable extends Expression {

	private String definition;

	public Variable(String id, String name, String dataType, String qualification, String definition) {
		super(id, name, dataType, qualification);
		this.definition = definition;
	}

	public String getDefinition() {
		return definition;
	}
}
