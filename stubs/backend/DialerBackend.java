// Stands in for the dialer's SOAP backend (mws2.asmx mpmain / mpmainfull and the WSTopUp service), which can't be reached here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A small working SOAP server on 127.0.0.1. It loads accounts, countries, rates, products, FAQs,
 * cards and purchases from backend-data.json into memory and computes each reply from the request
 * and that state. Payment commands answer declined until a test calls setPaid(true).
 */
public class DialerBackend {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private static volatile boolean paid;

    private final HttpServer server;
    private final JsonObject data;
    private long nextCallId = 700001;
    private volatile Map<String, String> lastParams;

    private DialerBackend(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts on the given loopback port; 0 picks a free one.
     */
    public static DialerBackend start(int port) throws IOException {
        JsonObject data;
        try (InputStream in = DialerBackend.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final DialerBackend backend = new DialerBackend(server, data);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        };
        server.createContext("/secure/mws2/mws2.asmx", handler);
        server.createContext("/WSTopUp/Service.asmx", handler);
        server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Test hook: true lets card, PayPal, Google Pay, PIN, auto-recharge, top-up and resend payments go through.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Test hook: the parameters (par01, par02, ...) of the last request received, or null.
     */
    public Map<String, String> getLastParams() {
        return lastParams;
    }

    public static void main(String[] args) throws IOException {
        DialerBackend backend = start(Integer.parseInt(args[0]));
        System.out.println(backend.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        if (!exchange.getRequestMethod().equals("POST")) {
            status = 405;
            reply = "";
        } else {
            try {
                reply = ENVELOPE_START + answer(readBody(exchange.getRequestBody())) + ENVELOPE_END;
            } catch (Exception e) {
                status = 500;
                reply = ENVELOPE_START + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                        + escape(String.valueOf(e)) + "</faultstring></soap:Fault>" + ENVELOPE_END;
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return body.toByteArray();
    }

    /**
     * Reads the operation element inside soap:Body and its parameter elements, and returns the
     * operation's response element.
     */
    private String answer(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Node soapBody = document.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        Element operationElement = firstElement(soapBody.getFirstChild());
        String operation = operationElement.getLocalName();
        Map<String, String> params = new HashMap<>();
        for (Element e = firstElement(operationElement.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            params.put(e.getLocalName(), e.getTextContent());
        }
        lastParams = params;
        String result;
        switch (operation) {
            case "mpmain":
            case "mpmainfull":
                // The result's first child carries xmlns="", as a serialized XML node does.
                result = "<" + operation + "Result>" + command(params) + "</" + operation + "Result>";
                break;
            case "PhoneNumberTest":
            case "GetTopUpInfo":
            case "GetLastAttemptByPhoneNumber":
            case "MakeTopUp":
                result = topUp(operation, params);
                break;
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
        return "<" + operation + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + operation + "Response>";
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    // mpmain / mpmainfull: "#" commands need no PIN, "*" commands need account (par02) and PIN (par03)

    private String command(Map<String, String> p) {
        String command = value(p, "par01");
        switch (command) {
            case "#LCC":
                return list("Countries", "Country", data.getAsJsonArray("countries"), "CountryID", "Name", "CountryCode");
            case "#PFRATES":
                return list("Destinations", "Destination", data.getAsJsonArray("mostUsedDestinations"), "Description", "Rate");
            case "#PDLIST":
                return list("Products", "Product", data.getAsJsonArray("products"), "Category", "ProductID", "ProductName", "ProductPrice");
            case "#FAQ":
                return list("Faqs", "Faq", data.getAsJsonArray("faqs"), "Category", "Question", "Answer");
            case "#AUTORECMIN":
                return list("AutoRecValues", "AutoRecValue", data.getAsJsonArray("autoRechargeMinimums"), "value", "FormatedValue", "Description");
            case "#AUTORECAMT":
                return list("AutoRecValues", "AutoRecValue", data.getAsJsonArray("autoRechargeAmounts"), "value", "FormatedValue", "Description");
            case "#CALLSUP":
                return callSupport(value(p, "par02"));
        }
        if (!command.startsWith("*")) {
            return error("20", "Unknown command.");
        }
        JsonObject account = find(data.getAsJsonArray("accounts"), "Account", value(p, "par02"));
        if (account == null || !text(account, "PIN").equals(value(p, "par03"))) {
            return error("10", "Invalid account number or PIN.");
        }
        switch (command) {
            case "*UTTBAL":
                return node("Balance", fields(account, "Account", "Balance", "Color", "Status", "Contact", "Email",
                        "Address1", "City", "State", "ZipCode", "Country", "Phone1") + element("ErrorCode", "0"));
            case "*UTTCALLID ":
            case "*UTTSETDIALER":
                return callId(command, account, value(p, "par04"), value(p, "par05"));
            case "*UTTLASTCALL":
                return lastCall(account);
            case "*UTTPROFILE":
                return node("Profile", fields(account, "Account", "Contact", "Email", "Address1", "City", "State",
                        "ZipCode", "Country", "Phone1"));
            case "*UTTUPDMASTER":
                String[] keys = {"Contact", "Email", "Address1", "City", "State", "ZipCode", "Country"};
                for (int i = 0; i < keys.length; i++) {
                    account.addProperty(keys[i], value(p, String.format(Locale.US, "par%02d", i + 4)));
                }
                return node("ProfileUpdate", element("Message", "Your profile was updated.") + fields(account, "Account")
                        + element("ResultCode", "1") + element("ErrorCode", "1"));
            case "*UTTCHECKPROMOS":
                boolean optin = !account.get("PromoOptin").getAsBoolean();
                account.addProperty("PromoOptin", optin);
                return node("CheckPromos", element("Optin", optin ? "y" : "n") + element("ErrorCode", "1")
                        + element("Message", optin ? "You will receive promotions." : "You will no longer receive promotions."));
            case "*UTTDISPCID":
                boolean display = value(p, "par04").equals("1");
                account.addProperty("DisplayCallerID", display);
                return node("DISPCID", "<DisplayCaller>" + element("Message", display
                        ? "Your number will be shown to the people you call." : "Your number will be hidden from the people you call.")
                        + fields(account, "Account") + element("ResultCode", "1") + element("ErrorCode", "1") + "</DisplayCaller>");
            case "*UTTLSTCC":
                String[] cardKeys = value(p, "par04").equals("Y")
                        ? new String[]{"CardfileID", "Description", "Expiration", "AutoRechargeMinimum", "RechargeAmount"}
                        : new String[]{"CardfileID", "Description", "Expiration"};
                return list("Cards", "Card", account.getAsJsonArray("Cards"), cardKeys);
            case "*UTTUPDCC":
                return updateCard(account, value(p, "par04"), value(p, "par06"), value(p, "par07"));
            case "*UTTCTRATE":
                return countryRates(value(p, "par04"));
            case "*UTTPURCHASES":
                return list("Purchases", "Purchase", account.getAsJsonArray("Purchases"), "Transaction", "DateTime",
                        "Amount", "TaxAmount", "TotalCharged", "Status", "Category", "Type", "Details", "CreditCard",
                        "OperationType", "ProductId");
            case "*UTTRESENDPUR":
                return node("MMPLS", "<ResendPur>" + resendPurchase(account, value(p, "par04")) + "</ResendPur>");
            case "*UTTRECHPIN":
                return node("PinRecharge", pinRecharge(account, value(p, "par04")));
            case "*UTTMMPLSCCA":
                return node("MMPLS", recharge(account, value(p, "par04"), value(p, "par05"), "Credit Card",
                        "Card ending " + last4(value(p, "par08")), "Your card payment was declined."));
            case "*UTTMMPLSGP":
                return node("MMPLS", recharge(account, value(p, "par04"), value(p, "par05"), "Google Pay", "Google Pay",
                        "Your Google Pay payment was declined."));
            case "*UTTMMPLSPPA":
                return node("MMPLS", recharge(account, value(p, "par04"), value(p, "par05"), "PayPal", "PayPal",
                        "Your PayPal payment was not completed."));
            case "*UTTAUTOREC":
                return node("MMPLS", autoRecharge(account, p));
            default:
                return error("20", "Unknown command.");
        }
    }

    private String callSupport(String user) {
        JsonObject account = find(data.getAsJsonArray("accounts"), "Account", user);
        if (account == null) {
            return error("10", "Invalid account number.");
        }
        JsonArray calls = account.has("SupportCalls") ? account.getAsJsonArray("SupportCalls") : new JsonArray();
        calls.add(now());
        account.add("SupportCalls", calls);
        return node("CallSup", element("CallTo", text(data, "supportNumber")) + fields(account, "Account")
                + element("GroupID", "1") + element("ErrorCode", "1") + element("CallFrom", user));
    }

    private String callId(String command, JsonObject account, String number, String countryCode) {
        String root = command.equals("*UTTSETDIALER") ? "SetDialer" : "CallID";
        String destination = command.equals("*UTTSETDIALER") ? "Destination" : "Telephone";
        if (money(text(account, "Balance")).signum() <= 0) {
            return node(root, fields(account, "Account") + element(destination, number) + element("ErrorCode", "4")
                    + element("Message", "Your balance is too low to place this call."));
        }
        String access = command.equals("*UTTSETDIALER") ? fields(account, "AccessNumber") : "";
        JsonObject call = new JsonObject();
        call.addProperty("Telephone", number);
        call.addProperty("CountryCode", countryCode);
        call.addProperty("CallID", String.valueOf(nextCallId++));
        call.addProperty("CallDate", now());
        call.addProperty("Issued", System.currentTimeMillis());
        account.add("LastCall", call);
        return node(root, access + fields(account, "Account") + element(destination, number) + element("ErrorCode", "0")
                + fields(call, "CallID"));
    }

    /**
     * The call of the last call id issued: every started minute since then, at the first rate of
     * the country with the call's country code.
     */
    private String lastCall(JsonObject account) {
        JsonObject call = account.getAsJsonObject("LastCall");
        if (call == null) {
            return node("LastCall", fields(account, "Account") + element("ErrorCode", "3") + element("Message", "No call was found."));
        }
        long minutes = Math.max(1, (System.currentTimeMillis() - call.get("Issued").getAsLong() + 59999) / 60000);
        JsonObject country = find(data.getAsJsonArray("countries"), "CountryCode", text(call, "CountryCode"));
        BigDecimal rate = country == null ? BigDecimal.ZERO
                : new BigDecimal(text(country.getAsJsonArray("Rates").get(0).getAsJsonObject(), "Rate"));
        return node("LastCall", fields(account, "Account") + fields(call, "Telephone", "CallID", "CallDate")
                + element("TotalMinutes", String.valueOf(minutes))
                + element("Amount", rate.multiply(new BigDecimal(minutes)).setScale(2, RoundingMode.HALF_UP).toString())
                + element("ErrorCode", "0"));
    }

    private String updateCard(JsonObject account, String cardId, String expiry, String operation) {
        JsonArray cards = account.getAsJsonArray("Cards");
        JsonObject card = find(cards, "CardfileID", cardId);
        if (card == null) {
            return node("UpdateCard", element("ErrorCode", "3") + element("Message", "Card not found."));
        }
        if (operation.equals("D")) {
            cards.remove(card);
            return node("UpdateCard", element("ErrorCode", "1") + element("Message", "Card removed."));
        }
        card.addProperty("Expiration", expiry);
        return node("UpdateCard", element("ErrorCode", "1") + element("Message", "Card updated."));
    }

    private String countryRates(String countryId) {
        JsonObject country = find(data.getAsJsonArray("countries"), "CountryID", countryId);
        if (country == null) {
            return error("3", "No rates found for this country.");
        }
        StringBuilder rates = new StringBuilder();
        for (JsonElement rate : country.getAsJsonArray("Rates")) {
            rates.append("<CountryRate>")
                    .append(element("CountryName", text(country, "Name") + " " + text(rate.getAsJsonObject(), "Description")))
                    .append(fields(country, "CountryID", "CountryCode"))
                    .append(fields(rate.getAsJsonObject(), "Rate"))
                    .append(element("ErrorCode", "0"))
                    .append("</CountryRate>");
        }
        return node("CountryRates", rates.toString());
    }

    // Payments

    private String recharge(JsonObject account, String productId, String amount, String type, String source, String declined) {
        if (!paid) {
            return element("ErrorCode", "2") + element("Message", declined) + element("Status", "0") + fields(account, "Account");
        }
        BigDecimal value = money(amount);
        String transaction = addPurchase(account, value, "Recharge", type, "Recharge $" + value, productId, source, null);
        return element("ErrorCode", "1") + element("Message", "Your account was recharged with $" + value + ".")
                + element("Status", "1") + element("TransactionID", transaction) + element("Amount", value.toString())
                + fields(account, "Account", "Balance");
    }

    private String pinRecharge(JsonObject account, String rechargePin) {
        if (!paid) {
            return element("ErrorCode", "2") + element("Message", "The recharge PIN could not be redeemed.") + fields(account, "Account");
        }
        JsonArray pins = data.getAsJsonArray("rechargePins");
        JsonObject voucher = find(pins, "PIN", rechargePin);
        if (voucher == null) {
            return element("ErrorCode", "3") + element("Message", "The recharge PIN is not valid.") + fields(account, "Account");
        }
        pins.remove(voucher);
        BigDecimal value = money(text(voucher, "Amount"));
        String transaction = addPurchase(account, value, "Recharge", "PIN", "PIN recharge", "PIN", null, null);
        return element("TransactionID", transaction) + element("VirtualNumber", text(account, "Account"))
                + element("Amount", value.toString()) + element("Message", "Your account was recharged with $" + value + ".")
                + fields(account, "Account") + element("Tax", "0.00") + element("PaymentForm", "PIN")
                + element("ErrorCode", "1") + element("ServiceCharge", "0.00");
    }

    /**
     * par04 minimum, par05 amount, par06 saved card file id or empty for a new card given in
     * par07 (name) to par11 (expiry).
     */
    private String autoRecharge(JsonObject account, Map<String, String> p) {
        if (!paid) {
            return element("ErrorCode", "2") + element("Message", "Your card was declined. Auto recharge was not set up.")
                    + element("Status", "0");
        }
        JsonArray cards = account.getAsJsonArray("Cards");
        JsonObject card;
        if (value(p, "par06").isEmpty()) {
            card = new JsonObject();
            card.addProperty("CardfileID", String.valueOf(nextId(cards, "CardfileID")));
            card.addProperty("Description", "Card ending " + last4(value(p, "par09")));
            card.addProperty("Expiration", value(p, "par11"));
            cards.add(card);
        } else {
            card = find(cards, "CardfileID", value(p, "par06"));
            if (card == null) {
                return element("ErrorCode", "3") + element("Message", "Card not found.") + element("Status", "0");
            }
        }
        card.addProperty("AutoRechargeMinimum", value(p, "par04"));
        card.addProperty("RechargeAmount", value(p, "par05"));
        return element("ErrorCode", "1") + element("Message", "Auto recharge is set up with " + text(card, "Description") + ".")
                + element("Status", "1") + fields(card, "CardfileID");
    }

    private String resendPurchase(JsonObject account, String transactionId) {
        JsonObject purchase = find(account.getAsJsonArray("Purchases"), "Transaction", transactionId);
        if (purchase == null || !text(purchase, "Category").equals("TopUp")) {
            return element("ErrorCode", "3") + element("Message", "Transaction not found.") + fields(account, "Account");
        }
        String phone = text(purchase, "PhoneNumber");
        String[] result = sendTopUp(account, phone, text(purchase, "ProductId"), text(purchase, "Amount"));
        if (result[0] == null) {
            return element("ErrorCode", "2") + element("Message", result[1]) + fields(account, "Account");
        }
        return element("TransactionID", result[0]) + element("VirtualNumber", phone) + element("Message", result[1])
                + fields(account, "Account") + element("ErrorCode", "0") + element("Amount", text(purchase, "Amount"));
    }

    /**
     * Charges a top-up to the balance. Returns {transaction id, message}, the id null when declined.
     */
    private String[] sendTopUp(JsonObject account, String phone, String productName, String amount) {
        if (!paid) {
            return new String[]{null, "The top-up was declined."};
        }
        phone = digits(phone);
        BigDecimal value = money(amount);
        if (money(text(account, "Balance")).compareTo(value) < 0) {
            return new String[]{null, "Your balance is too low for this top-up."};
        }
        String transaction = addPurchase(account, value.negate(), "TopUp", "Balance",
                "Top-up " + productName + " to " + phone, productName, null, phone);
        return new String[]{transaction, "Top-up of $" + value + " sent to " + phone + "."};
    }

    /**
     * Adds amount to the balance (negative for a top-up) and records the purchase, newest first.
     */
    private String addPurchase(JsonObject account, BigDecimal amount, String category, String type, String details,
                               String productId, String creditCard, String phone) {
        BigDecimal balance = money(text(account, "Balance")).add(amount);
        account.addProperty("Balance", balance.toString());
        account.addProperty("Color", balance.compareTo(new BigDecimal(5)) >= 0 ? "GREEN"
                : balance.compareTo(BigDecimal.ONE) >= 0 ? "ORANGE" : "RED");
        long id = 0;
        for (JsonElement other : data.getAsJsonArray("accounts")) {
            id = Math.max(id, nextId(other.getAsJsonObject().getAsJsonArray("Purchases"), "Transaction"));
        }
        String transaction = String.valueOf(id);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("Transaction", transaction);
        purchase.addProperty("DateTime", now());
        purchase.addProperty("Amount", amount.abs().toString());
        purchase.addProperty("TaxAmount", "0.00");
        purchase.addProperty("TotalCharged", amount.abs().toString());
        purchase.addProperty("Status", "Approved");
        purchase.addProperty("Category", category);
        purchase.addProperty("Type", type);
        purchase.addProperty("Details", details);
        purchase.addProperty("CreditCard", creditCard);
        purchase.addProperty("OperationType", category);
        purchase.addProperty("ProductId", productId);
        purchase.addProperty("PhoneNumber", phone);
        JsonArray purchases = new JsonArray();
        purchases.add(purchase);
        purchases.addAll(account.getAsJsonArray("Purchases"));
        account.add("Purchases", purchases);
        return transaction;
    }

    // Top-up service: par01 is the operation, par02 the phone number (MakeTopUp: par02 account,
    // par03 PIN, par04 phone number, par05 product name, par06 amount)

    private String topUp(String operation, Map<String, String> p) {
        String result = operation + "Result";
        if (operation.equals("MakeTopUp")) {
            JsonObject account = find(data.getAsJsonArray("accounts"), "Account", value(p, "par02"));
            if (account == null || !text(account, "PIN").equals(value(p, "par03"))) {
                return error("10", "Invalid account number or PIN.");
            }
            String phone = value(p, "par04");
            String product = value(p, "par05");
            String amount = value(p, "par06");
            String described = element("PhoneNumber", phone) + element("ProductName", product) + element("Amount", amount)
                    + element("Details", "Top-up " + product + " to " + phone) + element("Validity", text(data, "topUpValidityDays"));
            if (topUpCountry(phone) == null) {
                return "<" + result + ">" + element("ResponseCode", "100")
                        + element("ResponseMessage", "This number cannot be topped up.") + described
                        + element("Status", "0") + "</" + result + ">";
            }
            String[] sent = sendTopUp(account, phone, product, amount);
            if (sent[0] == null) {
                return "<" + result + ">" + element("ResponseCode", "2") + element("ResponseMessage", sent[1]) + described
                        + element("Status", "0") + "</" + result + ">";
            }
            return "<" + result + ">" + element("ResponseCode", "1") + element("ResponseMessage", sent[1])
                    + element("TransactionID", sent[0]) + described + element("Status", "1") + "</" + result + ">";
        }
        String phone = value(p, "par02");
        String code;
        String message;
        String country = topUpCountry(phone);
        if (operation.equals("PhoneNumberTest")) {
            code = country != null ? "1" : "100";
            message = country != null ? "The number can be topped up." : "This number cannot be topped up.";
        } else if (operation.equals("GetTopUpInfo")) {
            code = country != null ? "1" : "0";
            message = country != null ? "Top-ups are available for " + country + "." : "No top-up information for this number.";
        } else {
            JsonObject last = null;
            for (JsonElement account : data.getAsJsonArray("accounts")) {
                JsonObject purchase = find(account.getAsJsonObject().getAsJsonArray("Purchases"), "PhoneNumber", digits(phone));
                if (purchase != null && (last == null || purchase.get("Transaction").getAsLong() > last.get("Transaction").getAsLong())) {
                    last = purchase;
                }
            }
            code = last != null ? "1" : "0";
            message = last != null ? "Last top-up: " + text(last, "ProductId") + " ($" + text(last, "Amount") + ") on "
                    + text(last, "DateTime") + "." : "No top-up was found for this number.";
        }
        return "<" + result + ">" + element("ResponseCode", code) + element("ResponseMessage", message) + "</" + result + ">";
    }

    /**
     * The country name when the number starts with a top-up country code and has at least 7
     * digits after it, else null.
     */
    private String topUpCountry(String phone) {
        String number = digits(phone);
        for (JsonElement code : data.getAsJsonArray("topUpCountryCodes")) {
            if (number.startsWith(code.getAsString()) && number.length() >= code.getAsString().length() + 7) {
                JsonObject country = find(data.getAsJsonArray("countries"), "CountryCode", code.getAsString());
                return country != null ? text(country, "Name") : code.getAsString();
            }
        }
        return null;
    }

    // Helpers

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (!value.isEmpty() && text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static long nextId(JsonArray array, String key) {
        long max = 0;
        for (JsonElement element : array) {
            max = Math.max(max, Long.parseLong(text(element.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    /**
     * Reads amounts such as "10.00" or "$10".
     */
    private static BigDecimal money(String amount) {
        return new BigDecimal(amount.replaceAll("[^0-9.]", "")).setScale(2, RoundingMode.HALF_UP);
    }

    private static String digits(String phone) {
        String number = phone.replaceAll("\\D", "");
        return number.startsWith("00") ? number.substring(2) : number;
    }

    private static String last4(String cardNumber) {
        String number = cardNumber.replaceAll("\\D", "");
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    private static String now() {
        return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(new Date());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    /**
     * The first child of a result element, with no whitespace before or inside it.
     */
    private static String node(String name, String content) {
        return "<" + name + " xmlns=\"\">" + content + "</" + name + ">";
    }

    private static String error(String code, String message) {
        return node("Error", element("ErrorCode", code) + element("Message", message));
    }

    private static String fields(JsonObject object, String... keys) {
        StringBuilder xml = new StringBuilder();
        for (String key : keys) {
            if (object.has(key) && !object.get(key).isJsonNull()) {
                xml.append(element(key, text(object, key)));
            }
        }
        return xml.toString();
    }

    private static String list(String root, String item, JsonArray array, String... keys) {
        StringBuilder xml = new StringBuilder();
        for (JsonElement element : array) {
            xml.append("<").append(item).append(">").append(fields(element.getAsJsonObject(), keys))
                    .append("</").append(item).append(">");
        }
        return node(root, xml.toString());
    }
}
