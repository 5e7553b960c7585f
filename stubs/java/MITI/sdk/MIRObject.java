// Stand-in for the bridge host's SDK class MITI.sdk.MIRObject (not the real SDK): the base of the in-memory model.
package MITI.sdk;

import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every model object. It keeps its creation order (the sort order of every model set), the
 * owner that contains it, the objects it contains by role, references to objects it does not own,
 * and its properties; string properties read as "" until set.
 */
public abstract class MIRObject implements Comparable<MIRObject>
{
	private static final AtomicLong CREATED = new AtomicLong();
	private static final Map<String, Short> ELEMENT_TYPES = new HashMap<>();

	static
	{
		// The bridge compares element types with these numbers; every other class gets one of its own.
		String[] fixed = "Class 87 Dimension 89 DataAttribute 105 DataSet 106 ReportAttribute 120 ReportDataSet 122 ReportField 123".split(" ");
		for (int i = 0; i < fixed.length; i += 2)
		{
			ELEMENT_TYPES.put("MIR" + fixed[i], Short.valueOf(fixed[i + 1]));
		}
		String[] others = ("StoreModel MetadataOrigin PropertyType DesignPackage ConnectionPackage StoreConnection ConnectionClassifier"
				+ " Filter FlatTextFile DelimitedFileDescriptor Attribute DimensionAttribute Measure Condition ConnectionFeature FeatureMap"
				+ " Report ReportAxis ReportChart ReportList ReportMatrix ReportPage ReportPageBody ReportPageFooter ReportPageHeader"
				+ " ReportRectangle ReportTable ReportText BaseType DerivedType").split(" ");
		for (int i = 0; i < others.length; i++)
		{
			ELEMENT_TYPES.put("MIR" + others[i], (short) (i + 1));
		}
	}

	private final long created = CREATED.incrementAndGet();
	private MIRObject owner;
	private String ownerRole;
	private final Map<String, TreeSet<MIRObject>> children = new LinkedHashMap<>();
	private final Map<String, TreeSet<MIRObject>> references = new LinkedHashMap<>();
	private final Map<String, Object> properties = new LinkedHashMap<>();

	public short getElementType()
	{
		Short type = ELEMENT_TYPES.get(getClass().getSimpleName());
		return (type == null) ? 0 : type;
	}

	@Override
	public int compareTo(MIRObject other)
	{
		return Long.compare(created, other.created);
	}

	/**
	 * The model that contains this object, walking up the owners; null when it is in no model.
	 */
	public MIRModel getRootModel()
	{
		MIRObject object = this;
		while (object != null && !(object instanceof MIRModel))
		{
			object = object.owner;
		}
		return (MIRModel) object;
	}

	/**
	 * Detaches the object, with all it contains, from its owner and from the feature maps it takes
	 * part in.
	 */
	public void delete()
	{
		detach();
		unlink();
	}

	public void recursiveDelete()
	{
		delete();
	}

	public void depthTraversal(ObjectCollector collector)
	{
		collector.visit(this);
		for (TreeSet<MIRObject> set : new ArrayList<>(children.values()))
		{
			for (MIRObject child : new ArrayList<>(set))
			{
				child.depthTraversal(collector);
			}
		}
	}

	/**
	 * The indented text tree of this object and all it contains, one line per object: its kind,
	 * name, the properties set on it, its references (types, source features, ...) and UDP values.
	 */
	public String toTreeString()
	{
		StringBuilder text = new StringBuilder();
		printTree(text, "");
		return text.toString();
	}

	private void printTree(StringBuilder text, String indent)
	{
		text.append(indent).append(getClass().getSimpleName().substring(3));
		if (!getString("name").isEmpty())
		{
			text.append(' ').append(quote(getString("name")));
		}
		for (Map.Entry<String, Object> property : properties.entrySet())
		{
			Object value = property.getValue();
			if (!property.getKey().equals("name") && !value.toString().isEmpty())
			{
				text.append(' ').append(property.getKey()).append('=').append((value instanceof String) ? quote((String) value) : value);
			}
		}
		for (Map.Entry<String, TreeSet<MIRObject>> reference : references.entrySet())
		{
			text.append(' ').append(reference.getKey()).append("=[");
			String separator = "";
			for (MIRObject target : reference.getValue())
			{
				text.append(separator).append(target.getLabel());
				separator = ", ";
			}
			text.append(']');
		}
		printDetails(text);
		text.append('\n');
		for (TreeSet<MIRObject> set : children.values())
		{
			for (MIRObject child : set)
			{
				child.printTree(text, indent + "  ");
			}
		}
	}

