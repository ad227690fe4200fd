/*
 * Stand-in for the ticketing server (test code, not part of the app): its data and state.
 * The catalogue comes from data.json; accounts, tokens, seat locks and orders live in memory.
 */
package ticketing;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** Seat locks last as long as the app's booking timer (LockPlaceTimer.CODE_VALID_TIME). */
    static final long LOCK_MILLIS = 20 * 60 * 1000L;

    // ---- the data file ----

    static final class Data {
        List<Account> accounts = new ArrayList<>();
        List<Category> categories;
        List<Ref> districts, metro;
        List<Building> buildings;
        List<Hall> halls;
        List<Show> shows;
        List<Schedule> schedule;
        List<Delivery> deliveries;
        List<Payment> payments;
        List<City> cities;
        List<Page> pages;
        List<Promo> promos;
        List<Office> offices;
        List<Map<String, Object>> tariffs;
        int service_percent;
        String support_email;
    }

    static final class Account {
        long id;
        String email, password, first_name, middle_name, last_name, birth_date, gender, workplace;
        boolean active = true;
        String code, social, push_token;
    }

    static final class Category {
        String id, title, alias;
        List<Category> childes;
    }

    static final class Ref {
        String id, title;
    }

    static final class Building {
        String id, name;
        @SerializedName("short")
        String short_name;
        String route, address, description, thumb, district, metro, status;
        List<String> images;
        double latitude, longitude;
    }

    static final class Zone {
        long id;
        String name, description, color;
        int price;
    }

    static final class Row {
        String row;
        long zone;
        int seats;
    }

    static final class Section {
        int id;
        String name;
        List<Row> rows;
    }

    static final class Hall {
        long id;
        String name, comment, building;
        int place_width, place_height;
        List<Zone> zones;
        List<Row> rows;
        List<Section> sections;
    }

    static final class Comment {
        String id, text, user_name;
        int days_ago;
    }

    static final class Show {
        String id, name, annotation, description, actors, director, author, seo_text,
                important_information, thumb, status;
        int age_restriction, duration;
        float votes_average;
        List<String> categories;
        List<Comment> comments;
    }

    /** Performances of a show: on each listed day (offset from today) at each time (local). */
    static final class Schedule {
        int id;
        String show, days, notice;
        long hall;
        List<String> times;
        boolean premiere, tour, eticket, eticket_only, recommended;
    }

    static final class Delivery {
        int id;
        String name, description;
        int base_cost, delivery_days;
        boolean is_eticket;
        Map<String, String> display;
        int[] payments;
        List<Map<String, String>> times;
    }

    static final class Payment {
        int id;
        String name, description;
        boolean online_pay, third_person;
    }

    static final class City {
        long id;
        String name, cost;
    }

    static final class Page {
        String name, title, content;
    }

    static final class Promo {
        long id;
        String title, short_description;
        int start_day, end_day;
    }

    static final class Office {
        String id, title, address, work_hours, metro_id, district_id, office_number, hot_to_find;
        double latitude, longitude;
    }

    // ---- what the data turns into at start ----

    /** A seat: in a hall without sections, or in a section of a hall. */
    static final class Place {
        long id;
        Hall hall;
        Section section;
        Zone zone;
        String row, place;
        int x, y;
    }

    /** The seat scheme shown as one picture: a hall without sections, or one section. */
    static final class Layout {
        long id;
        int width, height, placeWidth, placeHeight;
        List<Place> places = new ArrayList<>();
    }

    static final class Perf {
        String id;
        Schedule schedule;
        Show show;
        Hall hall;
        Building building;
        Date date;
    }

    static final class Lock {
        Perf perf;
        Place place;
        long userId, time;
    }

    static final class Order {
        long id, userId;
        int state = ACTIVE;
        Date created, expire;
        Map<String, Object> detail;
    }

    static final int ACTIVE = 1, DONE = 2, CANCELLED = 3;

    final Data data;
    final Map<String, Category> categoryById = new HashMap<>();
    final Map<String, String> parentOf = new HashMap<>();
    final Map<String, Ref> metroById = new HashMap<>(), districtById = new HashMap<>();
    final Map<String, Building> buildingById = new LinkedHashMap<>();
    final Map<Long, Hall> hallById = new HashMap<>();
    final Map<Long, Layout> layoutById = new HashMap<>();
    final Map<Long, Place> placeById = new HashMap<>();
    final Map<String, Show> showById = new LinkedHashMap<>();
    final List<Perf> perfs = new ArrayList<>();
    final Map<String, Perf> perfById = new HashMap<>();
    final Date started;

    // state
    final Map<String, Long> tokens = new HashMap<>();
    /** "performance:place" to its lock, or to the id of the order that holds it. */
    final Map<String, Lock> locks = new LinkedHashMap<>();
    final Map<String, Long> sold = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    long nextAccountId = 100, nextOrderId = 501;
    final SecureRandom random = new SecureRandom();

    Store(String json) {
        data = new Gson().fromJson(json, Data.class);
        for (Account a : data.accounts) nextAccountId = Math.max(nextAccountId, a.id + 1);
        for (Category c : data.categories) {
            categoryById.put(c.id, c);
            if (c.childes != null) for (Category child : c.childes) {
                categoryById.put(child.id, child);
                parentOf.put(child.id, c.id);
            }
        }
        for (Ref m : data.metro) metroById.put(m.id, m);
        for (Ref d : data.districts) districtById.put(d.id, d);
        for (Building b : data.buildings) buildingById.put(b.id, b);
        for (Show s : data.shows) showById.put(s.id, s);
        for (Hall h : data.halls) {
            hallById.put(h.id, h);
            if (h.sections == null) layout(h, null, h.id, h.rows);
            else for (Section s : h.sections) layout(h, s, s.id, s.rows);
        }
        // data.json's days and times are the city's, UTC + 3 h, the time the app shows
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(3));
        started = Date.from(now.toInstant());
        LocalDate today = now.toLocalDate();
        for (Schedule s : data.schedule) {
            int n = 0;
            for (int day : days(s.days)) {
                for (String time : s.times) {
                    ZonedDateTime at = today.plusDays(day).atTime(LocalTime.parse(time)).atZone(now.getZone());
                    // a time of today that has already passed moves to the next full hour
                    if (!at.isAfter(now)) at = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
                    Perf p = new Perf();
                    p.id = String.valueOf(s.id * 1000 + (++n));
                    p.schedule = s;
                    p.show = showById.get(s.show);
                    p.hall = hallById.get(s.hall);
                    p.building = buildingById.get(p.hall.building);
                    p.date = Date.from(at.toInstant());
                    perfs.add(p);
                    perfById.put(p.id, p);
                }
            }
        }
        perfs.sort((a, b) -> a.date.equals(b.date) ? a.id.compareTo(b.id) : a.date.compareTo(b.date));
    }

    /** "0-13" or "5,12,19" (or both mixed) into day offsets. */
    private static List<Integer> days(String spec) {
        List<Integer> result = new ArrayList<>();
        for (String part : spec.split(",")) {
            String[] range = part.trim().split("-");
            int from = Integer.parseInt(range[0]), to = Integer.parseInt(range[range.length - 1]);
            for (int d = from; d <= to; d++) result.add(d);
        }
        return result;
    }

    /** Seats in rows from the top, centred, one place size plus a gap apart; a stage band above. */
    private void layout(Hall hall, Section section, long id, List<Row> rows) {
        Layout l = new Layout();
        l.id = id;
        l.placeWidth = hall.place_width;
        l.placeHeight = hall.place_height;
        int stepX = hall.place_width + 6, stepY = hall.place_height + 8, widest = 0;
        for (Row r : rows) widest = Math.max(widest, r.seats);
        l.width = widest * stepX + 40;
        l.height = 70 + rows.size() * stepY + 10;
        long seq = 0;
        for (int r = 0; r < rows.size(); r++) {
            Row row = rows.get(r);
            int left = (l.width - row.seats * stepX) / 2 + 3;
            for (int i = 0; i < row.seats; i++) {
                Place p = new Place();
                p.id = id * 1000 + (++seq);
                p.hall = hall;
                p.section = section;
                p.row = row.row;
                p.place = String.valueOf(i + 1);
                p.x = left + i * stepX;
                p.y = 70 + r * stepY;
                for (Zone z : hall.zones) if (z.id == row.zone) p.zone = z;
                l.places.add(p);
                placeById.put(p.id, p);
            }
        }
        layoutById.put(id, l);
    }

    // ---- lookups used by several methods ----

    List<Layout> layouts(Hall hall) {
        List<Layout> result = new ArrayList<>();
        if (hall.sections == null) result.add(layoutById.get(hall.id));
        else for (Section s : hall.sections) result.add(layoutById.get((long) s.id));
        return result;
    }

    static String key(Perf perf, Place place) {
        return perf.id + ":" + place.id;
    }

    /**
     * Locks older than the booking time fall away and free their places; orders not paid by
     * their expire time are cancelled and free theirs.
     */
    void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Lock> it = locks.values().iterator(); it.hasNext(); ) {
            if (it.next().time < now - LOCK_MILLIS) it.remove();
        }
        for (Order order : orders.values()) {
            if (order.state == ACTIVE && order.expire.getTime() < now) {
                order.state = CANCELLED;
                sold.values().removeIf(id -> id == order.id);
            }
        }
    }

    boolean isFree(Perf perf, Place place) {
        String key = key(perf, place);
        return !locks.containsKey(key) && !sold.containsKey(key);
    }

    int freeCount(Perf perf) {
        int count = 0;
        for (Layout l : layouts(perf.hall)) for (Place p : l.places) if (isFree(perf, p)) count++;
        return count;
    }

    int[] priceRange(List<Layout> layouts) {
        int min = Integer.MAX_VALUE, max = 0;
        for (Layout l : layouts) for (Place p : l.places) {
            min = Math.min(min, p.zone.price);
            max = Math.max(max, p.zone.price);
        }
        return new int[]{min == Integer.MAX_VALUE ? 0 : min, max};
    }

    int servicePrice(int price) {
        return Math.round(price * data.service_percent / 100f);
    }

    /** Performances still to come, in date order. */
    List<Perf> coming() {
        Date now = new Date();
        List<Perf> result = new ArrayList<>();
        for (Perf p : perfs) if (p.date.after(now)) result.add(p);
        return result;
    }

    Account accountByEmail(String email) {
        for (Account a : data.accounts) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    Account account(long id) {
        for (Account a : data.accounts) if (a.id == id) return a;
        return null;
    }

    String token() {
        return hex(16);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    /** A 13-digit number whose last digit is the EAN-13 check digit. */
    String eticketNumber() {
        String body = (1 + random.nextInt(9)) + digits(11);
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (body.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return body + (10 - sum % 10) % 10;
    }
}
