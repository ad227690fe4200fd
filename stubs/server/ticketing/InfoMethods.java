/*
 * Stand-in for the ticketing server (test code, not part of the app): /map (metro stations,
 * ticket offices), /promo (promotions) and page/ (information pages).
 */
package ticketing;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static ticketing.Call.empty;
import static ticketing.Call.o;

final class InfoMethods {
    private InfoMethods() {
    }

    static void register(TicketingServer s) {
        s.on("/map", "metro", InfoMethods::metro);
        s.on("/map", "ticket-offices", InfoMethods::ticketOffices);
        s.on("/promo", "all", InfoMethods::promos);
        s.on("/page", "get", InfoMethods::page);
    }

    private static Object metro(Call c) {
        List<Object> result = new ArrayList<>();
        for (Store.Ref m : c.store.data.metro) result.add(o("id", m.id, "name", m.title));
        return result;
    }

    /** Offices, by metro station, district or office id when given. */
    private static Object ticketOffices(Call c) {
        String metro = c.str("metro_id"), district = c.str("district_id"), office = c.str("office_id");
        List<Object> result = new ArrayList<>();
        for (Store.Office f : c.store.data.offices) {
            if (!empty(metro) && !metro.equals(f.metro_id) || !empty(district) && !district.equals(f.district_id)
                    || !empty(office) && !office.equals(f.id)) continue;
            Store.Ref m = c.store.metroById.get(f.metro_id), d = c.store.districtById.get(f.district_id);
            result.add(o("id", f.id, "title", f.title, "address", f.address, "work_hours", f.work_hours,
                    "metro_id", f.metro_id, "metro", m == null ? null : m.title,
                    "district_id", f.district_id, "district", d == null ? null : d.title,
                    "latitude", f.latitude, "longitude", f.longitude, "office_number", f.office_number,
                    "hot_to_find", f.hot_to_find));
        }
        return result;
    }

    /** Promotions (days are offsets from today) not over yet ("active"), over ("archive") or all. */
    private static Object promos(Call c) {
        String status = c.str("status");
        LocalDate today = LocalDate.now();
        List<Object> result = new ArrayList<>();
        for (Store.Promo p : c.store.data.promos) {
            LocalDate start = today.plusDays(p.start_day), end = today.plusDays(p.end_day);
            boolean over = end.isBefore(today);
            if ("active".equals(status) && over || "archive".equals(status) && !over) continue;
            result.add(o("id", p.id, "title", p.title, "start_date", start.toString(), "end_date", end.toString(),
                    "short_description", p.short_description));
        }
        return result;
    }

    private static Object page(Call c) throws RpcError {
        for (Store.Page p : c.store.data.pages) {
            if (p.name.equals(c.str("name"))) return o("title", p.title, "content", p.content);
        }
        throw RpcError.notFound("Страница не найдена");
    }
}
