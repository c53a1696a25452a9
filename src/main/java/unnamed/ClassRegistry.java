package unnamed;

import java.util.Hashtable;

/** The classes registered under a name; lookup makes a new instance. */
final class ClassRegistry {
	Hashtable classes = new Hashtable();

	final Object lookup(String name) {
		Class type = (Class) classes.get(name);
		if (type == null) {
			return null;
		}
		try {
			return type.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
