package xmlObjekte;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wandelt die Texte eines XML-Exports in Werte um:
 * Datum als yyyy-MM-dd, Betraege als 1234.5, Wahrheitswerte als true/false.
 */
public class XmlHelpers {

	private static XmlHelpers instance;

	private XmlHelpers() {
	}

	public static XmlHelpers getInstance() {
		if (instance == null) {
			instance = new XmlHelpers();
		}
		return instance;
	}

	/**
	 * @return das Datum, oder null, wenn der Text keines ist
	 */
	public Date createDateFromString(final String string) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(string.trim());
		} catch (final ParseException e) {
			return null;
		}
	}

	public int createIntegerFromString(final String string) {
		return Integer.parseInt(string.trim());
	}

	public double createDoubleFromString(final String string) {
		return Double.parseDouble(string.trim());
	}

	public boolean createBooleanFromString(final String string) {
		return Boolean.parseBoolean(string);
	}
}
