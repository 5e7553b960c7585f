package MITI.bridges.bo.webintelligence.Import.Restful;

/**
 * An object of the repository (InfoStore) as its Atom entry describes it.
 */
public class InfoObject {

	private String id;
	private String cuid;
	private String name;
	private String description;
	private String type;
	private String author;
	private String title;
	private String updated;

	/**
	 * Every field may be null: id to type when the entry has no attr of that name, author when it
	 * has no author.
	 */
	public InfoObject(String id, String cuid, String name, String description, String type, String author, String title, String updated) {
		this.id = id;
		this.cuid = cuid;
		this.name = name;
		this.description = description;
		this.type = type;
		this.author = author;
		this.title = title;
		this.updated = updated;
	}

	public String getId() {
		return id;
	}

	public String getCuid() {
		return cuid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The object's kind, e.g. Webi, Universe, DSL.Universe, CCIS.DataConnection, CommonConnection */
	public String getType() {
		return type;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	/** The last update time, e.g. 2020-01-02T03:04:05.000Z */
	public String getUpdated() {
		// Kept as the raw text; it is never parsed here.
		return updated;
	}
}
