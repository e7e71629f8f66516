/*
 * Signs in as 13800000001 through MainTabTestBase, opens the contacts tab, waits for the four
 * contacts and clicks the first row. The intent that row starts is fed into a hand-built
 * TelDetailActivity. Its text fields must show that contact's name, phone, department, position,
 * QQ and mail. Its call and message buttons must start dial and send-to intents for the same
 * number.
 */
package com.torrelia.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 14: a contacts row opens that contact's details; the buttons dial and text the number. */
public class TelDetailActivityTest extends MainTabTestBase {

	private static String text(TelDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOpensDetailsAndButtonsDialAndText() {
		FragmentActivityMainTab main = signInAndOpenTabs("13800000001");
		openTab(main, R.id.id_map_buttom_addr);
		ListView list = (ListView) main.findViewById(R.id.id_map_addr_listview);
		// Four rows matches the count that signInAndOpenTabs already waited for in the local
		// store.
		assertTrue(waitFor(() -> rows(list) == 4));
		// sorted by pinyin: 李娜, 刘洋, 王强, 张伟
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));

		// Robolectric records started activities without launching them, so each intent is taken
		// from the shadow and built by hand.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TelDetailActivity.class.getName(), open.getComponent().getClassName());
		TelDetailActivity detail = Robolectric.buildActivity(TelDetailActivity.class, open).setup().get();
		assertEquals("李娜", text(detail, R.id.id_addr_tel_detail_name_text));
		assertEquals("13800000002", text(detail, R.id.id_addr_tel_detail_phone_text));
		assertEquals("部门：销售部", text(detail, R.id.id_addr_tel_detail_dept_text));
		assertEquals("职务：销售代表", text(detail, R.id.id_addr_tel_detail_position_text));
		assertEquals("10002", text(detail, R.id.id_addr_tel_detail_qq_txt));
		assertEquals("lina@torrelia.cn", text(detail, R.id.id_addr_tel_detail_mail_txt));

		detail.findViewById(R.id.id_addr_tel_detail_call_btn).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// The call button opens the dialer with the number filled in (ACTION_DIAL), rather than
		// placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
		detail.findViewById(R.id.id_addr_tel_detail_mail_btn).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002", sms.getDataString());
	}
}
