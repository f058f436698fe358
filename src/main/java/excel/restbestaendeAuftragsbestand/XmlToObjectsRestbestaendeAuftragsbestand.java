/*
 * Reads a report export XML file with a SAX parser and turns it into a list of XmlProject objects,
 * each holding its payment dates (XmlZahlungstermin) and cost bookings (XmlKostenbuchung), plus
 * header values and a translation table. The constructor runs the entire parse, so all data is
 * present once it returns. startElement and endElement keep two shared state fields, the current
 * container and the current tag, which decide which object the text delivered to characters is
 * written into. After construction, callers iterate the projects and query header values and
 * translations.
 */
package excel.restbestaendeAuftragsbestand;

import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageAttributeValueConstants;
import de.archimedon.emps.server.dataModel.xml.vorlage.interfaces.XmlVorlageTagAttributeNameConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xmlObjekte.XmlHelpers;
import xmlObjekte.XmlKostenbuchung;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlZahlungstermin;

/**
 *
 * Lese-Klasse fuer ein XML Export File von Restbestaende Auftragsbestand
 * Erstellt dabei Objekt-Liste von ermittelter Daten.
 *
 *
 */
public class XmlToObjectsRestbestaendeAuftragsbestand extends DefaultHandler implements Iterable<XmlProject>, XmlVorlageTagAttributeNameConstants, XmlVorlageAttributeValueConstants
{
	/** aus dem XML Dokuement erzeugtes Objekt */
	private XmlProject xmlProject;
	/**
	 * Payment date being filled while inside TAG_ZAHLUNGSTERMIN; it is set to null again once that
	 * element closes and is attached to the current project.
	 */
	private XmlZahlungstermin xmlZahlungstermin;
	/**
	 * Cost booking being filled while inside TAG_KOSTENBUCHUNG; it is handled the same way as the
	 * payment date above.
	 */
	private XmlKostenbuchung xmlKostenbuchung;
	private final List<XmlProject> xmlProjectList;
	private Date erstellungsDatum;
	/**
	 * Stays 0 when the header has no TAG_ANZAHL_TAGE element, and the same holds for anzahlMonate.
	 */
	private int anzahlTage;
	private int anzahlMonate;
	/**
	 * Shared buffer returned by getAttributes; each call clears and refills it, so a caller must
	 * read its values before calling getAttributes again.
	 */
	private final Map<String, String> attributeMap; // Temp
	/**
	 * Filled from the key and value attributes of translated elements; for a duplicate key, the
	 * later entry overwrites the earlier one.
	 */
	private final Map<String, String> translationMap;
	/**
	 * Stays false unless the header contains the matching tag.
	 */
	private boolean apmZeigeEigeneGestellteRechnungenAlsErloes;

	/** Container, in welchem sich wir gerade befinden */
	private String aktuellerContainer = "root_xml_vorlage";
	/** Tag, den wir gerade bearbeiten wollen */
	private String aktuellerTag;
	/** gesammelter Textinhalt des aktuellen Tags */
	private String tempCharacterString = "";

