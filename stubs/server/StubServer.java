// Stands in for the app's server, the one network/ApiService speaks to: a small working replacement
// on 127.0.0.1 that keeps drivers, SMS codes, tokens, orders, fares, balances, withdrawals and
// transactions in memory and answers from them. The routes under /stub/ act for passengers and the
// operator; tests and tries call them, the app never does.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

public class StubServer {

    static class Driver {
        String driverNo, phone, name, carNo, password, alipay, duty = "OFFLINE";
        long balance;
        Double lat, lon;
    }

    /** What belongs to one driver; transient, so Gson leaves the driver out. */
    static class Owned { transient Driver driver; }

    /** Status 0 pending, 1 dispatched, 2 at pick-up, 3 aboard, 4 trip end, 5 to pay, 6 paid, 9 cancelled. */
    static class Order extends Owned {
        String orderNo, passengerPhone, startAddr, endAddr, tripStartAddr, tripEndAddr, payAddr;
        double startLat, startLon, endLat, endLon;
        Double tsLat, tsLon, teLat, teLon;
        long publish, tripStart, tripStop, roadFare, parkingFare, highSpeedFee, paid;
        int status;
        Integer distance;
    }

    /** Sent as it is: WithDrawDetailBean, and the withdrawal rows of ListBean. */
    static class Withdrawal extends Owned {
        String withdrawNo, status = "PROCESSING", statusShow = "处理中", remark, withdrawAccount, withdrawTypeShow = "支付宝";
        Long applyTime, withdrawTime, arrivalTime;
        long funds;
    }

    /** Sent as it is: TransactionsListBean; typeId "1" in, "2" out. */
    static class Txn extends Owned {
        String sourceType, typeId, produceAt, transactionsNo, sourceNo;
        long funds;
    }

    /** A refusal: code and msg in the body (HTTP 200), except 401 and 404 which are HTTP statuses too. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Html {
        final String text;
        Html(String text) { this.text = text; }
    }

    /** One request: query, JSON body, last path segment (for routes ending in *), token and its driver. */
    class Call {
        final HttpExchange x;
        final Map<String, String> query = new HashMap<>();
        final JsonElement body;
        final String token;
        String tail;
        Driver me;

        Call(HttpExchange x) throws IOException {
            this.x = x;
            token = x.getRequestHeaders().getFirst("Authorization");
            String raw = x.getRequestURI().getRawQuery(), text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String p : raw == null ? new String[0] : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
            body = text.isBlank() ? JsonNull.INSTANCE : gson.fromJson(text, JsonElement.class);
        }

        String q(String k) { return query.get(k); }

