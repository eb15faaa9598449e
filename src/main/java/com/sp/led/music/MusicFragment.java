/*
 * Hosts the music page, which shows either the strip page (4) or the screen page (5) as a child
 * fragment taken from ModeFragmentFactory. The first resume picks the page from the stored
 * STATUS_MODE. Tapping the indicator slides it out, swaps to the other page and slides it back.
 * Pause and stop are forwarded to the current child by direct calls.
 */
package com.sp.led.music;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sp.led.base.BaseFragment;
import com.sp.led.command.StatusManager;
import com.sp.led.mode.ModeFragmentFactory;
import com.sp.led.utils.Logger;
import com.spled.pzse.R;

public class MusicFragment extends BaseFragment {

    private TextView titleView;
    private View indicatorView;
    /**
     * -1 means no page chosen yet; the first onResume call picks one from STATUS_MODE and later calls
     * keep the current choice.
     */
    private int currentMode = -1;
    /**
     * Last fragment put into the content container, or null when the factory returned none.
     */
    private BaseFragment currentChild;

    private void prepareLayout() {
    }

    private void bindNavClick() {
        this.indicatorView.setOnClickListener(this::onNavClick);
    }

    /**
     * For example, a stored 230 gives 5, while 181 or the default 1 gives 4.
     */
    private int defaultMode() {
        int mode = StatusManager.getInstance().getInt(appContext, "STATUS_MODE", 1);
        // modes 220..250 belong to the screen page (5), all others to the strip page (4)
        return ((mode < 220 || mode > 250) ? 4 : 5);
    }

    /**
     * The view slides left by one and a half times its measured width over 250 ms. The page
     * switches only when that finishes, and then the same view slides back to 0.
     */
    private void slideTransition(View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationX", 0, -(v.getMeasuredWidth() * 1.5f));
        oa.setDuration(250);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Toggles between the two pages: 5 becomes 4, and any other current mode becomes
                // 5.
                MusicFragment.this.setMode(currentMode == 5 ? 4 : 5);
                ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationX", -(v.getMeasuredWidth() * 1.5f), 0);
                oa.setDuration(250);
                oa.setInterpolator(new AccelerateDecelerateInterpolator());
                oa.start();
            }
        });
        oa.start();
    }

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    private void setMode(int mode) {
        this.currentMode = mode;
        // Any mode other than 5 shows the strip title.
        this.titleView.setText(this.currentMode != 5 ? R.string.str_strip : R.string.str_screen);
        showContent(this.currentMode);
    }

    /**
     * Replaces whatever child is in id_music_content. When the factory returns null, currentChild
     * becomes null and no transaction runs, so the previous child stays on screen.
     */
    private void showContent(int mode) {
        BaseFragment fragment = ModeFragmentFactory.getFragment(appContext, mode);
        this.currentChild = fragment;
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.id_music_content, this.currentChild);
            fragmentTransaction.commit();
        }
    }

    private void onNavClick(View v) {
        slideTransition(v);
    }


    @Override
    public void onResume() {
        super.onResume();
        prepareLayout();
        if (-1 == this.currentMode) {
            this.currentMode = defaultMode();
        }
        // Runs on every resume, so the child is replaced again even when the page has not changed;
        // the factory hands back the same cached instance.
        setMode(this.currentMode);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logWithTag("music", " >>>>> music onStop~~");
        // Calls the child's onStop directly, in addition to its normal lifecycle.
        if (this.currentChild != null) {
            this.currentChild.onStop();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindNavClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lo_music_fm, container, false);
        indicatorView = root.findViewById(R.id.id_music_nav_indicator);
        titleView = root.findViewById(R.id.id_music_nav_title);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logWithTag("music", " >>>>> music onPause~~");
        // Same forwarding as in onStop, here for pause.
        if (this.currentChild != null) {
            this.currentChild.onPause();
        }
    }
}
