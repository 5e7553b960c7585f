package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * An expression of a data provider's dictionary (a column of the data provider).
 */
public class Expression {

	private String id;
	private String name;
	private String dataType;
	private String qualification;

	/**
	 * id and name come from child elements (null when missing), dataType and qualification from
	 * attributes ("" when missing).
	 */
	public Expression(String id, String name, String dataType, String qualification) {
		this.id = id;
		this.name = name;
		this.dataType = dataType;
		this.qualification = qualification;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}

	/** Dimension, Measure, Detail or Attribute */
	public String getQualification() {
		return qualification;
	}
}
