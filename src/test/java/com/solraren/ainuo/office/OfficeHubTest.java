/*
 * Checks that each of the six office hub tiles starts its own screen. One hub is opened and each
 * tile is clicked in turn, with the class name of the next started activity compared against the
 * matching entry of a parallel array.
 */
package com.solraren.ainuo.office;

import static org.junit.Assert.assertEquals;

import com.solraren.ainuo.activity.BJTongzhiActivity;
import com.solraren.ainuo.activity.BangongMainActivity;
import com.solraren.ainuo.activity.ChengzhangActivity;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.activity.ShujuActivity;
import com.solraren.ainuo.activity.ShunjianActivity;
import com.solraren.ainuo.activity.YingyongActivity;
import com.solraren.ainuo.activity.ZhidaoActivity;

import org.junit.Test;

/** J25: the office hub, opened from the main screen, opens a screen from each of its six tiles. */
public class OfficeHubTest extends OfficeAppTest {

	@Test
	public void sixTilesOpenTheirScreens() throws Exception {
		BangongMainActivity hub = openHub();
		int[] tiles = { R.id.main_shunjian, R.id.main_bjtongzhi, R.id.main_chengzhang, R.id.main_yingyong,
				R.id.main_shuju, R.id.main_jiaoxue };
		Class<?>[] screens = { ShunjianActivity.class, BJTongzhiActivity.class, ChengzhangActivity.class,
				YingyongActivity.class, ShujuActivity.class, ZhidaoActivity.class };
		// tiles and screens are read by the same index, so an entry moved in one array must be
		// moved in the other.
		for (int i = 0; i < tiles.length; i++) {
			hub.findViewById(tiles[i]).performClick();
			// Only the started intent's component is compared; the screens themselves are not
			// opened here.
			assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
		}
	}
}
