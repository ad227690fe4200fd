/*
 * Stand-in for the ticketing server (test code, not part of the app): the /order methods.
 * Seat schemes and free places, seat locks that fill the caller's cart, orders made from the cart
 * (with prices, states and e-ticket numbers) and the payment form.
 */
package ticketing;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static ticketing.Call.empty;
import static ticketing.Call.o;

final class OrderMethods {
    private OrderMethods() {
    }

    static void register(TicketingServer s) {
        s.on("/order", "performance", OrderMethods::performance);
        s.on("/order", "hall-image", OrderMethods::hallImage);
        s.on("/order", "free-places-html", c -> places(c, true));
        s.on("/order", "freeplaces", c -> places(c, false));
        s.on("/order", "lockplace", OrderMethods::lockplace);
        s.on("/order", "cart", OrderMethods::cart);
        s.on("/order", "deliveries", OrderMethods::deliveries);
        s.on("/order", "payments", c -> c.store.data.payments);
        s.on("/order", "cities", c -> c.store.data.cities);
        s.on("/order", "createorder", OrderMethods::createOrder);
        s.on("/order", "paymentform", OrderMethods::paymentForm);
        s.on("/order", "list", OrderMethods::list);
        s.on("/order", "detail", OrderMethods::detail);
    }

    private static Store.Perf perf(Call c) throws RpcError {
        Store.Perf p = c.store.perfById.get(c.str("id_performance"));
        if (p == null) throw RpcError.notFound("Мероприятие не найдено");
        return p;
    }

    /** The performance with its hall; sections is null when the hall has none. */
    private static Object performance(Call c) throws RpcError {
        Store.Perf p = perf(c);
        int[] prices = c.store.priceRange(c.store.layouts(p.hall));
        List<Object> sections = null;
        if (p.hall.sections != null) {
            sections = new ArrayList<>();
            for (Store.Section s : p.hall.sections) {
                Store.Layout l = c.store.layoutById.get((long) s.id);
                int[] range = c.store.priceRange(List.of(l));
                sections.add(o("id", s.id, "name", s.name, "min_price", range[0], "max_price", range[1],
                        "map", "<img src=\"" + c.server.link("img/hall-" + s.id + ".png") + "\">"));
            }
        }
        List<Object> others = new ArrayList<>();
        for (Store.Perf other : c.store.coming()) {
            if (other.show == p.show && other != p) others.add(o("id", other.id, "date", other.date));
        }
        return o("id", p.id, "date", p.date, "status", "active", "name", p.show.name, "hide_date", false,
                "min_price", prices[0], "max_price", prices[1],
                "building", o("id", p.building.id, "name", p.building.name, "address", p.building.address,
                        "short", p.building.short_name),
                "hall", o("id", p.hall.id, "name", p.hall.name, "comment", p.hall.comment),
                "allow_sections", p.hall.sections != null, "allow_eticket", p.schedule.eticket,
                "allow_tariffes", false, "sections", sections, "another_performances", others,
                "tariffs", c.store.data.tariffs);
    }

    /** The scheme picture of a hall without sections, or of a section (by its id). */
    private static Object hallImage(Call c) throws RpcError {
        Store.Layout l = c.store.layoutById.get(c.num("id_hall", -1));
        if (l == null) throw RpcError.notFound("Схема зала не найдена");
        return o("url", c.server.link("img/hall-" + l.id + ".png"), "width", l.width, "height", l.height,
                "place_width", l.placeWidth, "place_height", l.placeHeight);
    }

    /** The scheme a place request is about: the hall's, or the section's when the hall has them. */
    private static Store.Layout layout(Call c, Store.Perf p) throws RpcError {
        if (p.hall.sections == null) return c.store.layoutById.get(p.hall.id);
        long section = c.num("id_section", -1);
        for (Store.Section s : p.hall.sections) if (s.id == section) return c.store.layoutById.get(section);
        throw new RpcError(RpcError.INVALID, "Выберите сектор").field("id_section", "Выберите сектор");
    }

