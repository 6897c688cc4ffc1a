/*
 * Checks the complaint form. A valid complaint is sent, and the server holds it. Empty or
 * over-long fields are refused before anything is sent. The tests share one form opened in setUp,
 * and a helper fills the title and content and then presses submit. Both tests count the server's
 * held records before acting, so the asserts are about the change, not the totals.
 */
package com.yd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.R;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private ComplaintsuggestionActivity form;

	@Before
	public void setUp() {
		form = Harness.open(ComplaintsuggestionActivity.class, new Intent());
	}

	/**
	 * This helper is used for both accepted and refused submits, so Harness.unguard runs before
	 * every click, including repeated ones in one test.
	 */
	private void submit(String title, String content) {
		((TextView) form.findViewById(R.id.suggestion_title)).setText(title);
		((TextView) form.findViewById(R.id.suggestion_content)).setText(content);
		Harness.unguard();
		form.findViewById(R.id.suggestion_button).performClick();
	}

	@Test
	public void submittedComplaintIsHeld() {
		// Records already held for user 1001 are counted first, so the test passes whatever the
		// server held before.
		int before = CommunityServer.records("complaints", "userId", "1001").size();
		// The complaint option is chosen before submitting; the held record's complainType is
		// later checked as "0".
		Harness.tap(form.findViewById(R.id.suggestion_complaint));
		submit("电梯故障", "3栋电梯停在5楼不动了");
		// the loading dialog stays up until the answer arrives
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog only closes, the toast only shows and the form only finishes once pending
		// work has run here.
		Harness.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		List<JSONObject> held = CommunityServer.records("complaints", "userId", "1001");
		assertEquals(before + 1, held.size());
		// The new record is looked up by its unique title, because the per-user list may hold
		// older complaints.
		JSONObject complaint = CommunityServer.records("complaints", "complainTitle", "电梯故障").get(0);
		assertEquals("3栋电梯停在5楼不动了", complaint.optString("complainContent"));
		assertEquals("0", complaint.optString("complainType"));
		// The field name "staus" is read as the server stores it; a new complaint holds "0".
		assertEquals("0", complaint.optString("staus"));
	}

	@Test
	public void emptyFieldsAndLongContentAreRefused() {
		int before = CommunityServer.records("complaints").size();
		submit(" ", "内容");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		submit("标题", " ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// new String(new char[501]) holds 501 NUL chars; replacing each gives 501 copies of 长, one
		// past the 500-character limit.
		submit("标题", new String(new char[501]).replace('\0', '长'));
		assertEquals("内容在500字以内", ShadowToast.getTextOfLatestToast());
		// None of the three refused submits added a record.
		assertEquals(before, CommunityServer.records("complaints").size());
	}
}
