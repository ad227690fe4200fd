// Stand-in for RxImagePicker (library not served by any registry): picking a picture is done by
// another app, so the system's pick screen is started for a result through a view-less fragment
// of the calling activity, and the Uri that comes back is emitted.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxImagePicker {

    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /**
     * On subscription starts the pick screen for the source. Emits the picked picture's Uri and
     * completes; completes without a value when the user backs out.
     */
    public Observable<Uri> requestImage(Sources source) {
        return Observable.defer(() -> {
            if (!(context instanceof Activity)) {
                return Observable.<Uri>error(new IllegalStateException("Picking an image needs an Activity"));
            }
            return PickFragment.pick((Activity) context, pickIntent(source));
        });
    }

    private static Intent pickIntent(Sources source) {
        // GALLERY, the only source: any app that hands out images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** View-less fragment that holds one pick: it starts the pick screen and hands on its answer. */
    public static class PickFragment extends Fragment {

        private static final String ARG_INTENT = "intent";
        private static final int REQUEST_CODE = 0x1e6;

        private final AsyncSubject<Uri> picked = AsyncSubject.create();

        static Observable<Uri> pick(Activity activity, Intent intent) {
            PickFragment fragment = new PickFragment();
            Bundle args = new Bundle();
            args.putParcelable(ARG_INTENT, intent);
            fragment.setArguments(args);
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
            return fragment.picked;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Recreated without its subscriber: nobody waits for this pick any more.
                remove();
                return;
            }
            try {
                startActivityForResult((Intent) getArguments().getParcelable(ARG_INTENT), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                picked.onError(e);
                remove();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                picked.onNext(data.getData());
            }
            picked.onCompleted();
            remove();
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
