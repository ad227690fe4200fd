/*
 * Implements Builder by creating screen intents and fragments, each with its single input stored
 * under a public key: EXTRA_ keys for intents and ARG_ keys for fragment arguments. Receiving
 * screens must read their input back with the same constants. The intent methods only build the
 * intent; starting it is left to the caller. The held context is used only to resolve the target
 * activity class.
 */
package ru.lanrinor.bileter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.fragments.PerformancesFilterActivity;
import ru.lanrinor.bileter.fragments.PerformancesFilterFragment;
import ru.lanrinor.bileter.fragments.order.TicketArchiveDetailActivity;

public class PocketKnifeBuilder implements Builder{

    private final Context context;

    public static final String EXTRA_ORDER = "EXTRA_ORDER";
    public static final String EXTRA_BAR_CODE = "EXTRA_BAR_CODE";
    public static final String EXTRA_SEARCH_MODEL = "EXTRA_SEARCH_MODEL";


    public static final String ARG_ORDER = "ARG_ORDER";
    public static final String ARG_FILTER = "ARG_FILTER";

    public PocketKnifeBuilder(Context context) {
        this.context = context;
    }

    @Override
    public Intent ticketArchiveDetail(OrderDetail order) {
        final Intent intent = new Intent();
        intent.setClass(context, TicketArchiveDetailActivity.class);
        // The order travels as an intent extra, and the receiving activity must read it back with
        // EXTRA_ORDER.
        intent.putExtra(EXTRA_ORDER, order);
        return intent;
    }

    @Override
    public Intent barCodeActivity(String bar_code) {
        final Intent intent = new Intent();
        intent.setClass(context, BarCodeActivity.class);
        intent.putExtra(EXTRA_BAR_CODE, bar_code);
        return intent;
    }

    @Override
    public Intent performanceFilterActivity(PerformanceSearchModel searchModel) {
        Intent intent = new Intent();
        intent.setClass(context, PerformancesFilterActivity.class);
        intent.putExtra(EXTRA_SEARCH_MODEL, searchModel);
        return intent;
    }

    @Override
    public TicketArchiveDetailActivity.TicketArchiveDetailFragment ticketArchiveDetailFragment(OrderDetail order) {
        // Arguments are set through a Bundle rather than a constructor, so the system can
        // re-create the fragment with the same order.
        final TicketArchiveDetailActivity.TicketArchiveDetailFragment fragment = new TicketArchiveDetailActivity.TicketArchiveDetailFragment();

        final Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ORDER, order);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public PerformancesFilterFragment performanceFilterFragment(PerformancesArgs.Filter filterModel){
        final PerformancesFilterFragment fragment = new PerformancesFilterFragment();

        final Bundle arguments = new Bundle();
        // Stored with putSerializable, so PerformancesArgs.Filter must implement Serializable for
        // this call to compile.
        arguments.putSerializable(ARG_FILTER, filterModel);

        fragment.setArguments(arguments);

        return fragment;
    }
}
