/*
 * Constructs the view subclass under Robolectric and checks that every int in its array field
 * names a drawable of the app's own package that can be loaded.
 */
package com.amap.api.col.n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.Resources;

import com.amap.api.navi.model.InnerNaviInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviViewTest {

	static class NaviView extends ll {
		NaviView(Activity activity) {
			super(activity);
		}

		/**
		 * Bodies are empty; the test only builds the view and reads its array.
		 */
		public void a(InnerNaviInfo naviInfo) {
		}

		public void a(boolean enabled) {
		}

		public void b() {
		}

		public void c(boolean visible) {
		}
	}

	@Test
	public void everyDrawableOfTheTableIsTheAppsOwn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NaviView view = new NaviView(activity);
		Resources resources = activity.getResources();
		// Each value is used as a resource id: its package must be the app's, and getDrawable must
		// return a drawable for it.
		for (int id : view.a) {
			assertEquals("com.owxo.fujinliao", resources.getResourcePackageName(id));
			assertNotNull(activity.getDrawable(id));
		}
	}
}
