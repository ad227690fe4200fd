/*
 * Shows performance categories as an expandable list of checkbox rows, plus three exclusive date
 * options (today, the weekend, or a picked range), and opens the performance filter screen with
 * the resulting filter. createObservable fetches the categories and gives each one a leading "all"
 * child. The subscriber stores the list in data, attaches MyAdapter and rebuilds the selected
 * titles. filter.categories holds the selected ids and selectedCategories their display titles;
 * the checkbox listener and restoreSelectedTitles keep the two lists in step. Each change
 * refreshes the action button through changeActionButtonText. A date option counts as selected
 * while its view tag is non-null.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pocketknife.SaveState;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.args.affiche.SearchModel;
import ru.lanrinor.bileter.api.models.affiche.Category;
import ru.lanrinor.bileter.fragments.ErrorRxFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseCategoriesFragment extends ErrorRxFragment<ArrayList<Category>> implements DatePickerDialog.OnDateSetListener{

    /**
     * Maps a category alias to its header icon; onBindParentViewHolder uses a fallback icon for
     * aliases not listed here.
     */
    private static final Map<String, Integer> CATEGORY_ICONS;
    /**
     * Holds the chosen date bounds and category ids; restored across recreation by the bundle
     * adapter and handed to the filter screen by the action button.
     */
    @SaveState
    PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
    @BindView(R.id.my_recycler_view)
    RecyclerView myRecyclerView;
    @BindView(R.id.choose_date)
    TextView chooseDate;
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.weekend)
    TextView weekend;
    @BindView(R.id.today)
    TextView today;
    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;
    @BindView(R.id.action_layout)
    LinearLayout actionLayout;
    @BindView(R.id.login_progress)
    ProgressBar progressBar;
    /**
     * The last loaded list, saved with the fragment state; the expand listener indexes it by
     * position.
     */
    @SaveState
    ArrayList<Category> data;

    static {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("spektakl", R.drawable.ic_teatr_colors);
        icons.put("kontsert", R.drawable.ic_concert_colors);
        icons.put("shou", R.drawable.ic_show_colors);
        icons.put("kluby", R.drawable.ic_club_colors);
        icons.put("detiam", R.drawable.ic_kids_colors);
        icons.put("sport", R.drawable.ic_sport_colors);
        CATEGORY_ICONS = Collections.unmodifiableMap(icons);
    }

    /**
     * Display titles of the selected categories, parallel to filter.categories; not saved, so it
     * is rebuilt from the ids after each load.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();


    @NonNull
    @Override
    protected Observable<ArrayList<Category>> createObservable() {
        // Because map comes after observeOn, the "all" rows are added on the main thread;
        // subscribeOn moves only the request onto the io scheduler.
        return ApiService.getApi().categories(new EmptyArgs())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(categories -> {
                    ArrayList<Category> result = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        Category category = categories.get(i);
                        // The children list is changed in place, so a category with two children
                        // ends with three rows, the "all" row first.
                        if(category.childes == null)
                            category.childes = new ArrayList<>();
                        // first child stands for the whole category
                        Category element = new Category(category.id, "Все подкатегории");
                        // The "all" row keeps the category's own id, and its mParent link is what
                        // the checkbox listener uses to tell it apart from a real subcategory.
                        element.mParent = category;
                        category.childes.add(0, element);
                        result.add(category);
                    }
                    return result;
                });
    }

    @NonNull
    @Override
    protected Subscriber createSubscriber() {
        return new Subscriber() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(final ArrayList<Category> categories) {
                super.onNext(categories);
                // data must be set before the adapter and restoreSelectedTitles, since both the
                // expand listener and the title rebuild read it.
                data = categories;
                final MyAdapter adapter = new MyAdapter(getActivity(), categories);
                adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @Override
                    public void onListItemExpanded(int position) {
                        // Keeps the expand state on the Category itself, so it travels with data
                        // into the saved state.
                        data.get(position).expanded = true;
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onListItemCollapsed(int position) {
                        data.get(position).expanded = false;
                        adapter.notifyItemChanged(position);
                    }
                });
                myRecyclerView.setAdapter(adapter);
                // Run after every load so titles match ids restored into filter before the
                // categories existed.
                restoreSelectedTitles();
            }
        };
    }

    /**
     * Builds an id-to-title map over all categories and their children, then looks up each
     * selected id. The parent is put after its children, so the "all" row, which shares the
     * parent's id, maps to the category title rather than to "Все подкатегории". An id missing
     * from the map adds a null title.
     */
    private void restoreSelectedTitles() {
        HashMap<String, String> categoriesHashMap = new HashMap<>();
        for(Category category : data){
            for(Category child : category.childes){
                categoriesHashMap.put(child.id, child.title);
            }
            categoriesHashMap.put(category.id, category.title);
        }

        selectedCategories.clear();
        for(String category : filter.categories){
            selectedCategories.add(categoriesHashMap.get(category));
        }

    }

    @Override
    public void onCreateView(@Nullable final Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        load();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicking the selected option clears every option. Clicking any other option clears them
        // first, then tags and colours the clicked one and sets the filter dates for it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TextView dateOption = (TextView) v;
                if (dateOption.getTag() != null) {
                    deselect();
                } else {
                    deselect();
                    dateOption.setTag(true);
                    dateOption.setTextColor(getResources().getColor(R.color.accent));
                    if (v == today) {
                        filter.date_from = new Date();
                        // Runs from now for 18 hours (64,800,000 ms), not to the end of the
                        // calendar day.
                        filter.date_to = new Date(new Date().getTime() + (18 * 60 * 60 * 1000));
                    } else
                    if (v == weekend) {
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The range ends with
                        // the coming Sunday. Monday to Thursday start with Friday; for example,
                        // Tuesday is 3, so Friday is 6 − 3 = 3 days ahead. Friday to Sunday start
                        // now.
                        Calendar sunday = Calendar.getInstance();
                        int day = sunday.get(Calendar.DAY_OF_WEEK);
                        // Days ahead to Sunday: Sunday (1) gives 0, Tuesday (3) gives 5, Saturday
                        // (7) gives 1.
                        sunday.add(Calendar.DAY_OF_MONTH, (8 - day) % 7);
                        // dayBound changes the calendar, so it sits at 23:59:59.999 until the
                        // Friday shift below; the next dayBound call then resets the time to
                        // midnight.
                        filter.date_to = dayBound(sunday, true);
                        if ((day < 6) && (day != 1)) {
                            sunday.add(Calendar.DAY_OF_MONTH, -2);
                            filter.date_from = dayBound(sunday, false);
                        } else {
                            filter.date_from = new Date();
                        }
                    } else
                    if (v == chooseDate) {
                        // Opens the first of two pickers, preset to today; the range is finished
                        // in onDateSet, and cancelling clears the selection.
                        final Calendar now = Calendar.getInstance();
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                ChooseCategoriesFragment.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)
                        );
                        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                deselect();
                            }
                        });
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Укажите начало диапазона",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    changeActionButtonText();
                }
            }
        };
        today.setOnClickListener(onClickListener);
        weekend.setOnClickListener(onClickListener);
        chooseDate.setOnClickListener(onClickListener);
        // Set here so the list is laid out as soon as the adapter arrives from the subscriber.
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SearchModel.PerformancesArgsHelpers argsHelpers = new SearchModel.PerformancesArgsHelpers();
                // -1 means no date option; 0 today, 1 weekend, 2 picked range. Only one tag
                // survives deselect, so at most one branch matches.
                argsHelpers.dateType = -1;
                if (today.getTag() != null)
                    argsHelpers.dateType = 0;
                if (weekend.getTag() != null)
                    argsHelpers.dateType = 1;
                if (chooseDate.getTag() != null)
                    argsHelpers.dateType = 2;
                argsHelpers.dateString = null;
                switch (argsHelpers.dateType) {
                    case 0:
                        argsHelpers.dateString = getActivity().getString(R.string.today);
                        break;
                    case 1:
                        argsHelpers.dateString = getActivity().getString(R.string.weekends);
                        break;
                    case 2:
                        // The pattern uses the default locale's month names, like the label set in
                        // onDateSet.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
                        argsHelpers.dateString = String.format("%s — %s",
                                sdf.format(filter.date_from),
                                sdf.format(filter.date_to));
                        break;
                }
                // Titles are passed only when some id is selected; otherwise
                // argsHelpers.categories keeps its default.
                if (!(filter.categories == null || filter.categories.isEmpty())) {
                    argsHelpers.categories = new ArrayList<>(selectedCategories);
                }
                PerformanceSearchModel performanceSearchModel = new PerformanceSearchModel();
                performanceSearchModel.filter = filter;
                performanceSearchModel.performanceArgsHelpers = argsHelpers;
                // Launched from the activity with request code 24, the same code TabSearchFragment
                // uses, so the result reaches the activity rather than this fragment.
                getActivity().startActivityForResult(intentBuilder.performanceFilterActivity(performanceSearchModel),24);
            }
        });
    }

    @Override
    public View getCoordinatorLayout() {
        return mainContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_categories_fragment;
    }

    /** The first (end false) or the last (end true) millisecond of the calendar's day. */
    private static Date dayBound(Calendar day, boolean end) {
        // Changes the caller's calendar in place; the weekend branch relies on this when it shifts
        // the same calendar back to Friday.
        day.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
        day.set(Calendar.MINUTE, end ? 59 : 0);
        day.set(Calendar.SECOND, end ? 59 : 0);
        day.set(Calendar.MILLISECOND, end ? 999 : 0);
        return day.getTime();
    }

    @Override
    public void onDateSet(final DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
        // set keeps the current time of day, so dayBound is needed to move the start to midnight.
        final Calendar now = Calendar.getInstance();
        now.set(year, monthOfYear, dayOfMonth);
        filter.date_from = dayBound(now, false);
        // Calendar is lenient, so the day after the last of a month rolls over: 31 January becomes
        // 1 February as the second picker's preset.
        now.set(Calendar.DAY_OF_MONTH, dayOfMonth + 1);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                        // The range runs to the end of its last day.
                        now.set(year, monthOfYear, dayOfMonth);
                        filter.date_to = dayBound(now, true);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM");
                        chooseDate.setText(simpleDateFormat.format(filter.date_from) +
                                " - " + simpleDateFormat.format(filter.date_to));
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Cancelling the end picker clears the whole selection, including the start date already
        // stored.
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                deselect();
            }
        });
        dpd.show(getFragmentManager(), "Datepickerdialog");
        Toast.makeText(getActivity().getApplicationContext(),
                "Укажите конец диапазона",
                Toast.LENGTH_SHORT)
                .show();
    }

    @SuppressWarnings("deprecation")
    private void deselect() {
        today.setTag(null);
        weekend.setTag(null);
        chooseDate.setTag(null);
        today.setTextColor(getResources().getColor(R.color.md_dark_primary_text));
        weekend.setTextColor(getResources().getColor(R.color.md_dark_primary_text));
        chooseDate.setTextColor(getResources().getColor(R.color.md_dark_primary_text));
        chooseDate.setText("Выбрать дату");
        filter.date_to = null;
        filter.date_from = null;
        changeActionButtonText();
    }

    @SuppressLint("SetTextI18n")
    private void changeActionButtonText() {
        // The action bar fades in over 100 ms the first time any choice is made, then stays
        // visible.
        if (actionLayout.getVisibility() != View.VISIBLE) {
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setAlpha(0f);
            actionLayout.animate()
                    .alpha(1f)
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    }).start();
        }
        // "Показать все" appears only with no selected titles and no start date; any category or
        // date gives "Поиск".
        if (selectedCategories.isEmpty() && filter.date_from == null) {
            actionButton.setText("Показать все");
        } else {
            actionButton.setText("Поиск");
        }
        // Scrolls one pixel down and back, so the list ends where it started.
        myRecyclerView.scrollBy(0, 1);
        myRecyclerView.scrollBy(0, -1);
    }

    /**
     * One child row: a subcategory or the "all" row, with a checkbox tied to filter.categories.
     */
    public class SubcategoryViewHolder extends ChildViewHolder {

        private TextView childTextView;

        private CheckBox checkbox;

        public SubcategoryViewHolder(View itemView) {
            super(itemView);

            childTextView = (TextView) itemView.findViewById(R.id.name);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        public void bind(final Category category) {
            childTextView.setText(category.title);
            // The listener is removed before setChecked, so restoring the state of a recycled row
            // does not fire the previous row's listener and change the filter.
            checkbox.setOnCheckedChangeListener(null);
            // The "all" row shares its parent's id, so it shows as checked whenever that id is
            // selected.
            checkbox.setChecked(filter.categories.contains(category.id));
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    if (isChecked) {
                        // The "all" row (it has an mParent) adds or removes every sibling id, then
                        // refreshes the whole list so the sibling checkboxes match. An id already
                        // checked on its own is not added twice.
                        if (category.mParent != null) {
                            // The parent's title is added once, while every child id is added,
                            // including the "all" row's own id, which is the parent id.
                            selectedCategories.add(category.mParent.title);
                            for (Category c : category.mParent.childes) {
                                if (!filter.categories.contains(c.id))
                                    filter.categories.add(c.id);
                            }
                            myRecyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            selectedCategories.add(category.title);
                            filter.categories.add(category.id);
                        }
                    } else {
                        if (category.mParent != null) {
                            // Removes the category's title and the titles of its children checked
                            // on their own, one matching title each.
                            selectedCategories.remove(category.mParent.title);
                            for (Category c : category.mParent.childes) {
                                selectedCategories.remove(c.title);
                                filter.categories.remove(c.id);
                            }
                            myRecyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            selectedCategories.remove(category.title);
                        }
                        // For an "all" row this id was already removed in the loop, so the call
                        // then changes nothing.
                        filter.categories.remove(category.id);
                    }
                    // parentViewHolderPosition is set in onBindParentViewHolder. It is the
                    // header's place among the categories, which rows opened above it do not
                    // shift. This call repaints the header's highlight.
                    ((MyAdapter) myRecyclerView.getAdapter()).notifyParentItemChanged(category.parentViewHolderPosition);
                    changeActionButtonText();
                }
            });
            // Tapping the row toggles the checkbox, which runs the listener above.
            itemView.setOnClickListener(view -> {
                boolean isChecked = checkbox.isChecked();
                checkbox.setChecked(!isChecked);
            });
        }

    }

    /**
     * A category header row holding its title and icon; ParentViewHolder handles expanding and
     * collapsing.
     */
    public class CategoryViewHolder extends ParentViewHolder {

        private TextView parentTextView;
        private ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            parentTextView = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

    }

    /**
     * Shows each Category as a header whose children are its subcategory rows, starting with the
     * "all" row added in createObservable.
     */
    public class MyAdapter extends ExpandableRecyclerAdapter<CategoryViewHolder, SubcategoryViewHolder> {
        private LayoutInflater mInflator;

        public MyAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
            super(parentItemList);
            mInflator = LayoutInflater.from(context);
        }

        @Override
        public CategoryViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
            View categoryView = mInflator.inflate(R.layout.category_item, parentViewGroup, false);
            return new CategoryViewHolder(categoryView);
        }

        @Override
        public SubcategoryViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
            View subcategoryView = mInflator.inflate(R.layout.category_child_item, childViewGroup, false);
            return new SubcategoryViewHolder(subcategoryView);
        }

        @Override
        public void onBindParentViewHolder(final CategoryViewHolder parentViewHolder, final int position, final ParentListItem parentListItem) {
            final Category category = (Category)parentListItem;
            parentViewHolder.parentTextView.setText(category.title);
            // An alias missing from CATEGORY_ICONS, or a null alias, gets the fallback icon.
            parentViewHolder.icon.setImageResource(
                    CATEGORY_ICONS.containsKey(category.alias) ? CATEGORY_ICONS.get(category.alias) : R.drawable.ic_zaglushka_colors);

            // Holders are recycled, so colour and weight are reset first; otherwise a header would
            // stay bold after its selection is cleared.
            parentViewHolder.parentTextView.setTextColor(getResources().getColor(R.color.md_light_primary_text));
            parentViewHolder.parentTextView.setTypeface(null, Typeface.NORMAL);
            // The header turns bold and accent-coloured when any child id is selected. This also
            // records the header's index among the categories that child rows use for refresh.
            for (Category child : category.childes) {
                // The same index is written into every child; for the third category it is 2,
                // found by a linear search on each bind.
                child.parentViewHolderPosition = getParentItemList().indexOf(category);
                if (filter.categories.contains(child.id)) {
                    parentViewHolder.parentTextView.setTextColor(getResources().getColor(R.color.accent));
                    parentViewHolder.parentTextView.setTypeface(null, Typeface.BOLD);
                }
            }

        }

        @Override
        public void onBindChildViewHolder(final SubcategoryViewHolder childViewHolder, final int position, final Object childListItem) {
            // Child items arrive untyped and are assumed to be Category.
            Category subcategory = (Category) childListItem;
            childViewHolder.bind(subcategory);
        }

    }

}
