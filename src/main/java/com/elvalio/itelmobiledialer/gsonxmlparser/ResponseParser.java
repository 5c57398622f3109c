/*
 * Turns XML replies into model objects or into XML fragments cut from a reply. One GsonXml is
 * built in the private constructor, reached through getInstance, and shared by every parse method
 * through fromXml, which maps a whole reply onto a class or onto an ArrayList type captured by a
 * TypeToken. Each extract method builds its own DOM with external entities resolved to nothing,
 * finds the first element with a fixed wrapper name, and serializes that element's first child
 * element with serializeNode. Some extract methods also turn a child named Error into a
 * ResponseError through parseError. An extracted String is XML text that the parse methods accept.
 */
package com.elvalio.itelmobiledialer.gsonxmlparser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;
import com.elvalio.itelmobiledialer.responsemodels.AutoRecValues;
import com.elvalio.itelmobiledialer.responsemodels.Balance;
import com.elvalio.itelmobiledialer.responsemodels.CallIDResponse;
import com.elvalio.itelmobiledialer.responsemodels.CallSupResponse;
import com.elvalio.itelmobiledialer.responsemodels.Card;
import com.elvalio.itelmobiledialer.responsemodels.CheckPromos;
import com.elvalio.itelmobiledialer.responsemodels.Country;
import com.elvalio.itelmobiledialer.responsemodels.Destination;
import com.elvalio.itelmobiledialer.responsemodels.DestinationCTRATE;
import com.elvalio.itelmobiledialer.responsemodels.DestinationCountry;
import com.elvalio.itelmobiledialer.responsemodels.DisplayCallerResponse;
import com.elvalio.itelmobiledialer.responsemodels.Faq;
import com.elvalio.itelmobiledialer.responsemodels.GetLastAttemptByPhoneNumberResult;
import com.elvalio.itelmobiledialer.responsemodels.GetTopUpInfoResult;
import com.elvalio.itelmobiledialer.responsemodels.LastCallResponse;
import com.elvalio.itelmobiledialer.responsemodels.MakeTopUpResult;
import com.elvalio.itelmobiledialer.responsemodels.PhoneNumberTestResult;
import com.elvalio.itelmobiledialer.responsemodels.PinRechargeResponse;
import com.elvalio.itelmobiledialer.responsemodels.Product;
import com.elvalio.itelmobiledialer.responsemodels.Profile;
import com.elvalio.itelmobiledialer.responsemodels.ProfileUpdateResponse;
import com.elvalio.itelmobiledialer.responsemodels.Promo;
import com.elvalio.itelmobiledialer.responsemodels.RateResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResendPurResponse;
import com.elvalio.itelmobiledialer.responsemodels.ResponseError;
import com.elvalio.itelmobiledialer.responsemodels.SetDialerResponse;
import com.elvalio.itelmobiledialer.responsemodels.ShortBalance;
import com.elvalio.itelmobiledialer.responsemodels.Transaction;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Singleton front end for server XML replies. The parse methods map a whole reply onto model types
 * through gson-xml; the extract methods pull the first child of a named wrapper element out of the
 * DOM. The extract methods return that child as an XML string, a ResponseError when the child is
 * named Error, or "" when nothing matched.
 */
public class ResponseParser {

    // Resolves every external entity to empty content so parsed responses cannot pull in outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Both identifiers are ignored, so every external DTD or entity reference in a reply
            // reads as zero characters and parsing goes on without it.
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Log tag for every Log.d call in the extract methods.
     */
    private String tag = "XMLParser";

    /**
     * Assigned once in the constructor; every parse method reaches it through fromXml, so all of
     * them share one configuration.
     */
    private GsonXml gson;
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static ResponseParser instance;

    /**
     * Private so that getInstance is the only way to get an instance and the GsonXml setup runs
     * once per instance.
     */
    private ResponseParser() {

        // Supplies the XML pull parser that gson-xml reads from; the shared GsonXml receives this
        // creator instead of choosing a parser by itself.
        final XmlParserCreator factory = new XmlParserCreator() {
            @Override
            public XmlPullParser createParser() {
                try {
                    // A new factory and a new parser are made on each call, so no parser state is
                    // shared between calls.
                    return XmlPullParserFactory.newInstance().newPullParser();
                } catch (Exception e) {
                    // The checked failure is rethrown unchecked with the original exception kept
                    // as its cause.
                    throw new RuntimeException(e);
                }
            }
        };

        // The root element is skipped, so an object reply maps its child elements onto the model's
        // fields, and a list reply maps each child element onto one list item.
        gson = new GsonXmlBuilder() //
                .setXmlParserCreator(factory) //
                .setSkipRoot(true) //
                .create();
    }

