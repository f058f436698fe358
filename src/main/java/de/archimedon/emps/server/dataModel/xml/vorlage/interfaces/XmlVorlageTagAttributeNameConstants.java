package de.archimedon.emps.server.dataModel.xml.vorlage.interfaces;

/**
 * Tag- und Attributnamen der XML-Vorlagen. Der Leser des Restbestaende-Exports
 * schreibt seine Namen selbst aus und nutzt keine Konstante von hier.
 */
public interface XmlVorlageTagAttributeNameConstants {
}