        String s(String k) {
            JsonElement e = body.isJsonObject() ? body.getAsJsonObject().get(k) : null;
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Double d(String k) {
            String v = s(k);
            return v == null || v.isEmpty() ? null : Double.valueOf(v);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, Driver> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<String>> inbox = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    private final List<Txn> txns = new ArrayList<>();
    /** Fare rule (cents, metres, minutes), customer phone and the two protocol pages; POST /stub/settings changes them. */
    private final JsonObject settings = gson.fromJson("{startFare:1000, startMile:3000, startMinute:10, pricePerKm:200,"
            + " pricePerMinute:50, customerPhone:'400-000-0000', cooperationProtocol:'<h1>司机端用户协议</h1>',"
            + " privacyProtocol:'<h1>隐私政策</h1>'}", JsonObject.class);
    private long seq = 1000;
    private HttpServer server;

    private StubServer() {
        String v = "v1/drv/";
        // The app's routes; the open ones need no token.
        open("GET " + v + "login/send_sms_code", c -> sendSms(c.q("phone")));
        open("POST " + v + "login/by_sms_code", this::loginBySms);
        open("POST " + v + "login/by_password", this::loginByPassword);
        open("GET " + v + "homeConfig", c -> map("customerPhone", setting("customerPhone"),
                "cooperationProtocol", baseUrl() + "stub/protocol/cooperationProtocol", "privacyProtocol", baseUrl() + "stub/protocol/privacyProtocol"));
        route("POST " + v + "login/set_password", c -> { c.me.password = c.q("password"); return null; });
        route("POST " + v + "login/out", c -> { tokens.remove(c.token); return null; });
        route("POST " + v + "login/die", c -> { drivers.remove(c.me.phone); tokens.values().removeIf(d -> d == c.me); return null; });
        route("POST " + v + "location", this::location);
        route("POST " + v + "car_report", this::carReport);
        route("POST " + v + "dispatch/new_order", c -> dispatch(c.me));
        route("GET " + v + "homepage", c -> driverInfo(c.me));
        route("GET " + v + "getDriver", c -> driverInfo(c.me));
        route("GET " + v + "orders/servingOrderDetail", c -> serving(c.me) == null ? null : orderBean(serving(c.me)));
        route("GET " + v + "orders", c -> page(mine(orders.values(), c.me), c, this::listBean));
        route("GET " + v + "orders/orderFee/*", c -> bill(myOrder(c, c.tail)));
        route("POST " + v + "orders/submitOtherFee", this::submitOtherFee);
        route("POST " + v + "orders/updateOrderStatus", this::updateOrderStatus);
        route("POST " + v + "orders/cancelOrder", c -> cancel(myOrder(c, c.s("orderNo"))));
        route("GET " + v + "accounts/real", c -> map("driverNo", c.me.driverNo, "alipayNo", c.me.alipay,
                "alipayRealName", c.me.name, "remainingFunds", s(c.me.balance)));
        route("POST " + v + "accounts/alipay/binding", this::bindAlipay);
        route("GET " + v + "accounts/transactions", c -> page(mine(txns, c.me), c, t -> t));
        route("POST " + v + "withdraw/apply", this::withdraw);
        route("GET " + v + "withdraw/page", c -> page(mine(withdrawals.values(), c.me), c, w -> w));
        route("GET " + v + "withdraw/details/*", c -> {
            Withdrawal w = withdrawals.get(c.tail);
            if (w == null || w.driver != c.me) throw new Fail(1, "无此提现记录");
            return w;
        });
        // What passengers and the operator do.
        open("POST stub/driver", this::createDriver);
        open("GET stub/driver", c -> driverView(driver(c.q("phone"))));
        open("POST stub/order", this::placeOrder);
        open("GET stub/order", c -> orderView(order(c.q("orderNo"))));
        open("POST stub/pay", c -> pay(order(c.s("orderNo"))));
        open("POST stub/cancel", c -> cancel(order(c.s("orderNo"))));
        open("POST stub/withdraw", this::settle);
        open("GET stub/sms", c -> inbox.getOrDefault(c.q("phone"), List.of()));
        open("GET stub/settings", c -> settings);
        open("POST stub/settings", c -> {
            c.body.getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
            return settings;
        });
        open("GET stub/protocol/*", c -> new Html(setting(c.tail)));
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    private void route(String key, Function<Call, Object> f) { routes.put(key, f); }

    private void open(String key, Function<Call, Object> f) { routes.put(key, f); open.add(key); }

    /** Runs on the server's one dispatcher thread, so requests never overlap. */
    private void handle(HttpExchange x) throws IOException {
        int http = 200;
        Object out;
        try {
            String path = x.getRequestURI().getPath().substring(1), key = x.getRequestMethod() + " " + path;
            Call c = new Call(x);
            if (!routes.containsKey(key)) {
                c.tail = path.substring(path.lastIndexOf('/') + 1);
                key = key.substring(0, key.lastIndexOf('/') + 1) + "*";
            }
            Function<Call, Object> f = routes.get(key);
            if (f == null) throw new Fail(404, "no route " + path);
            if (!open.contains(key) && (c.me = tokens.get(c.token)) == null) throw new Fail(401, "未登录");
            Object data = f.apply(c);
            if (data instanceof Html) {
                send(x, 200, "text/html", ((Html) data).text);
                return;
            }
            out = map("success", true, "code", 0, "msg", "ok", "data", data);
        } catch (Fail e) {
            http = e.code == 401 || e.code == 404 ? e.code : 200;
            out = map("success", false, "code", e.code, "msg", e.getMessage());
        } catch (RuntimeException e) {
            out = map("success", false, "code", 400, "msg", String.valueOf(e));
        }
        send(x, http, "application/json", gson.toJson(out));
    }

    private void send(HttpExchange x, int http, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(http, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    // ---- drivers, codes and tokens

    private Object sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        inbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(code);
        return null;
    }

    /** The last code sent to the phone, once; a phone the server does not know yet becomes a new driver. */
    private Object loginBySms(Call c) {
        String phone = c.s("phone"), code = c.s("smsCode");
        if (code == null || !code.equals(codes.get(phone))) throw new Fail(1, "验证码错误");
        codes.remove(phone);
        return login(c, drivers.containsKey(phone) ? drivers.get(phone) : newDriver(phone));
    }

    private Object loginByPassword(Call c) {
        Driver d = drivers.get(c.s("phone"));
        if (d == null || d.password == null || !d.password.equals(c.s("password"))) throw new Fail(1, "手机号或密码错误");
        return login(c, d);
    }

    private Object login(Call c, Driver d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d);
        c.x.getResponseHeaders().set("Authorization", token);
        return null;
    }

    private Driver newDriver(String phone) {
        Driver d = new Driver();
        d.driverNo = next("D");
        d.phone = phone;
        drivers.put(phone, d);
        return d;
    }

    private Object createDriver(Call c) {
        String phone = c.s("phone");
        if (phone == null || drivers.containsKey(phone)) throw new Fail(1, "手机号为空或已注册");
        Driver d = newDriver(phone);
        d.name = c.s("name");
        d.carNo = c.s("carNo");
        d.password = c.s("password");
        d.alipay = c.s("alipay");
        return driverView(d);
    }

    private Object location(Call c) {
        JsonArray points = c.body.getAsJsonArray();
        if (points.size() > 0) {
            JsonObject p = points.get(points.size() - 1).getAsJsonObject();
            c.me.lat = p.get("latitude").getAsDouble();
            c.me.lon = p.get("longitude").getAsDouble();
        }
        return null;
    }

    private Object carReport(Call c) {
        c.me.duty = c.s("reportType");
        if (c.d("lat") != null && c.d("lon") != null) {
            c.me.lat = c.d("lat");
            c.me.lon = c.d("lon");
        }
        return null;
    }

    private Object bindAlipay(Call c) {
        String account = c.s("alipayLoginId");
        if (account == null || account.isBlank()) return false;
        c.me.alipay = account;
        return true;
    }

    private Map<String, Object> driverInfo(Driver d) {
        long count = 0, sum = 0;
        for (Order o : mine(orders.values(), d)) if (o.status == 6) { count++; sum += o.paid; }
        return map("driverNo", d.driverNo, "name", d.name, "carNo", d.carNo, "orderCount", s(count), "sumFee", s(sum));
    }

    private Map<String, Object> driverView(Driver d) {
        return map("driverNo", d.driverNo, "phone", d.phone, "name", d.name, "carNo", d.carNo, "alipay", d.alipay,
                "duty", d.duty, "balance", d.balance, "lat", d.lat, "lon", d.lon);
    }

    private Driver driver(String phone) {
        Driver d = drivers.get(phone);
        if (d == null) throw new Fail(1, "无此司机");
        return d;
    }

    // ---- orders

    private Object placeOrder(Call c) {
        Order o = new Order();
        o.orderNo = next("O");
        o.passengerPhone = c.s("passengerPhone");
        o.startLat = c.d("startLat");
        o.startLon = c.d("startLon");
        o.startAddr = c.s("startAddr");
        o.endLat = c.d("endLat");
        o.endLon = c.d("endLon");
        o.endAddr = c.s("endAddr");
        o.publish = System.currentTimeMillis();
        orders.put(o.orderNo, o);
        return orderView(o);
    }

    /** ONLINE, placed (a known position) and with no order in progress. */
    private boolean free(Driver d) { return "ONLINE".equals(d.duty) && d.lat != null && serving(d) == null; }

    private Order serving(Driver d) {
        for (Order o : mine(orders.values(), d)) if (o.status >= 1 && o.status <= 4) return o;
        return null;
    }

    /** Oldest pending order first, each to its nearest free driver; answers the one that falls to the polling driver. */
    private Object dispatch(Driver me) {
        if (!free(me)) return null;
        Set<Driver> taken = new HashSet<>();
        for (Order o : orders.values()) {
            if (o.status != 0) continue;
            Driver best = null;
            for (Driver d : drivers.values())
                if (free(d) && !taken.contains(d) && (best == null || metres(d.lat, d.lon, o.startLat, o.startLon) < metres(best.lat, best.lon, o.startLat, o.startLon))) best = d;
            if (best == me) {
                o.driver = me;
                o.status = 1;
                o.distance = (int) Math.round(metres(me.lat, me.lon, o.startLat, o.startLon));
                return orderBean(o);
            }
            if (best != null) taken.add(best);
        }
        return null;
    }

    private Order order(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new Fail(1, "无此订单");
        return o;
    }

    private Order myOrder(Call c, String orderNo) {
        Order o = order(orderNo);
        if (o.driver != c.me) throw new Fail(1, "无此订单");
        return o;
    }

    /** Forward one step at a time: 1 to 2 (at pick-up), 2 to 3 (trip start), 3 to 4 (trip end); the current status again changes nothing. */
    private Object updateOrderStatus(Call c) {
        Order o = myOrder(c, c.s("orderNo"));
        int to = Integer.parseInt(c.s("orderStatus"));
        if (to == o.status && to >= 2 && to <= 4) return s(to);
        if (to < 2 || to > 4 || to != o.status + 1) throw new Fail(1, "订单状态不能从" + o.status + "变为" + to);
        o.status = to;
        if (to == 3) {
            o.tripStart = at(c.s("tripStartTime"));
            o.tsLat = or(c.d("tripStartLat"), o.startLat);
            o.tsLon = or(c.d("tripStartLon"), o.startLon);
            o.tripStartAddr = c.s("tripStartAddr");
        } else if (to == 4) {
            o.tripStop = at(c.s("tripStopTime"));
            o.teLat = or(c.d("tripEndLat"), o.endLat);
            o.teLon = or(c.d("tripEndLon"), o.endLon);
            o.tripEndAddr = c.s("tripEndAddr");
        }
        return s(to);
    }

    /** Not yet under way (pending, dispatched or at pick-up): cancelled; else false. */
    private boolean cancel(Order o) {
        if (o.status > 2) return false;
        o.status = 9;
        return true;
    }

    /** The extra fees (cents) of an ended trip; it then waits for payment. */
    private Object submitOtherFee(Call c) {
        Order o = myOrder(c, c.s("orderNo"));
        if (o.status != 4 && o.status != 5) throw new Fail(1, "订单不在结算中");
        o.roadFare = Math.round(or(c.d("roadFare"), 0));
        o.parkingFare = Math.round(or(c.d("parkingFare"), 0));
        o.highSpeedFee = Math.round(or(c.d("highSpeedFee"), 0));
        o.payAddr = c.s("driverPayRequestAddr");
        o.status = 5;
        return true;
    }

    private Object pay(Order o) {
        if (o.status != 4 && o.status != 5) throw new Fail(1, "订单不可支付");
        o.paid = amount(o);
        o.status = 6;
        o.driver.balance += o.paid;
        txn(o.driver, "1", "ORDER", o.paid, o.orderNo);
        return orderView(o);
    }

    /** NowBillBean: the fare rule over the trip's haversine distance and whole minutes, plus the extra fees. */
    private Map<String, Object> bill(Order o) {
        long mile = 0, minutes = o.tripStart == 0 ? 0 : ((o.tripStop != 0 ? o.tripStop : System.currentTimeMillis()) - o.tripStart) / 60000;
        if (o.tsLat != null) {
            boolean ended = o.teLat != null;
            mile = Math.round(metres(o.tsLat, o.tsLon, ended ? o.teLat : o.driver.lat, ended ? o.teLon : o.driver.lon));
        }
        long calcMile = Math.max(0, mile - fare("startMile")), calcMinute = Math.max(0, minutes - fare("startMinute"));
        long mileageFare = Math.round(calcMile * fare("pricePerKm") / 1000.0), timeFare = calcMinute * fare("pricePerMinute");
        long total = fare("startFare") + mileageFare + timeFare + o.roadFare + o.parkingFare + o.highSpeedFee;
        return map("orderNo", o.orderNo, "orderStatus", s(o.status), "startFare", s(fare("startFare")),
                "startMile", s(fare("startMile")), "startMinute", s(fare("startMinute")), "tripMileage", s(mile),
                "totalMile", s(mile), "calculateMile", s(calcMile), "mileageFare", s(mileageFare), "totalMinute", s(minutes),
                "tripTime", s(minutes), "calculateMinute", s(calcMinute), "timeFare", s(timeFare), "roadFare", s(o.roadFare),
                "parkingFare", s(o.parkingFare), "highSpeedFee", s(o.highSpeedFee), "totalAmount", s(total), "driverTotalAmount", s(total));
    }

    private long amount(Order o) { return o.status == 6 ? o.paid : Long.parseLong((String) bill(o).get("totalAmount")); }

    private Long ended(Order o) { return o.status >= 4 && o.status != 9 ? amount(o) : null; }

    /** OrderStatusBean. */
    private Map<String, Object> orderBean(Order o) {
        return map("orderNo", o.orderNo, "orderStatus", s(o.status), "startAddr", o.startAddr, "endAddr", o.endAddr,
                "startLat", s(o.startLat), "startLon", s(o.startLon), "endLat", s(o.endLat), "endLon", s(o.endLon),
                "tripStartLat", s(o.tsLat), "tripStartLon", s(o.tsLon), "tripStartTime", time(o.tripStart),
                "tripEndLat", s(o.teLat), "tripEndLon", s(o.teLon), "tripStopTime", time(o.tripStop), "tripEndAddr", o.tripEndAddr,
                "passengerPhone", o.passengerPhone, "passengerPhoneLast", o.passengerPhone.substring(Math.max(0, o.passengerPhone.length() - 4)),
                "callingNo", o.passengerPhone, "publishOrderTime", time(o.publish), "distance", s(o.distance), "totalAmount", s(ended(o)));
    }

    /** The order rows of ListBean. */
    private Map<String, Object> listBean(Order o) {
        return map("orderNo", o.orderNo, "orderStatus", s(o.status), "publishOrderTime", time(o.publish), "startAddr", o.startAddr,
                "endAddr", o.endAddr, "tripEndAddr", o.tripEndAddr, "driverPayRequestAddr", o.payAddr, "totalAmount", ended(o));
    }

    private Map<String, Object> orderView(Order o) {
        Map<String, Object> m = orderBean(o);
        m.put("driverPhone", o.driver == null ? null : o.driver.phone);
        return m;
    }

    // ---- money

    /** Whole cents, above 0, at most the balance, to the bound Alipay account; answers the withdrawal's number. */
    private Object withdraw(Call c) {
        String f = c.s("funds");
        if (f == null || !f.matches("\\d{1,15}")) throw new Fail(1, "提现金额须为整分");
        long funds = Long.parseLong(f);
        if (funds <= 0) throw new Fail(1, "提现金额须大于0");
        if (funds > c.me.balance) throw new Fail(1, "余额不足");
        if (c.me.alipay == null) throw new Fail(1, "未绑定支付宝");
        c.me.balance -= funds;
        Withdrawal w = new Withdrawal();
        w.driver = c.me;
        w.withdrawNo = next("W");
        w.funds = funds;
        w.withdrawAccount = c.me.alipay;
        w.applyTime = w.withdrawTime = System.currentTimeMillis();
        withdrawals.put(w.withdrawNo, w);
        txn(c.me, "2", "WITHDRAW", funds, w.withdrawNo);
        return w.withdrawNo;
    }

    /** SUCCESS, or ERROR which gives the money back; arrivalTime (epoch millis) defaults to now. */
    private Object settle(Call c) {
        Withdrawal w = withdrawals.get(c.s("withdrawNo"));
        String status = c.s("status"), arrival = c.s("arrivalTime");
        if (w == null || !"PROCESSING".equals(w.status)) throw new Fail(1, "无此待处理提现");
        if ("ERROR".equals(status)) {
            w.driver.balance += w.funds;
            txn(w.driver, "1", "WITHDRAW_REFUND", w.funds, w.withdrawNo);
        } else if (!"SUCCESS".equals(status)) throw new Fail(1, "status 须为 SUCCESS 或 ERROR");
        w.status = status;
        w.statusShow = "SUCCESS".equals(status) ? "提现成功" : "提现失败";
        w.arrivalTime = arrival == null ? System.currentTimeMillis() : Long.parseLong(arrival);
        w.remark = c.s("remark");
        return w;
    }

    private void txn(Driver d, String typeId, String sourceType, long funds, String sourceNo) {
        Txn t = new Txn();
        t.driver = d;
        t.typeId = typeId;
        t.sourceType = sourceType;
        t.funds = funds;
        t.sourceNo = sourceNo;
        t.transactionsNo = next("T");
        t.produceAt = time(System.currentTimeMillis());
        txns.add(t);
    }

    // ---- helpers

    /** Newest first, 10 a page; pageNum answers the page asked for, pages the number of pages (0 when there is nothing). */
    private <T> Map<String, Object> page(List<T> all, Call c, Function<T, Object> row) {
        int pages = (all.size() + 9) / 10, pageNum = Integer.parseInt(c.q("pageNum")), from = Math.max(0, pageNum - 1) * 10;
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1 - from; i >= 0 && list.size() < 10; i--) list.add(row.apply(all.get(i)));
        return map("total", all.size(), "pageNum", pageNum, "pageSize", 10, "pages", pages, "list", list);
    }

    private <T extends Owned> List<T> mine(Collection<T> all, Driver d) {
        List<T> list = new ArrayList<>();
        for (T t : all) if (t.driver == d) list.add(t);
        return list;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private String setting(String key) { return settings.get(key).getAsString(); }

    private long fare(String key) { return settings.get(key).getAsLong(); }

    private String next(String prefix) { return prefix + (++seq); }

    private String time(long t) { return t == 0 ? null : fmt.format(new Date(t)); }

    private long at(String text) {
        try {
            return text == null ? System.currentTimeMillis() : fmt.parse(text).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "时间格式须为 yyyy-MM-dd HH:mm:ss");
        }
    }

    private static double or(Double v, double fallback) { return v == null ? fallback : v; }

    private static String s(Object o) { return o == null ? null : String.valueOf(o); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
