package com.elvalio.itelmobiledialer.gsonxmlparser;

import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sets up the gson-xml reader for the server replies: the root element is skipped, so an object
 * reply maps its child elements onto the model's fields, and a list reply maps each child element
 * onto one list item.
 */
public class XmlGsonBuilder {

    private XmlPullParserProvider xmlPullParserProvider;

    public XmlGsonBuilder setXmlPullParserProvider(XmlPullParserProvider xmlPullParserProvider) {
        this.xmlPullParserProvider = xmlPullParserProvider;
        return this;
    }

    public XmlGson create() {
        final XmlPullParserProvider provider = xmlPullParserProvider;
        return new XmlGson(new GsonXmlBuilder()
                .setXmlParserCreator(new XmlParserCreator() {
                    @Override
                    public XmlPullParser createParser() {
                        return provider.createPullParser();
                    }
                })
                .setSkipRoot(true)
                .create());
    }
}
