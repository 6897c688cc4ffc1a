/*
 * A Robolectric test of the health tab for a logged-in user. The tab's number field starts with
 * the user's phone number. A blank number is refused with a prompt, and a valid number opens
 * HealDetailActivity with the latest examination. From there the test picks another examination
 * time through TimeActivity and feeds the result back to the record screen by hand, since
 * Robolectric does not deliver it. It then checks that the record screen shows the chosen
 * examination.
 */
package com.yd.fragment;

import static com.yd.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.yd.Harness;
import com.yd.activity.heath.HealDetailActivity;
import com.yd.activity.heath.TimeActivity;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** The health tab finds the user's latest examination, and another one by its time. */
@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private MainActivity home;

	@Before
	public void setUp() {
		home = Harness.open(MainActivity.class, null);
	}

	@Test
	public void findsTheLatestExaminationAndAnotherByItsTime() {
		// Clicking radio_monotor switches to the health tab, and idling lets its data load before
		// the field is read.
		home.findViewById(R.id.radio_monotor).performClick();
		Harness.idle();
		EditText number = (EditText) home.findViewById(R.id.health_number);
		assertEquals("13800000000", number.getText().toString());

		// A single space is refused as if the field were empty, so the input is trimmed before it
		// is checked.
		number.setText(" ");
		Harness.tap(home.findViewById(R.id.health_detail_button));
		assertEquals("请输入手机号码/身份证号码", ShadowToast.getTextOfLatestToast());

		number.setText("13800000000");
		Harness.tap(home.findViewById(R.id.health_detail_button));
		HealDetailActivity record = Harness.follow(home, HealDetailActivity.class);
		assertEquals("王明", text(record, R.id.health_detail_uid));
		assertEquals("122/80mmhg", text(record, R.id.health_detail_highlow));
		assertEquals("70", text(record, R.id.health_detail_heartbeat));
		assertEquals("98%", text(record, R.id.health_detail_bo));
		assertEquals("36.5℃", text(record, R.id.health_detail_temp));
		assertEquals("7级", text(record, R.id.health_detail_visceralFatRate));
		assertEquals("正常", text(record, R.id.bloodPressureStatus));
		assertEquals("(正常值: 10~20)", text(record, R.id.health_level_fatContent));
		assertEquals("(正常值: >= 37)", text(record, R.id.health_level_leanMuscleMass));
		assertEquals("(正常值: > 50)", text(record, R.id.health_level_moistureRate));

		record.findViewById(R.id.health_select_time).performClick();
		IntentForResult pick = shadowOf(record).getNextStartedActivityForResult();
		// The time picker is started for a result with request code 1000, and this code must match
		// the one used when the result is delivered.
		assertEquals(1000, pick.requestCode);
		// Robolectric only records the started intent, so the picker is opened here with that same
		// intent to get the times it lists.
		TimeActivity times = Harness.open(TimeActivity.class, pick.intent);
		ListView list = (ListView) times.findViewById(R.id.time_listview);
		assertEquals(4, list.getCount());
		Harness.tapRow(list, 1);
		// A tapped row ends the picker with result code 1001, and the chosen time rides in the
		// "time" extra.
		assertEquals(1001, shadowOf(times).getResultCode());
		Intent chosen = shadowOf(times).getResultIntent();
		String time = chosen.getStringExtra("time");
		assertEquals(list.getItemAtPosition(1), time);

		// The result is handed to the record screen under the original request intent, and idling
		// lets it reload for the chosen time.
		shadowOf(record).receiveResult(pick.intent, 1001, chosen);
		Harness.idle();
		assertEquals(time, text(record, R.id.health_detail_time));
		// The chosen examination's values differ from the latest one, so the screen really
		// reloaded: the blood pressure changes from normal to high.
		assertEquals("135/88mmhg", text(record, R.id.health_detail_highlow));
		assertEquals("偏高", text(record, R.id.bloodPressureStatus));
		assertEquals("25.1", text(record, R.id.health_detail_bmi));
	}
}
