/*
 * Ticket office lookup filters set through chainable setters that each return this; any filter
 * never set stays null. Only metro_id has a getter.
 */
package ru.lanrinor.bileter.api.args.map;

import java.io.Serializable;

public class TicketsOfficesArgs implements Serializable {
    /**
     * office_id and offices_id are separate fields with separate setters.
     */
    private String metro_id;
    private String office_id;
    private String offices_id;
    private String district_id;

    public TicketsOfficesArgs setOffice_id(String office_id) {
        this.office_id = office_id;
        return this;
    }

    public String getMetro_id() {
        return metro_id;
    }

    public TicketsOfficesArgs setMetro_id(String metro_id) {
        this.metro_id = metro_id;
        return this;
    }


    public TicketsOfficesArgs setOffices_id(String offices_id) {
        this.offices_id = offices_id;
        return this;
    }

    public TicketsOfficesArgs setDistrict_id(String district_id) {
        this.district_id = district_id;
        return this;
    }

}
