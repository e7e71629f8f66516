/*
 * Puts NetHistoryWarnUserApp and NetTimelyWarnUserApp on the app's Volley queue, with every
 * request answered by the same two-alert XML, and collects each parsed response through the
 * success listener. fields joins a HistoryWarn's getters with pipes, so one assertion checks them
 * all in a fixed order. The timely check reads only the four coordinates of the first alert.
 */
package com.torrelia.location.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrelia.location.AppTestBase;
import com.torrelia.location.LocationApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 23: a request class no screen uses, queued on the app's Volley queue, hands the listener its parsed XML. */
public class XmlRequestTest extends AppTestBase {

	/**
	 * The first object has every element. The second lacks gps, setgps, setradius, settime and
	 * setalertstatus, which tests how absent elements are read.
	 */
	private static final String ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<package><status>1</status><describe>2 条告警</describe><result>"
			+ "<object><userid>13800000002</userid><time>2026-12-12 10:20:00</time><nikename>李娜</nikename>"
			+ "<fencenikename>滨江客户区</fencenikename><gps><lng>120.205600</lng><lat>30.262100</lat></gps>"
			+ "<address>杭州市滨江区江南大道</address><alertcentent>离开围栏</alertcentent><alertstatus>1</alertstatus>"
			+ "<alertlifting>0</alertlifting><setgps><lng>120.210900</lng><lat>30.210500</lat></setgps>"
			+ "<setradius>1500</setradius><settime>2026-12-01 08:00:00</settime><setalertstatus>1</setalertstatus></object>"
			+ "<object><userid>13800000003</userid><time>2026-12-11 18:15:00</time><nikename>王强</nikename>"
			+ "<fencenikename>西溪工地</fencenikename><address>杭州市余杭区五常大道</address>"
			+ "<alertcentent>进入围栏</alertcentent><alertstatus>2</alertstatus><alertlifting>1</alertlifting></object>"
			+ "</result></package>";

	@Test
	public void historyAndTimelyWarnRequestsHandTheListenerTheirParsedFields() throws Exception {
		// Every request gets this body, so the path and userid in the URL do not change the
		// answer.
		answerEveryRequestWith(ANSWER);
		String url = LocationApplication.getInstance().getSeverIP() + "/alertHistoryUserApp.action?output=xml&userid=13800000001";
		List<ResponseHistoryWarnUserApp> got = new ArrayList<ResponseHistoryWarnUserApp>();
		// got::add is the success listener; the second argument and the error listener are null.
		LocationApplication.getInstance().reqQueue.add(new NetHistoryWarnUserApp(url, null, got::add, null));
		assertTrue(waitFor(() -> !got.isEmpty()));

		ResponseHistoryWarnUserApp res = got.get(0);
		assertEquals("1", res.getStatus());
		assertEquals("2 条告警", res.getDescribe());
		assertEquals(2, res.getHistoryWarnList().size());
		ResponseHistoryWarnUserApp.HistoryWarn full = res.getHistoryWarnList().get(0);
		// The tenth field, getType, matches alertstatus in both objects (1 and 2). Absent elements
		// show as nothing between the pipes, so their getters return empty strings, not null,
		// which String.join would print as "null".
		assertEquals("13800000002|2026-12-12 10:20:00|李娜|滨江客户区|120.205600|30.262100|杭州市滨江区江南大道|离开围栏|1|1|0"
				+ "|120.210900|30.210500|1500|2026-12-01 08:00:00|1", fields(full));
		// gps, setgps and the three fence settings are optional
		assertEquals("13800000003|2026-12-11 18:15:00|王强|西溪工地|||杭州市余杭区五常大道|进入围栏|2|2|1|||||",
				fields(res.getHistoryWarnList().get(1)));

		// the timely request reads the same objects: the fence centre stays apart from the alert position
		List<ResponseTimelyWarnUserApp> timely = new ArrayList<ResponseTimelyWarnUserApp>();
		LocationApplication.getInstance().reqQueue.add(new NetTimelyWarnUserApp(url, null, timely::add, null));
		assertTrue(waitFor(() -> !timely.isEmpty()));
		ResponseTimelyWarnUserApp.TimelyWarn warn = timely.get(0).getTimelyWarnList().get(0);
		assertEquals("120.205600|30.262100|120.210900|30.210500", String.join("|", warn.getCurrentgpslng(),
				warn.getCurrentgpslat(), warn.getSetgpslng(), warn.getSetgpslat()));
	}

	private static String fields(ResponseHistoryWarnUserApp.HistoryWarn w) {
		// The order must match the expected strings exactly: the coordinates come before the
		// address, and the three fence settings come last.
		return String.join("|", w.getUserid(), w.getTime(), w.getNikename(), w.getFenceNikename(),
				w.getCurrentgpslng(), w.getCurrentgpslat(), w.getAddress(), w.getAlertcentent(), w.getAlertstatus(),
				w.getType(), w.getAlertlifting(), w.getSetgpslng(), w.getSetgpslat(), w.getSetradius(), w.getSettime(),
				w.getSetalertstatus());
	}
}
