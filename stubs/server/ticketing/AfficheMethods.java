/*
 * Stand-in for the ticketing server (test code, not part of the app): the /affiche methods,
 * the catalogue of categories, venues, shows and their performances.
 */
package ticketing;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static ticketing.Call.empty;
import static ticketing.Call.o;

final class AfficheMethods {
    private AfficheMethods() {
    }

    static void register(TicketingServer s) {
        s.on("/affiche", "categories", c -> c.store.data.categories);
        s.on("/affiche", "buildings", AfficheMethods::buildings);
        s.on("/affiche", "building", AfficheMethods::building);
        s.on("/affiche", "performances", AfficheMethods::performances);
        s.on("/affiche", "show", AfficheMethods::show);
    }

    private static Object buildings(Call c) {
        String search = Call.str(c.obj("filter"), "search");
        List<Object> result = new ArrayList<>();
        for (Store.Building b : c.store.buildingById.values()) {
            if (empty(search) || matches(search, b.name, b.short_name, b.address)) result.add(building(c, b));
        }
        return result;
    }

    private static Object building(Call c) throws RpcError {
        Store.Building b = c.store.buildingById.get(c.str("id"));
        if (b == null) throw RpcError.notFound("Площадка не найдена");
        return building(c, b);
    }

    static Map<String, Object> building(Call c, Store.Building b) {
        List<String> images = new ArrayList<>();
        if (b.images != null) for (String image : b.images) images.add(c.server.link(image));
        Store.Ref district = c.store.districtById.get(b.district), metro = c.store.metroById.get(b.metro);
        return o("id", b.id, "name", b.name, "short", b.short_name, "route", b.route, "address", b.address,
                "description", b.description, "thumb_url", c.server.link(b.thumb), "images", images,
                "latitude", b.latitude, "longitude", b.longitude,
                "district", district == null ? null : o("id", district.id, "title", district.title),
                "metro", metro == null ? null : o("id", metro.id, "title", metro.title),
                "status", b.status);
    }

    /** Coming performances matching every filter field given, sorted by date, paged. */
    private static Object performances(Call c) {
        JsonObject f = c.obj("filter");
        String search = Call.str(f, "search");
        List<String> categories = Call.strings(f, "categories"), buildings = Call.strings(f, "buildings"),
                shows = Call.strings(f, "shows");
        Date from = Call.date(f, "date_from"), to = Call.date(f, "date_to");
        Boolean premiere = Call.bool(f, "premiere"), tour = Call.bool(f, "tour"),
                eticket = Call.bool(f, "eticket"), recommended = Call.bool(f, "recommended");
        List<Store.Perf> found = new ArrayList<>();
        for (Store.Perf p : c.store.coming()) {
            Store.Schedule s = p.schedule;
            if (!categories.isEmpty() && !intersects(categories, categoryIds(c.store, p.show))) continue;
            if (!buildings.isEmpty() && !buildings.contains(p.building.id)) continue;
            if (!shows.isEmpty() && !shows.contains(p.show.id)) continue;
            if (from != null && p.date.before(from)) continue;
            if (to != null && p.date.after(to)) continue;
            if (premiere != null && premiere != s.premiere) continue;
            if (tour != null && tour != s.tour) continue;
            if (eticket != null && eticket != s.eticket) continue;
            if (recommended != null && recommended != s.recommended) continue;
            if (!empty(search) && !matches(search, p.show.name, p.show.annotation, p.show.author, p.building.name)) continue;
            found.add(p);
        }
        int offset = (int) Math.max(0, c.num("offset", 0)), limit = (int) Math.max(0, c.num("limit", found.size()));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + limit; i++) page.add(performance(c, found.get(i)));
        return page;
    }

    static Map<String, Object> performance(Call c, Store.Perf p) {
        Store.Schedule s = p.schedule;
        int[] prices = c.store.priceRange(c.store.layouts(p.hall));
        return o("id", p.id, "name", p.show.name, "annotation", p.show.annotation, "status", "active",
                "hall_id", String.valueOf(p.hall.id), "hall_name", p.hall.name,
                "building_id", p.building.id, "building_name", p.building.name,
                "thumb_url", c.server.link(p.show.thumb), "date", p.date,
                "categories", categories(c.store, p.show), "free_places_count", c.store.freeCount(p),
                "votes_average", p.show.votes_average, "comments", p.show.comments == null ? 0 : p.show.comments.size(),
                "is_sale_only_e_ticket", s.eticket_only, "is_eticket", s.eticket,
                "min_price", prices[0], "max_price", prices[1], "notice", s.notice,
                "age_restriction", p.show.age_restriction, "show_id", p.show.id, "hide_date", false,
                "order_performance_id", p.id, "is_premiere", s.premiere, "is_recommended", s.recommended,
                "is_tour", s.tour);
    }

    private static Object show(Call c) throws RpcError {
        Store.Show s = c.store.showById.get(c.str("id"));
        if (s == null) throw RpcError.notFound("Спектакль не найден");
        int free = 0;
        for (Store.Perf p : c.store.coming()) if (p.show == s) free += c.store.freeCount(p);
        List<Object> comments = new ArrayList<>();
        if (s.comments != null) for (Store.Comment comment : s.comments) {
            comments.add(o("id", comment.id, "text", comment.text, "user_name", comment.user_name,
                    "date", new Date(c.store.started.getTime() - comment.days_ago * 24L * 3600 * 1000)));
        }
        return o("id", s.id, "name", s.name, "annotation", s.annotation, "status", s.status,
                "thumb_url", c.server.link(s.thumb), "categories", categories(c.store, s),
                "free_places_count", free, "votes_average", s.votes_average, "description", s.description,
                "actors", s.actors, "age_restriction", s.age_restriction, "duration", s.duration,
                "director", s.director, "seo_text", s.seo_text, "important_information", s.important_information,
                "author", s.author, "comments", comments);
    }

    private static List<Object> categories(Store store, Store.Show show) {
        List<Object> result = new ArrayList<>();
        for (String id : show.categories) {
            Store.Category category = store.categoryById.get(id);
            result.add(o("id", category.id, "title", category.title, "alias", category.alias));
        }
        return result;
    }

    /** The show's categories and their parents: choosing a parent finds its children's shows. */
    private static Set<String> categoryIds(Store store, Store.Show show) {
        Set<String> ids = new HashSet<>(show.categories);
        for (String id : show.categories) if (store.parentOf.containsKey(id)) ids.add(store.parentOf.get(id));
        return ids;
    }

    private static boolean intersects(List<String> wanted, Set<String> have) {
        for (String id : wanted) if (have.contains(id)) return true;
        return false;
    }

    static boolean matches(String search, String... texts) {
        String needle = search.trim().toLowerCase(new Locale("ru"));
        for (String text : texts) if (text != null && text.toLowerCase(new Locale("ru")).contains(needle)) return true;
        return false;
    }
}