    /** Free places of the scheme; with html, one link per free place for the scheme page. */
    private static Object places(Call c, boolean withHtml) throws RpcError {
        Store.Perf p = perf(c);
        Store.Layout l = layout(c, p);
        List<Object> places = new ArrayList<>();
        Map<Store.Zone, Integer> free = new LinkedHashMap<>();
        StringBuilder html = new StringBuilder();
        for (Store.Place place : l.places) free.putIfAbsent(place.zone, 0);
        for (Store.Place place : l.places) {
            if (!c.store.isFree(p, place)) continue;
            free.put(place.zone, free.get(place.zone) + 1);
            places.add(o("id", place.id, "id_zone", place.zone.id, "price", place.zone.price,
                    "place", place.place, "place_metric", "место", "row", place.row, "row_metric", "ряд",
                    "id_hall", p.hall.id, "x", place.x, "y", place.y));
            html.append("<a id=\"pl").append(place.id).append("\" href=\"javascript:onplace('").append(place.id)
                    .append("')\" title=\"").append(fullName(place)).append(", ").append(place.zone.price).append(" ₽\"")
                    .append(" style=\"left:").append(place.x).append("px;top:").append(place.y)
                    .append("px;background-color:#").append(place.zone.color).append("\">")
                    .append("<span>").append(place.row).append("</span><span>").append(place.place).append("</span></a>");
        }
        List<Object> zones = new ArrayList<>();
        for (Map.Entry<Store.Zone, Integer> e : free.entrySet()) {
            Store.Zone z = e.getKey();
            zones.add(o("id", z.id, "name", z.name, "description", z.description, "color", z.color,
                    "count", e.getValue(), "price", String.valueOf(z.price)));
        }
        int[] range = c.store.priceRange(List.of(l));
        return o("min_price", range[0], "max_price", range[1], "html", withHtml ? html.toString() : null,
                "price_zones", zones, "places", places);
    }

    private static Object lockplace(Call c) throws RpcError {
        Store.Account a = c.user();
        Store.Perf p = perf(c);
        Store.Place place = c.store.placeById.get(c.num("id_place", -1));
        if (place == null || place.hall != p.hall) throw RpcError.notFound("Место не найдено");
        String key = Store.key(p, place);
        Store.Lock lock = c.store.locks.get(key);
        if (c.store.sold.containsKey(key) || lock != null && lock.userId != a.id)
            throw new RpcError(RpcError.CONFLICT, "Место уже занято").field("id_place", "Место уже занято");
        boolean isNew = lock == null;
        if (isNew) {
            lock = new Store.Lock();
            lock.perf = p;
            lock.place = place;
            lock.userId = a.id;
            c.store.locks.put(key, lock);
        }
        lock.time = System.currentTimeMillis();
        return o("id_tariff", defaultTariff(c), "new", isNew);
    }

    /** The caller's locked places, by performance id; renew starts their booking time again. */
    private static Object cart(Call c) throws RpcError {
        Store.Account a = c.user();
        Map<String, Object> cart = new LinkedHashMap<>();
        for (Map.Entry<Store.Perf, List<Store.Lock>> e : mine(c.store, a).entrySet()) {
            Store.Perf p = e.getKey();
            List<Object> places = new ArrayList<>();
            for (Store.Lock lock : e.getValue()) {
                if (c.bool("renew")) lock.time = System.currentTimeMillis();
                Store.Place place = lock.place;
                places.add(o("id_place", place.id, "sector", sector(place), "row", place.row, "place", place.place,
                        "id_tariff", defaultTariff(c), "tariff", tariffName(c), "price", place.zone.price,
                        "service_price", c.store.servicePrice(place.zone.price), "full_name", fullName(place),
                        "expired", false));
            }
            cart.put(p.id, o("date", p.date, "name", p.show.name, "id_performance", p.id,
                    "building_name", p.building.name, "thumb_url", c.server.link(p.show.thumb),
                    "places", places, "allow_tariffes", false));
        }
        return cart;
    }

