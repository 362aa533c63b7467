/*
 * Tests the call-log DAL against the Robolectric database. Calls are added for number rows made by
 * Seed and read back by type, by contact and all together. setUp opens one DAL per test and
 * tearDown closes it, and the Call helper uses that open DAL.
 */
package net.valmetec.SecureCallAndSMSPro.db.dal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogInfoDALTest
{
	private Context context;
	private CallLogInfoDAL dal;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		dal = new CallLogInfoDAL(context);
		dal.open();
	}

	@After
	public void tearDown()
	{
		dal.close();
	}

	private void Call(int numberId, String type, String time)
	{
		CallLogEnt call = new CallLogEnt();
		call.setcontact_Number_info_id(numberId);
		call.setCallType(type);
		// Every call gets the same date, so only the time tells the calls apart.
		call.setCreateDate("2024-05-01");
		call.setCreateTime(time);
		dal.AddCallHistory(call);
	}

	@Test
	public void callsAreListedByTypeWithoutHiddenOnes()
	{
		int ann = Seed.Number(context, "Ann", "111", 0);
		Call(ann, "Incoming", "10:00:00");
		Call(ann, "Incoming", "11:00:00");
		Call(ann, "Outgoing", "12:00:00");
		Call(ann, "Missed", "13:00:00");
		// Hidden as DeleteCallsActivity hides a call that is not missed.
		CallLogEnt hidden = dal.GetCallTypeInfo("Incoming").get(0);
		hidden.setIsLogHide(1);
		dal.UpdateCallLog(hidden);

		ArrayList<CallLogEnt> incoming = dal.GetCallTypeInfo("Incoming");
		assertEquals(1, incoming.size());
		assertEquals("10:00:00", incoming.get(0).getCreateTime());
		assertEquals("Ann", incoming.get(0).getName());
		assertEquals("111", incoming.get(0).getNumber());
		assertEquals("Outgoing", dal.GetCallTypeInfo("Outgoing").get(0).getCallType());
		assertEquals(1, dal.GetCallTypeInfo("Missed").size());
		// Three of the four calls are listed, so the full list leaves out the hidden call as well.
		assertEquals(3, dal.GetAllCallInfo().size());
	}

	@Test
	public void deletesOneCallByIdAndANumbersCallsByNumberId()
	{
		int bob = Seed.Number(context, "Bob", "222", 0);
		int ann = Seed.Number(context, "Ann", "111", 0);
		Call(ann, "Missed", "10:00:00");
		Call(ann, "Missed", "11:00:00");
		Call(bob, "Missed", "12:00:00");

		// get(0) is the contact's newest call (11:00). Deleting it by its row id leaves the 10:00
		// call first.
		dal.DeleteSelectedCallLogInfo(dal.GetContactCallsLog(ann).get(0).getId());
		assertEquals("10:00:00", dal.GetContactCallsLog(ann).get(0).getCreateTime());
		// Deleting by number id removes the rest of this contact's calls and keeps the other
		// contact's one.
		dal.DeleteCallLogInfo(ann);
		assertEquals(0, dal.GetContactCallsLog(ann).size());
		assertEquals(1, dal.GetAllCallInfo().size());
	}
}
