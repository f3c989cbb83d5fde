package com.brivoro.android.colors;

import android.app.Activity;
import android.content.Intent;

import com.brivoro.android.colors.pages.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial ads between screens (the ad stand-in shows one as the toast "Ad <unit id>"). */
@RunWith(RobolectricTestRunner.class)
public class AccountAdsTest extends TestServer {

    /** Gives the page the result a work's detail screen gives back (ContentsDetailActivity.finishWithResult). */
    private static void backFromDetail(PageActivity page, int forwardRequestCode, int pageType) {
        shadowOf(page).callOnActivityResult(1168, Activity.RESULT_OK,
                new Intent().putExtra("FORWARD_REQUEST_CODE", forwardRequestCode).putExtra("PAGE_TYPE", pageType));
    }

    /** The ads load with the home screen; back from a detail that started a colouring, one shows, and the next is loaded. */
    @Test
    public void adAfterColouringFromDetail() throws Exception {
        PageActivity page = TestServer.launch(app);
        int before = ShadowToast.shownToastCount();
        backFromDetail(page, 1088, 0);
        assertEquals("Ad " + app.getString(R.string.admob_unit_id_interstitial), ShadowToast.getTextOfLatestToast());
        backFromDetail(page, 1088, 0);
        assertEquals(before + 2, ShadowToast.shownToastCount());
    }

    /** A content list's detail shows the list's ad; a plain return shows none. */
    @Test
    public void adOnlyAfterColouringOrAList() throws Exception {
        PageActivity page = TestServer.launch(app);
        int before = ShadowToast.shownToastCount();
        backFromDetail(page, 0, 0);
        assertEquals(before, ShadowToast.shownToastCount());
        backFromDetail(page, 0, 2);
        assertEquals("Ad " + app.getString(R.string.admob_unit_id_interstitial_content_list), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }
}
