// Stand-in for RxPermissions (RxJava 1 flavour; library not served by any registry): answers
// whether runtime permissions are granted, asking the user through the activity when they are
// not.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits true once when every permission is granted, false otherwise. Nothing happens before
     * the first subscription; later subscriptions share the same answer. When a permission is
     * missing and the context is an activity, the system asks the user and the answer follows
     * what the user chose; any other context answers false.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(context, permissions)) {
                return Observable.just(true);
            }
            if (!(context instanceof Activity)) {
                return Observable.just(false);
            }
            return RequestFragment.ask((Activity) context, permissions);
        }).cache();
    }

    static boolean isGranted(Context context, String[] permissions) {
        // Before Android M every permission the manifest declares is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * View-less fragment that holds one permission request: the system's answer comes back to it,
     * it emits whether everything is granted now, then removes itself.
     */
    public static class RequestFragment extends Fragment {

        private static final String ARG_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 0x5e1;

        private final AsyncSubject<Boolean> answer = AsyncSubject.create();

        static Observable<Boolean> ask(Activity activity, String[] permissions) {
            RequestFragment fragment = new RequestFragment();
            Bundle args = new Bundle();
            args.putStringArray(ARG_PERMISSIONS, permissions);
            fragment.setArguments(args);
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
            return fragment.answer;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
            } else {
                // Recreated without its subscriber: nobody waits for this request any more.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Checked again rather than read from grantResults, so a request the system cut short
            // still answers with the permissions' real state.
            answer.onNext(isGranted(getActivity(), getArguments().getStringArray(ARG_PERMISSIONS)));
            answer.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
