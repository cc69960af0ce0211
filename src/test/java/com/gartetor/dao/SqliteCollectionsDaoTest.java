/*
 * Robolectric tests of the subscription table. Rows are keyed by school id and username, and query
 * returns them in saved order. A duplicate uuid in one scope is kept once, and moving guest rows
 * to a school skips uuids already there.
 */
package com.gartetor.dao;

import static com.gartetor.donghua.TestSupport.*;
import static org.junit.Assert.*;

import com.gartetor.document.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteCollectionsDaoTest {

	static List<String> uuids(int schoolId, String username) {
		List<String> uuids = new ArrayList<String>();
		for (RssCollectionsInfo info : SqliteCollectionsDao.getInstance(app()).query(schoolId, username)) {
			uuids.add(info.getUuid());
		}
		return uuids;
	}

	@Test
	public void rowsAreScopedOrderedAndStoredOnce() {
		SqliteCollectionsDao dao = SqliteCollectionsDao.getInstance(app());
		// The second a in this scope is dropped, so the first name stays and only a and b remain.
		store(774, "u1", channel("a", "甲", 3, 0), channel("b", "乙", 3, 0), channel("a", "甲2", 3, 0));
		store(774, "u2", channel("c", "丙", 3, 0));
		store(775, "u1", channel("d", "丁", 3, 0));
		assertEquals(Arrays.asList("a", "b"), uuids(774, "u1"));
		assertEquals("甲", dao.query(774, "u1").get(0).getChannel());
		dao.updateOrder(Arrays.asList("b", "a"), 774, "u1");
		assertEquals(Arrays.asList("b", "a"), uuids(774, "u1"));
		// Deleting with the wrong school id leaves the 774 row untouched.
		dao.delete("a", 775, "u1");
		assertTrue(dao.exist("a", 774, "u1"));
		dao.delete("a", 774, "u1");
		assertFalse(dao.exist("a", 774, "u1"));
		assertEquals(Arrays.asList("c"), uuids(774, "u2"));
	}

	@Test
	public void guestRowsMoveToTheSchoolUnlessAlreadyThere() {
		store(-1, "guest", channel("a", "甲", 3, 0), channel("b", "乙", 3, 0));
		// b already exists under 774, so the move must not create a second b; the -1 copy stays
		// where it is.
		store(774, "guest", channel("b", "乙", 3, 1));
		SqliteCollectionsDao.getInstance(app()).updateSchoolIdByUsername("guest", 774);
		assertEquals(2, uuids(774, "guest").size());
		assertTrue(uuids(774, "guest").contains("a"));
		assertEquals(Arrays.asList("b"), uuids(-1, "guest"));
	}

	@Test
	public void storingBumpsTheSubscriptionVersion() {
		// Only a change is checked, not a particular new value.
		long version = RssSharedData.getSubscriptionVersionCode(app());
		store(774, "u1", channel("a", "甲", 3, 0));
		assertNotEquals(version, RssSharedData.getSubscriptionVersionCode(app()));
	}

}
