/*
 * Checks that UserDbService keeps the one stored user at key 1. loadUser(1) is null before any
 * save and after deleteAllUser. A later save lands at key 1 again. Saving a loaded user after
 * changing it replaces that row instead of adding a second one.
 */
package com.yd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yd.application.MyApplication;
import com.yd.dao.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDbServiceTest {

	private UserDbService service;

	@Before
	public void setUp() {
		service = UserDbService.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Reads from the table, not from the session's cache. */
	private User reload() {
		// Without this, loadUser could hand back the very object the test just saved or changed,
		// and the assertions would pass even if nothing reached the table.
		MyApplication.getDaoSession(RuntimeEnvironment.getApplication()).clear();
		return service.loadUser(1);
	}

	private User user(String userId) {
		User user = new User();
		user.setUserId(userId);
		user.setPhone("13800000000");
		return user;
	}

	@Test
	public void keepsOneUserAtKeyOneAcrossDeleteAllAndSave() {
		assertNull(service.loadUser(1));
		service.saveUser(user("u1"));
		assertEquals("u1", reload().getUserId());

		service.deleteAllUser();
		assertNull(reload());
		assertEquals(0, service.loadAllUser().size());

		service.saveUser(user("u2"));
		assertEquals(1, service.loadAllUser().size());
		assertEquals("u2", reload().getUserId());
	}

	@Test
	public void savingTheLoadedUserReplacesRowOne() {
		service.saveUser(user("u1"));
		User loaded = service.loadUser(1L);
		loaded.setCommunityId("c1");
		// The loaded object already carries key 1, so this save must update that row; the size
		// check below would see 2 if it inserted.
		service.saveUser(loaded);

		assertEquals(1, service.loadAllUser().size());
		assertEquals("c1", reload().getCommunityId());
	}

}
