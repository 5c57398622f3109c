/*
 * Turns dialer and top-up commands into positional parameter maps and wraps them in SOAP
 * envelopes. Each create or build...Params method calls command, which puts the command code under
 * par01 and its arguments under par02 onward. The caller then passes the map to one of the
 * build...Xml methods, which choose the operation element and hand off to buildEnvelope.
 * buildEnvelope writes the entries sorted by key, so the zero-padded names come out in argument
 * order whatever the HashMap's iteration order is. serviceUrl and getLanguageCode stand alone and
 * read system state at each call.
 */
package com.elvalio.itelmobiledialer.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the parameter maps of the dialer commands and the SOAP 1.1 bodies that carry them. Every
 * map holds its command in "par01", followed by par02, par03, ... in the order the server reads
 * them.
 */
public class SoapRequests {

    /**
     * Default namespace on the operation element, so the parameter elements nested inside it
     * belong to it too.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Replaces scheme, host and port of url with the "dialer.server" system property (for example
     * http://127.0.0.1:8089) when it is set; otherwise url is returned unchanged.
     */
    public static String serviceUrl(String url) {
        // Read at every call, so setting or clearing the property takes effect on the next
        // request.
        String server = System.getProperty("dialer.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        // A url with nothing after the authority yields the property value alone.
        return server + (pathStart == -1 ? "" : url.substring(pathStart));
    }

    /**
     * "SP" under a Spanish locale, else "EN".
     */
    public static String getLanguageCode() {
        // Only the language part of the default locale is compared, so both Spanish variants give
        // "SP"; any other language, including an empty one, gives "EN".
        return Locale.getDefault().getLanguage().equalsIgnoreCase("es") ? "SP" : "EN";
    }

    /**
     * The six build...Xml methods differ only in the operation element written around the
     * parameters; none of them checks what the map holds.
     */
    public static String buildMpMainXml(HashMap<String, String> params) {
        return buildEnvelope("mpmain", params);
    }

    public static String buildMpMainFullXml(HashMap<String, String> params) {
        return buildEnvelope("mpmainfull", params);
    }

    public static String buildGetTopUpInfoXml(HashMap<String, String> params) {
        return buildEnvelope("GetTopUpInfo", params);
    }

    public static String buildGetLastAttemptXml(HashMap<String, String> params) {
        return buildEnvelope("GetLastAttemptByPhoneNumber", params);
    }

    public static String buildPhoneNumberTestXml(HashMap<String, String> params) {
        return buildEnvelope("PhoneNumberTest", params);
    }

    public static String buildMakeTopUpXml(HashMap<String, String> params) {
        return buildEnvelope("MakeTopUp", params);
    }

    /**
     * One element per map entry, in key order, inside the operation element.
     */
    private static String buildEnvelope(String operation, HashMap<String, String> params) {
        // The envelope is built as one string with no whitespace between elements; the declaration
        // says utf-8, so the string must be sent UTF-8 encoded.
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
        xml.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        xml.append("<soap:Body>");
        xml.append("<").append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Copying into a TreeMap sorts by key and leaves params unchanged; because command pads
        // the number to two digits, par10 sorts after par09 rather than after par01.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Keys are written unescaped as element names, so they must be valid XML names such as
            // the parNN keys.
            xml.append("<").append(entry.getKey()).append(">");
            // Values are escaped, so a name like "A & B" travels as "A &amp; B" and cannot break
            // the envelope; a null value becomes an empty element.
            xml.append(escape(entry.getValue()));
            xml.append("</").append(entry.getKey()).append(">");
        }
        xml.append("</").append(operation).append(">");
        xml.append("</soap:Body>");
        xml.append("</soap:Envelope>");
        return xml.toString();
    }

    /**
     * The ampersand is replaced first; doing it later would re-escape the entities already
     * inserted, turning "<" into "&amp;lt;".
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * values[0] lands in par02, values[1] in par03 and so on; with no values the map holds only
     * par01.
     */
    private static HashMap<String, String> command(String command, String... values) {
        HashMap<String, String> params = new HashMap<>();
        params.put("par01", command);
        for (int i = 0; i < values.length; i++) {
            // Locale.US keeps the digits ASCII under any default locale; %02d gives par02 to
            // par99, so the tenth value (index 9) becomes par11.
            params.put(String.format(Locale.US, "par%02d", i + 2), values[i]);
        }
        return params;
    }

    /**
     * par02 user, par03 pin: the layout shared by every *UTT command below.
     */
    public static HashMap<String, String> createSubBalanceParams(String user, String pin) {
        return command("*UTTBAL", user, pin);
    }

    /**
     * The operation is the command itself: #LCC, #PFRATES or #PDLIST.
     */
    public static HashMap<String, String> createProductParams(String operation) {
        return command(operation);
    }

    /**
     * The command keeps its trailing space; CallApiTask matches it that way.
     */
    public static HashMap<String, String> buildCallIdParams(String user, String pin, String number, String countryCode) {
        return command("*UTTCALLID ", user, pin, number, countryCode);
    }

    public static HashMap<String, String> buildLocalCallParams(String user, String pin, String number, String countryCode) {
        return command("*UTTSETDIALER", user, pin, number, countryCode);
    }

    /**
     * The cost and minutes of the account's last call.
     */
    public static HashMap<String, String> createLastCallParams(String user, String pin) {
        return command("*UTTLASTCALL", user, pin);
    }

