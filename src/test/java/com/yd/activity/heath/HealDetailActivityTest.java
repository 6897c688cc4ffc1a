/*
 * Opens HealDetailActivity for seeded phone numbers and checks the record fields and normal
 * ranges, the unknown-user message and the five chart popups. A popup is found as the latest one
 * the application saw. The chart view inside it, with its private dataset and renderer, is then
 * read by reflection.
 */
package com.yd.activity.heath;

import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yd.Harness;
import com.yd.smartcommunity.R;

/** HealDetailActivity's answers (record / unknown user) and its five chart popups. */
@RunWith(RobolectricTestRunner.class)
public class HealDetailActivityTest {

	@Rule
	public final TestRule harness = Harness.withServer();

	private HealDetailActivity open(String phone) {
		// open() waits for the record request, so the fields are filled by the time this returns.
		return Harness.open(HealDetailActivity.class, new Intent().putExtra("phone", phone));
	}

	/** Opens a chart popup by its button and returns the popup, after the series have arrived. */
	private PopupWindow chart(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// idle() waits for the popup's own series request, which starts only when the button is
		// clicked.
		Harness.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The chart view the popup's container holds. */
	private static View chartView(PopupWindow popup) {
		// Follows the popup layout: the content root's first child is the chart container, and the
		// container's first child is the chart view added after the answer.
		return ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
	}

	private static XYMultipleSeriesDataset series(PopupWindow popup) {
		return ReflectionHelpers.getField(chartView(popup), "dataset");
	}

	@Test
	public void recordOfAWomanShowsHerNormalRanges() {
		HealDetailActivity activity = open("13800000009");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.health_all).getVisibility());
		assertEquals("李芳", text(activity, R.id.health_detail_uid));
		// Pressure shows as high/low with the unit appended.
		assertEquals("118/76mmhg", text(activity, R.id.health_detail_highlow));
		assertEquals("26.5", text(activity, R.id.health_detail_fatContent));
		assertEquals("(正常值: 20~30)", text(activity, R.id.health_level_fatContent));
		assertEquals("(正常值: >= 27)", text(activity, R.id.health_level_leanMuscleMass));
		assertEquals("(正常值: > 45)", text(activity, R.id.health_level_moistureRate));
	}

	@Test
	public void unknownUserShowsTheServersMessageAndHidesTheRecord() {
		HealDetailActivity activity = open("13912345678");
		assertEquals("暂无体检记录", ShadowToast.getTextOfLatestToast());
		// The record area is invisible after the server's refusal.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.health_all).getVisibility());
	}

	@Test
	public void chartsOpenOverTheDimmedScreenAndBackClosesThem() {
		HealDetailActivity activity = open("13800000000");
		int[] buttons = { R.id.health_detail_all, R.id.health_detail_bloodpulse, R.id.health_detail_boo,
				R.id.health_detail_bmii, R.id.health_detail_tiwen };
		// Expected series count per button, in the same order: the all-readings chart has three
		// lines, blood pressure two and the rest one each.
		int[] lines = { 3, 2, 1, 1, 1 };
		// the latest reading of each chart's first line: fat content, high pressure, oxygen, BMI, temperature
		double[] latest = { 21.8, 122, 98, 24.3, 36.5 };
		for (int i = 0; i < buttons.length; i++) {
			PopupWindow popup = chart(activity, buttons[i]);
			assertTrue(popup.isShowing());
			// fabu_ll is visible while a popup shows and invisible again after back, so every
			// popup must restore it when dismissed.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.fabu_ll).getVisibility());
			XYMultipleSeriesDataset data = series(popup);
			assertEquals(lines[i], data.getSeriesCount());
			XYSeries first = data.getSeriesAt(0);
			assertEquals(4, first.getItemCount());
			assertEquals(latest[i], first.getY(3), 0.001);

			View window = popup.getContentView().getRootView();
			// Back goes to the popup's own window, which is focusable, as a down and up pair.
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(popup.isShowing());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabu_ll).getVisibility());
		}
	}

	@Test
	public void missingReadingsAreLeftOutOfTheCharts() throws Exception {
		// the second of 801's four records lacks its low pressure ("") and its fat content ("0")
		for (JSONObject record : Harness.table("examinations")) {
			if (record.optString("recordId").equals("812")) {
				record.put("low", "");
				record.put("fatContent", "0");
			}
		}
		HealDetailActivity activity = open("13800000000");

		PopupWindow pressure = chart(activity, R.id.health_detail_bloodpulse);
		XYMultipleSeriesDataset data = series(pressure);
		assertEquals(4, data.getSeriesAt(0).getItemCount());
		XYSeries low = data.getSeriesAt(1);
		// Example: low readings at indices 0, 1, 2 and 3 with index 1 missing leave three points,
		// and the second point's x is 2 because x stays the record index.
		assertEquals(3, low.getItemCount());
		assertEquals(2, low.getX(1), 0);
		// a record without its low reading loses its date label too
		Map<Double, String> labels = ((XYMultipleSeriesRenderer) ReflectionHelpers.getField(chartView(pressure), "renderer")).getTextLabels();
		// Labels are keyed by x, so the missing record's slot at 1.0 has an empty label while the
		// one at 0.0 keeps its date.
		assertEquals("", labels.get(1.0));
		assertFalse(labels.get(0.0).isEmpty());
		// Dismissed directly so that the next chart() call finds the newly shown popup.
		pressure.dismiss();

		PopupWindow all = chart(activity, R.id.health_detail_all);
		data = series(all);
		// In the all-readings chart the first line is fat content, where "0" counts as missing, so
		// it keeps 3 of 4 points; the other two lines are untouched.
		assertEquals(3, data.getSeriesAt(0).getItemCount());
		assertEquals(4, data.getSeriesAt(1).getItemCount());
		assertEquals(4, data.getSeriesAt(2).getItemCount());
		all.dismiss();
	}
}
