/*
 * Lets the user pick one section of a performance and previews that section's map image. The
 * performance id comes from the arguments set by newInstance and is carried across recreation
 * through the saved state, and createObservable turns it into the orderPerformance request. The
 * subscriber's onNext adds a radio row for each section, attaches the check listener and then
 * checks the first section, which sets selected and calls showHtml. selected is public so the host
 * can read the current choice, as OrderActivity does when continue is clicked.
 */
package ru.lanrinor.bileter.fragments.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.OrderPerformanceArgs;
import ru.lanrinor.bileter.api.models.order.PerformanceDetail;
import ru.lanrinor.bileter.fragments.ErrorRxFragment;
import ru.lanrinor.bileter.utils.views.AspectRatioImageView;

import rx.Observable;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class ChooseSectionFragment extends ErrorRxFragment<PerformanceDetail> {

    /**
     * Holds each section row and the divider after it. The checked radio's id is a section id (see
     * addSectionView).
     */
    @BindView(R.id.section_container)
    RadioGroupPlus sectionContainer;
    @BindView(R.id.imageView)
    AspectRatioImageView imageView;
    @BindView(R.id.animate_parent)
    LinearLayout animateParent;

    /**
     * Set by the check listener to the checked radio's tag and null until the first check.
     * showHtml's load callback compares against it by reference to drop stale images.
     */
    public PerformanceDetail.Section selected;

    /**
     * The only input to the request built in createObservable, so it must be filled in onCreate
     * before a load.
     */
    public String idPerformance;
    public static final String ID_PERFORMANCE = "perform:id";

    public static ChooseSectionFragment newInstance(String idPerformance){
        Bundle bundle = new Bundle();
        bundle.putString(ID_PERFORMANCE, idPerformance);
        ChooseSectionFragment fragment = new ChooseSectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable<PerformanceDetail> createObservable() {
        return ApiService.getApi().orderPerformance(new OrderPerformanceArgs(idPerformance));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment reads the id from its arguments. A recreated one reads the copy that
        // onSaveInstanceStatePocket wrote under the same key.
        if (savedInstanceState == null){
            idPerformance = getArguments().getString(ID_PERFORMANCE);
        } else {
            idPerformance = savedInstanceState.getString(ID_PERFORMANCE);
        }
    }

    @Override
    protected void onSaveInstanceStatePocket(Bundle outState) {
        super.onSaveInstanceStatePocket(outState);
        outState.putString(ID_PERFORMANCE, idPerformance);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        load();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_section;
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while (m.find()) {
            result.add(input.substring(m.start(0), m.end(0)));
        }

        return result;
    }

    /**
     * Only the first URL is loaded, and a section without one hides the view. The view is shown
     * only when loading completes, so a failed or cancelled load leaves it as it was.
     */
    private void showHtml(ImageView imageView, PerformanceDetail.Section section){
        // Starts a delayed transition on animateParent so the visibility changes below are
        // animated, including the one made later in the load callback.
        TransitionManager.beginDelayedTransition(animateParent);
        if (section.map == null)
            imageView.setVisibility(View.GONE);
        else {
            List<String> images = extractUrls(section.map);
            if (images != null && !images.isEmpty())
                ImageLoader.getInstance().loadImage(images.get(0), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A load that ends after another section was checked is not shown.
                        if (selected != section)
                            return;
                        imageView.setImageBitmap(loadedImage);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            else
                imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Subscriber createSubscriber() {
        return new Subscriber() {
            @Override
            public void onNext(PerformanceDetail performanceDetail) {
                super.onNext(performanceDetail);
                // Rows are added in list order, so the first section in the list is the first row
                // and the one checked below.
                for (PerformanceDetail.Section section: performanceDetail.sections){
                    addSectionView(section);
                }

                // The listener is set before the first section is checked, so that check can pass
                // through it and set selected. The radio is found in the group by checkedId, and
                // the Section is read back from its tag.
                sectionContainer.setOnCheckedChangeListener((group, checkedId) -> {
                    PerformanceDetail.Section section = (PerformanceDetail.Section) group.findViewById(checkedId).getTag();
                    selected = section;
                    showHtml(imageView, section);
                });

                // Checks by section id, which addSectionView made the radio's view id.
                sectionContainer.check(performanceDetail.sections.get(0).id);
            }
        };
    }

    @Override
    public View getCoordinatorLayout() {
        // Looked up on the hosting activity, so it is found only when the host's layout has
        // main_coordinator, as OrderActivity's binding requires.
        return getActivity().findViewById(R.id.main_coordinator);
    }

    private void addSectionView(PerformanceDetail.Section section){
        // Inflated with attachToRoot false so the row can be filled in before addView. The divider
        // below is attached at once, so the container's children alternate row, divider, row,
        // divider. A min_price of 500 and a max_price of 1500 are shown as "500 - 1500".
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.choose_section_item, sectionContainer, false);
        ((TextView) view.findViewById(R.id.name)).setText(section.name);
        ((TextView) view.findViewById(R.id.price)).setText(section.min_price + " - " + section.max_price);
        // The radio carries the Section as its tag and the section's id as its view id. Section
        // ids must differ from each other for check and findViewById to pick the right row.
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
        radioButton.setTag(section);
        radioButton.setId(section.id);

        sectionContainer.addView(view);
        // A tap anywhere on the row checks its radio and goes through the same listener as a tap
        // on the radio itself.
        view.setOnClickListener(v -> sectionContainer.check(radioButton.getId()));
        LayoutInflater.from(getActivity()).inflate(R.layout.divider_view, sectionContainer, true);
    }
}
