/*
 * Checks the reader's remove-ads label and the banner on each page, with every screen reached from
 * the start screen through AppFlow. The first test takes the label through three states: no store
 * installed, a store installed but nothing bought, and a purchase callback. It then shows that the
 * saved "OVER" flag, not the in-memory Var.removeAds, decides the next start's banner. The second
 * test saves that flag before a fresh start and checks that the grid, list, reader, favourites and
 * random pages all hide and disable their banner.
 */
package com.lorvator.joke.fr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import net.robotmedia.billing.model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Remove ads behind the billing stand-in, and the banner on every page. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void removeAdsNeedsBillingStaysUnpaidAndOnlyPurchaseHidesAds() throws Exception {
		// Tile 1 and row 0 open the first joke of the first category in the reader.
		Page3 reader = AppFlow.openJoke(AppFlow.openCategory(AppFlow.start(), 1), 0).get();
		View label = reader.findViewById(R.id.textRemoveAdsId);
		View banner = reader.findViewById(R.id.adView);

		// With no store package installed, a click only shows a toast naming the unsupported case.
		label.performClick();
		assertEquals("DIALOG_BILLING_NOT_SUPPORTED", ShadowToast.getTextOfLatestToast());

		// Once a package with the store's name is installed, the click shows no toast, yet nothing
		// counts as bought: the flag stays false, the banner stays and nothing is saved.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(reader.getPackageManager()).installPackage(store);
		ShadowToast.reset();
		label.performClick();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(Var.removeAds);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(AppFlow.app().getSharedPreferences("OVER", 0).contains("removeAds"));

		// Only this purchase callback for the item hides the banner and the label and saves
		// removeAds under "OVER".
		reader.onPurchaseStateChanged(Page3.ANDROID_MARKET_ITEM, Transaction.PurchaseState.PURCHASED);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, label.getVisibility());
		assertTrue(AppFlow.app().getSharedPreferences("OVER", 0).getBoolean("removeAds", false));

		// Clearing the in-memory flag still leaves the next start's banner gone, so the start
		// screen goes by the saved flag.
		Var.removeAds = false;
		assertEquals(View.GONE, AppFlow.start().findViewById(R.id.adViewPage2).getVisibility());
	}

	@Test
	public void everyPageShowsTheBannerUnlessAdsAreRemoved() throws Exception {
		Page2 page2 = AppFlow.start();
		assertEquals(View.VISIBLE, page2.findViewById(R.id.adViewPage2).getVisibility());
		assertEquals(View.VISIBLE, AppFlow.openCategory(page2, 1).findViewById(R.id.adViewPage25).getVisibility());

		AppFlow.app().getSharedPreferences("OVER", 0).edit().putBoolean("removeAds", true).commit();
		// One favourite is needed so that the favourites button starts Page3Fav; with none it only
		// shows a toast.
		Fav.addToFav("Une blague");
		page2 = AppFlow.start();
		assertHidden(page2.findViewById(R.id.adViewPage2));
		Page25 list = AppFlow.openCategory(page2, 1);
		assertHidden(list.findViewById(R.id.adViewPage25));
		Page3 reader = AppFlow.openJoke(list, 0).get();
		assertHidden(reader.findViewById(R.id.adView));
		assertEquals(View.GONE, reader.findViewById(R.id.textRemoveAdsId).getVisibility());
		page2.findViewById(R.id.favorite_page2).performClick();
		assertHidden(AppFlow.next(page2, Page3Fav.class).get().findViewById(R.id.adView));
		// Tile 0 of the grid is the random tile, which starts Page4Random.
		shadowOf((GridView) page2.findViewById(R.id.smileList)).performItemClick(0);
		assertHidden(AppFlow.next(page2, Page4Random.class).get().findViewById(R.id.adView));
	}

	/**
	 * A hidden banner must be both gone and disabled.
	 */
	private static void assertHidden(View banner) {
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(banner.isEnabled());
	}
}
