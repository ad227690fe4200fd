/*
 * Reacts to a Firebase instance-id token refresh by sending the new token through the registerGCM
 * API call. It sends only when the stored current user is authorized, so nothing is sent for a
 * signed-out user.
 */
package ru.lanrinor.bileter;

import com.github.meltalia.rxretain.EmptySubscriber;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.user.GCMArgs;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;

import rx.schedulers.Schedulers;

public class FirebaseTokenService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
    super.onTokenRefresh();
    // Nothing here stores the token, so a refresh that arrives while the user is signed out is not
    // sent again later.
    if (CurrentUserData.getInstance().getUser().isAuthorized()) {
      // The request runs on the io scheduler, and its result and any error are ignored.
      ApiService.getApi().registerGCM(new GCMArgs(FirebaseInstanceId.getInstance().getToken()))
              .observeOn(Schedulers.io())
              .subscribeOn(Schedulers.io())
              .subscribe(new EmptySubscriber<>());
    }
  }
}
