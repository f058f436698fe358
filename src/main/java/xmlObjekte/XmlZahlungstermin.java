/*
 * Holds one payment date of a project. The setters take raw text and convert the date, the amount,
 * the factor and the flag through XmlHelpers before storing them.
 */
package xmlObjekte;

import java.util.Date;

/**
 * Ein Zahlungstermin eines Projekts aus dem XML-Export.
 */
public class XmlZahlungstermin {

	private Date datum;
	private double betrag;
	private String beschreibung;
	private double faktor;
	private boolean isFaktor;

	public Date getDatum() {
		return datum;
	}

	public void setDatum(final String datum) {
		this.datum = XmlHelpers.getInstance().createDateFromString(datum);
	}

	public double getBetrag() {
		return betrag;
	}

	public void setBetrag(final String betrag) {
		this.betrag = XmlHelpers.getInstance().createDoubleFromString(betrag);
	}

	public void setBeschreibung(final String beschreibung) {
		this.beschreibung = beschreibung;
	}

	public void setFaktor(final String faktor) {
		this.faktor = XmlHelpers.getInstance().createDoubleFromString(faktor);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case and does not trim. So "
	 * true" and "1" store false, and null stores false without throwing.
	 */
	public void setIsFaktor(final String isFaktor) {
		this.isFaktor = XmlHelpers.getInstance().createBooleanFromString(isFaktor);
	}
}
