package com.solraren.ainuo.office;

import com.solraren.ainuo.activity.BangongMainActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.utils.StaticString;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The growth record, class data and ranking screens tell of a failed request instead of showing a list. */
public class ServiceDownTest extends OfficeAppTest {

	@Test
	public void listScreensShowDataErrorWhenTheServiceIsGone() throws Exception {
		BangongMainActivity hub = openHub();
		service.stop();
		for (int tile : new int[] { R.id.main_chengzhang, R.id.main_shuju, R.id.main_yingyong }) {
			ShadowToast.reset();
			hub.findViewById(tile).performClick();
			open(nextStarted(hub));
			waitUntil(toastIs(StaticString.DataError));
		}
	}
}
