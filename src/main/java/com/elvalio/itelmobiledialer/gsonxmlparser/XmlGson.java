package com.elvalio.itelmobiledialer.gsonxmlparser;

import com.stanfy.gsonxml.GsonXml;

import java.lang.reflect.Type;

/**
 * Reads XML text into objects of a given type through gson-xml.
 */
public class XmlGson {

    private final GsonXml gsonXml;

    XmlGson(GsonXml gsonXml) {
        this.gsonXml = gsonXml;
    }

    /**
     * Returns null for null or empty text, as Gson's fromJson does; the extract methods of
     * ResponseParser give "" when a reply lacks the element they look for.
     */
    public <T> T fromXml(String xml, Type type) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        return gsonXml.fromXml(xml, type);
    }
}
