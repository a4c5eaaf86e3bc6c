package org.microemu.cldc.sms;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;

import org.microemu.cldc.ClosedConnection;

/** A test's own sms connection, which MicroEmulator lacks: it sends while a test sets working. */
public class Connection implements ClosedConnection, MessageConnection
{
	public static boolean working;
	public static String sent;

	public javax.microedition.io.Connection open(final String name) throws ConnectionNotFoundException
	{
		if (!working)
		{
			throw new ConnectionNotFoundException(name);
		}
		return this;
	}

	public Message newMessage(final String type)
	{
		// The text is recorded at setPayloadText, because send does nothing.
		return (javax.wireless.messaging.TextMessage) text -> sent = text;
	}

	public void send(final Message message)
	{
	}

	public void close()
	{
	}
}
