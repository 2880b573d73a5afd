/*
 * A stand-in of the shop's REST server for the tests and the host program; it is not the real
 * server. It serves the data in stubs/shop-data.json on 127.0.0.1 and keeps users, SMS codes,
 * device tokens and orders in memory. Every call is "POST <base><name>" with a JSON body that
 * carries "appID"; every reply carries "success" and "errDescription". "GET payment/<id>" stands
 * in for the bank's payment page.
 */
package ru.dalnedor.otf.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    /** Calls that send a piece of the data: name, reply key ("" for its keys at top level), source. */
    private static final String[][] DATA_CALLS = {
            {"getAppColor", "colorScheme", "colorScheme"},
            {"getLaunchScreenImage", "", "launchScreen"},
            {"getControlSettingItems", "", "settings"},
            {"getLocalizationStrings", "localizations", "localization"},
            {"getCityList", "cities", "cities"},
            {"getMenuItems", "items", "categories"},
            {"getConstructorItems", "items", "constructors"},
            {"getStockItems", "items", "stocks"},
            {"getNavigationMenuItems", "menuItems", "menuItems"},
            {"getModList", "mods", "mods"},
            {"getModGroupsList", "modGroups", "modGroups"}};

    /** Calls that work for any appID, known project or not. */
    private static final Set<String> ANY_PROJECT = new HashSet<>(Arrays.asList("getStreets", "auth",
            "login", "setDeviceToken", "getUserInformation", "getDeliveryAddress", "setDeliveryAddress"));

    /** Every other call that needs more than the data. */
    private static final Set<String> CALLS = new HashSet<>(Arrays.asList("getPromoItems", "performOrder"));

    private final JsonObject data;
    private final JsonObject users;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> orders = new HashMap<>();
    private final Random random = new Random();
    private int nextOrderID = 1001;
    private int nextClient = 1;
    private JsonObject lastOrder;
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public ShopServer() {
        this(new File("stubs/shop-data.json"));
    }

    public ShopServer(File dataFile) {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = data.getAsJsonObject("users");
    }

    /** Binds 127.0.0.1 on a free port and returns the base URL, with a trailing slash. */
    public synchronized String start() {
        if (server != null) {
            throw new IllegalStateException("The server is already started");
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(digits(phone));
    }

    /** The bank's word that the order is paid. */
    public synchronized void markPaid(int orderID) {
        JsonObject order = orders.get(orderID);
        if (order == null) {
            throw new IllegalArgumentException("No order " + orderID);
        }
        order.addProperty("paid", true);
    }

    /** A copy of the last accepted order: "orderID", "total", "paid" and the received "body". */
    public synchronized JsonObject lastOrder() {
        return lastOrder == null ? null : lastOrder.deepCopy();
    }

    /** A copy of the user's addresses, or null for an unknown user. */
    public synchronized JsonArray addressesOf(String phone) {
        JsonObject user = user(phone);
        return user == null ? null : array(user, "addresses").deepCopy();
    }

    public synchronized String tokenOf(String clientID) {
        return tokens.get(clientID);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = exchange.getRequestMethod();
            JsonObject reply = method.equals("POST") ? call(path, readBody(exchange)) : null;
            if (reply != null) {
                send(exchange, 200, "application/json", reply.toString());
            } else if (method.equals("GET") && path.startsWith("payment/")) {
                paymentPage(exchange, path.substring("payment/".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Internal error: " + e);
        } finally {
            exchange.close();
        }
    }

    /** Answers one API call, or returns null when there is no such call. */
    private synchronized JsonObject call(String name, String text) {
        if (!CALLS.contains(name) && !ANY_PROJECT.contains(name) && dataCall(name) == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("errDescription", "");
        try {
            JsonElement parsed = JsonParser.parseString(text);
            require(parsed.isJsonObject(), "Некорректный запрос");
            JsonObject body = parsed.getAsJsonObject();
            JsonObject project = data.getAsJsonObject("projects").getAsJsonObject(str(body, "appID"));
            require(project != null || ANY_PROJECT.contains(name), "Проект не найден");
            answer(name, project, body, reply);
            return reply;
        } catch (JsonParseException | Refusal e) {
            JsonObject failure = new JsonObject();
            failure.addProperty("success", false);
            failure.addProperty("errDescription", e instanceof Refusal ? e.getMessage() : "Некорректный запрос");
            return failure;
        }
    }

    private void answer(String name, JsonObject project, JsonObject body, JsonObject reply) {
        String phone = str(body, "phone");
        switch (name) {
            case "getPromoItems":
                JsonArray promo = new JsonArray();
                for (JsonElement id : array(data, "promoItems")) {
                    JsonObject product = product(id.getAsInt());
                    if (product != null) {
                        promo.add(fromData(product));
                    }
                }
                reply.add("productItems", promo);
                break;
            case "getStreets":
                String query = str(body, "query").trim().toLowerCase(Locale.ROOT);
                JsonArray streets = new JsonArray();
                for (JsonElement street : array(data, "streets")) {
                    if (street.getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("name", street.getAsString());
                        streets.add(item);
                    }
                }
                reply.add("items", streets);
                break;
            case "auth":
                require(digits(phone).length() == 11, "Некорректный номер телефона");
                String code = String.format("%05d", random.nextInt(100000));
                codes.put(digits(phone), code);
                System.out.println("SMS code for +" + digits(phone) + ": " + code);
                break;
            case "login":
                String expected = codes.get(digits(phone));
                require(expected != null && expected.equals(str(body, "code").trim()), "Неверный код");
                if (user(phone) == null) {
                    JsonObject created = new JsonObject();
                    created.addProperty("name", "");
                    created.addProperty("bonuses", 0);
                    created.add("addresses", new JsonArray());
                    users.add(userKey(phone), created);
                }
                break;
            case "getUserInformation":
                JsonObject user = knownUser(phone);
                reply.addProperty("name", str(user, "name"));
                reply.addProperty("bonuses", intOf(user, "bonuses", 0));
                reply.addProperty("email", str(user, "email"));
                reply.addProperty("sex", str(user, "sex"));
                reply.addProperty("birthday", intOf(user, "birthday", 0));
                reply.addProperty("email_notification", false);
                break;
            case "getDeliveryAddress":
                JsonObject owner = user(phone);
                reply.add("addresses", owner == null ? new JsonArray() : array(owner, "addresses").deepCopy());
                break;
            case "setDeliveryAddress":
                knownUser(phone).add("addresses", array(body, "addresses").deepCopy());
                break;
            case "setDeviceToken":
                require(!str(body, "token").isEmpty(), "Пустой токен");
                String clientID = str(body, "clientID");
                if (!tokens.containsKey(clientID)) {
                    clientID = "client-" + nextClient++;
                }
                tokens.put(clientID, str(body, "token"));
                reply.addProperty("clientID", clientID);
                break;
            case "performOrder":
                performOrder(project, body, reply);
                break;
            default:
                String[] row = dataCall(name);
                JsonElement piece = project.has(row[2]) ? project.get(row[2]) : data.get(row[2]);
                if (row[1].isEmpty()) {
                    putAll(reply, piece.getAsJsonObject());
                } else {
                    reply.add(row[1], fromData(piece));
                }
        }
    }

    private static String[] dataCall(String name) {
        for (String[] row : DATA_CALLS) {
            if (row[0].equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** Checks the order, prices it, takes the bonuses and stores it. */
    private void performOrder(JsonObject project, JsonObject body, JsonObject reply) {
        require(!str(body, "name").trim().isEmpty(), "Не указано имя");
        String phone = digits(str(body, "phone"));
        require(phone.length() == 10 || phone.length() == 11, "Некорректный номер телефона");
        JsonArray lines = array(body, "productItems");
        require(lines.size() > 0, "Корзина пуста");
        double total = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            JsonObject product = product(intOf(line, "id", -1));
            require(product != null, "Товар не найден");
            int count = intOf(line, "count", 0);
            require(count >= 1, "Некорректное количество товара");
            double price = product.get("price").getAsDouble();
            for (JsonElement item : array(line, "modifiers")) {
                JsonObject modifier = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
                JsonObject mod = byId(array(data, "mods"), intOf(modifier, "id", -1));
                require(mod != null, "Модификатор не найден");
                int modCount = intOf(modifier, "count", 1);
                require(modCount >= 1, "Некорректное количество модификатора");
                price += mod.get("price").getAsDouble() * modCount;
            }
            total += price * count;
        }
        int way = intOf(body, "deliveryWayID", -1);
        require(way == 0 || way == 1, "Неизвестный способ получения");
        require(way == 1 || (!str(body, "street").trim().isEmpty() && !str(body, "house").trim().isEmpty()),
                "Не указан адрес доставки");
        int payment = intOf(body, "paymentTypeID", -1);
        require(array(project.getAsJsonObject("settings"), "paymentTypes").contains(new JsonPrimitive(payment)),
                "Способ оплаты недоступен");
        int bonuses = intOf(body, "bonuses", 0);
        JsonObject user = user(phone);
        require(bonuses >= 0, "Некорректное количество бонусов");
        require(bonuses == 0 || (user != null && intOf(user, "bonuses", 0) >= bonuses), "Недостаточно бонусов");
        require(bonuses <= total, "Бонусов больше суммы заказа");
        if (bonuses > 0) {
            user.addProperty("bonuses", intOf(user, "bonuses", 0) - bonuses);
        }
        total -= bonuses;

        int orderID = nextOrderID++;
        JsonObject order = new JsonObject();
        order.addProperty("orderID", orderID);
        order.add("total", number(total));
        order.addProperty("paid", false);
        order.add("body", body.deepCopy());
        orders.put(orderID, order);
        lastOrder = order;
        reply.addProperty("orderID", orderID);
        reply.add("totalPrice", number(total));
        reply.addProperty("urlOnlinePaymentSB", payment == 1 ? base + "payment/" + orderID : "");
    }

    /** The bank's page: "<id>" asks to pay, "<id>/success" is where a paid order lands. */
    private synchronized void paymentPage(HttpExchange exchange, String rest) throws IOException {
        String[] parts = rest.split("/", -1);
        JsonObject order = parts[0].matches("\\d{1,9}") ? orders.get(Integer.parseInt(parts[0])) : null;
        boolean success = parts.length == 2 && parts[1].equals("success");
        if (order == null || parts.length > 2 || (parts.length == 2 && !success)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        boolean paid = order.get("paid").getAsBoolean();
        if (paid != success) {
            exchange.getResponseHeaders().set("Location", base + "payment/" + parts[0] + (paid ? "/success" : ""));
            send(exchange, 302, "text/plain", "");
        } else {
            String title = "Заказ №" + parts[0] + (paid ? " оплачен" : " не оплачен");
            send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A copy of a piece of the data with every "/..." string put behind the base URL. */
    private JsonElement fromData(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(fromData(item));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            putAll(copy, element.getAsJsonObject());
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + element.getAsString().substring(1));
        }
        return element;
    }

    private void putAll(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            target.add(entry.getKey(), fromData(entry.getValue()));
        }
    }

    private JsonObject product(int id) {
        for (JsonElement category : array(data, "categories")) {
            JsonObject product = byId(array(category.getAsJsonObject(), "productItems"), id);
            if (product != null) {
                return product;
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (intOf(item.getAsJsonObject(), "id", -1) == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String phone) {
        JsonElement user = users.get(userKey(phone));
        return user != null && user.isJsonObject() ? user.getAsJsonObject() : null;
    }

    private JsonObject knownUser(String phone) {
        JsonObject user = user(phone);
        require(user != null, "Клиент не найден");
        return user;
    }

    /** The phone's digits; a 10-digit number gets the country code 7 in front. */
    private static String userKey(String phone) {
        String digits = digits(phone);
        return digits.length() == 10 ? "7" + digits : digits;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** The whole number under the key, or the fallback when it is absent or not a whole number. */
    private static int intOf(JsonObject object, String key, int fallback) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return fallback;
        }
        try {
            double number = value.getAsDouble();
            return number == Math.rint(number) ? (int) number : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static JsonPrimitive number(double value) {
        return value == Math.rint(value) ? new JsonPrimitive((long) value) : new JsonPrimitive(value);
    }

    /** Refuses the call with the message unless the condition holds. */
    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Refusal(message);
        }
    }

    /** A refused call: its message becomes the reply's errDescription. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }
}
