/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The one generic in-memory store behind every manager: business objects by class and ID, loaded
 * at start from the plain seed data file obvatia/seed.txt and kept in memory afterwards.
 * Callers always get copies, so what they change counts only once they save it.
 */
package obvatia.proxy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExhaustedResultSetException;

import org.apache.commons.beanutils.PropertyUtils;

public class DataStore
{
	private static final String[] PACKAGES = { "obvatia.bl", "obvatia.bl.customer", "obvatia.bl.plant",
			"obvatia.bl.applicationaccess", "obvatia.bl.billing", "obvatia.bl.garment", "obvatia.bl.product",
			"obvatia.bl.delivery", "obvatia.bl.pwb", "obvatia.bl.scan", "obvatia.bl.costinfo", "obvatia.bl.ors", "obvatia.dto.scan",
			"obvatia.proxy" };

	private final Map<Class<?>, Map<Long, Object>> objects = new LinkedHashMap<Class<?>, Map<Long, Object>>();

	/** Loads the store from the seed data file on the class path and the files it includes. */
	public DataStore(String seedResource)
	{
		try
		{
			List<Object[]> assignments = new ArrayList<Object[]>();
			read(seedResource, assignments);
			for (Object[] a : assignments)
			{
				try
				{
					assign(a[0], (String) a[1], (String) a[2]);
				}
				catch (Exception e)
				{
					throw new IllegalArgumentException(a[3] + ": " + a[1] + " = " + a[2] + ": " + e, e);
				}
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot load seed data " + seedResource + ": " + e, e);
		}
	}

	/**
	 * Reads records of the form
	 * <pre>
	 * [Plant 1]
	 * code = P01
	 * language = @Language 1
	 * allMenuDialogs = @WebMenuDialog 1, @WebMenuDialog 2
	 * customerInternetOptions.garmentsWebPortal = true
	 * </pre>
	 * and "@include other/file.txt" lines. The objects are created first; their properties are set
	 * once all files are read, so references may point forward and into other files.
	 */
	private void read(String resource, List<Object[]> assignments) throws Exception
	{
		InputStream in = DataStore.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
		{
			throw new IllegalStateException("Seed data " + resource + " not found");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Object current = null;
		String line;
		int lineNumber = 0;
		while ((line = reader.readLine()) != null)
		{
			lineNumber++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			if (line.startsWith("@include "))
			{
				read(line.substring(9).trim(), assignments);
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]"))
			{
				String[] head = line.substring(1, line.length() - 1).trim().split("\\s+");
				PersistentObject po = (PersistentObject) classFor(head[0]).newInstance();
				po.setID(Long.parseLong(head[1]));
				if (table(po.getClass()).put(po.getID(), po) != null)
				{
					throw new IllegalArgumentException(resource + " line " + lineNumber + ": " + line + " stands twice");
				}
				current = po;
				continue;
			}
			int eq = line.indexOf('=');
			if (current == null || eq < 0)
			{
				throw new IllegalArgumentException(resource + " line " + lineNumber + ": " + line);
			}
			assignments.add(new Object[] { current, line.substring(0, eq).trim(), line.substring(eq + 1).trim(), resource + " line " + lineNumber });
		}
		reader.close();
	}

	private void assign(Object bean, String property, String text) throws Exception
	{
		int dot = property.indexOf('.');
		if (dot > 0)
		{
			String head = property.substring(0, dot);
			Object inner = PropertyUtils.getProperty(bean, head);
			if (inner == null)
			{
				inner = PropertyUtils.getPropertyType(bean, head).newInstance();
				PropertyUtils.setProperty(bean, head, inner);
			}
			assign(inner, property.substring(dot + 1), text);
			return;
		}
		Class<?> type = PropertyUtils.getPropertyType(bean, property);
		if (type == null)
		{
			throw new IllegalArgumentException("no property " + property + " in " + bean.getClass().getName());
		}
		Object value;
		if (Collection.class.isAssignableFrom(type))
		{
			ArrayList<Object> list = new ArrayList<Object>();
			for (String part : text.split(","))
			{
				if (part.trim().length() > 0)
				{
					list.add(convert(part.trim(), Object.class));
				}
			}
			value = list;
		}
		else
		{
			value = convert(text, type);
		}
		PropertyUtils.setProperty(bean, property, value);
	}

	private Object convert(String text, Class<?> type) throws Exception
	{
		if (text.startsWith("@"))
		{
			String[] ref = text.substring(1).trim().split("\\s+");
			Object target = table(classFor(ref[0])).get(Long.parseLong(ref[1]));
			if (target == null)
			{
				throw new IllegalArgumentException("unknown reference " + text);
			}
			return target;
		}
		if (text.equals("null"))
		{
			return null;
		}
		if (type == String.class || type == Object.class)
		{
			return text;
		}
		if (type == long.class || type == Long.class)
		{
			return Long.valueOf(text);
		}
		if (type == int.class || type == Integer.class)
		{
			return Integer.valueOf(text);
		}
		if (type == short.class || type == Short.class)
		{
			return Short.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.valueOf(text);
		}
		if (type == double.class || type == Double.class)
		{
			return Double.valueOf(text);
		}
		if (type == float.class || type == Float.class)
		{
			return Float.valueOf(text);
		}
		if (type == char.class || type == Character.class)
		{
			return text.charAt(0);
		}
		if (type == BigDecimal.class)
		{
			return new BigDecimal(text);
		}
		if (Date.class.isAssignableFrom(type))
		{
			Date d = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text);
			if (type == Timestamp.class)
			{
				return new Timestamp(d.getTime());
			}
			if (type == java.sql.Date.class)
			{
				return new java.sql.Date(d.getTime());
			}
			return d;
		}
		throw new IllegalArgumentException("cannot convert '" + text + "' to " + type.getName());
	}

	private static Class<?> classFor(String name) throws ClassNotFoundException
	{
		if (name.indexOf('.') > 0)
		{
			return Class.forName(name);
		}
		for (String p : PACKAGES)
		{
			try
			{
				return Class.forName(p + "." + name);
			}
			catch (ClassNotFoundException e)
			{
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private Map<Long, Object> table(Class<?> c)
	{
		Map<Long, Object> t = objects.get(c);
		if (t == null)
		{
			t = new LinkedHashMap<Long, Object>();
			objects.put(c, t);
		}
		return t;
	}

	/** A deep copy, so that the caller's changes stay out of the store until saved. */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T o)
	{
		if (o == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot copy " + o.getClass().getName(), e);
		}
	}

	/**
	 * The object of that class with that ID, else of a subclass with that ID;
	 * ExhaustedResultSetException when there is none.
	 */
	public synchronized <T> T load(long id, Class<T> c)
	{
		Map<Long, Object> own = objects.get(c);
		if (own != null && own.containsKey(id))
		{
			return c.cast(copy(own.get(id)));
		}
		for (Map.Entry<Class<?>, Map<Long, Object>> e : objects.entrySet())
		{
			if (c.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id))
			{
				return c.cast(copy(e.getValue().get(id)));
			}
		}
		throw new ExhaustedResultSetException(c.getSimpleName() + " " + id + " not found");
	}

	public synchronized boolean exists(long id, Class<?> c)
	{
		for (Map.Entry<Class<?>, Map<Long, Object>> e : objects.entrySet())
		{
			if (c.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id))
			{
				return true;
			}
		}
		return false;
	}

	/** Stores a new object under the next free ID of its class and returns that ID. */
	public synchronized long create(PersistentObject po)
	{
		Map<Long, Object> t = table(po.getClass());
		long id = 1;
		for (Long key : t.keySet())
		{
			id = Math.max(id, key + 1);
		}
		po.setID(id);
		t.put(id, copy(po));
		return id;
	}

	/** Replaces the stored object of the same class and ID. */
	public synchronized void update(PersistentObject po)
	{
		Map<Long, Object> t = table(po.getClass());
		if (!t.containsKey(po.getID()))
		{
			throw new ExhaustedResultSetException(po.getClass().getSimpleName() + " " + po.getID() + " not found");
		}
		t.put(po.getID(), copy(po));
	}

	public synchronized void delete(PersistentObject po)
	{
		table(po.getClass()).remove(po.getID());
	}

	/** Copies of every object of exactly that class, in the order they were loaded or created. */
	public synchronized <T> ArrayList<T> all(Class<T> c)
	{
		ArrayList<T> result = new ArrayList<T>();
		Map<Long, Object> own = objects.get(c);
		if (own != null)
		{
			for (Object o : own.values())
			{
				result.add(c.cast(copy(o)));
			}
		}
		return result;
	}

	/**
	 * Copies of the objects whose property (a path such as "customer.ID") equals the value;
	 * numbers compare by value whatever their type.
	 */
	public synchronized <T> ArrayList<T> find(Class<T> c, String property, Object value)
	{
		ArrayList<T> result = new ArrayList<T>();
		Map<Long, Object> own = objects.get(c);
		if (own != null)
		{
			for (Object o : own.values())
			{
				if (matches(property(o, property), value))
				{
					result.add(c.cast(copy(o)));
				}
			}
		}
		return result;
	}

	/** The one object whose property equals the value; ExhaustedResultSetException when there is none. */
	public <T> T findOne(Class<T> c, String property, Object value)
	{
		ArrayList<T> found = find(c, property, value);
		if (found.isEmpty())
		{
			throw new ExhaustedResultSetException(c.getSimpleName() + " with " + property + " " + value + " not found");
		}
		return found.get(0);
	}

	/** The value of a property path, null where a step on the way is null. */
	public static Object property(Object bean, String path)
	{
		try
		{
			return PropertyUtils.getNestedProperty(bean, path);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean matches(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
		{
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		if (a instanceof String && b instanceof String)
		{
			return ((String) a).equalsIgnoreCase((String) b);
		}
		return a == null ? b == null : a.equals(b);
	}
}
