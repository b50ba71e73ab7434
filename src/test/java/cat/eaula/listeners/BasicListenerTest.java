/*
 * Feeds a MessageData to BasicListener.contentDelivery and checks what it writes: "Delivery : ",
 * then the message's toString, which is "username: text", then CRLF.
 */
package cat.eaula.listeners;

import static org.junit.Assert.assertEquals;

import cat.eaula.logic.domain.MessageData;
import cat.eaula.logic.domain.UserData;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

import org.junit.Test;

public class BasicListenerTest {

	@Test
	public void aDeliveredMessageIsWrittenToTheStream() {
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		// An in-memory ServletOutputStream that collects every byte written. It is always ready
		// and ignores write listeners.
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				written.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		};
		new BasicListener(out).contentDelivery(new MessageData("topic", "Exam on Monday", new Date(), new UserData("teacher")));
		assertEquals("Delivery : teacher: Exam on Monday\r\n", written.toString());
	}
}