    private static Map<Store.Perf, List<Store.Lock>> mine(Store store, Store.Account a) {
        Map<Store.Perf, List<Store.Lock>> result = new LinkedHashMap<>();
        for (Store.Lock lock : store.locks.values()) {
            if (lock.userId == a.id) result.computeIfAbsent(lock.perf, k -> new ArrayList<>()).add(lock);
        }
        return result;
    }

    /** Deliveries with a date to choose offer the next delivery_days days, from tomorrow. */
    private static Object deliveries(Call c) {
        List<Object> result = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Store.Delivery d : c.store.data.deliveries) {
            List<Object> times = null;
            if (d.delivery_days > 0) {
                times = new ArrayList<>();
                for (int i = 1; i <= d.delivery_days; i++) {
                    times.add(o("date", day.format(new Date(System.currentTimeMillis() + i * 24L * 3600 * 1000)),
                            "times", d.times));
                }
            }
            result.add(o("id", d.id, "name", d.name, "delivery_times", times, "description", d.description,
                    "base_cost", d.base_cost, "display", d.display, "payments", d.payments));
        }
        return result;
    }

    /** Which field of the order form each "display" entry of a delivery asks for. */
    private static final String[][] DISPLAY_FIELDS = {
            {"mobile_phone", "mobile_phone", "Укажите телефон"},
            {"additional_phone", "extra_phone", "Укажите доп. телефон"},
            {"city", "delivery_city", "Укажите город"},
            {"address", "delivery_street", "Укажите адрес"},
            {"delivery_date", "delivery_datetime", "Укажите дату доставки"},
            {"comment", "extra_info", "Напишите комментарий"}};

    /** Turns the caller's cart into an order after checking what its delivery requires. */
    private static Object createOrder(Call c) throws RpcError {
        Store store = c.store;
        Store.Account a = c.user();
        Map<Store.Perf, List<Store.Lock>> cart = mine(store, a);
        if (cart.isEmpty()) throw new RpcError(RpcError.INVALID, "Корзина пуста");
        JsonObject d = c.obj("data");
        if (!c.bool("accept_order_rule"))
            throw new RpcError(RpcError.INVALID, "Необходимо принять правила").field("accept_order_rule", "Необходимо принять правила");
        Store.Delivery delivery = null;
        for (Store.Delivery x : store.data.deliveries) if (String.valueOf(x.id).equals(Call.str(d, "delivery_type"))) delivery = x;
        if (delivery == null)
            throw new RpcError(RpcError.INVALID, "Выберите способ доставки").field("delivery_type", "Выберите способ доставки");
        Store.Payment payment = null;
        for (Store.Payment x : store.data.payments) {
            for (int allowed : delivery.payments) {
                if (x.id == allowed && String.valueOf(x.id).equals(Call.str(d, "payment_type"))) payment = x;
            }
        }
        if (payment == null)
            throw new RpcError(RpcError.INVALID, "Способ оплаты недоступен для этой доставки").field("payment_type", "Способ оплаты недоступен для этой доставки");

        Map<String, String> missing = new LinkedHashMap<>();
        if (empty(Call.str(d, "first_name"))) missing.put("first_name", "Укажите имя");
        if (empty(Call.str(d, "last_name"))) missing.put("last_name", "Укажите фамилию");
        if (empty(Call.str(d, "email"))) missing.put("email", "Укажите e-mail");
        Store.City city = null;
        for (Store.City x : store.data.cities) if (String.valueOf(x.id).equals(Call.str(d, "delivery_city"))) city = x;
        for (String[] field : DISPLAY_FIELDS) {
            if (!"need".equals(delivery.display.get(field[0]))) continue;
            if (field[1].equals("delivery_city") ? city == null : empty(Call.str(d, field[1]))) missing.put(field[1], field[2]);
        }
        if ("third_party".equals(Call.str(d, "recipient_type"))) {
            if (empty(Call.str(d, "recipient_first_name"))) missing.put("recipient_first_name", "Укажите имя получателя");
            if (empty(Call.str(d, "recipient_last_name"))) missing.put("recipient_last_name", "Укажите фамилию получателя");
            if (empty(Call.str(d, "recipient_passport_number"))) missing.put("recipient_passport_number", "Укажите паспорт получателя");
        }
        if (!missing.isEmpty()) {
            RpcError error = new RpcError(RpcError.INVALID, String.join("; ", missing.values()));
            missing.forEach(error::field);
            throw error;
        }
        if ("no".equals(delivery.display.get("city"))) city = null;

        Store.Order order = new Store.Order();
        order.id = store.nextOrderId++;
        order.userId = a.id;
        order.created = new Date();
        double ticketsSum = 0, service = 0;
        int count = 0;
        Date first = null;
        List<Object> tickets = new ArrayList<>();
        StringBuilder etickets = new StringBuilder();
        for (Map.Entry<Store.Perf, List<Store.Lock>> e : cart.entrySet()) {
            Store.Perf p = e.getKey();
            List<Object> places = new ArrayList<>();
            for (Store.Lock lock : e.getValue()) {
                Store.Place place = lock.place;
                int price = place.zone.price, servicePrice = store.servicePrice(price);
                String number = delivery.is_eticket ? store.eticketNumber() : null;
                places.add(o("id_place", place.id, "sector", sector(place), "row", Integer.parseInt(place.row),
                        "place", Integer.parseInt(place.place), "id_tariff", String.valueOf(defaultTariff(c)),
                        "tariff_name", tariffName(c), "price", (double) price, "service_price", (double) servicePrice,
                        "eticket_number", number, "full_name", fullName(place)));
                if (number != null) etickets.append(p.show.name).append(", ").append(fullName(place)).append(": ").append(number).append("\n");
                ticketsSum += price;
                service += servicePrice;
                count++;
                store.locks.remove(Store.key(p, place));
                store.sold.put(Store.key(p, place), order.id);
            }
            if (first == null || p.date.before(first)) first = p.date;
            tickets.add(o("thumb_url", c.server.link(p.show.thumb), "name", p.show.name, "date", p.date,
                    "building_name", p.building.name, "id_performance", p.id, "places", places));
        }
        // a chosen city's cost is the whole delivery cost, as the app shows it
        double deliveryCost = city == null ? delivery.base_cost : Integer.parseInt(city.cost);
        order.expire = new Date(Math.min(order.created.getTime() + 24L * 3600 * 1000, first.getTime()));
        List<String> address = new ArrayList<>();
        for (String part : new String[]{"delivery_street", "delivery_house", "delivery_housing", "delivery_room", "delivery_office"}) {
            if (!empty(Call.str(d, part))) address.add(Call.str(d, part));
        }
        String when = Call.str(d, "delivery_datetime");
        // the archive screens show these two as they come
        SimpleDateFormat shown = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        String buyer = String.join(" ", nonEmpty(Call.str(d, "last_name"), Call.str(d, "first_name"), Call.str(d, "middle_name")));
        order.detail = o("tickets_count", String.valueOf(count), "id", order.id,
                "created_at", shown.format(order.created), "expire_time", shown.format(order.expire),
                "price", o("tickets", ticketsSum, "delivery", deliveryCost, "payed", 0.0,
                        "to_pay", ticketsSum + service + deliveryCost, "service", service),
                "state", null, "tickets", tickets, "payment", payment,
                "delivery", o("id", delivery.id, "name", delivery.name, "description", delivery.description,
                        "date_from", empty(when) ? null : when.replaceFirst("^@", "").replace("@@", " - ").replace("@", " "),
                        "city", city == null ? null : city.name,
                        "address1", address.isEmpty() ? null : String.join(", ", address), "is_eticket", delivery.is_eticket),
                "client", o("client_name", buyer, "ticket_count", count, "phone_mobile", Call.str(d, "mobile_phone"),
                        "phone_second", Call.str(d, "extra_phone")),
                "comment", Call.str(d, "extra_info"));
        store.orders.put(order.id, order);
        c.server.mail(Call.str(d, "email"), "Заказ №" + order.id, "Заказ №" + order.id + " оформлен: билетов " + count
                + ", к оплате " + Math.round(ticketsSum + service + deliveryCost) + " ₽."
                + (etickets.length() > 0 ? "\nЭлектронные билеты:\n" + etickets : ""));
        return o("id_order", order.id);
    }

    private static Store.Order order(Call c) throws RpcError {
        Store.Account a = c.user();
        Store.Order order = c.store.orders.get(c.num("id_order", -1));
        if (order == null || order.userId != a.id) throw RpcError.notFound("Заказ не найден");
        return order;
    }

    /**
     * The form that sends the order to the bank (the server's billing page). It is left open:
     * the app closes it with its own "</form>".
     */
    private static Object paymentForm(Call c) throws RpcError {
        Store.Order order = order(c);
        if (order.state != Store.ACTIVE) throw new RpcError(RpcError.INVALID, "Заказ не ожидает оплаты");
        long amount = Math.round((Double) ((Map<?, ?>) order.detail.get("price")).get("to_pay"));
        return "<form method=\"post\" action=\"" + c.server.link("billing/pay") + "\">"
                + "<input type=\"hidden\" name=\"id_order\" value=\"" + order.id + "\">"
                + "<input type=\"hidden\" name=\"amount\" value=\"" + amount + "\">"
                + "<p>Заказ №" + order.id + ", к оплате " + amount + " ₽</p>"
                + "<input type=\"submit\" value=\"Перейти к оплате\">";
    }

    /** The caller's orders, newest first, by state ("active", "done", "cancel", "all") and dates. */
    private static Object list(Call c) throws RpcError {
        Store.Account a = c.user();
        String state = c.str("state");
        Date from = Call.date(c.params, "date"), to = Call.date(c.params, "end");
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order order : c.store.orders.values()) {
            if (order.userId != a.id) continue;
            if ("active".equals(state) && order.state != Store.ACTIVE || "done".equals(state) && order.state != Store.DONE
                    || "cancel".equals(state) && order.state != Store.CANCELLED) continue;
            if (from != null && order.created.before(from) || to != null && order.created.after(to)) continue;
            found.add(0, order);
        }
        int offset = (int) Math.max(0, c.num("offset", 0)), limit = (int) Math.max(0, c.num("limit", found.size()));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + limit; i++) page.add(detail(found.get(i)));
        return page;
    }

    private static Object detail(Call c) throws RpcError {
        return detail(order(c));
    }

    private static Map<String, Object> detail(Store.Order order) {
        String[] texts = {null, "Ожидает оплаты", "Оплачен", "Отменён"};
        order.detail.put("state", o("code", order.state, "text", texts[order.state]));
        return order.detail;
    }

    private static long defaultTariff(Call c) {
        for (Map<String, Object> t : c.store.data.tariffs) if (Boolean.TRUE.equals(t.get("default"))) return Long.parseLong((String) t.get("id"));
        return Long.parseLong((String) c.store.data.tariffs.get(0).get("id"));
    }

    private static String tariffName(Call c) {
        for (Map<String, Object> t : c.store.data.tariffs) if (Long.parseLong((String) t.get("id")) == defaultTariff(c)) return (String) t.get("name");
        return null;
    }

    private static String sector(Store.Place place) {
        return place.section != null ? place.section.name : place.zone.name;
    }

    private static String fullName(Store.Place place) {
        return sector(place) + ", ряд " + place.row + ", место " + place.place;
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> result = new ArrayList<>();
        for (String part : parts) if (!empty(part)) result.add(part);
        return result;
    }
}
