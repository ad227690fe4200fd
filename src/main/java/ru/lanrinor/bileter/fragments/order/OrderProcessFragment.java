/*
 * Runs the checkout form for a cart. It loads the delivery types and payment methods together and
 * lets the user pick one of each from collapsible lists. It collects contact, delivery and
 * recipient details through input dialogs, checks them in checkFields and sends the order. The
 * selections live as tags on card and typePayCard. The cost field and deliveryTimeHashMap follow
 * whichever delivery type is selected, and the action button's text is always a verb followed by a
 * sum. Once an order is created, an online payment loads the returned HTML form into a WebView
 * that submits itself. Any other payment goes straight to a completion dialog, which sets
 * MainActivity.payingComplete and finishes the activity.
 */
package ru.lanrinor.bileter.fragments.order;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.order.City;
import ru.lanrinor.bileter.api.args.order.CreateOrderArgs;
import ru.lanrinor.bileter.api.args.order.OrderIdParams;
import ru.lanrinor.bileter.api.models.order.CartDelivery;
import ru.lanrinor.bileter.api.models.order.CreateOrderResponse;
import ru.lanrinor.bileter.api.models.order.Payment;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.LockPlaceTimer;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.FieldsValidate;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.Rub;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;
import ru.lanrinor.bileter.utils.jsonrpc.JsonRPCError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Views are bound from the layout named by getLayoutId. Each request is composed with
 * bindUntilEvent(DESTROY_VIEW), so its callbacks stop arriving once the view is destroyed.
 */
public class OrderProcessFragment extends RxButterKnifeFragment {

    /**
     * Request code for the map address picker. Only a result with this code is handled in
     * onActivityResult.
     */
    public static final int ADRESS_REQUEST = 1521;

    /**
     * Parent of the delivery list. Its tag holds the selected delivery OrderProcessItem, which
     * addViews compares by identity and onItemSelected uses to tell the delivery branch from the
     * payment branch.
     */
    @BindView(R.id.card)
    CardView card;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Holds one row per delivery type. Its tag is a Boolean that is true while every row is shown.
     */
    @BindView(R.id.types_container)
    LinearLayout typesContainer;
    @BindView(R.id.types_expand_icon)
    ImageView typesExpandIcon;

    @BindView(R.id.types_pay_container)
    LinearLayout typesPayContainer;
    /**
     * Parent of the payment list. Its tag holds the selected payment OrderProcessItem, which the
     * submit code reads for payment_type and online_pay.
     */
    @BindView(R.id.type_pay_card)
    CardView typePayCard;
    @BindView(R.id.types_pay_expand_icon)
    ImageView typesPayExpandIcon;

