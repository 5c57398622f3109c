package com.elvalio.itelmobiledialer.gsonxmlparser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Strategy of creating of XmlPullParser
 */
public interface XmlPullParserProvider {
    /**
     * ResponseParser's implementation returns a new parser per call and rethrows factory errors
     * unchecked.
     */
    XmlPullParser createPullParser();
}
