/*
 * Tests the message-log DAL with two seeded contacts. The first has three messages and the second,
 * seeded with isBlock 1, has one. Conversations are listed one per contact with the latest message
 * and unread count. Deleting one contact's messages leaves the other's in place.
 */
package net.valmetec.SecureCallAndSMSPro.db.dal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageLogInfoDALTest
{
	private Context context;
	private MessageLogInfoDAL dal;
	private int ann;
	private int bob;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		ann = Seed.Number(context, "Ann", "111", 0);
		// The block flag 1 here matches the argument of GetMessageTypeInfo(1) below, which returns
		// this contact's number.
		bob = Seed.Number(context, "Bob", "222", 1);
		dal = new MessageLogInfoDAL(context);
		dal.open();
		Message(ann, "hi", "10:00:00", 0);
		Message(ann, "hello", "10:05:00", 1);
		Message(ann, "bye", "10:10:00", 0);
		Message(bob, "yo", "09:00:00", 0);
	}

	@After
	public void tearDown()
	{
		dal.close();
	}

	/**
	 * isRead 0 means unread. Setup leaves two unread messages for the first contact (hi and bye)
	 * and one for the second (yo).
	 */
	private void Message(int numberId, String text, String time, int isRead)
	{
		MessageLogEnt message = new MessageLogEnt();
		message.setcontact_Number_info_id(numberId);
		message.setMessage(text);
		message.setSmsType("Incoming");
		message.setCreateDate("2024-05-01");
		message.setCreateTime(time);
		message.setIsMessageRead(isRead);
		dal.AddMessage(message);
	}

	@Test
	public void listsConversationsWithLatestMessageAndUnreadCount()
	{
		ArrayList<MessageLogEnt> conversations = dal.GetSMSInfo();
		assertEquals(2, conversations.size());
		assertEquals("Ann", conversations.get(0).getName());
		// bye, at 10:10, is the latest of the three same-day messages, so it stands for the
		// conversation.
		assertEquals("bye", conversations.get(0).getMessage());
		assertEquals(2, conversations.get(0).getUnreadCount());
		assertEquals(1, conversations.get(1).getUnreadCount());
		assertEquals("222", dal.GetMessageTypeInfo(1).get(0).getNumber());
	}

	@Test
	public void deletesANumbersMessages()
	{
		// Deleting by the first contact's number id leaves one conversation, which still holds the
		// second contact's message.
		dal.DeleteMessageLogInfo(ann);
		assertEquals(0, dal.GetContactMessagesInfo(ann).size());
		assertEquals(1, dal.GetSMSInfo().size());
		assertEquals(1, dal.GetContactMessagesInfo(bob).size());
	}
}
