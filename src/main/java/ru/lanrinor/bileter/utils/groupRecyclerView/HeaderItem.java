package ru.lanrinor.bileter.utils.groupRecyclerView;

import ru.lanrinor.bileter.api.models.map.MapMetro;

public class HeaderItem extends ListItem {
    public MapMetro metro;

    @Override
    public int getType() {
        // Same value as ListItem.TYPE_HEADER; keep the two in step.
        return 0;
    }
}
