package dataexport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Hilfs-Klasse zum Maskieren von Zeichenketten. Strings lassen sich maskieren
 * und wieder unmaskieren, Umwandlungstabellen koennen auch in XML-Files
 * gespeichert bzw. aus diesen wiederhergestellt werden. Letzteres ermoeglicht
 * das Wiederverwenden gleicher Umwandlungstabellen bei spaeteren
 * Klassifizierungen.
 * 
 * 
 */
public class StringMask {
	private Properties props;
	private int current;

	public StringMask() {
		props = new Properties();
		current = 0;
	}

	public StringMask(InputStream from) throws IOException {
		props = new Properties();
		loadFrom(from);
		// Numbering of new strings goes on after the highest number in the loaded table.
		current = 0;
		for (Object number : props.values())
			current = Math.max(current, Integer.parseInt(number.toString()) + 1);
	}

	public void saveAs(File f) throws FileNotFoundException, IOException {
		try (OutputStream os = new FileOutputStream(f)) {
			props.storeToXML(os, "");
		}
	}

	public void saveAs(String name) throws IOException {
		File f = new File(name);
		if (!f.exists())
			f.createNewFile();
		saveAs(f);
	}

	public void loadFrom(InputStream file) throws IOException {
		props.loadFromXML(file);
	}

	/**
	 * Known strings keep their number. Unknown strings get the next counter value, so masks run 0,
	 * 1, 2 in order of first appearance. Numbers are stored as decimal strings.
	 */
	public int mask(String toMask) {
		int mask = current;
		if (props.containsKey(toMask)) {
			mask = Integer.parseInt(props.getProperty(toMask));
		} else {
			props.setProperty(toMask, Integer.toString(current));
			current++;
		}
		return mask;
	}

	/**
	 * Linear search over all entries; returns the first key whose value matches, or null when no
	 * string has this number.
	 */
	public String unmask(int mask) {
		String mas = Integer.toString(mask);
		if (props.containsValue(mas)) {
			Set<Map.Entry<Object, Object>> st = props.entrySet();
			for (Iterator<Map.Entry<Object, Object>> iterator = st.iterator(); iterator
					.hasNext();) {
				Map.Entry<Object, Object> cur = iterator.next();
				if (cur.getValue().equals(mas))
					return cur.getKey().toString();
			}
		}
		return null;
	}

}
