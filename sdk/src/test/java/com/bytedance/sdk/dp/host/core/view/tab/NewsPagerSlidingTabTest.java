package com.bytedance.sdk.dp.host.core.view.tab;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.SdkTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user home page's tab strip: one tab per page titled from the pager's tabs (counts filled in
 * once loaded), the selected tab follows the pager, and a tab click selects its page.
 */
public class NewsPagerSlidingTabTest extends SdkTest {

    @Test
    public void stripFollowsThePagerAndATabClickSelectsItsPage() throws Exception {
        FragmentActivity activity = show(DPSdk.factory().create(
                DPWidgetUserProfileParam.get().pageType(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE)));
        NewsPagerSlidingTab strip = activity.findViewById(R.id.ttdp_pager_sliding_tab);
        NewsViewPager pager = activity.findViewById(R.id.ttdp_user_home_page_view_pager);
        String following = activity.getResources().getString(R.string.ttdp_home_page_my_focus_count, "1");
        assertTrue("titles with counts", waitFor(() -> following.equals(tab(strip, 1).getText().toString()), 10_000));
        assertEquals(null, strip.getTabView(2));
        int selected = activity.getResources().getColor(R.color.ttdp_white_e6);
        assertEquals(selected, tab(strip, 0).getCurrentTextColor());

        pager.setCurrentItem(1);
        idle(100);
        assertEquals(selected, tab(strip, 1).getCurrentTextColor());
        assertTrue(selected != tab(strip, 0).getCurrentTextColor());

        tab(strip, 0).performClick();
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, tab(strip, 0).getCurrentTextColor());
    }

    private static TextView tab(NewsPagerSlidingTab strip, int position) {
        return (TextView) strip.getTabView(position);
    }
}