	protected static String quote(String value)
	{
		return "\"" + value.replace("\r", "").replace("\n", "\\n") + "\"";
	}

	/** How references to this object are printed. */
	protected String getLabel()
	{
		return getString("name");
	}

	protected void printDetails(StringBuilder text)
	{
	}

	/** Drops the links to objects outside this one, for this object and all it contains. */
	protected void unlink()
	{
		for (TreeSet<MIRObject> set : children.values())
		{
			for (MIRObject child : set)
			{
				child.unlink();
			}
		}
	}

	// Properties

	protected String getString(String key)
	{
		Object value = properties.get(key);
		return (value == null) ? "" : value.toString();
	}

	protected Number getNumber(String key)
	{
		Object value = properties.get(key);
		return (value instanceof Number) ? (Number) value : Integer.valueOf(0);
	}

	protected void setProperty(String key, Object value)
	{
		if (value == null)
		{
			properties.remove(key);
		}
		else
		{
			properties.put(key, value);
		}
	}

	protected void copyProperties(MIRObject from)
	{
		properties.putAll(from.properties);
	}

	// Containment

	protected MIRObject getOwner()
	{
		return owner;
	}

	/**
	 * Adds a child under a role, moving it from any former owner. With uniqueName, a name that a
	 * child of that role already has (ignoring case) gets the first free suffix "_1", "_2", ...
	 */
	protected void addChild(String role, MIRObject child, boolean uniqueName)
	{
		if (child == null)
		{
			return;
		}
		child.detach();
		if (uniqueName)
		{
			String base = child.getString("name");
			String name = base;
			for (int n = 1; findChild(role, name, true) != null; n++)
			{
				name = base + "_" + n;
			}
			child.setProperty("name", name);
		}
		children.computeIfAbsent(role, r -> new TreeSet<>()).add(child);
		child.owner = this;
		child.ownerRole = role;
	}

	protected void detach()
	{
		if (owner != null)
		{
			owner.children.get(ownerRole).remove(this);
			owner = null;
			ownerRole = null;
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> SortedSet<T> getChildren(String role)
	{
		TreeSet<MIRObject> set = children.get(role);
		return (SortedSet<T>) ((set == null) ? new TreeSet<>() : new TreeSet<>(set));
	}

	/** The first child of a role, null when it has none. */
	@SuppressWarnings("unchecked")
	protected <T> T getFirstChild(String role)
	{
		TreeSet<MIRObject> set = children.get(role);
		return (set == null || set.isEmpty()) ? null : (T) set.first();
	}

	protected <T> Iterator<T> getChildIterator(String role)
	{
		return new EndIterator<T>(this.<T> getChildren(role).iterator());
	}

	protected int getChildCount(String role)
	{
		TreeSet<MIRObject> set = children.get(role);
		return (set == null) ? 0 : set.size();
	}

	@SuppressWarnings("unchecked")
	protected <T> T findChild(String role, String name, boolean ignoreCase)
	{
		for (MIRObject child : children.getOrDefault(role, new TreeSet<>()))
		{
			String childName = child.getString("name");
			if (ignoreCase ? childName.equalsIgnoreCase(name) : childName.equals(name))
			{
				return (T) child;
			}
		}
		return null;
	}

	// References

	protected void addReference(String role, MIRObject target)
	{
		if (target != null)
		{
			references.computeIfAbsent(role, r -> new TreeSet<>()).add(target);
		}
	}

	protected void setReference(String role, MIRObject target)
	{
		references.remove(role);
		addReference(role, target);
	}

	protected void removeReference(String role, MIRObject target)
	{
		TreeSet<MIRObject> set = references.get(role);
		if (set != null && set.remove(target) && set.isEmpty())
		{
			references.remove(role);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T getReference(String role)
	{
		TreeSet<MIRObject> set = references.get(role);
		return (set == null) ? null : (T) set.first();
	}

	@SuppressWarnings("unchecked")
	protected <T> SortedSet<T> getReferences(String role)
	{
		TreeSet<MIRObject> set = references.get(role);
		return (SortedSet<T>) ((set == null) ? new TreeSet<>() : new TreeSet<>(set));
	}

	/**
	 * Iterates over a copy of a model collection; next() answers null past the end, as the host's
	 * model iterators do.
	 */
	protected static final class EndIterator<T> implements Iterator<T>
	{
		private final Iterator<T> iterator;

		protected EndIterator(Iterator<T> iterator)
		{
			this.iterator = iterator;
		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		@Override
		public T next()
		{
			// Past the end this gives null, while the java.util.Iterator contract has next() throw
			// NoSuchElementException there.
			return iterator.hasNext() ? iterator.next() : null;
		}
	}
}
