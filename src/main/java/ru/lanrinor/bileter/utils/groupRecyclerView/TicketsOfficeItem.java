/*
 * List row that carries a TicketOffice and reports itself as the item type.
 */
package ru.lanrinor.bileter.utils.groupRecyclerView;

import ru.lanrinor.bileter.api.models.map.TicketOffice;

public class TicketsOfficeItem extends ListItem {
    public TicketOffice ticketOffice;

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