    public static HashMap<String, String> createFaqParams() {
        return command("#FAQ");
    }

    public static HashMap<String, String> createCallSupParams(String user) {
        return command("#CALLSUP", user);
    }

    public static HashMap<String, String> createProfileParams(String user, String pin) {
        return command("*UTTPROFILE", user, pin);
    }

    public static HashMap<String, String> createUpdateMasterParams(String user, String pin, String name, String email,
                                                                   String address, String city, String state,
                                                                   String zip, String country) {
        return command("*UTTUPDMASTER", user, pin, name, email, address, city, state, zip, country);
    }

    public static HashMap<String, String> createCheckPromosOptParams(String user, String pin) {
        return command("*UTTCHECKPROMOS", user, pin);
    }

    /**
     * display is 1 to show the caller id, 0 to hide it.
     */
    public static HashMap<String, String> createDispatchCidParams(String user, String pin, int display) {
        // String.valueOf sends the int as decimal text; values other than 0 and 1 are passed on
        // unchecked.
        return command("*UTTDISPCID", user, pin, String.valueOf(display));
    }

    /**
     * par07 is the operation on the card file: "U" updates it, "D" deletes it.
     */
    public static HashMap<String, String> createUpdateCcDetailParams(String user, String pin, String cardId, String cvv, String expiry) {
        // Gives par02 user, par03 pin, par04 cardId, par05 cvv, par06 expiry, par07 "U".
        return command("*UTTUPDCC", user, pin, cardId, cvv, expiry, "U");
    }

    public static HashMap<String, String> deleteCardRequest(String user, String pin, String cardId) {
        // cvv and expiry are sent as empty strings so that "D" still lands in par07, the position
        // the update form uses.
        return command("*UTTUPDCC", user, pin, cardId, "", "", "D");
    }

    /**
     * autoRecharge asks for the auto-recharge settings of each card as well ("Y" / "N").
     */
    public static HashMap<String, String> savedCardsRequest(String user, String pin, boolean autoRecharge) {
        // par04 carries the flag.
        return command("*UTTLSTCC", user, pin, autoRecharge ? "Y" : "N");
    }

    public static HashMap<String, String> autoRechargeMinimumRequest() {
        return command("#AUTORECMIN");
    }

    public static HashMap<String, String> autoRechargeAmountRequest() {
        return command("#AUTORECAMT");
    }

    /**
     * par06 is the card file id, empty for a new card, whose details follow in par07 to par11.
     */
    public static HashMap<String, String> newCardAutoRechargeRequest(String user, String pin, String minimum, String amount,
                                                                     String fullName, String billingAddress,
                                                                     String cardNumber, String cvv, String expiry) {
        // The empty string fills par06 so that the new card's details start at par07: par04
        // minimum, par05 amount, par07 fullName, par08 billingAddress, par09 cardNumber, par10
        // cvv, par11 expiry.
        return command("*UTTAUTOREC", user, pin, minimum, amount, "", fullName, billingAddress, cardNumber, cvv, expiry);
    }

    public static HashMap<String, String> savedCardAutoRechargeRequest(String user, String pin, String minimum, String amount,
                                                                       String cardFileId) {
        // Stops at par06, so unlike the new-card form the map has no par07 to par11.
        return command("*UTTAUTOREC", user, pin, minimum, amount, cardFileId);
    }

    public static HashMap<String, String> createCountryRateParams(String user, String pin, String countryId) {
        return command("*UTTCTRATE", user, pin, countryId);
    }

    public static HashMap<String, String> createResendPurParams(String user, String pin, String transactionId) {
        return command("*UTTRESENDPUR", user, pin, transactionId);
    }

    public static HashMap<String, String> createPurchasesParams(String user, String pin) {
        return command("*UTTPURCHASES", user, pin);
    }

    public static HashMap<String, String> createCreditCardRechargeParams(String user, String pin, String productId, String amount,
                                                                         String fullName, String billingAddress,
                                                                         String cardNumber, String cvv, String expiry) {
        // There is no card file slot here: par04 productId, par05 amount, then fullName in par06
        // through expiry in par10.
        return command("*UTTMMPLSCCA", user, pin, productId, amount, fullName, billingAddress, cardNumber, cvv, expiry);
    }

    public static HashMap<String, String> createPayPalRechargeParams(String user, String pin, String productId, String amount) {
        return command("*UTTMMPLSPPA", user, pin, productId, amount);
    }

    /**
     * par06 is the wallet's payment token.
     */
    public static HashMap<String, String> createGooglePayRechargeParams(String user, String pin, String productId, String amount,
                                                                        String token) {
        return command("*UTTMMPLSGP", user, pin, productId, amount, token);
    }

    public static HashMap<String, String> createPinRechargeParams(String user, String pin, String rechargePin) {
        return command("*UTTRECHPIN", user, pin, rechargePin);
    }

    /**
     * Top-up maps carry the operation name in "par01".
     */
    public static HashMap<String, String> createPhoneNumberTestParams(String phoneNumber) {
        // par02 holds the number to test.
        return command("PhoneNumberTest", phoneNumber);
    }

    public static HashMap<String, String> createMakeTopUpParams(String user, String pin, String phoneNumber, String productName,
                                                                String amount) {
        // par02 user, par03 pin, par04 phoneNumber, par05 productName, par06 amount.
        return command("MakeTopUp", user, pin, phoneNumber, productName, amount);
    }
}
