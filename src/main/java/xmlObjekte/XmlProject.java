package xmlObjekte;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Projekt aus dem XML-Export von Restbestaende Auftragsbestand.
 * Betraege, die der Export auslaesst, sind 0.
 */
public class XmlProject {

	private String name;
	private String nummer;
	private String projektnummer;
	private double aufragswert;
	private double summeGestellteRechnungen;
	private double summeZahlungseingaenge;
	private double summeOffenerRechnugen;
	private double planKosten;
	private double istKosten;
	private double deltaKosten;
	private double gutschriften;
	/**
	 * Both lists start empty and are never replaced, so each getter always returns the same list
	 * object; adds keep insertion order and accept duplicates.
	 */
	private final List<XmlZahlungstermin> zahlungsterminList = new ArrayList<>();
	private final List<XmlKostenbuchung> kostenbuchungList = new ArrayList<>();

	/**
	 * Shared by every amount setter. It trims, then parses with Double.parseDouble, so " 2500.75"
	 * gives 2500.75. Empty or non-numeric text throws NumberFormatException, and the field keeps
	 * its earlier value.
	 */
	private static double toDouble(final String string) {
		return XmlHelpers.getInstance().createDoubleFromString(string);
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setNummer(final String nummer) {
		this.nummer = nummer;
	}

	public String getProjektnummer() {
		return projektnummer;
	}

	public void setProjektnummer(final String projektnummer) {
		this.projektnummer = projektnummer;
	}

	public double getAufragswert() {
		return aufragswert;
	}

	public void setAufragswert(final String aufragswert) {
		this.aufragswert = toDouble(aufragswert);
	}

	public double getSummeGestellteRechnungen() {
		return summeGestellteRechnungen;
	}

	public void setSummeGestellteRechnungen(final String summeGestellteRechnungen) {
		this.summeGestellteRechnungen = toDouble(summeGestellteRechnungen);
	}

	public double getSummeZahlungseingaenge() {
		return summeZahlungseingaenge;
	}

	public void setSummeZahlungseingaenge(final String summeZahlungseingaenge) {
		this.summeZahlungseingaenge = toDouble(summeZahlungseingaenge);
	}

	public void setSummeOffenerRechnugen(final String summeOffenerRechnugen) {
		this.summeOffenerRechnugen = toDouble(summeOffenerRechnugen);
	}

	public double getPlanKosten() {
		return planKosten;
	}

	public void setPlanKosten(final String planKosten) {
		this.planKosten = toDouble(planKosten);
	}

	public double getIstKosten() {
		return istKosten;
	}

	public void setIstKosten(final String istKosten) {
		this.istKosten = toDouble(istKosten);
	}

	public double getDeltaKosten() {
		return deltaKosten;
	}

	public void setDeltaKosten(final String deltaKosten) {
		this.deltaKosten = toDouble(deltaKosten);
	}

	public double getGutschriften() {
		return gutschriften;
	}

	public void setGutschriften(final String gutschriften) {
		this.gutschriften = toDouble(gutschriften);
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes show up in this project.
	 */
	public List<XmlZahlungstermin> getZahlungsterminList() {
		return zahlungsterminList;
	}

	public void addZahlungstermin(final XmlZahlungstermin xmlZahlungstermin) {
		zahlungsterminList.add(xmlZahlungstermin);
	}

	public List<XmlKostenbuchung> getKostenbuchungList() {
		return kostenbuchungList;
	}

	/**
	 * Appends without checks, so null, or the same booking added twice, both end up in the list.
	 */
	public void addKostenbuchung(final XmlKostenbuchung xmlKostenbuchung) {
		kostenbuchungList.add(xmlKostenbuchung);
	}
}
