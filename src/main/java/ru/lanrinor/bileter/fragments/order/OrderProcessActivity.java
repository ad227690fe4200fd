package ru.lanrinor.bileter.fragments.order;

import android.os.Bundle;

import ru.lanrinor.bileter.utils.BaseActivity;

/**
 * Hosts OrderProcessFragment, the checkout of the cart.
 */
public class OrderProcessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Оформление заказа");
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            addFragment(new OrderProcessFragment());
        }
    }
}