    /**
     * Returns null for null or empty text, as Gson's fromJson does; the extract methods give ""
     * when a reply lacks the element they look for.
     */
    private <T> T fromXml(String xml, Type type) {
        // isEmpty only catches zero-length text; whitespace-only text still reaches gson-xml.
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        // T is taken from the caller's declared return type; the Type argument must describe that
        // same type, because the compiler does not link the two.
        return gson.fromXml(xml, type);
    }

    /**
     * Creates the instance lazily on first use; later calls return the same object and so the same
     * GsonXml.
     */
    public static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    /**
     * A TypeToken subclass keeps the ArrayList<Transaction> element type at runtime, which a class
     * literal cannot carry. With the root skipped, each child of the reply's root becomes one
     * Transaction.
     */
    public ArrayList<Transaction> parseTransactions(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Transaction>>() {
        }.getType());
    }

    /**
     * A single-object reply needs only a class literal, since no type argument has to survive
     * erasure.
     */
    public ResendPurResponse parseResendPur(String xmlString) {
        return fromXml(xmlString, ResendPurResponse.class);
    }

    public PinRechargeResponse parsePinRecharge(String xmlString) {
        return fromXml(xmlString, PinRechargeResponse.class);
    }

    public CallIDResponse parseCallId(String xmlString) {
        return fromXml(xmlString, CallIDResponse.class);
    }

    /**
     * Same list mapping as parseTransactions, with each child of the root becoming one Faq.
     */
    public ArrayList<Faq> parseFaqs(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Faq>>() {
        }.getType());
    }

    public Balance parseBalance(String xmlString) {
        return fromXml(xmlString, Balance.class);
    }

    public ShortBalance parseShortBalance(String xmlString) {
        return fromXml(xmlString, ShortBalance.class);
    }

    public Profile parseProfile(String xmlString) {
        return fromXml(xmlString, Profile.class);
    }

    public ProfileUpdateResponse parseProfileUpdate(String xmlString) {
        return fromXml(xmlString, ProfileUpdateResponse.class);
    }

    public RateResponse parseRate(String xmlString) {
        return fromXml(xmlString, RateResponse.class);
    }

    public ArrayList<Promo> parsePromos(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Promo>>() {
        }.getType());
    }

    public CheckPromos parseCheckPromos(String xmlString) {
        return fromXml(xmlString, CheckPromos.class);
    }

    public ArrayList<DestinationCountry> parseDestinationCountries(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<DestinationCountry>>() {
        }.getType());
    }

    public ArrayList<DestinationCTRATE> parseDestinationCtRates(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<DestinationCTRATE>>() {
        }.getType());
    }

    public GetTopUpInfoResult parseTopUpInfo(String xmlString) {
        return fromXml(xmlString, GetTopUpInfoResult.class);
    }

    public ArrayList<Country> parseCountries(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Country>>() {
        }.getType());
    }

    public ArrayList<Destination> parseDestinations(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Destination>>() {
        }.getType());
    }

    public ArrayList<Card> parseCards(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Card>>() {
        }.getType());
    }

    public ArrayList<Product> parseProducts(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<Product>>() {
        }.getType());
    }

    public ArrayList<AutoRecValues> parseAutoRecValues(String xmlString) {
        return fromXml(xmlString, new TypeToken<ArrayList<AutoRecValues>>() {
        }.getType());
    }

    public GetLastAttemptByPhoneNumberResult parseLastAttemptByPhoneNumber(String xmlString) {
        return fromXml(xmlString, GetLastAttemptByPhoneNumberResult.class);
    }

    public LastCallResponse parseLastCall(String xmlString) {
        return fromXml(xmlString, LastCallResponse.class);
    }

    public SetDialerResponse parseSetDialer(String xmlString) {
        return fromXml(xmlString, SetDialerResponse.class);
    }

    public PhoneNumberTestResult parsePhoneNumberTest(String xmlString) {
        return fromXml(xmlString, PhoneNumberTestResult.class);
    }

    public MakeTopUpResult parseMakeTopUp(String xmlString) {
        return fromXml(xmlString, MakeTopUpResult.class);
    }

    public CallSupResponse parseCallSup(String xmlString) {
        return fromXml(xmlString, CallSupResponse.class);
    }

    public DisplayCallerResponse parseDisplayCaller(String xmlString) {
        return fromXml(xmlString, DisplayCallerResponse.class);
    }

    /**
     * The extract methods call this on the serialized Error element; that element is the root the
     * builder skips, so its own children fill the ResponseError fields.
     */
    public ResponseError parseError(String xmlString) {
        return fromXml(xmlString, ResponseError.class);
    }

    /**
     * Reads the first mpmainResult element, or "" when it is absent, has no child element, or the XML
     * cannot be parsed. Callers must check the runtime type: ResponseError when the child is named
     * Error, otherwise String.
     */
    public Object extractMpMainResult(String xmlString) {
        // The DOM is local to this call and is thrown away after the result is serialized.
        Document dom;
        // A null argument makes the StringReader constructor throw NullPointerException, which the
        // catch below does not cover.
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // getElementsByTagName below compares the qualified name as written, so a wrapper written
        // with a prefix, such as x:mpmainResult, is not found.
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            // The resolver must be set before parse, because entity references are resolved while
            // the document is being read.
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            // Malformed text throws SAXException here; the catch below turns that into the ""
            // result.
            dom = db.parse(is);
            // Searches the whole document at any depth and returns the matches in document order.
            NodeList nodes = dom.getElementsByTagName("mpmainResult");
            // Only the first matching wrapper and its first child element are used; whitespace
            // before it and later siblings are ignored.
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getMpMainResultStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                // Only the chosen child loses its xmlns attribute; its descendants keep any xmlns
                // attribute of their own.
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }
                // The comparison is exact and case-sensitive, so a child named error or x:Error is
                // returned as a String.
                if (node.getNodeName().equals("Error")) {
                    // Gson converts the parsed error to JSON only for this debug line; the node is
                    // serialized and parsed once here and again for the return value.
                    Log.d(tag, "getMpMainResultStr: error string " + new Gson().toJson(parseError(serializeNode(node, false, false))));
                    // Returns a ResponseError object, not text, so callers tell success from
                    // failure by the runtime type.
                    return parseError(serializeNode(node, false, false));
                } else {
                    // The text starts with an XML declaration, because serializeNode is asked to
                    // keep it, and the child element is its root.
                    return serializeNode(node, false, false);
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // The stack trace is printed and control falls through to the "" result. A
            // RuntimeException thrown by serializeNode is not caught and reaches the caller.
            e.printStackTrace();
        }

        // Reached when no wrapper exists, when the wrapper has no child element, or after a caught
        // exception.
        return "";
    }

    /**
     * Follows the same steps as extractMpMainResult with MMPLS as the wrapper, but has no Error
     * branch, so it always returns a String; an Error child comes back as XML text.
     */
    public String extractMMPLS(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            // Whitespace before the first child and any later siblings are ignored, as in
            // extractMpMainResult.
            NodeList nodes = dom.getElementsByTagName("MMPLS");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getMpMainResultStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }

                // Returns "" only on a miss or a parse failure; any other result is the serialized
                // first child element.
                return serializeNode(node, false, false);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same steps and String-only result as extractMMPLS, with DISPCID as the wrapper.
     */
    public String extractDispCid(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            NodeList nodes = dom.getElementsByTagName("DISPCID");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getMpMainResultStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }

                return serializeNode(node, false, false);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same steps as extractMpMainResult with GetTopUpInfoResponse as the wrapper: the result is a
     * ResponseError for an Error child, XML text for any other child, or "".
     */
    public Object extractTopUpInfoResponse(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            // The name must match exactly, with no prefix, as in extractMpMainResult.
            NodeList nodes = dom.getElementsByTagName("GetTopUpInfoResponse");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getMpMainResultStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }
                if (node.getNodeName().equals("Error")) {
                    Log.d(tag, "getTopUpInfoStr: error string " + new Gson().toJson(parseError(serializeNode(node, false, false))));
                    return parseError(serializeNode(node, false, false));
                } else {
                    return serializeNode(node, false, false);
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same three possible results as extractMpMainResult, with GetLastAttemptByPhoneNumberResponse
     * as the wrapper.
     */
    public Object extractLastAttemptResponse(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            NodeList nodes = dom.getElementsByTagName("GetLastAttemptByPhoneNumberResponse");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getLastAttemptStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }
                // Only a direct Error child is caught here; an Error nested deeper inside a
                // success element stays part of the returned text.
                if (node.getNodeName().equals("Error")) {
                    Log.d(tag, "getLastAttemptStr: error string " + new Gson().toJson(parseError(serializeNode(node, false, false))));
                    return parseError(serializeNode(node, false, false));
                } else
                    return serializeNode(node, false, false);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same three possible results as extractMpMainResult, with PhoneNumberTestResponse as the
     * wrapper.
     */
    public Object extractPhoneNumberTestResponse(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            NodeList nodes = dom.getElementsByTagName("PhoneNumberTestResponse");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getPhoneNumberTestStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }
                if (node.getNodeName().equals("Error")) {
                    Log.d(tag, "getPhoneNumberTestStr: error string " + new Gson().toJson(parseError(serializeNode(node, false, false))));
                    return parseError(serializeNode(node, false, false));
                } else
                    return serializeNode(node, false, false);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same three possible results as extractMpMainResult, with MakeTopUpResponse as the wrapper.
     */
    public Object extractMakeTopUpResponse(String xmlString) {
        Document dom;
        InputSource is = new InputSource(new StringReader(xmlString));
        //make object for building DOM tree
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);
        try {
            DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
            db.setEntityResolver(NO_EXTERNAL_ENTITIES);
            dom = db.parse(is);
            NodeList nodes = dom.getElementsByTagName("MakeTopUpResponse");
            if (nodes.getLength() > 0 && ((Element) nodes.item(0)).getElementsByTagName("*").getLength() > 0) {
                Node node = ((Element) nodes.item(0)).getElementsByTagName("*").item(0);
                Log.d(tag, "getTopUpResponseStr: nodename" + node.getNodeName());
                Element rowElement = (Element) node;
                if (rowElement.hasAttribute("xmlns")) {
                    rowElement.removeAttribute("xmlns");
                }
                if (node.getNodeName().equals("Error")) {
                    Log.d(tag, "getTopUpResponseStr: error string " + new Gson().toJson(parseError(serializeNode(node, false, false))));
                    return parseError(serializeNode(node, false, false));
                } else
                    return serializeNode(node, false, false);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Changes the DOM in place before writing it out: text nodes are merged and whitespace-only
     * text is removed. A second call on the same node finds nothing left to remove, so the extract
     * methods can serialize an Error node twice and get the same text. A null node is rejected
     * with IllegalArgumentException.
     */
    private static String serializeNode(Node node, boolean omitXmlDeclaration, boolean indent) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }

        try {
            // Remove unwanted whitespaces
            node.normalize();
            // normalize has merged adjacent text nodes, so the test below judges each whole run of
            // text at once.
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Because the expression starts with //, it selects whitespace-only text nodes from
            // the whole owning document, not just from under node.
            NodeList nodeList = (NodeList) xpath.evaluate("//text()[normalize-space()='']",
                    node,
                    XPathConstants.NODESET);

            // Example: <A> <B>1</B> </A> loses the two spaces around B and is written as
            // <A><B>1</B></A>; text with any other character, such as " 1 ", stays whole.
            for (int i = 0; i < nodeList.getLength(); ++i) {
                Node nd = nodeList.item(i);
                nd.getParentNode()
                        .removeChild(nd);
            }

            // Create and setup transformer
            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();

            // Sets the encoding used for the output and named in its XML declaration.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // Every call in this class passes false, so the output always starts with an XML
            // declaration.
            if (omitXmlDeclaration) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            }

            // Every call in this class passes false, so the output has no added line breaks or
            // indentation.
            if (indent) {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Sets four spaces per level for transformers that recognize this property; the
                // standard INDENT key has no amount setting.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            }

            // Turn the node into a string
            StringWriter writer = new StringWriter();
            // A DOMSource made from an element writes only that element and its subtree, so
            // sibling and parent elements are left out.
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException | XPathExpressionException e) {
            // Transformer and XPath failures leave this method unchecked; the extract methods
            // catch only parser and I/O exceptions, so these failures reach their callers.
            throw new RuntimeException(e);
        }
    }
}
