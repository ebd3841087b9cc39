/*
 * Stand-in of the app's server (not the real one), written for this project: a plain Java program
 * on the JDK's HTTP server. It takes the app's SOAP 1.1 call ExecuteCommand, decrypts the "value"
 * property with PayloadCipher under the package name, answers the command from its data file
 * (stubs/server-data.txt, whose top comment gives its format) and the request, and replies
 * encrypted in the format that ServerClient parses. Changes stay in memory; the file is never
 * written. Start: java ... com.pelterel.ziadnet.standin.StandInServer [data file].
 */
package com.pelterel.ziadnet.standin;

import com.pelterel.ziadnet.PayloadCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String PENDING = "قيد الانتظار";
    private static final Set<String> COMMANDS = Set.of("00", "06", "07", "11", "12", "15", "17", "19",
            "21", "22", "23", "24", "25", "27", "31", "35", "36", "37", "38", "42", "43", "44", "50", "51");

    private final Map<String, String> settings = new HashMap<>();
    private final Set<String> lockedDevices = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** last, cash, order, autoBonus, manualBonus, open. */
    private final Map<String, BigDecimal[]> amounts = new HashMap<>();
    private final List<String[]> branches = new ArrayList<>();
    private final List<String[]> categories = new ArrayList<>();
    /** 30 columns each. */
    private final List<String[]> products = new ArrayList<>();
    private final List<String[]> notes = new ArrayList<>();
    private final List<String[]> customers = new ArrayList<>();
    /** number, balance, offers, solfah. */
    private final Map<String, String[]> phones = new HashMap<>();
    /** The visible orders and the old (hidden) ones. */
    private final List<Order> orders = new ArrayList<>();
    /** user, then the 6 fields of a notification line. */
    private final List<String[]> notifications = new ArrayList<>();
    /** user, then date, kind, amount, balance, note. */
    private final List<String[]> movements = new ArrayList<>();
    private final PayloadCipher cipher = new PayloadCipher();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private static class User {
        final String id, name, device, phone, branch;
        String password;
        final boolean locked;

        User(String[] f) {
            id = f[0];
            password = f[1];
            name = f[2];
            locked = f[3].equals("1");
            device = f[4];
            phone = f[5];
            branch = f[6];
        }
    }

    private static class Order {
        final String user, product;
        /** The 13 fields of an order line. */
        final String[] f;
        /** The date it was hidden; null while it is in the orders list. */
        String hidden;

        Order(String user, String product, String hidden, String[] f) {
            this.user = user;
            this.product = product;
            this.hidden = hidden;
            this.f = f;
        }

        String line() {
            return String.join(",", f) + (hidden == null ? "" : "," + hidden + "," + f[11]);
        }
    }

    /** A request the server refuses: it is answered with a SOAP fault. */
    private static class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StandInServer(String dataText) {
        for (String raw : dataText.replace("{today}", LocalDate.now().toString()).split("\\R")) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\|", -1);
            String[] f = Arrays.copyOfRange(p, 1, p.length);
            switch (p[0]) {
                case "setting" -> settings.put(need(f, 2, line)[0], f[1]);
                case "lockedDevice" -> lockedDevices.add(need(f, 1, line)[0]);
                case "user" -> users.put(f[0], new User(need(f, 7, line)));
                case "amount" -> amounts.put(need(f, 7, line)[0],
                        Arrays.stream(f, 1, 7).map(BigDecimal::new).toArray(BigDecimal[]::new));
                case "branch" -> branches.add(need(f, 2, line));
                case "category" -> categories.add(need(f, 2, line));
                case "product" -> {
                    String[] row = Arrays.copyOf(need(f, 14, line), 30);
                    Arrays.fill(row, 14, 30, "-");
                    products.add(row);
                }
                case "phone" -> phones.put(f[0], need(f, 4, line));
                case "customer" -> customers.add(need(f, 4, line));
                case "note" -> notes.add(need(f, 13, line));
                case "order" -> orders.add(new Order(f[0], f[1], null, Arrays.copyOfRange(need(f, 15, line), 2, 15)));
                case "oldorder" -> orders.add(new Order(f[0], f[1], f[2], Arrays.copyOfRange(need(f, 16, line), 3, 16)));
                case "notification" -> notifications.add(need(f, 7, line));
                case "movement" -> movements.add(need(f, 6, line));
                default -> throw new IllegalArgumentException("Unknown record: " + line);
            }
        }
        for (String name : List.of("port", "path", "soapAction", "method", "namespace", "package", "minVersion")) {
            if (!settings.containsKey(name)) {
                throw new IllegalArgumentException("Missing setting: " + name);
            }
        }
    }

    private static String[] need(String[] fields, int count, String line) {
        if (fields.length != count) {
            throw new IllegalArgumentException("Expected " + count + " fields: " + line);
        }
        return fields;
    }

    public static StandInServer fromFile(Path path) {
        try {
            return new StandInServer(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() {
        try {
            int port = Integer.parseInt(settings.get("port"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(settings.get("path"), this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        StandInServer standIn = fromFile(Path.of(args.length > 0 ? args[0] : "stubs/server-data.txt"));
        standIn.start();
        System.out.println("Stand-in server listening on http://localhost:" + standIn.settings.get("port")
                + standIn.settings.get("path"));
    }

    // ---- SOAP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String inner;
        try {
            String method = settings.get("method");
            String reply = cipher.encrypt(answer(readValue(exchange)), settings.get("package"));
            inner = "<" + method + "Response xmlns=\"" + escape(settings.get("namespace")) + "\"><" + method + "Result>"
                    + reply + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            String code = e instanceof Fault ? ((Fault) e).code : "Server";
            inner = "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + inner + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The decrypted "value" of a well-formed call, or a Fault. */
    private String readValue(HttpExchange exchange) throws Fault {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (!exchange.getRequestMethod().equals("POST") || action == null
                || !action.replace("\"", "").equals(settings.get("soapAction"))) {
            throw new Fault("Client", "Unknown SOAP action");
        }
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            call = firstElement(document.getElementsByTagNameNS(ENV, "Body").item(0));
        } catch (Exception e) {
            throw new Fault("Client", "Malformed envelope");
        }
        if (call == null || !settings.get("method").equals(call.getLocalName())
                || !settings.get("namespace").equals(call.getNamespaceURI())) {
            throw new Fault("Client", "Unknown method");
        }
        for (Element e = firstElement(call); e != null; e = nextElement(e)) {
            if ("value".equals(e.getLocalName())) {
                try {
                    return cipher.decrypt(e.getTextContent(), settings.get("package"));
                } catch (Exception ex) {
                    throw new Fault("Client", "Cannot decrypt value");
                }
            }
        }
        throw new Fault("Client", "Missing value");
    }

    private static Element firstElement(Node parent) {
        Node child = parent == null ? null : parent.getFirstChild();
        while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    private static Element nextElement(Node node) {
        Node next = node.getNextSibling();
        while (next != null && next.getNodeType() != Node.ELEMENT_NODE) {
            next = next.getNextSibling();
        }
        return (Element) next;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- Commands ----

    /**
     * Answers one decrypted request command|userId|password|deviceId|deviceModel|appVersion|description
     * with commandType|data.
     */
    private synchronized String answer(String request) throws Exception {
        String[] r = request.split("\\|", 7);
        String command = r[0];
        String code = command.matches("CMD00000000\\d\\d") ? command.substring(11) : "";
        if (r.length < 7 || !COMMANDS.contains(code)) {
            throw new Fault("Client", "Unknown command");
        }
        String description = r[6];
        if (code.equals("43")) {
            return command + "|" + section("DONE", "BRANCHES_NOT_FOUND", lines(branches, b -> true, 0));
        }
        if (code.equals("44")) {
            return command + "|" + signUp(r[1], r[2], r[3], pairs(description));
        }
        if (code.equals("00") && older(r[5], settings.get("minVersion"))) {
            return "CMD0000000020|OLD_VERSION";
        }
        String refused = check(r[1], r[2], r[3]);
        if (refused != null) {
            return (code.equals("00") ? command : "CMD0000000005") + "|" + refused;
        }
        User user = users.get(r[1]);
        String id = user.id;
        if (code.equals("38")) {
            Map<String, String> order = pairs(description);
            String product = order.getOrDefault("PRODUCT_ID", "").trim(), phone = order.getOrDefault("PHONE", "").trim();
            boolean duplicate = orders.stream().anyMatch(o -> o.user.equals(id) && o.hidden == null && o.f[7].equals("1")
                    && o.product.equals(product) && o.f[5].equals(phone));
            return duplicate ? "CMD0000000038|DUPLICATE@" + description : "CMD0000000036|" + create(id, order);
        }
        String data = switch (code) {
            case "00" -> "CORRECT_USER:" + user.name;
            case "06" -> resetPassword(user, description);
            case "07" -> hide(id, description.trim());
            case "11" -> section("DONE", "ORDERS_NOT_FOUND", oldOrders(id, null));
            case "12" -> movements(id, LocalDate.now().toString());
            case "15" -> hideAll(id);
            case "17" -> ordersSection(id, "DONE");
            case "19" -> section("DONE", "NOTIFICATIONS_DETAILS_NOT_FOUND", lines(notifications, n -> n[0].equals(id), 1));
            case "21" -> phoneBalance(description.trim());
            case "22" -> unseenNotifications(id);
            case "23" -> movements(id, LocalDate.now().toString().substring(0, 7));
            case "24" -> movements(id, "");
            case "25" -> section("DONE", "ORDERS_NOT_FOUND", oldOrders(id, description.trim()));
            case "27" -> retry(id, description.trim());
            case "31" -> amountSection(id, true);
            case "35" -> ordersSection(id, "DONE") + "|" + amountSection(id, false) + "|"
                    + section("DONE", "PRODUCTS_NOT_FOUND", lines(categories, c -> true, 0)) + "|"
                    + section("DONE", "PRODUCTS_NOT_FOUND", lines(products, p -> true, 0)) + "|"
                    + section("DONE", "COMPANY_NOT_FOUND", lines(notes, n -> true, 0));
            case "36" -> create(id, pairs(description));
            case "37" -> cancel(id, description.trim());
            case "42" -> solfah(id, description.trim());
            case "50" -> findCustomer(description.trim());
            case "51" -> transfer(id, pairs(description));
            default -> throw new Fault("Client", "Unknown command");
        };
        return command + "|" + data;
    }

    /** Null when the user may go on, else the word that says why not. */
    private String check(String id, String password, String device) {
        User user = users.get(id);
        if (user == null || !user.password.equals(password)) {
            return "USER_NOT_FOUND";
        } else if (user.locked) {
            return "USER_LOCKED";
        } else if (lockedDevices.contains(device)) {
            return "DEVICE_LOCKED";
        } else if (!user.device.equals("*") && !user.device.equals(device)) {
            return "DEVICE_NOT_FOUND";
        }
        return null;
    }

    /** Whether the dotted version is below the minimum; a part that is no number counts as -1. */
    static boolean older(String version, String minimum) {
        String[] a = version.split("\\."), b = minimum.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = part(a, i), y = part(b, i);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String signUp(String id, String password, String device, Map<String, String> form) {
        String name = form.get("V_CUSTOMER_NAME"), phone = form.get("V_CUSTOMER_PHONE_NUMBER");
        if (name == null || name.isBlank() || phone == null || phone.isBlank() || id.isBlank() || password.isBlank()) {
            return "ERROR";
        } else if (users.containsKey(id)) {
            return "CANNOT_SAME_USER";
        } else if (users.values().stream().anyMatch(u -> u.phone.equals(phone))) {
            return "CANNOT_SAME_MOBILE";
        } else if (!device.equals("null") && users.values().stream().anyMatch(u -> u.device.equals(device))) {
            return "CANNOT_SAME_DEVICE";
        }
        String branch = form.getOrDefault("V_BRANCH_ID", "-");
        users.put(id, new User(new String[] {id, password, clean(name), "1", device.equals("null") ? "*" : device, phone, clean(branch)}));
        amounts.put(id, new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
        return "DONE";
    }

    private String resetPassword(User user, String password) throws Exception {
        if (password.isBlank()) {
            return "ERROR";
        }
        user.password = password;
        String key = randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 16);
        return "PASSWORD:" + cipher.encrypt(password, key) + ",KEY:" + key + ",CODE:" + randomText("0123456789", 6);
    }

    private String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    // ---- Orders ----

    private Order visibleOrder(String user, String id) {
        return orders.stream().filter(o -> o.user.equals(user) && o.hidden == null && o.f[0].equals(id)).findFirst().orElse(null);
    }

    /** The user's orders list under the tag, or ORDERS_NOT_FOUND when it is empty. */
    private String ordersSection(String user, String tag) {
        List<String> lines = new ArrayList<>();
        orders.stream().filter(o -> o.user.equals(user) && o.hidden == null).forEach(o -> lines.add(o.line()));
        return section(tag, "ORDERS_NOT_FOUND", lines);
    }

    private List<String> oldOrders(String user, String phone) {
        List<String> lines = new ArrayList<>();
        orders.stream().filter(o -> o.user.equals(user) && o.hidden != null && (phone == null || o.f[5].equals(phone)))
                .forEach(o -> lines.add(o.line()));
        return lines;
    }

    private static boolean hideable(Order order) {
        return order.f[7].equals("3") || order.f[7].equals("4") || order.f[7].equals("5");
    }

    private String hide(String user, String id) {
        Order order = visibleOrder(user, id);
        if (order == null) {
            return ordersSection(user, "ORDER_NOT_FOUND");
        } else if (!hideable(order)) {
            return ordersSection(user, "CANNOT_HIDE_ORDER");
        }
        order.hidden = now();
        return ordersSection(user, "DONE");
    }

    private String hideAll(String user) {
        List<Order> done = orders.stream().filter(o -> o.user.equals(user) && o.hidden == null && hideable(o)).toList();
        String stamp = now();
        done.forEach(o -> o.hidden = stamp);
        return ordersSection(user, done.isEmpty() ? "CANNOT_HIDE_ORDER" : "DONE");
    }

    private String retry(String user, String id) {
        Order order = visibleOrder(user, id);
        if (order == null) {
            return ordersSection(user, "ORDER_NOT_FOUND");
        } else if (!order.f[7].equals("2") || !order.f[8].equals("TRY_AGAIN")) {
            return ordersSection(user, "CANNOT_RERUN_ORDER");
        }
        order.f[7] = "1";
        order.f[8] = PENDING;
        return ordersSection(user, "DONE");
    }

    private String cancel(String user, String id) {
        Order order = visibleOrder(user, id);
        String tag = order == null ? "ORDER_NOT_FOUND" : !order.f[7].equals("1") ? "CANNOT_DELETE_ORDER" : "DONE";
        if (tag.equals("DONE")) {
            orders.remove(order);
            BigDecimal price = new BigDecimal(order.f[4]);
            BigDecimal[] amount = amounts.get(user);
            if (amount != null) {
                amount[0] = amount[0].add(price);
                amount[2] = amount[2].subtract(price);
                record(user, "إلغاء طلب", price, amount[0], order.f[5]);
            }
        }
        return ordersSection(user, tag) + "|" + amountSection(user, false);
    }

    /** Creates an order from PRODUCT_ID, PHONE and SOLFAH: orders|amount. */
    private String create(String user, Map<String, String> form) {
        String[] product = find(products, form.get("PRODUCT_ID"));
        String phone = form.getOrDefault("PHONE", "").trim();
        boolean withSolfah = "1".equals(form.getOrDefault("SOLFAH", "").trim());
        BigDecimal[] amount = amounts.get(user);
        String failure = null;
        if (product == null) {
            failure = "CANNOT_CREATE_ORDER";
        } else if (!phone.matches("7\\d{8}")) {
            failure = "CANNOT_CREATE_ORDER_PHONE_WRONG";
        } else if (amount == null || new BigDecimal(product[3]).compareTo(amount[0]) > 0) {
            failure = "LAST_AMOUNT_NOT_ENOUGH";
        } else if (!withSolfah && phones.containsKey(phone) && phones.get(phone)[3].equals("1")) {
            failure = "YES_SOLFAH";
        }
        if (failure != null) {
            return failure + "|" + amountSection(user, false);
        }
        BigDecimal price = new BigDecimal(product[3]);
        String[] category = find(categories, product[1]);
        orders.add(new Order(user, product[0], null, new String[] {next(0), next(1), now(),
                category == null ? "-" : category[1], number(price), phone, product[2], "1", PENDING, product[5],
                withSolfah ? "مع سلفة" : "بدون سلفة", "-", product[2]}));
        amount[0] = amount[0].subtract(price);
        amount[2] = amount[2].add(price);
        record(user, "طلب", price, amount[0], phone);
        return ordersSection(user, "DONE") + "|" + amountSection(user, false);
    }

    /** One more than the highest id (field 0) or number (field 1) of all orders. */
    private String next(int field) {
        return String.valueOf(orders.stream().mapToLong(o -> Long.parseLong(o.f[field])).max().orElse(0) + 1);
    }

    // ---- Phones, notifications, amounts, customers ----

    private String phoneBalance(String number) {
        String[] phone = phones.get(number);
        if (phone == null) {
            return "CANNOT";
        } else if (!phone[2].equals("-")) {
            return phone[2].replace(';', ':');
        }
        return phone[1].equals("-") ? "NO_OFFERS:-" : phone[1];
    }

    private String solfah(String user, String number) {
        BigDecimal[] amount = amounts.get(user);
        if (amount == null || amount[0].signum() <= 0) {
            return "LAST_AMOUNT_NOT_ENOUGH";
        }
        String[] phone = phones.get(number);
        return phone == null ? "CANNOT_QUERY_SOLFAH" : phone[3].equals("1") ? "YES_SOLFAH" : "NO_SOLFAH";
    }

    private String unseenNotifications(String user) {
        Predicate<String[]> unseen = n -> n[0].equals(user) && n[6].equals("0");
        String reply = section("DONE", "NOTIFICATIONS_DETAILS_NOT_FOUND", lines(notifications, unseen, 1));
        notifications.stream().filter(unseen).forEach(n -> n[6] = "1");
        return reply;
    }

    /** DONE:last:open:cash:order:autoBonus:manualBonus for 31, else DONE:last:cash:order:autoBonus:manualBonus:open. */
    private String amountSection(String user, boolean forAccount) {
        BigDecimal[] a = amounts.get(user);
        if (a == null) {
            return "ERROR";
        }
        int[] columns = forAccount ? new int[] {0, 5, 1, 2, 3, 4} : new int[] {0, 1, 2, 3, 4, 5};
        StringBuilder section = new StringBuilder("DONE");
        for (int column : columns) {
            section.append(':').append(number(a[column]));
        }
        return section.toString();
    }

    private String movements(String user, String datePrefix) {
        return section("DONE", "ACCOUNT_DETAILS_NOT_FOUND", lines(movements, m -> m[0].equals(user) && m[1].startsWith(datePrefix), 1));
    }

    private void record(String user, String kind, BigDecimal amount, BigDecimal balance, String note) {
        movements.add(new String[] {user, now(), kind, number(amount), number(balance), clean(note)});
    }

    private String findCustomer(String text) {
        for (String[] customer : customers) {
            if (text.length() >= 5 && (customer[2].equals(text) || customer[3].equals(text))) {
                return "DONE:" + customer[0] + ":" + customer[1];
            }
        }
        return "CUSTOMERS_NOT_FOUND";
    }

    /** Acc, AccountEmpName, Currency, Amount, Note: amount|DONE, or amount|the reason it was refused. */
    private String transfer(String user, Map<String, String> form) {
        BigDecimal value;
        try {
            value = new BigDecimal(form.getOrDefault("Amount", "").trim());
        } catch (NumberFormatException e) {
            value = null;
        }
        BigDecimal[] amount = amounts.get(user);
        String account = form.getOrDefault("Acc", "").trim(), result;
        if (value == null || value.signum() <= 0) {
            result = "ERROR";
        } else if (find(customers, account) == null) {
            result = "CUSTOMERS_NOT_FOUND";
        } else if (amount == null || value.compareTo(amount[0]) > 0) {
            result = "LAST_AMOUNT_NOT_ENOUGH";
        } else {
            amount[0] = amount[0].subtract(value);
            record(user, "تحويل", value, amount[0], form.getOrDefault("Note", "-") + " " + account);
            result = "DONE";
        }
        return amountSection(user, false) + "|" + result;
    }

    // ---- Helpers ----

    /** "tag:line@line..." or the not-found word when there is no line. */
    private static String section(String tag, String notFound, List<String> lines) {
        return lines.isEmpty() ? notFound : tag + ":" + String.join("@", lines);
    }

    /** The kept rows as comma lines, each from the given column on. */
    private static List<String> lines(List<String[]> rows, Predicate<String[]> keep, int from) {
        List<String> lines = new ArrayList<>();
        rows.stream().filter(keep).forEach(row -> lines.add(String.join(",", Arrays.copyOfRange(row, from, row.length))));
        return lines;
    }

    private static String[] find(List<String[]> rows, String id) {
        return id == null ? null : rows.stream().filter(row -> row[0].equals(id.trim())).findFirst().orElse(null);
    }

    /** "KEY:value,KEY:value" as a map; a value keeps any ':' after its first one. */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(",")) {
            String[] kv = pair.split(":", 2);
            if (kv.length == 2) {
                map.put(kv[0].trim(), kv[1]);
            }
        }
        return map;
    }

    /** A request's text made fit for a reply field. */
    private static String clean(String text) {
        String cleaned = text.replaceAll("[:,@|]", " ").trim();
        return cleaned.isEmpty() ? "-" : cleaned;
    }

    private static String number(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH.mm"));
    }
}