	/**
	 * Liest die XML-Datei ein und erzeugt daraus die Projektliste.
	 *
	 * @param xmlFilename Pfad der einzulesenden XML-Datei
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public XmlToObjectsRestbestaendeAuftragsbestand(final String xmlFilename) throws ParserConfigurationException, SAXException, IOException {
		// The collections must exist before parse is called, because parse calls back into this
		// object while the constructor is still running.
		this.xmlProjectList = new ArrayList<>();
		this.attributeMap = new HashMap<>();
		this.translationMap = new HashMap<>();

		final File xmlDatei = new File(xmlFilename);
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// externe Entitaeten und DTDs nicht aufloesen
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final SAXParser saxParser = saxParserFactory.newSAXParser();
		// The parse runs synchronously and calls the handler methods below for the whole file;
		// parse errors and I/O errors reach the caller as the declared exceptions.
		saxParser.parse(xmlDatei, this);
	}

	@Override
	public String toString()
	{
		return "{}";
	}

	@Override
	public void startElement(final String namespaceURI, final String localName, final String qualifiedName,
			final Attributes attributes)
	{
		// A factory that is not namespace-aware (the default) passes an empty local name, so the
		// qualified name is used instead.
		final String elementName = ("".equals(localName) ? qualifiedName : localName);

		// Only at root level can header, translations or project open a new container; any other
		// element stays at root, and its text is ignored.
		if (this.aktuellerContainer.equals("root_xml_vorlage")) {
			this.aktuellerTag = elementName;

			if (elementName.equals("header")) {
				this.aktuellerContainer = "header";
			}
			else if (elementName.equals("translations")) {
				this.aktuellerTag = "translations";
				this.aktuellerContainer = "translations";
			}
			else if (elementName.equals("project")) {
				this.aktuellerContainer = "project";
				this.xmlProject = new XmlProject();
			}
		}

		// This also runs directly after the root branch has switched to header in the same call,
		// so aktuellerTag becomes "header" there.
		if (this.aktuellerContainer.equals("header")) {
			this.aktuellerTag = elementName;
		}

		else if (this.aktuellerContainer.equals("translations")) {
			this.aktuellerTag = elementName;

			if (elementName.equals("translated")) {
				// This local variable hides the field but refers to the same shared map that
				// getAttributes returns.
				final Map<String, String> attributeMap = getAttributes(attributes);
				final String key = attributeMap.get("key");
				final String value = attributeMap.get("value");
				// A translated element without a key attribute stores its value under the null
				// key, which HashMap accepts.
				this.translationMap.put(key, value);
			}
		}

		// Projekt
		else if (this.aktuellerContainer.equals("project")) {
			// For the project start element itself, this branch also runs in the same call and
			// sets aktuellerTag to "project"; no setter in characters matches that tag.
			this.aktuellerTag = elementName;

			if (elementName.equals("TAG_ZAHLUNGSTERMIN")) {
				this.aktuellerContainer = "TAG_ZAHLUNGSTERMIN";
				this.xmlZahlungstermin = new XmlZahlungstermin();
			} else if (elementName.equals("TAG_KOSTENBUCHUNG")) {
				this.aktuellerContainer = "TAG_KOSTENBUCHUNG";
				this.xmlKostenbuchung = new XmlKostenbuchung();
			}
		}else if (this.aktuellerContainer.equals("TAG_ZAHLUNGSTERMIN")) {
			this.aktuellerTag = elementName;
			if(this.aktuellerTag.equals("TAG_FAKTOR")) {
				// Passes null when the attribute is missing; the text content of TAG_FAKTOR is
				// stored separately through setFaktor in characters.
				this.xmlZahlungstermin.setIsFaktor(getAttributes(attributes).get("ATTR_WIRD_BENUTZT"));
			}
		} else if (this.aktuellerContainer.equals("TAG_KOSTENBUCHUNG")) {
			this.aktuellerTag = elementName;
			if(elementName.equals("TAG_BETRAG")) {
				this.xmlKostenbuchung.setWaehrung(getAttributes(attributes).get("ATTR_WAEHRUNG"));
			}
		}
	}

	/**
	 * Erhalte alle Attribute des aktuellen Tags
	 *
	 * @param attributes
	 * @return Objekt, welches alle Attribute haelt
	 */
	public Map<String, String> getAttributes(final Attributes attributes)
	{
		// Clearing the buffer keeps attributes of an earlier element from leaking into the result
		// for this one.
		this.attributeMap.clear();

		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attributeName = attributes.getLocalName(i);

				// Attributes without a local name are skipped; an empty local name falls back to
				// the qualified name, just as element names do.
				if (attributeName != null) {
					if ("".equals(attributeName)) {
						attributeName = attributes.getQName(i);
					}

					this.attributeMap.put(attributeName, attributes.getValue(i));
				}
			}
		}

		return this.attributeMap;
	}

	@Override
	public void endElement(final String namespaceURI, final String localName, final String qualifiedName)
	{
		final String elementName = ("".equals(localName) ? qualifiedName : localName);

		// Closing a container returns to its parent: header, translations and project go back to
		// root, and the two nested containers go back to project.
		if (elementName.equals("header")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";
		}
		else if (elementName.equals("translations")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";
		}
		// Projekt
		else if (elementName.equals("project")) {
			this.aktuellerTag = "root_xml_vorlage";
			this.aktuellerContainer = "root_xml_vorlage";
			// A project enters the list only when its end tag is reached, so the list follows
			// document order of the closing tags.
			this.xmlProjectList.add(this.xmlProject);
			this.xmlProject = null;
		}
		else if (elementName.equals("TAG_ZAHLUNGSTERMIN")) {
			this.aktuellerTag = "project";
			this.aktuellerContainer = "project";
			// Relies on xmlProject being set, which holds only when TAG_ZAHLUNGSTERMIN appears
			// inside a project.
			this.xmlProject.addZahlungstermin(this.xmlZahlungstermin);
			this.xmlZahlungstermin = null;
		}
		else if (elementName.equals("TAG_KOSTENBUCHUNG")) {
			this.aktuellerTag = "project";
			this.aktuellerContainer = "project";
			this.xmlProject.addKostenbuchung(this.xmlKostenbuchung);
			this.xmlKostenbuchung = null;
		}

		// Runs for every end tag, so the text of the next element does not start with leftover
		// text.
		this.tempCharacterString = "";
	}

	@Override
	public void characters(final char[] buf, final int offset, final int len) throws SAXException
	{
		final String string = new String(buf, offset, len);

		// SAX may deliver one text node in several chunks, so the chunks are joined; for example,
		// "12" and then "34" give "12", then "1234".
		if (this.tempCharacterString.equals("")) {
			this.tempCharacterString = string;
		}
		else {
			this.tempCharacterString = this.tempCharacterString + string;
		}

		// Root-Header
		if (this.aktuellerContainer.equals("header")) {
			// The setter runs once per chunk with the text gathered so far, so the last call holds
			// the full value.
			if (this.aktuellerTag.equals("creation_date")) {
				setErstellungsDatum(this.tempCharacterString);
			} else if (this.aktuellerTag.equals("TAG_ANZAHL_TAGE")) {
				setAnzahlTage(this.tempCharacterString);
			} else if (this.aktuellerTag.equals("TAG_ANZAHL_MONATE")) {
				setAnzahlMonate(this.tempCharacterString);
			} else if (this.aktuellerTag.equals("TAG_APM_ZEIGE_EIGENE_GESTELLTE_RECHNUNGEN_ALS_ERLOES")) {
				setApmZeigeEigeneGestellteRechnungenAlsErloes(this.tempCharacterString);
			}
		} else if (this.aktuellerContainer.equals("project")) {
				if(this.aktuellerTag.equals("name")) {
					this.xmlProject.setName(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("number")) {
					this.xmlProject.setNummer(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("project_number")) {
					this.xmlProject.setProjektnummer(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("sum_of_oder_values")) {
					this.xmlProject.setAufragswert(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("sum_of_invoices")) {
					this.xmlProject.setSummeGestellteRechnungen(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("sum_of_incoming_payments")) {
					this.xmlProject.setSummeZahlungseingaenge(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_SUMME_OFFENE_RECHNUGNEN")) {
					this.xmlProject.setSummeOffenerRechnugen(this.tempCharacterString);
				} else if(this.aktuellerTag.equals("plan_costs")) {
					this.xmlProject.setPlanKosten(this.tempCharacterString);
				} else if(this.aktuellerTag.equals("real_costs")) {
					this.xmlProject.setIstKosten(this.tempCharacterString);
				} else if(this.aktuellerTag.equals("delta_costs")) {
					this.xmlProject.setDeltaKosten(this.tempCharacterString);
				} else if(this.aktuellerTag.equals("TAG_GUTSCHRIFTEN")) {
					this.xmlProject.setGutschriften(this.tempCharacterString);
				}
		} else if (this.aktuellerContainer.equals("TAG_ZAHLUNGSTERMIN")) {
				// Tag names such as date, TAG_BETRAG and TAG_BESCHREIBUNG are shared by both
				// nested containers, so the current container decides which object receives the
				// text.
				if(this.aktuellerTag.equals("date")) {
					this.xmlZahlungstermin.setDatum(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_BETRAG")) {
					this.xmlZahlungstermin.setBetrag(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_BESCHREIBUNG")) {
					this.xmlZahlungstermin.setBeschreibung(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_FAKTOR")) {
					this.xmlZahlungstermin.setFaktor(this.tempCharacterString);
				}
		} else if (this.aktuellerContainer.equals("TAG_KOSTENBUCHUNG")) {
				if(this.aktuellerTag.equals("date")) {
					this.xmlKostenbuchung.setDatum(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("name")) {
					this.xmlKostenbuchung.setName(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("number")) {
					this.xmlKostenbuchung.setNummer(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_BESCHREIBUNG")) {
					this.xmlKostenbuchung.setBeschreibung(this.tempCharacterString);
				} else if (this.aktuellerTag.equals("TAG_BETRAG")) {
					this.xmlKostenbuchung.setBetrag(this.tempCharacterString);
				}
		}
	}

	public Date getErstellungsDatum()
	{
		return this.erstellungsDatum;
	}

	public void setErstellungsDatum(final String erstellungsDatum)
	{
		// The conversion of the string to a date is done entirely by XmlHelpers.
		this.erstellungsDatum = XmlHelpers.getInstance().createDateFromString(erstellungsDatum);
	}

	public int getAnzahlTage()
	{
		return this.anzahlTage;
	}

	public void setAnzahlTage(final String anzahlTage)
	{
		this.anzahlTage = XmlHelpers.getInstance().createIntegerFromString(anzahlTage);
	}

	public int getAnzahlMonate()
	{
		return this.anzahlMonate;
	}

	public void setAnzahlMonate(final String anzahlMonate)
	{
		this.anzahlMonate = XmlHelpers.getInstance().createIntegerFromString(anzahlMonate);
	}

	@Override
	public Iterator<XmlProject> iterator()
	{
		// Yields projects in the order their end tags were read.
		return this.xmlProjectList.iterator();
	}

	public String getTranslation(final String string)
	{
		// Falls back to the key itself when no entry exists or the entry's value is null; for
		// example, an unknown "abc" returns "abc".
		return this.translationMap.get(string) == null ? string : this.translationMap.get(string);
	}

	public boolean getApmZeigeEigeneGestellteRechnungenAlsErloes() {
		return apmZeigeEigeneGestellteRechnungenAlsErloes;
	}

	public void setApmZeigeEigeneGestellteRechnungenAlsErloes(
			String apmZeigeEigeneGestellteRechnungenAlsErloes) {
		// The text is converted to a boolean by XmlHelpers.
		this.apmZeigeEigeneGestellteRechnungenAlsErloes = XmlHelpers.getInstance().createBooleanFromString(apmZeigeEigeneGestellteRechnungenAlsErloes);
	}
}
