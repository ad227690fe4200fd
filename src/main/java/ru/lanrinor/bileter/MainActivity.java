/*
 * Main screen built on MenuActivity's drawer and floating search view. A back press first hides
 * the search view if it is visible. Otherwise an InfoListFragment in the container steps back
 * through its own history, and only when neither applies does the default back behaviour run.
 */
package ru.lanrinor.bileter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import ru.lanrinor.bileter.fragments.InfoListFragment;
import ru.lanrinor.bileter.utils.RevealAnimationCompat;
import ru.lanrinor.bileter.utils.menu.lightmenuitems.MenuActivity;

public class MainActivity extends MenuActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, so a restored screen keeps its selection instead of being reset
        // to the first drawer item.
        if (savedInstanceState == null) {
            drawer.setSelection(0L, true);
        }
    }

    @Override
    public void onBackPressed() {
        if(floatingSearchView.getVisibility() == View.VISIBLE && floatingSearchView!=null){
            setSearchFloatingViewVisibility(false);
            return;
        }else{
            Fragment webview = getFragmentManager().findFragmentById(R.id.container);
            if(webview!=null && webview instanceof InfoListFragment){
                boolean goback = ((InfoListFragment) webview).canGoBack();
                if(!goback){
                    super.onBackPressed();
                }else{
                    ((InfoListFragment) webview).goBack();
                }
            }else{
                super.onBackPressed();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Animates a circle centred on the view's top-right corner (cx = measured width, cy = 0):
     * showing grows the radius from 0 to the width, and hiding shrinks it back to 0.
     */
    public void setSearchFloatingViewVisibility(boolean show){
        int finalradius = floatingSearchView.getWidth();
        int cx = floatingSearchView.getMeasuredWidth();
        int cy=0;

        if(show) {
            RevealAnimationCompat.createCircularReveal(floatingSearchView, cx, cy,0,finalradius);
        }else{
               RevealAnimationCompat.createCircularReveal(floatingSearchView, cx, cy,finalradius,0);
        }
    }
}
