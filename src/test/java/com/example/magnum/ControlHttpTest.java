/*
 * Checks how ControlHttp parses response bodies into its shared static lists and maps. Each test
 * sets the body that a local HttpServer returns and sends one app request of a given type through
 * ControlHttp.getRequest. After host.settle() it asserts that the success callback fired for that
 * type, then reads ControlHttp's static results. The server is created on a free port before each
 * test and stopped after it. The handler reads the body field on every exchange, so each answer
 * call changes what the next request receives.
 */
package com.example.magnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The rules the list jobs rest on, as ControlHttp parses a response: each body goes through
 * ControlHttp.getRequest and Volley as the app's requests do, from a server that answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ControlHttpTest {
	/**
	 * Launched first in start, so host.activity exists when answer passes it to
	 * ControlHttp.getInstance.
	 */
	private final AppHost host = new AppHost();
	private HttpServer server;
	/**
	 * The handler reads this on every request, so it must be set before a request is sent; answer
	 * sets it each time.
	 */
	private String body;
	/**
	 * Request types whose success callback ran, in order. answer checks only the last entry, so an
	 * earlier success cannot satisfy a later check.
	 */
	private final List<Integer> succeeded = new ArrayList<Integer>();

	@Before
	public void start() throws Exception {
		host.launch();
		// Port 0 lets the system pick a free port, which answer reads back through
		// getAddress().getPort(); a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			// The declared length is the UTF-8 byte count rather than the string length, so a body
			// with non-ASCII text is sent whole.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, freeing its port before the next test.
		server.stop(0);
	}

	/** The app's request of this type and id, answered with this body. */
	private void answer(int type, String id, String json) throws Exception {
		// Test JSON is written with single quotes for readability and turned into double quotes
		// here, so no body can carry a literal apostrophe.
		body = json.replace('\'', '"');
		ControlHttp.getInstance(host.activity).getRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/x",
				type, id, new CallbackRequest() {
					public String requestSuccess(int t, String data) {
						succeeded.add(t);
						return null;
					}

					public String requestFail(int t, String message, String data) {
						return null;
					}
				});
		// requestFail records nothing, so a failed request, or a success for another type, leaves
		// the last entry wrong and the assertion below fails.
		host.settle();
		assertEquals(Integer.valueOf(type), succeeded.get(succeeded.size() - 1));
	}

	/**
	 * Builds one list item whose name is N followed by the id; every other field is fixed, so only
	 * id, category and language vary between items.
	 */
	private static String item(String id, String category, String language) {
		return "{'id':'" + id + "','name':'N" + id + "','category':'" + category + "','language':'" + language
				+ "','picture':'p','logo':'l','link':'k','year':'2001','dvr':'disabled','epg':'disabled'}";
	}

	@Test
	public void allComesFirstOnlyForTwoOrMoreValues() throws Exception {
		String all = RuntimeEnvironment.getApplication().getString(R.string.all);
		String list = "[" + item("a", "News", "English") + "," + item("b", "Sports", "English") + ","
				+ item("c", "News", "English") + "]";
		// Language lists are read by different numbers than the request types: type 0 by 1, 1 by
		// 3, 2 by 6, 3 by 9 and 4 by 10.
		int[] languageState = { 1, 3, 6, 9, 10 };
		ControlHttp http = ControlHttp.getInstance(host.activity);
		for (int type = 0; type <= 4; type++) {
			answer(type, null, list);
			answer(type, null, list); // parsed again: built afresh, not added to
			// Categories News, Sports, News give the distinct values in first-seen order, with the
			// localized all entry in front because there are two. The single language, English,
			// gets no all entry.
			assertEquals("type " + type, Arrays.asList(all, "News", "Sports"), http.getCategoryList(type));
			assertEquals("type " + type, Arrays.asList("English"), http.getLanguageList(languageState[type]));
			assertEquals(3, http.getDataList(type).size());
		}
	}

	@Test
	public void favouritesMarkTheList() throws Exception {
		String list = "[" + item("a", "D", "E") + "," + item("b", "D", "E") + "," + item("c", "D", "E") + "]";
		answer(11, "1", "[{'id':'b'}]"); // favourites first: marked as the list parses
		answer(1, null, list);
		// Items a, b and c keep list order, so the single favourite b marks only the middle one.
		assertEquals("[false, true, false]", favs(ControlHttp.mListVodList));
		answer(11, "1", "[{'id':'c'},{'id':'a'}]"); // a list already there is marked again
		assertEquals("[true, false, true]", favs(ControlHttp.mListVodList));
		answer(11, "1", "null"); // nothing sent: the marks stay
		assertEquals("[true, false, true]", favs(ControlHttp.mListVodList));
	}

	private static String favs(List<EntityParentList> list) {
		List<Boolean> out = new ArrayList<Boolean>();
		for (EntityParentList e : list)
			out.add(e.getFav());
		return out.toString();
	}

	@Test
	public void epgEventsAreGroupedByLocalDay() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Seconds, because start_ut and stop_ut are sent in seconds; h is one hour.
		long midnight = c.getTimeInMillis() / 1000, h = 3600;
		// yesterday 22:00, 23:00 (runs past midnight), today 01:00, tomorrow 02:00
		long[] starts = { midnight - 2 * h, midnight - h, midnight + h, midnight + 26 * h };
		StringBuilder items = new StringBuilder();
		for (long s : starts)
			items.append(items.length() == 0 ? "" : ",").append("{'event_id':'e" + s + "','title':{'en':'T'},'desc':{},"
					+ "'subtitle':{},'start_ut':" + s + ",'stop_ut':" + (s + 2 * h) + "}");
		answer(1003, "c1", "{'items':[" + items + "]}");
		// Day keys are what Utils.getdate returns for milliseconds, so the test builds them with
		// the same call. The 22:00 and 23:00 events share yesterday's key, which gives three days
		// for four events.
		List<String> days = Arrays.asList(Utils.getdate((midnight - 2 * h) * 1000), Utils.getdate((midnight + h) * 1000),
				Utils.getdate((midnight + 26 * h) * 1000));
		assertEquals(days, ControlHttp.mMapEpgColumn.get("c1"));
		Map<String, List<EntityEvent>> byDay = ControlHttp.mMapEpg.get("c1");
		// Yesterday holds both events that start there, including the one that ends after
		// midnight, so grouping goes by start time.
		assertEquals(2, byDay.get(days.get(0)).size());
		assertEquals(1, byDay.get(days.get(1)).size());
		assertEquals(1, byDay.get(days.get(2)).size());
		answer(1003, "c2", "null"); // no EPG: nothing stored
		assertNull(ControlHttp.mMapEpg.get("c2"));
	}

	@Test
	public void loginAdultFlagIsOnOnlyForOne() throws Exception {
		String account = "[{'userCode':'100001','months':'12','startDate':'s','expireDate':'e','userId':'5001',"
				+ "'package':'P','status':'active','adult':'%s'}]";
		answer(7, null, "welcome " + String.format(account, "1")); // text before the array is skipped
		assertEquals("ON", ControlHttp.mListLogin.get(0).getAdultStatus());
		// The user id is read from the array element that follows the skipped text.
		assertEquals("5001", ControlHttp.mListLogin.get(0).getUserId());
		answer(7, null, String.format(account, "0"));
		assertEquals("OFF", ControlHttp.mListLogin.get(0).getAdultStatus());
	}

	@Test
	public void loginBodyWithoutAnArrayGivesNoAccount() throws Exception {
		answer(7, null, "{'error':'unknown user'}"); // no '[' at all
		// A body with no array leaves an empty account list, not null.
		assertEquals(0, ControlHttp.mListLogin.size());
	}
}