    @BindView(R.id.first_name)
    TextView firstName;
    @BindView(R.id.last_name)
    TextView lastName;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.additional_phone)
    TextView additionalPhone;
    /**
     * After a city is picked, its tag holds the city id as a Long, and the submit code unboxes it.
     * With no pick the tag stays null.
     */
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.address)
    TextView address;
    /**
     * Filled from the two-step date dialog as the date key, a space, then the chosen time string.
     */
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.comment)
    TextView comment;

    @BindView(R.id.recipient_card)
    CardView recipientCard;
    @BindView(R.id.recipient_first_name)
    TextView recipientFirstName;
    @BindView(R.id.recipient_last_name)
    TextView recipientLastName;
    @BindView(R.id.recipient_passport)
    TextView recipientPassport;

    /**
     * Its text is always a first word, the action verb, followed by a sum. addSumToButton depends
     * on that layout.
     */
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.rules_checkbox)
    CheckBox rulesCheckbox;

    @BindView(R.id.action_layout)
    LinearLayout actionLayout;

    /**
     * Rebuilt on each successful load, in the order the server returned the deliveries. The first
     * item is the one preselected.
     */
    List<OrderProcessItem> deliveryTypesItems;
    List<OrderProcessItem> payItems;

    @BindView(R.id.rules_text_click)
    TextView rulesTextView;
    @BindView(R.id.animate_parent)
    LinearLayout animateParent;
    @BindView(R.id.personal_info_card)
    CardView personalInfoCard;
    @BindView(R.id.personal_info_subheader)
    RobotoTextView personalInfoSubheader;
    @BindView(R.id.type_subheader)
    RobotoTextView typeSubheader;
    @BindView(R.id.type_pay_subheader)
    RobotoTextView typePaySubheader;
    @BindView(R.id.recipient_info_subheader)
    RobotoTextView recipientInfoSubheader;
    /**
     * Checked means the order is for the user. Unchecking it shows recipientCard and makes
     * checkFields require the recipient fields.
     */
    @BindView(R.id.recipient_type)
    CheckBox recipientType;

    /**
     * Keys are dates reformatted to "d MMM yyyy" for display, and each maps to that date's time
     * slots. Only the selected delivery type's dates are kept, and the date dialog reads them.
     */
    public HashMap<String, CartDelivery.DeliveryTime> deliveryTimeHashMap = new HashMap<>();
    /**
     * Holds the sum last put on the action button. Selecting a payment method re-appends it, so
     * changing the verb does not lose the sum.
     */
    public String cost = "";
    /**
     * A Display flag with this value makes checkFields require that field. The value "no" hides
     * the field, and any other value shows it as optional.
     */
    public static final String NEED = "need";
    /**
     * Preference keys for the last name and phone typed by the user. They are read back to prefill
     * the next order.
     */
    public static final String SAVED_LASTNAME_TAG = "saved:last:name";
    public static final String SAVED_PHONE_TAG = "saved:last:phone";
    /**
     * The chosen delivery item, set by the initial load and by onItemSelected. Null until the
     * deliveries are in.
     */
    OrderProcessItem order_item = null;

    /**
     * Starts the city fetch as soon as the fragment is created, so the cache is more likely filled
     * by the time the user opens the picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cities are fetched once per fragment and cached as JSON for the city picker. Errors are
        // ignored, so the picker falls back to whatever was cached before, or shows the error
        // when nothing was.
        ApiService.getApi().citis(new EmptyArgs())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ArrayList<City>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<City> cities) {
                Prefs.putString(CITIES_CACHE, ApiService.getInstance().getDefaultGson().toJson(cities));

            }
        });
    }

    /**
     * Preference key under which the city list is kept as a JSON array.
     */
    private static final String CITIES_CACHE = "cities:cache";

    @Override
    protected int getLayoutId() {
        return R.layout.order_process_fragment;
    }

    /**
     * Handles a tap on a non-selected row passed on by addViews, and the direct calls made for a
     * preselected payment. A delivery item rebuilds the payment list and preselects its first
     * entry. A payment item sets the recipient checkbox and the button verb. Only delivery items
     * change the cost. Tracing a delivery tap: the nested payment call re-appends the old cost,
     * then the end of this method replaces it with the new delivery's cost.
     */
    private void onItemSelected(ViewGroup parentContainer, OrderProcessItem deliveryTypesItem) {
        // Both formats use the device's default locale, so the month abbreviation in a key follows
        // the device language. The key then has to match the text the date dialog hands back.
        SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat toSdf = new SimpleDateFormat("d MMM yyyy");
        if (parentContainer == card) {
            ArrayList<Payment> payments = deliveryTypesItem.getPayments();
            payItems = new ArrayList<>();
            for (Payment payment : payments) {
                payItems.add(new OrderProcessItem(payment.id, payment.name).setPayment(payment));
            }
            // Cleared first so that dates from the previous delivery type cannot be offered for
            // this one.
            deliveryTimeHashMap.clear();
            if (deliveryTypesItem.deliveryTimeArrayList != null)
                for (CartDelivery.DeliveryTime deliveryTime : deliveryTypesItem.deliveryTimeArrayList) {
                    try {
                        // A date that fails to parse is left out of the dialog. If two entries
                        // format to the same key, the later one overwrites the earlier.
                        deliveryTimeHashMap.put(toSdf.format(fromSdf.parse(deliveryTime.date)), deliveryTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            // Requires at least one payment; the first one is preselected and applied.
            typePayCard.setTag(payItems.get(0));
            onItemSelected(typePayCard, payItems.get(0));
            // Rebuilds the rows so that only the new first payment is visible and the list starts
            // collapsed.
            addViews(typesPayContainer, payItems, typePayCard, typesPayExpandIcon);
            // Shows or hides the contact and delivery fields according to the new delivery type's
            // flags.
            configureDisplayViews(deliveryTypesItem.display);
        }
        if (parentContainer == typePayCard) {
            // Ordering for oneself is the default for every payment. When this changes the state,
            // the listener set in onCreateView hides the recipient card.
            recipientType.setChecked(true);
            // A payment that does not allow third persons hides the checkbox while leaving it
            // checked. Such orders are therefore always sent as "self".
            if (!deliveryTypesItem.payment.third_person)
                recipientType.setVisibility(View.GONE);
            else {
                recipientType.setVisibility(View.VISIBLE);
            }
            // The verb depends on online_pay. It overwrites the whole button text, and the sum is
            // re-appended below.
            if (deliveryTypesItem.payment.online_pay)
                actionButton.setText("Оплатить");
            else
                actionButton.setText("Подтвердить");
        }
        // Payment items never have isDelivery set, so they fall to the else branch and re-append
        // the stored cost.
        if (deliveryTypesItem.isDelivery) {
            addSumToButton(deliveryTypesItem.cost);
            cost = deliveryTypesItem.cost;
            order_item = deliveryTypesItem;
        } else
            addSumToButton(cost);

    }

    /**
     * Keeps only the text before the first space and appends the sum. For example, "Verb 1200"
     * with sum "1750" becomes "Verb 1750". A city sum such as " (1750₽)" gives "Verb  (1750₽)",
     * and the next call still recovers "Verb".
     */
    private void addSumToButton(String sum) {
        String s = actionButton.getText().toString().split(" ")[0];
        s += " " + sum;
        actionButton.setText(s);
    }

    /**
     * Shows the progress bar and waits for both lists. A failure in either request closes the
     * activity, because the form cannot work without them.
     */
    private void loadDeliveries() {
        progressBar.setVisibility(View.VISIBLE);
        Observable<ArrayList<Payment>> pays = ApiService.getApi().orderPayments(new EmptyArgs()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        Observable<ArrayList<CartDelivery>> delv = ApiService.getApi().deliveries(new EmptyArgs()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        // zip emits once, when both responses are in. The function replaces each delivery's
        // payment ids with the matching Payment objects.
        Observable.zip(pays, delv, new Func2<ArrayList<Payment>, ArrayList<CartDelivery>, ArrayList<CartDelivery>>() {
            @Override
            public ArrayList<CartDelivery> call(ArrayList<Payment> payments, ArrayList<CartDelivery> cartDeliveries) {
                for (CartDelivery cartDelivery : cartDeliveries) {
                    // Ids that match no returned payment are dropped. The contains check means a
                    // payment listed more than once for a delivery is added once, as far as
                    // Payment's equals tells.
                    for (int paymentId : cartDelivery.payments) {
                        for (Payment payment : payments) {
                            if (payment.id == paymentId && !cartDelivery.paymentsResolved.contains(payment))
                                cartDelivery.paymentsResolved.add(payment);
                        }
                    }
                }
                return cartDeliveries;
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Subscriber<ArrayList<CartDelivery>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shows a generic error and finishes the hosting activity, so the user returns to
                // the previous screen.
                Toast.makeText(getActivity().getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }


            @Override
            public void onNext(ArrayList<CartDelivery> cartDeliveries) {
                deliveryTypesItems = new ArrayList<>();
                for (CartDelivery cartDelivery : cartDeliveries) {
                    // The row label shows the delivery's base cost. The item's cost is the base
                    // cost plus the cart total cast to int, which drops any fraction: base 250
                    // with total 1500.9 gives Rub.toRub(1750).
                    deliveryTypesItems.add(new OrderProcessItem(cartDelivery.id, cartDelivery.name + " (" + Rub.toRub(cartDelivery.base_cost) + ")").setDelivery(true).setCost(Rub.toRub(cartDelivery.base_cost + (int) CartFragment.total))
                            .setPayments(cartDelivery.paymentsResolved).setDeliveryTimeArrayList(cartDelivery.delivery_times).setDisplay(cartDelivery.display));
                }
                // The response can arrive after the fragment has been detached. Then there is no
                // activity to inflate rows with, and nothing is set up.
                if (getActivity() != null) {
                    // Preselects the first delivery type, so at least one delivery must come back.
                    // card's tag is then set, which checkFields and the submit code depend on.
                    card.setTag(deliveryTypesItems.get(0));
                    order_item = deliveryTypesItems.get(0);
                    addViews(typesContainer, deliveryTypesItems, card, typesExpandIcon);
                    // With a single option there is nothing to expand, so the arrow is hidden.
                    if (deliveryTypesItems.size() < 2) typesExpandIcon.setVisibility(View.GONE);
                    // The delivery sum goes on the button before the payment is applied. The
                    // payment call below then replaces the verb and re-appends this same cost.
                    addSumToButton(deliveryTypesItems.get(0).cost);
                    cost = deliveryTypesItems.get(0).cost;
                    ArrayList<Payment> payments = deliveryTypesItems.get(0).getPayments();
                    payItems = new ArrayList<>();
                    for (Payment payment : payments) {
                        payItems.add(new OrderProcessItem(payment.id, payment.name).setPayment(payment));
                    }
                    typePayCard.setTag(payItems.get(0));
                    // The payment branch runs directly here. The delivery branch of onItemSelected
                    // is not used for the first load, since its work is done inline above.
                    onItemSelected(typePayCard, payItems.get(0));
                    addViews(typesPayContainer, payItems, typePayCard, typesPayExpandIcon);
                    if (payItems.size() < 2) typesPayExpandIcon.setVisibility(View.GONE);
                    // Shows or hides the contact and delivery fields according to the first
                    // delivery type's flags.
                    configureDisplayViews(deliveryTypesItems.get(0).display);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies the six field flags of the selected delivery type to their views. checkFields and
     * the submit code read the same flags again.
     */
    private void configureDisplayViews(CartDelivery.Display display) {
        configureView(display.additional_phone, additionalPhone);
        configureView(display.address, address);
        configureView(display.city, city);
        configureView(display.comment, comment);
        configureView(display.delivery_date, date);
        configureView(display.mobile_phone, phone);
    }

    /**
     * Only the value "no" hides the view. Any other value, including NEED, shows it.
     */
    private void configureView(String display, View view) {
        view.setVisibility(display.equals("no") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        ((ViewGroup) getRootView().findViewById(R.id.animate_parent)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // The lists arrive later on the main thread. By then the listeners below are registered,
        // so the first payment's setChecked reaches the recipient listener.
        loadDeliveries();
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the cache written in onCreate. It holds nothing until a fetch has
                // succeeded at least once, and then there is no list to pick from.
                String json = Prefs.getString(CITIES_CACHE, "");
                final ArrayList<City> cities = ApiService.getInstance().getDefaultGson().fromJson(json, new TypeToken<ArrayList<City>>() {
                }.getType());
                if (cities == null) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    return;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title("Город")
                        .items(cities)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                city.setText(cities.get(i).name);
                                // The Long stored here is what the submit code casts back, so the
                                // two must keep the same type.
                                city.setTag(Long.valueOf(cities.get(i).id));
                                // The primary colour is what checkFields takes as "filled". The
                                // layout's secondary colour means untouched.
                                city.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                                // The sum stays 0 until order_item is set, which happens once the
                                // deliveries are in. Then it is the city cost plus the cart total:
                                // city cost "250" with total 1500 gives " (1750₽)". A non-numeric
                                // city cost makes parseInt throw.
                                int cost = 0;
                                int costCity = Integer.parseInt(cities.get(i).cost);
                                if (order_item != null)
                                    cost = costCity + (int) CartFragment.total;
                                OrderProcessFragment.this.cost = " (" + cost + (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? "₽)" : "р.)");
                                addSumToButton(OrderProcessFragment.this.cost);

                            }
                        });
                builder.show();
            }
        });

        //render rules text

        SpannableString content = new SpannableString("Правилами предоставления услуги");
        // Underlines the whole link text. The click handler below does the navigation.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        rulesTextView.setText(content);


        rulesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a static flag on MainActivity and closes this screen, leaving MainActivity
                // to act on the flag.
                MainActivity.needOpenRules = true;
                getActivity().finish();

            }
        });


        // Requires a logged-in user. The profile's name and email prefill the form.
        User user = CurrentUserData.getInstance().getUser();
        firstName.setText(user.first_name);
        // Text colour doubles as the filled state. Only a non-empty profile value turns the field
        // to primary.
        if (user.first_name != null && user.first_name.length() > 0)
            firstName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
        firstName.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Имя");
            // allowEmptyInput is false, so the dialog will not accept an empty first name.
            builder.input("Имя", ((TextView) v).getText().toString(), false, (d, s) -> {
                firstName.setText(s);
                if (s != null && s.length() > 0)
                    firstName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
            }).show();
        });
        // The last name comes from the profile first, then from the last saved entry. Otherwise
        // the placeholder is shown, which checkFields rejects through its "амилия" fragment check.
        if (user.last_name != null && user.last_name.length() > 0) {
            lastName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
            lastName.setText(user.last_name);
        } else if (!Prefs.getString(SAVED_LASTNAME_TAG, "").isEmpty()) {
            lastName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
            lastName.setText(Prefs.getString(SAVED_LASTNAME_TAG, ""));
        } else lastName.setText("Фамилия");

        // The phone is never taken from the profile, only from the last saved entry.
        if (!Prefs.getString(SAVED_PHONE_TAG, "").isEmpty()) {
            phone.setTextColor(getResources().getColor(R.color.md_light_primary_text));
            phone.setText(Prefs.getString(SAVED_PHONE_TAG, ""));
        } else phone.setText("Телефон");

        lastName.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Фамилия");
            // While the placeholder is shown, the dialog opens empty instead of prefilled with it.
            builder.input("Фамилия", ((TextView) v).getText().toString().contains("амилия") ? "" : ((TextView) v).getText().toString(), false, (d, s) -> {
                lastName.setText(s);
                if (s != null && s.length() > 0) {
                    lastName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                }
                // Saved on every confirm, so the next order starts with this last name.
                Prefs.edit().putString(SAVED_LASTNAME_TAG, s.toString()).apply();
            }).show();
        });
        // The recipient fields start with placeholders in the layout's colour. checkFields treats
        // them as empty until an edit turns them primary.
        recipientFirstName.setText("Имя");
        recipientFirstName.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Имя");
            builder.input("Имя", ((TextView) v).getText().toString(), false, (d, s) -> {
                recipientFirstName.setText(s);
                if (s != null && s.length() > 0) {
                    recipientFirstName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                }
            }).show();
        });
        recipientLastName.setText("Фамилия");
        recipientLastName.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Фамилия");
            builder.input("Фамилия", ((TextView) v).getText().toString().contains("амилия") ? "" : ((TextView) v).getText().toString(), false, (d, s) -> {
                recipientLastName.setText(s);
                if (s != null && s.length() > 0) {
                    recipientLastName.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                }
            }).show();
        });
        recipientPassport.setText("Номер паспорта");
        recipientPassport.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Номер паспорта");
            // Numeric keyboard only, so the series and number are entered as digits.
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            builder.input("Серия и номер", (((TextView) v).getText().toString().contains("аспорта") ? "" : ((TextView) v).getText().toString()), false, (d, s) -> {
                recipientPassport.setText(s);
                if (s != null && s.length() > 0)
                    recipientPassport.setTextColor(getResources().getColor(R.color.md_light_primary_text));

            }).show();
        });
        // Hidden while the order is for the user. The recipientType listener reveals it.
        recipientCard.setVisibility(View.GONE);
        email.setText(user.email);
        // A profile email is shown read-only. Only a missing email gets a dialog to enter one.
        if (user.email != null && user.email.length() > 0) {
            email.setTextColor(getResources().getColor(R.color.md_light_primary_text));
        } else {
            email.setOnClickListener(v -> {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title("E-mail");
                builder.negativeText("Отмена");
                builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                builder.input("E-mail", "", false, (d, s) -> {
                    email.setText(s);
                    if (s != null && s.length() > 0) {
                        email.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                    }
                }).show();
            });
        }

        phone.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Телефон");
            builder.inputType(InputType.TYPE_CLASS_PHONE);
            // Empty input is allowed here. It restores the placeholder and the disabled colour,
            // and only a non-empty number is saved for next time.
            builder.input("Телефон", ((TextView) v).getText().toString().contains("елефо") ? "" : ((TextView) v).getText().toString(), true, (d, s) -> {
                ((TextView) v).setText(s);
                if (s != null && s.length() > 0) {
                    phone.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                    Prefs.edit().putString(SAVED_PHONE_TAG, s.toString()).apply();

                } else {
                    phone.setTextColor(getResources().getColor(R.color.md_light_disabled));
                    phone.setText("Телефон");
                }
            }).show();

        });
        additionalPhone.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Доп. телефон");
            builder.inputType(InputType.TYPE_CLASS_PHONE);
            // Same rules as the main phone, but nothing is saved. On submit, a placeholder value
            // is recognised by the "елефо" fragment and left out.
            builder.input("Доп. телефон", ((TextView) v).getText().toString().contains("елефо") ? "" : ((TextView) v).getText().toString(), true, (d, s) -> {
                ((TextView) v).setText(s);
                if (s != null && s.length() > 0) {
                    additionalPhone.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                } else {
                    additionalPhone.setText("Доп. телефон");
                    additionalPhone.setTextColor(getResources().getColor(R.color.md_light_disabled));
                }
            }).show();
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title("Комментарий");
                // Empty input clears the text but leaves the colour as it was.
                builder.input("Текст комментария", ((TextView) v).getText().toString().contains("омментарий") ? "" : ((TextView) v).getText().toString(), true, (d, s) -> {
                    ((TextView) v).setText(s);
                    if (s != null && s.length() > 0) {
                        comment.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                    }
                }).show();
            }
        });
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title("Адрес");
                // Offers the map picker as an alternative to typing. Its result arrives in
                // onActivityResult.
                builder.neutralText("На карте").onNeutral((d, w) -> startActivityForResult(new Intent(getActivity(), OrderChooseAdressActivity.class), ADRESS_REQUEST));
                builder.input("Адрес", ((TextView) v).getText().toString().contains("дрес") ? "" : ((TextView) v).getText().toString(), true, (d, s) -> {
                    ((TextView) v).setText(s);
                    if (s != null && s.length() > 0) {
                        address.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                    } else {
                        address.setTextColor(getResources().getColor(R.color.md_light_disabled));
                        address.setText("Адрес");
                    }
                }).show();
            }
        });
        date.setOnClickListener(v -> {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("Дата доставки");
            // The dates come from a HashMap, so the dialog lists them in hash order, not by date.
            builder.items(deliveryTimeHashMap.keySet());
            builder.negativeText("Отмена");
            // No date is preselected. Choosing one opens a second dialog with that date's time
            // slots.
            builder.itemsCallbackSingleChoice(-1, (dateDialog, dateView, dateIndex, dateText) -> {
                MaterialDialog.Builder builder2 = new MaterialDialog.Builder(getActivity());
                builder2.title("Время доставки");
                builder2.negativeText("Отмена");
                // dateText is the picked item's text, which equals a key built in onItemSelected. If the
                // display format changes on only one side, this lookup returns null.
                builder2.items(deliveryTimeHashMap.get(dateText).getTimesAsString());
                builder2.itemsCallbackSingleChoice(-1, (timeDialog, timeView, timeIndex, timeText) -> {
                    // The stored text is the date key, a space and the time. The submit code turns
                    // it into the delivery_datetime format.
                    date.setText(String.valueOf(dateText) + " " + String.valueOf(timeText));
                    date.setTextColor(getResources().getColor(R.color.md_light_primary_text));
                    return true;
                });
                builder2.show();
                return true;
            });
            builder.show();
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every rule in checkFields passes. The failing rule has
                // already shown its toast.
                if (checkFields()) {
                    // The delivery item chosen in the list. Its flags decide which fields go into
                    // the request.
                    final OrderProcessItem tag = (OrderProcessItem) card.getTag();
                    CartDelivery.Display display = tag.getDisplay();
                    CreateOrderArgs args = new CreateOrderArgs();
                    args.first_name = firstName.getText().toString();
                    args.last_name = lastName.getText().toString();
                    args.email = email.getText().toString();
                    // type holds the server id of the delivery or payment option.
                    args.delivery_type = tag.type;
                    args.payment_type = ((OrderProcessItem) typePayCard.getTag()).type;
                    // An order for someone else also carries the recipient's name and passport
                    // from the recipient card.
                    args.recipient_type = recipientType.isChecked() ? "self" : "third_party";
                    if (!recipientType.isChecked()) {
                        args.recipient_passport_number = recipientPassport.getText().toString();
                        args.recipient_first_name = recipientFirstName.getText().toString();
                        args.recipient_last_name = recipientLastName.getText().toString();
                    }
                    // Fields whose Display flag is "no" are left out of the request.
                    // A phone still showing its placeholder is left out too.
                    if (!display.mobile_phone.equals("no") && !phone.getText().toString().contains("елефо"))
                        args.mobile_phone = phone.getText().toString();
                    if (!display.additional_phone.equals("no") && !additionalPhone.getText().toString().contains("елефо"))
                        args.extra_phone = additionalPhone.getText().toString();
                    // An optional city that was never picked has no tag and is not set.
                    if (!display.city.equals("no") && city.getTag() != null) {
                        Long cityId = (Long) city.getTag();
                        args.delivery_city = cityId.intValue();
                    }

                    // Sends whatever text the address field shows.
                    if (!display.address.equals("no"))
                        args.delivery_street = address.getText().toString();
                    if (!display.delivery_date.equals("no")) {
                        // Turns "- " into a space, then every space into '@', and prefixes '@'.
                        // For example, "A B C t1 - t2" becomes "@A@B@C@t1@@t2".
                        args.delivery_datetime = "@" + date.getText().toString().replace("- ", " ").replace(" ", "@");
                    }
                    if (!display.comment.equals("no"))
                        args.extra_info = comment.getText().toString();
                    CreateOrderArgs.Box box = new CreateOrderArgs.Box();
                    box.accept_order_rule = true;
                    box.data = args;
                    // Dismissed when the request completes, when it fails, or in the
                    // online-payment path once the form is shown.
                    MaterialDialog progress = ProgressDialog.show(getActivity());
                    ApiService.getApi().createOrder(box).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Subscriber<CreateOrderResponse>() {
                        @Override
                        public void onCompleted() {
                            progress.dismiss();

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.toString();
                            progress.dismiss();

                            // Server errors carry a message meant for the user. Anything else gets
                            // the generic error text.
                            if (e instanceof JsonRPCError) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(CreateOrderResponse response) {
                            // The order now exists, so the timer kept while the places were held
                            // is removed.
                            LockPlaceTimer.delete();
                            // An online payment needs the server's HTML form for this order id.
                            // Other payment types finish here with a dialog.
                            if (((OrderProcessItem) typePayCard.getTag()).payment.online_pay) {
                                ApiService.getApi().getPaymentForm(new OrderIdParams(response.id_order)).observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The order was already created, so the activity still
                                        // reports RESULT_OK when the form cannot be fetched.
                                        progress.dismiss();
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        WebView webView = (WebView) getView().findViewById(R.id.webview);
                                        webView.setVisibility(View.VISIBLE);

                                        String mime = "text/html";

                                        // Gives the form an id so the onload script can find it.
                                        // Every occurrence of this exact opening tag is changed,
                                        // and a differently written form tag is not.
                                        String htmlText = s.replace("<form method=\"post\"", "<form method=\"post\" id=\"myform\"");
                                        // Wraps the form in a page whose onload handler submits
                                        // it. That takes the user to the payment page without a
                                        // tap, and the wrapper adds a closing form tag.
                                        String myPageHTML = "<html>\n" +
                                                " <head>\n" +
                                                " <script>\n" +
                                                " function clickFunction(){\n" +
                                                "      var form = document.getElementById(\"myform\");\n" +
                                                "      form.submit();\n" +
                                                " }\n" +
                                                " </script>" +
                                                " </head>\n" +
                                                " <body onload=\"clickFunction()\">\n" +
                                                "%s" + // <main content>
                                                " </form> \n" +
                                                " </body>\n" +
                                                " </html>";
                                        // The form HTML goes in as a format argument, so any '%'
                                        // inside it is not read as a format code.
                                        String data = String.format(myPageHTML, htmlText);
                                        // JavaScript must be on for the onload submit to run.
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        webView.getSettings().setSaveFormData(true);
                                        // Taken as it is, where loadData would read it as a URL in
                                        // which '#' starts a fragment and '%' an escape.
                                        webView.loadDataWithBaseURL(null, data, mime, "UTF-8", null);
                                        // Keeps every navigation inside this WebView. A URL
                                        // containing "result" also opens the completion dialog for
                                        // the selected delivery type.
                                        webView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                // Returning true after loading the URL here stops
                                                // the system from opening another app for it.
                                                view.loadUrl(url);
                                                if (url.contains("result")) {
                                                    showDialogs(tag);
                                                }
                                                return true;
                                            }
                                        });
                                        // The page submits the form itself once it has loaded. The
                                        // progress dialog stays up until this point, and then the
                                        // web view is revealed.
                                        webView.postDelayed(() -> {
                                            progress.dismiss();
                                            getView().findViewById(R.id.webview_parent).setVisibility(View.VISIBLE);
                                        }, 300);


                                    }
                                });
                            } else {
                                progress.dismiss();
                                getActivity().setResult(Activity.RESULT_OK);
                                showDialogs(tag);
                            }
                        }
                    });
                }
            }
        });
        // Shows the recipient card only for a third-party order. When it appears, the form scrolls
        // to the bottom to bring it into view.
        recipientType.setOnCheckedChangeListener((v, isChecked) -> {
            recipientCard.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (!isChecked)
                new Handler(Looper.getMainLooper()).postDelayed(() -> ((ScrollView) getView().findViewById(R.id.scrollView)).fullScroll(View.FOCUS_DOWN), 300);
        });
    }

    /**
     * Delivery type 1 gets the pickup message with a button for the nearest ticket offices. Every
     * other type gets a generic success message. Each button closes the dialog, finishes the
     * activity and leaves a code for MainActivity in payingComplete: 30, 1 or 0 depending on the
     * button.
     */
    private void showDialogs(OrderProcessItem tag) {
        if (tag.type == 1) {
            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                    .customView(R.layout.order_process_complete, false).show();
            View customView = materialDialog.getCustomView();
            // Not cancelable, so the user has to choose one of the two buttons to leave.
            materialDialog.setCancelable(false);

            TextView textView = (TextView) customView.findViewById(R.id.text);
            textView.setText("Билеты можно забрать в любой кассе");
            Button top = (Button) customView.findViewById(R.id.top);
            top.setText("Ближайшие кассы");
            top.setOnClickListener(v -> {
                materialDialog.dismiss();
                getActivity().finish();
                MainActivity.payingComplete = 30;
            });
            Button bottom = (Button) customView.findViewById(R.id.bottom);
            bottom.setText("Архив заказов");
            bottom.setOnClickListener(v -> {
                materialDialog.dismiss();
                getActivity().finish();
                MainActivity.payingComplete = 1;
            });
        } else {


            MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                    .customView(R.layout.order_process_complete, false).show();
            View customView = materialDialog.getCustomView();
            materialDialog.setCancelable(false);

            TextView text = (TextView) customView.findViewById(R.id.text);
            text.setText("Ваш заказ успешно оформлен.");
            Button top = (Button) customView.findViewById(R.id.top);
            top.setText("Продолжить поиск");
            top.setOnClickListener(v -> {
                materialDialog.dismiss();
                getActivity().finish();
                MainActivity.payingComplete = 0;
            });
            Button bottom = (Button) customView.findViewById(R.id.bottom);
            bottom.setText("Архив заказов");
            bottom.setOnClickListener(v -> {
                materialDialog.dismiss();
                getActivity().finish();
                MainActivity.payingComplete = 1;
            });

        }
    }

    /**
     * Returns true only when every rule passes. The first failing rule shows its toast and stops,
     * so the order of checks decides which message appears. A field still in the
     * md_light_secondary colour counts as unfilled even if it has text, as does a cleared address
     * in md_light_disabled. The recipient fields are checked when the order is for someone else.
     */
    private boolean checkFields() {
        // Requires the deliveries to have loaded, since the flags come from the selected delivery
        // item.
        final OrderProcessItem tag = (OrderProcessItem) card.getTag();
        CartDelivery.Display display = tag.getDisplay();

        if (email.getText().toString().isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать e-mail", Toast.LENGTH_SHORT).show();
        } else if (firstName.getText().toString().isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать имя", Toast.LENGTH_SHORT).show();

        } else if (lastName.getText().toString().isEmpty() || lastName.getText().toString().contains("амилия")) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать фамилию", Toast.LENGTH_SHORT).show();

        } else if (display.mobile_phone.equals(NEED) && !FieldsValidate.phoneValidate(phone.getText().toString())) {

            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать телефон", Toast.LENGTH_SHORT).show();
        } else if (display.additional_phone.equals(NEED) && !FieldsValidate.phoneValidate(additionalPhone.getText().toString())) {

            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать доп. телефон", Toast.LENGTH_SHORT).show();
        } else if (display.city.equals(NEED) && (city.getText().toString().isEmpty()||city.getCurrentTextColor()== getResources().getColor(R.color.md_light_secondary))) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать город", Toast.LENGTH_SHORT).show();
        } else if (display.address.equals(NEED) && (address.getText().toString().isEmpty()||address.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary)||address.getCurrentTextColor()==getResources().getColor(R.color.md_light_disabled))) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать адрес", Toast.LENGTH_SHORT).show();
        } else if (display.delivery_date.equals(NEED) && ( date.getText().toString().isEmpty()||date.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary))) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать дату", Toast.LENGTH_SHORT).show();
        } else if (display.comment.equals(NEED) && ( comment.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary))) {
            Toast.makeText(getActivity().getApplicationContext(), "Необходимо написать комментарий", Toast.LENGTH_SHORT).show();
        } else if (!recipientType.isChecked()) {
            if (recipientFirstName.getText().toString().isEmpty()||recipientFirstName.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary)) {
                Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать имя получателя", Toast.LENGTH_SHORT).show();
            } else if (recipientLastName.getText().toString().isEmpty()||recipientLastName.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary)) {
                Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать фамилию получателя", Toast.LENGTH_SHORT).show();
            } else if (recipientPassport.getText().toString().isEmpty()||recipientPassport.getCurrentTextColor()==getResources().getColor(R.color.md_light_secondary)) {
                Toast.makeText(getActivity().getApplicationContext(), "Необходимо указать паспортные данные получателя", Toast.LENGTH_SHORT).show();
            } else return true;
        } else return true;
        // Reached after any branch that showed a toast.
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and a missing intent. A null "address" extra
        // also leaves the field unchanged.
        if (requestCode == ADRESS_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            if (address != null) {
                this.address.setText(address);
                this.address.setTextColor(getResources().getColor(R.color.md_light_primary_text));

            }
        }
    }

    /**
     * Builds one row per item, with only the selected one visible, where the selection is
     * parentContainer's tag, compared by identity. Tapping the selected row toggles between
     * showing every row and collapsing back. Tapping another row makes it the selection, calls
     * onItemSelected, moves it to the top and collapses the list.
     */
    private void addViews(LinearLayout container, List<OrderProcessItem> items, ViewGroup parentContainer, ImageView expandIcon) {
        container.removeAllViews();
        // Starts collapsed. The click handler reads this Boolean to decide between expanding and
        // collapsing.
        container.setTag(false);
        for (final OrderProcessItem deliveryTypesItem : items) {
            final TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.order_process_item, container, false);
            textView.setText(deliveryTypesItem.name);
            textView.setTag(deliveryTypesItem);
            textView.setVisibility(parentContainer.getTag() == deliveryTypesItem ? View.VISIBLE : View.GONE);
            textView.setOnClickListener(v -> {
                if (parentContainer.getTag() == deliveryTypesItem) {
                    if (!((Boolean) container.getTag())) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            container.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        container.setTag(true);
                        // The arrow is turned upside down while the list is open. hideViews turns
                        // it back.
                        expandIcon.setRotation(180);
                    } else {
                        hideViews(container, (OrderProcessItem) parentContainer.getTag(), expandIcon);
                    }
                } else {
                    parentContainer.setTag(deliveryTypesItem);
                    onItemSelected(parentContainer, deliveryTypesItem);
                    // Removing and re-adding at index 0 keeps the chosen row on top of the list.
                    container.removeView(textView);
                    container.addView(textView, 0);
                    hideViews(container, (OrderProcessItem) parentContainer.getTag(), expandIcon);
                }
            });
            container.addView(textView);
        }
    }

    /**
     * Leaves only the row whose tag is the selected item visible, compared by identity, and marks
     * the list collapsed.
     */
    private void hideViews(LinearLayout container, OrderProcessItem item, ImageView expandIcon) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(container.getChildAt(i).getTag() == item ? View.VISIBLE : View.GONE);
        }
        container.setTag(false);
        expandIcon.setRotation(0);
    }

    /**
     * One entry in the delivery or payment list. Delivery entries carry cost, payments, time slots
     * and display flags, and have isDelivery set. Payment entries carry only the Payment.
     */
    static class OrderProcessItem {

        /**
         * Server id of the delivery type or payment method, sent as delivery_type or payment_type.
         */
        public Integer type;
        public String name;
        public boolean isDelivery = false;
        /**
         * Set only on delivery entries, as the formatted sum of the base cost and the cart total.
         */
        public String cost;
        public Payment payment;
        public ArrayList<Payment> payments;
        /**
         * Starts empty, but the setter can store null from the server response. That is why
         * onItemSelected checks for null before iterating.
         */
        public ArrayList<CartDelivery.DeliveryTime> deliveryTimeArrayList = new ArrayList<>();

        public CartDelivery.Display display;

        OrderProcessItem(int type, String name) {

            this.type = new Integer(type);
            this.name = name;
        }

        OrderProcessItem(long type) {
        }

        public OrderProcessItem setCost(String cost) {
            this.cost = cost;
            return this;
        }

        public OrderProcessItem setDelivery(boolean delivery) {
            isDelivery = delivery;
            return this;
        }

        public OrderProcessItem setPayment(Payment payment) {
            this.payment = payment;
            return this;
        }

        public CartDelivery.Display getDisplay() {

            return display;
        }

        public OrderProcessItem setDisplay(CartDelivery.Display display) {
            this.display = display;
            return this;
        }

        public ArrayList<Payment> getPayments() {
            return payments;
        }

        public ArrayList<CartDelivery.DeliveryTime> getDeliveryTimeArrayList() {
            return deliveryTimeArrayList;
        }

        public OrderProcessItem setDeliveryTimeArrayList(ArrayList<CartDelivery.DeliveryTime> deliveryTimeArrayList) {
            this.deliveryTimeArrayList = deliveryTimeArrayList;
            return this;
        }

        public OrderProcessItem setPayments(ArrayList<Payment> payments) {
            this.payments = payments;
            return this;
        }
    }
}
