/*
 * Declares builder methods to which pocketknife annotations are attached. Each @FragmentBuilder
 * method takes the argument that its fragment is created with. Each @IntentBuilder method returns
 * an Intent for the activity class named in cls, carrying its single parameter. The filter screen
 * is reachable both as a fragment and as an activity, and so is the ticket archive detail.
 */
package ru.lanrinor.bileter;

import android.content.Intent;

import pocketknife.FragmentBuilder;
import pocketknife.IntentBuilder;

import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.fragments.PerformancesFilterActivity;
import ru.lanrinor.bileter.fragments.PerformancesFilterFragment;
import ru.lanrinor.bileter.fragments.order.TicketArchiveDetailActivity;

public interface Builder {

    @FragmentBuilder
    PerformancesFilterFragment performanceFilterFragment(PerformancesArgs.Filter filter);

    @IntentBuilder(cls = PerformancesFilterActivity.class)
    Intent performanceFilterActivity(PerformanceSearchModel model);

    /**
     * The barcode string is the one value handed to BarCodeActivity through this intent.
     */
    @IntentBuilder(cls = BarCodeActivity.class)
    Intent barCodeActivity(String barcode);

    @FragmentBuilder
    TicketArchiveDetailActivity.TicketArchiveDetailFragment ticketArchiveDetailFragment(OrderDetail orderDetail);

    /**
     * The same OrderDetail type feeds both the archive activity's intent and its inner fragment's
     * builder.
     */
    @IntentBuilder(cls = TicketArchiveDetailActivity.class)
    Intent ticketArchiveDetail(OrderDetail orderDetail);
}
