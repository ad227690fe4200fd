/*
 * List row that carries a MapMetro and reports itself as the header type.
 */
package ru.lanrinor.bileter.utils.groupRecyclerView;

import ru.lanrinor.bileter.api.models.map.MapMetro;

public class HeaderItem extends ListItem {
    public MapMetro metro;

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
