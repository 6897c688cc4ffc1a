/*
 * Checks on a Robolectric application that after deleteAllSImageList the next saved images get
 * keys 1 and 2 again, even though three rows had been stored before. So loadImageList(1) and
 * loadImageList(2) reach the first and second image of the new batch.
 */
package com.yd.service;

import static org.junit.Assert.assertEquals;

import com.yd.dao.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDbServiceTest {

	private ImageDbService service;

	@Before
	public void setUp() {
		service = ImageDbService.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills only the fields the test reads, with an empty link, and stores one row through the
	 * service.
	 */
	private void save(String imgPath, String moduleType) {
		Image image = new Image();
		image.setImgPath(imgPath);
		image.setLinkUrl("");
		image.setModuleType(moduleType);
		service.saveImageList(image);
	}

	@Test
	public void storesAndListsRowsFromKeyOneAfterDeleteAll() {
		save("old/1.jpg", "AD");
		save("old/2.jpg", "WELCOME");
		save("old/3.jpg", "WELCOME");

		service.deleteAllSImageList();
		save("start/ad.jpg", "AD");
		save("start/welcome.jpg", "WELCOME");

		// The earlier rows took keys 1 to 3. If keys kept counting after the delete, the new rows
		// would be 4 and 5, and the lookups by 1 and 2 below would not return them.
		assertEquals(2, service.loadAllImageList().size());
		assertEquals("start/ad.jpg", service.loadImageList(1).getImgPath());
		assertEquals("WELCOME", service.loadImageList(2).getModuleType());
		assertEquals("start/welcome.jpg", service.loadImageList(2).getImgPath());
	}

}
