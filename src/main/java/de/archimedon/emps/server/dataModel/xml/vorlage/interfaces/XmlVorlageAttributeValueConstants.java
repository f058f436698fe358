package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

/**
 * Attributwerte der XML-Vorlagen. Der Leser des Restbestaende-Exports
 * nutzt keine Konstante von hier.
 */
public interface XmlVorlageAttributeValueConstants {
}
