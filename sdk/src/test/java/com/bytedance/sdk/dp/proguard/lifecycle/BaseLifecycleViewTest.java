/*
 * Puts a recording BaseLifecycleView subclass into a FragmentActivity and checks which subclass
 * hooks the fragment lifecycle triggers and in what order, through creation, hide and show, pause
 * and resume, and removal.
 */
package com.bytedance.sdk.dp.proguard.lifecycle;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLifecycleViewTest {

    /**
     * Every hook appends its name to hooks, so the test asserts the exact sequence by comparing
     * the list's string form.
     */
    private static class Page extends BaseLifecycleView {
        final List<String> hooks = new ArrayList<>();

        @Override
        public Object getLayout() {
            return new FrameLayout(getContext());
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            hooks.add("initData(Bundle)");
        }

        @Override
        public void initView(View view) {
            // Records whether the view handed in is the one held in rootView.
            hooks.add("initView:" + (view == rootView));
        }

        @Override
        public void attachPresenter() {
            hooks.add("attachPresenter");
        }

        @Override
        public void onViewCreated(View view) {
            hooks.add("onViewCreated");
        }

        @Override
        public void loadData() {
            hooks.add("loadData");
        }

        @Override
        public void onFragmentResume() {
            hooks.add("resume");
        }

        @Override
        public void onShow() {
            hooks.add("show");
        }

        @Override
        public void onFragmentPause() {
            hooks.add("pause");
        }

        @Override
        public void onHide() {
            hooks.add("hide");
        }

        @Override
        public void detachPresenter() {
            hooks.add("detachPresenter");
        }
    }

    @Test
    public void fragmentLifecycleReachesTheSubclassHooks() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Page page = new Page();
        // commitNow runs the add synchronously, so all creation hooks have fired by the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.getFragment()).commitNow();

        assertSame(activity, page.getHostActivity());
        assertTrue(page.isActive());
        // Creation runs the data, view, presenter and created hooks before loading, then resume
        // and show.
        assertEquals("[initData(Bundle), initView:true, attachPresenter, onViewCreated, loadData, resume, show]",
                page.hooks.toString());

        // Hiding the fragment hides the page while it stays resumed; showing it shows the page again.
        page.hooks.clear();
        activity.getSupportFragmentManager().beginTransaction().hide(page.getFragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(page.getFragment()).commitNow();
        controller.pause();
        // Hiding and showing the fragment toggle only the show hooks; pausing the activity reports
        // both pause and hide.
        assertEquals("[hide, show, pause, hide]", page.hooks.toString());

        page.hooks.clear();
        controller.resume();
        activity.getSupportFragmentManager().beginTransaction().remove(page.getFragment()).commitNow();
        // Removing the fragment pauses and hides the page before detaching the presenter, and
        // leaves it neither active nor attached.
        assertEquals("[resume, show, pause, hide, detachPresenter]", page.hooks.toString());
        assertFalse(page.isActive());
        assertFalse(page.isAttached());
    }
}
