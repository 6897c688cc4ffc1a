/*
 * Publishes a neighbour topic with pictures picked in the album screen and taken with the camera,
 * then finds it through the server's topic search. setUp opens the publish screen from the main
 * screen's menu, over a gallery that Gallery.setUp prepares. The grid of chosen photos always ends
 * with a camera cell, and tapping it opens a popup for album or camera. The second test checks the
 * album's limit of six per pick and the grid's limit of nine in all.
 */
package com.yd.activity.neighbors;

import static com.yd.Harness.group;
import static com.yd.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.yd.Harness;
import com.yd.common.util.photoaibum.PhotoAlbumActivity;
import com.yd.server.CommunityServer;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

/** Publishing a topic with photos from the gallery and the camera. */
@RunWith(RobolectricTestRunner.class)
public class FabuNeighborsActivityTest {

	@Rule
	public final TestRule harness = Harness.withLoggedInUser();

	private ExpandableListView topics;
	private FabuNeighborsActivity fabu;
	private GridView photos;

	@Before
	public void setUp() {
		// Gallery is set up before the main screen opens, so the album reads this test's pictures.
		Gallery.setUp();
		MainActivity main = Harness.open(MainActivity.class, null);
		// The neighbours list is kept so the new topic can be checked on the main screen after
		// publishing.
		topics = Harness.neighbours(main);
		Menu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		Harness.unguard();
		// The main screen's first menu item opens the publish screen.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		fabu = Harness.follow(main, FabuNeighborsActivity.class);
		photos = (GridView) fabu.findViewById(R.id.fabu_gridview);
	}

	/** Taps the grid's camera cell and the popup's button. */
	private Intent choose(int button) {
		// Waits for the grid to be laid out, so its last child is the camera cell.
		Harness.later(100);
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.addshuoshuo_item_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// The intent is peeked rather than taken, so follow can still open it and its result can
		// be delivered to it later.
		return shadowOf(fabu).peekNextStartedActivity();
	}

	/** Takes a photo: the camera writes the file it was given and answers OK. */
	private void camera() throws Exception {
		Intent capture = choose(R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera's output is written to the file the capture intent named, 64 wide.
		Gallery.picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64);
		shadowOf(fabu).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Picks the album's pictures at these positions and confirms. */
	private PhotoAlbumActivity album(int... positions) {
		Intent pick = choose(R.id.btn_pick_photo);
		// The album is the screen started by the pick intent.
		PhotoAlbumActivity album = Harness.follow(fabu, PhotoAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.album_gridview);
		for (int position : positions) {
			// Positions are grid children, so they must be on screen without scrolling.
			grid.getChildAt(position).performClick();
		}
		album.findViewById(R.id.album_ok_btn).performClick();
		// Confirming closes the album, and its result code is passed to the publish screen as the
		// pick intent's answer.
		assertTrue(album.isFinishing());
		shadowOf(fabu).receiveResult(pick, shadowOf(album).getResultCode(), null);
		return album;
	}

	@Test
	public void publishesTextWithAlbumAndCameraPhotos() throws Exception {
		Gallery.add("31");
		Gallery.add("32");
		Gallery.add("33");
		album(0, 2);
		camera();
		// Two album pictures and one camera picture, plus the camera cell, make four grid items.
		assertEquals(4, photos.getAdapter().getCount());
		((EditText) fabu.findViewById(R.id.fabu_content)).setText("阳台上的花开了，分享给大家");
		tap(fabu.findViewById(R.id.fabu_button));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fabu.isFinishing());

		// Searches the first page of community 1's topics for content containing "阳台", which only
		// this new topic matches.
		JSONObject query = new JSONObject().put("communityId", "1").put("content", "阳台").put("pageNo", 1).put("pageSize", 10);
		JSONArray found = Harness.post("discuss/getTopicList", query).getJSONArray("list");
		assertEquals(1, found.length());
		// The topic is stored under the logged-in user.
		assertEquals("1001", found.getJSONObject(0).getString("userId"));
		JSONArray images = found.getJSONObject(0).getJSONArray("imgList");
		// the pictures arrive in the grid's order: the album's two as it hands them on (33, 31), then the camera's
		int[] widths = { 33, 31, 64 };
		assertEquals(widths.length, images.length());
		for (int i = 0; i < widths.length; i++) {
			// Each uploaded image is fetched back from the server's image path and its width
			// compared.
			URL image = new URL(CommunityServer.ROOT + "images/" + images.getJSONObject(i).getString("imgPath"));
			assertEquals(widths[i], ImageIO.read(image).getWidth());
		}
		View shown = group(topics, 0);
		assertEquals("阳台上的花开了，分享给大家", ((TextView) shown.findViewById(R.id.expandable_text)).getText().toString());
		// The main screen's first topic is the new one, with its three pictures.
		assertEquals(3, ((GridView) shown.findViewById(R.id.neighbors_group_image)).getAdapter().getCount());
	}

	@Test
	public void albumTakesSixAtATimeAndTheGridNine() throws Exception {
		for (int i = 0; i < 7; i++) {
			Gallery.add("4" + i);
		}
		// Seven pictures are tapped but the album takes only six.
		PhotoAlbumActivity album = album(0, 1, 2, 3, 4, 5, 6);
		// The button shows six of six, and the seventh tap gave the limit toast.
		assertEquals("确定(6/6)", ((TextView) album.findViewById(R.id.album_ok_btn)).getText().toString());
		assertEquals("最多上传6张图片...", ShadowToast.getTextOfLatestToast());
		// Six pictures plus the camera cell.
		assertEquals(7, photos.getAdapter().getCount());
		Harness.later(100);
		// Keeps the current camera cell view, so it can be handed back to the adapter to reuse
		// after the grid grows.
		View cameraCell = photos.getChildAt(photos.getChildCount() - 1);
		camera();
		camera();
		// Three camera pictures bring the grid to nine, the most it takes.
		camera();
		Harness.later(100);
		// Nine pictures plus the camera cell.
		assertEquals(10, photos.getAdapter().getCount());
		// the limit is told on a tap of the camera cell, not on each redraw, also where the cell is
		// one that opened the picker before
		assertEquals("最多上传6张图片...", ShadowToast.getTextOfLatestToast());
		// Position 9 is built into the old camera cell view, which once opened the picker. Tapping
		// it must now give the nine-picture toast.
		photos.getAdapter().getView(9, cameraCell, photos).findViewById(R.id.addshuoshuo_item_img).performClick();
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		// No popup is left showing, so the full grid offers neither album nor camera.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
