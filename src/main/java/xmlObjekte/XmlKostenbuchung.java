/*
 * Holds one cost booking read from text. Its setters take the raw strings; the date and the amount
 * are converted through the shared XmlHelpers instance, while the text fields are kept as given.
 */
package xmlObjekte;

import java.util.Date;

/**
 * Eine Kostenbuchung eines Projekts aus dem XML-Export.
 */
public class XmlKostenbuchung {

	private Date datum;
	private String name;
	private String nummer;
	private String beschreibung;
	private double betrag;
	private String waehrung;

	/**
	 * @return das Buchungsdatum, oder null, wenn die Buchung keines hat
	 */
	public Date getDatum() {
		return datum;
	}

	/**
	 * Trims, then parses with the pattern yyyy-MM-dd. Text that does not parse stores null, while
	 * a null argument throws NullPointerException from trim.
	 */
	public void setDatum(final String datum) {
		this.datum = XmlHelpers.getInstance().createDateFromString(datum);
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getNummer() {
		return nummer;
	}

	public void setNummer(final String nummer) {
		this.nummer = nummer;
	}

	public void setBeschreibung(final String beschreibung) {
		this.beschreibung = beschreibung;
	}

	public double getBetrag() {
		return betrag;
	}

	/**
	 * Trims, then uses Double.parseDouble, so "1234.5" gives 1234.5. A comma decimal such as
	 * "1234,5" throws NumberFormatException and leaves the earlier value.
	 */
	public void setBetrag(final String betrag) {
		this.betrag = XmlHelpers.getInstance().createDoubleFromString(betrag);
	}

	public String getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(final String waehrung) {
		this.waehrung = waehrung;
	}
}
