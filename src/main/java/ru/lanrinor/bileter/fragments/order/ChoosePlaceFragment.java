/*
 * Lets the user pick seats for one performance on a hall map shown in a WebView, totals the picked
 * seats and locks them on the server. The performance comes from the arguments or saved state.
 * createObservable joins the seat HTML, hall image and free-places requests into one box, which
 * the subscriber stores and hands to showData. A script injected there reports each tapped seat to
 * onPlace, which toggles selectedPlaces and calls showSum. onClick locks every picked seat and
 * then offers to finish the activity.
 */
package ru.lanrinor.bileter.fragments.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.HallImageArgs;
import ru.lanrinor.bileter.api.args.order.LockplaceArgs;
import ru.lanrinor.bileter.api.args.order.PlacesHtmlArgs;
import ru.lanrinor.bileter.api.models.order.HallImage;
import ru.lanrinor.bileter.api.models.order.LockplaceMessage;
import ru.lanrinor.bileter.api.models.order.PerformanceDetail;
import ru.lanrinor.bileter.api.models.order.Places;
import ru.lanrinor.bileter.api.models.order.PriceZone;
import ru.lanrinor.bileter.api.models.user.LockPlaceTimer;
import ru.lanrinor.bileter.fragments.ErrorRxFragment;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.Rub;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChoosePlaceFragment extends ErrorRxFragment<Places.PlacesHallImageBox> {

  @BindView(R.id.webview) WebView webview;
  @BindView(R.id.price_zones_container) LinearLayout priceZonesContainer;
  @BindView(R.id.tickets_price) TextView ticketsPrice;
  @BindView(R.id.summary_price) TextView summaryPrice;
  @BindView(R.id.total_price_frame) ViewGroup totalPriceFrame;
  @BindView(R.id.services_price) TextView servicesPrice;
  @BindView(R.id.pb) View pd;
  @BindView(R.id.price_zones_scrollview) HorizontalScrollView priceZonesScrollview;

  private PerformanceDetail performance;
  private Places.PlacesHallImageBox data;
	/**
	 * Seats in tap order; the same list feeds the count and sum in showSum and the lock requests
	 * in onClick.
	 */
	private ArrayList<Places.Place> selectedPlaces = new ArrayList<>();
	private Subscription lockSubscription;

  public static ChoosePlaceFragment newInstance(PerformanceDetail performance) {
    Bundle args = new Bundle();
    args.putSerializable("perfrmns", performance);
    ChoosePlaceFragment fragment = new ChoosePlaceFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // A saved state wins over the arguments, so a restored fragment uses the performance written
    // in onSaveInstanceState.
    if (savedInstanceState == null) {
      performance = (PerformanceDetail) getArguments().getSerializable("perfrmns");
    } else {
      performance = (PerformanceDetail) savedInstanceState.getSerializable("perfrmns");
    }
    super.onCreate(savedInstanceState);
  }

  @Override protected Subscriber createSubscriber() {
    return new Subscriber() {
      @Override public void onNext(Places.PlacesHallImageBox box) {
        super.onNext(box);
        data = box;
        showData();
      }
    };
  }

  @Override public void onCreateView(Bundle savedInstanceState) {
    super.onCreateView(savedInstanceState);
    load();

    // Pinch zoom without on-screen buttons, with the page first fitted to the screen width, since
    // the map is drawn at full pixel size.
    webview.getSettings().setBuiltInZoomControls(true);
    webview.getSettings().setDisplayZoomControls(false);
    webview.getSettings().setLoadWithOverviewMode(true);
    webview.getSettings().setUseWideViewPort(true);
    webview.getSettings().setJavaScriptEnabled(true);
    // Exposes onPlace to page scripts as Android.onPlace, the name that both the rewritten seat
    // links and the injected click script call.
    webview.addJavascriptInterface(this, "Android");

    showSum();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("perfrmns", performance);
  }

  @Override protected Observable<Places.PlacesHallImageBox> createObservable() {
    Observable<Places.PlacesHallImageBox> obs;
    // Without a performance the activity is closed and an observable that completes with no items
    // is returned, so onNext and showData are not reached.
    if (performance == null) {
      if (getActivity() != null) getActivity().finish();
      obs = Observable.create(new Observable.OnSubscribe<Places.PlacesHallImageBox>() {
        @Override public void call(rx.Subscriber<? super Places.PlacesHallImageBox> subscriber) {
          subscriber.onCompleted();
        }
      });
    } else {
      // With sections allowed, the section chosen in OrderActivity narrows the seat request;
      // otherwise the section argument is null.
      Observable<Places> placesHtml = ApiService.getApi()
          .placesHtml(new PlacesHtmlArgs(performance.id,
              performance.allow_sections ? Integer.valueOf(((OrderActivity) getActivity()).selected.id) : null));
      // The hall image is keyed by the hall id, or by the chosen section id when sections are
      // allowed.
      Observable<HallImage> hallImage = ApiService.getApi()
          .hallImage(new HallImageArgs(!performance.allow_sections ? String.valueOf(performance.hall.id)
              : String.valueOf(((OrderActivity) getActivity()).selected.id)));
      Observable<Places> freeplaces = ApiService.getApi()
          .freeplaces(new PlacesHtmlArgs(performance.id,
              performance.allow_sections ? Integer.valueOf(((OrderActivity) getActivity()).selected.id) : null));

      // combineLatest emits only after all three requests have produced a value. The free-places
      // list replaces the seat list, so getPlaceById searches free seats.
      obs = Observable.combineLatest(placesHtml, hallImage, freeplaces, (places, hallImages, freeplaces1) -> {
        Places.PlacesHallImageBox b = new Places.PlacesHallImageBox(hallImages, places);
        // Points the seat links at the bridge added in onCreateView instead of a page function
        // named onplace.
        b.places.html = b.places.html.replace("javascript:onplace", "javascript:Android.onPlace");
        b.places.places = freeplaces1.places;
        return b;
      }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
    return obs;
  }

  /**
   * Bridge calls arrive on a WebView thread rather than the main thread, so the toggle and the
   * view updates are posted to the UI thread.
   */
  @JavascriptInterface public void onPlace(final String id) {
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        // The id from the script is parsed as a long; a seat is added on its first tap and removed
        // on the next.
        Places.Place p = getPlaceById(Long.parseLong(id));
	      if (selectedPlaces.contains(p)) {
		      selectedPlaces.remove(p);
	      } else {
		      selectedPlaces.add(p);
	      }
	      showSum();
      }
    });
  }

  private void showData() {
    // The six placeholders take, in order, the hall image url, its width and height, a seat's
    // width and height, and the seat HTML.
    String html = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\"><title>Title</title>"
        + "<style>.wrapper {/* position: relative; */}</style><!-- Дополнительные стили на стороне приложения,"
        + " для оформления мест --><!-- Здесь представлен необходимый минимум по стилям."
        + " --><style>        /* Контейнер содержащий в себе все места в зале */"
        + ".hall {position: relative;background: #fff url(%s) no-repeat 0 0; /* URL берём из ответа order/hall-image.url */"
        + "width: %dpx; /* order/hall-image.width */height: %dpx; /* order/hall-image.height */}        /* Место */"
        + ".hall a {position: absolute;border: 1px solid black;width: %dpx; /* order/hall-image.place_width */"
        + "height: %dpx; /* order/hall-image.place_height */}.hall a > span {position: absolute;font-size: 10px;display: block;}.hall a.selected {\n"
        + "    background-color: white;\n    border-width: 1px;\n}\n"
        + ".hall a.selected > span {\n    color: black;\n}"
        + ".hall a > span + span {left: auto;top: auto;right: 0;bottom: 0;}</style></head><body>"
        + "<div class=\"wrapper\"><!-- Обёртка для схемы зала --><div class=\"hall\">"
        + "<!-- Полученный из апи блок order/free-places-html.html -->"
        + "%s</div></div></body></html>";
    // The casts truncate the sizes to whole pixels for %d, so a width of 812.9 becomes 812px.
    String s = String.format(html, data.hallImage.url, (int) data.hallImage.width, (int) data.hallImage.height,
        (int) data.hallImage.place_width, (int) data.hallImage.place_height, data.places.html);
    // Taken as it is, where loadData would read it as a URL in which '#' starts a fragment.
    webview.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);

    pd.setVisibility(View.VISIBLE);
    webview.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView view, String url) {
        // Both views may already be unbound by the time loading ends, in which case nothing is
        // done.
        if (pd != null && webview != null) {
          pd.setVisibility(View.GONE);
          // Swapping in a plain client first stops this handler from running again on later page
          // loads.
          webview.setWebViewClient(new WebViewClient());
          // The script gives each link a click handler that toggles the selected class and sets
          // the border to the seat's colour or back to black. It passes the link id without its
          // first two characters to onPlace, and returns false so the link is not followed.
          webview.loadUrl("javascript: var elements = document.getElementsByTagName('a');\n" +
              "for (var i = 0; i < elements.length; i++) {\n" +
              "  var a = elements[i];\n" +
              "  elements[i].onclick = function() {\n" +
              "    var color = window.getComputedStyle(this).backgroundColor;\n" +
              "    if (this.classList.contains('selected')) {\n" +
              "      this.style.borderColor = \"#000000\";\n" +
              "    } else {\n" +
              "      this.style.borderColor = color;\n" +
              "    }\n" +
              "    this.classList.toggle('selected');\n" +
			        "Android.onPlace(this.id.substring(2));" + "    return false;\n" +
              "  }\n" +
              "}");
        }
      }
    });

    // Zones are ordered by numeric price, ascending: as numbers '800' comes before '1500', where a
    // string compare would put it after.
    Collections.sort(data.places.price_zones, new Comparator<PriceZone>() {
      @Override public int compare(PriceZone priceZone, PriceZone t1) {
        int a = Integer.parseInt(priceZone.price);
        int b = Integer.parseInt(t1.price);
        return a > b ? 1 : a < b ? -1 : 0;
      }
    });

    for (PriceZone price_zone : data.places.price_zones) {
      makePriceZoneLabel(price_zone);
    }
  }

	private void showSum() {
		totalPriceFrame.setVisibility(selectedPlaces.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		int price = 0;
		for (Places.Place selectedPlace : selectedPlaces) {
			price += selectedPlace.price;
		}
		// This label shows the seat count, not a price: for seats at 500 and 700 it shows 2, and
		// the sum is Rub.toRub(1200).
		ticketsPrice.setText(String.valueOf(selectedPlaces.size()));
		summaryPrice.setText(Rub.toRub(price));
	}

  private void makePriceZoneLabel(PriceZone price_zone) {
    // Inflated against the container for its layout params but not attached, then added below; the
    // zone colour is given without the leading '#'.
    View child = getActivity().getLayoutInflater()
        .inflate(R.layout.prize_zone_item, priceZonesContainer, false);
    CardView card = (CardView) child.findViewById(R.id.card);
    card.setCardBackgroundColor(Color.parseColor("#" + price_zone.color));
    TextView text = (TextView) child.findViewById(R.id.text);
    text.setText(String.valueOf(price_zone.price));
    priceZonesContainer.addView(child);
  }

  private Places.Place getPlaceById(long id) {
    Places.Place place = null;
    for (Places.Place p : data.places.places) {
      if (p.id == id) {
        place = p;
        break;
      }
    }
    return place;
  }

  // Unsubscribed rather than bound, since a bound run would complete and show the locks as done.
  @Override public void onDestroyView() {
    if (lockSubscription != null) lockSubscription.unsubscribe();
    super.onDestroyView();
  }

  @Override public View getCoordinatorLayout() {
    return getActivity().findViewById(R.id.main_coordinator);
  }

  @Override protected int getLayoutId() {
    return R.layout.choose_place_fragment;
  }

	@OnClick(R.id.action_button) public void onClick() {
		// This local progress dialog hides the pd progress-view field inside this method.
		final MaterialDialog pd = ProgressDialog.show(getActivity());
		// flatMap starts one lock request per selected seat without waiting for the others, and
		// toList emits once all have finished. With no seats it emits an empty list at once, so
		// the dialog still opens, with a badge of 0.
		lockSubscription = Observable.from(selectedPlaces).flatMap(place -> {
			return ApiService.getApi().lockPlace(new LockplaceArgs(performance.id, place.id, true))
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
		}).toList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
			.subscribe(new rx.Subscriber<List<LockplaceMessage>>() {
			@Override public void onCompleted() {
				pd.dismiss();
				final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
					.customView(R.layout.order_added_dialog, false)
					.show();
				View customView = dialog.getCustomView();
				((TextView) customView.findViewById(R.id.search)).setText("Продолжить покупки");
				// Finishes without a result, while the done button below sets RESULT_OK first.
				customView.findViewById(R.id.search).setOnClickListener(v -> {
					dialog.dismiss();
					getActivity().finish();
				});
				customView.findViewById(R.id.done).setOnClickListener(v -> {
					dialog.dismiss();
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				});
				TextView badge = (TextView) dialog.findViewById(R.id.order_badges);
				badge.setText(String.valueOf(selectedPlaces.size()));
				dialog.setCancelable(false);
				dialog.show();
				// The first-lock time is written only when the key is absent, so it keeps the
				// earliest lock, while LockPlaceTimer gets the current time on every success.
				if (!Prefs.contains("lockplace_info_key")) {
					Prefs.putLong("lockplace_info_key", new Date().getTime());
				}
				LockPlaceTimer.save(new Date().getTime());
			}

			// Any failed lock ends the whole chain here, with one toast and no dialog.
			@Override public void onError(Throwable e) {
				pd.dismiss();
				Toast.makeText(getActivity().getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
			}

			@Override public void onNext(List<LockplaceMessage> lockplaceMessages) {
				lockplaceMessages.toString();
			}
		});
	}
}
