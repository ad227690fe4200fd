/*
 * Supplies list fragments with a RecyclerView adapter that can put an optional header row above
 * the data rows. Subclasses give the item layout, holder creation, binding and click handling
 * through the abstract methods, and turn the header on by returning a nonzero id from
 * getHeaderLayoutId. A static date formatter is shared by every subclass for showing dates.
 */
package ru.lanrinor.bileter.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ru.lanrinor.bileter.utils.DataAdapter;

public abstract class BaseListAdapterFragment<T, VH extends RecyclerView.ViewHolder> extends BaseListFragment<T, VH> {
    /**
     * The view types that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * One static formatter is shared by all subclasses, so setDateFormat changes the pattern for
     * every list that calls dateFormat afterwards.
     */
    protected static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    protected static void setDateFormat(String format) {
        sdf = new SimpleDateFormat(format);
    }

    /**
     * Gives the formatter and calendar the zone named "UTC+3", moves the time three hours forward
     * with cal.add, then formats it with the shared pattern.
     */
    protected static String dateFormat(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC+3"));
        cal.setTimeZone(TimeZone.getTimeZone("UTC+3"));
        cal.add(Calendar.HOUR, 3);
        return sdf.format(cal.getTime());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected DataAdapter<T, VH> createAdapter() {
        // BaseAdapter binds plain RecyclerView.ViewHolder, not VH, so the cast goes through the
        // raw type to get past the generic check.
        return (DataAdapter<T, VH>) (DataAdapter) new BaseAdapter();
    }

    protected abstract void fillViewHolder(RecyclerView.ViewHolder viewHolder, T data);

    protected void fillHeader(RecyclerView.ViewHolder viewHolder) {

    }

    protected abstract int getItemLayoutId();

    /**
     * Zero means no header. Any other id puts a header at position 0 and moves each data row down
     * by one.
     */
    protected int getHeaderLayoutId() {
        return 0;
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return null;
    }

    protected abstract VH createNewHolder(View view);


    protected abstract void onItemClick(T data);

    public class BaseAdapter extends DataAdapter<T, RecyclerView.ViewHolder> {

        public ArrayList<T> mDataset = new ArrayList<>();

        public ArrayList<T> getData() {
            return mDataset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // viewType comes from getItemViewType; any value other than the two types throws.
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
                viewHolder = createNewHolder(view);
            } else if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutId(), parent, false);
                viewHolder = createHeaderViewHolder(view);
            } else
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Same test as isPositionHeader, so the header is filled exactly where
            // onCreateViewHolder made a header holder.
            if (position == 0 && getHeaderLayoutId() != 0) {
                fillHeader(holder);
            } else {
                final T item = getItem(position);
                // The listener is set again on every bind because holders are reused, so a click
                // always reports the item now shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(item);
                    }
                });
                fillViewHolder(holder, item);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }

        private boolean isPositionHeader(int position) {
            return position == 0 && getHeaderLayoutId() != 0;
        }

        public T getItem(int position) {
            // With a header, adapter position 3 reads mDataset index 2; without one it reads index
            // 3.
            return getHeaderLayoutId() == 0 ? mDataset.get(position) : mDataset.get(position - 1);
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header when there is one, e.g. 5 items give 6. A null dataset
            // gives 0, or 1 when there is a header.
            return getHeaderLayoutId() == 0 ? mDataset == null ? 0 : mDataset.size() : mDataset == null ? 1 : mDataset.size() + 1;
        }

    }

}
