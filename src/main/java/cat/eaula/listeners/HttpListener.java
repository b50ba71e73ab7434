/*
 * Collects every cast message, anycast or delivered, into a shared HashSet kept in the servlet
 * context under "messages", so other web components of the application can read what arrived. Both
 * content callbacks run the same steps: fetch the set, add under a lock on it, store it back and
 * log; host changes are only logged.
 */
package cat.eaula.listeners;

import cat.eaula.logic.domain.MessageData;

import easypastry.cast.CastContent;
import easypastry.cast.CastListener;

import java.util.HashSet;

import javax.servlet.ServletContext;

import rice.p2p.commonapi.NodeHandle;

public class HttpListener implements CastListener {
	
	private ServletContext context;
	
	public HttpListener(ServletContext context){
		this.context = context;
	}

	@Override
	public boolean contentAnycasting(CastContent content) {
		// The attribute must be set before the first message arrives; if it is absent, the
		// synchronized block throws NullPointerException.
		HashSet messages = (HashSet) context.getAttribute("messages");
		MessageData message = (MessageData)content;
		// Adds are serialized by locking the set itself, so other code reading or changing it
		// should hold the same lock.
		synchronized (messages) {
			messages.add(message);
		}
		context.setAttribute("messages", messages);
		System.out.println("Adding message: "+content);
		return true;
	}

	@Override
	public void contentDelivery(CastContent content) {
		HashSet messages = (HashSet) context.getAttribute("messages");
		MessageData message = (MessageData)content;
		synchronized (messages) {
			messages.add(message);
		}
		context.setAttribute("messages", messages);
		System.out.println("Adding message: "+content);
	}

	@Override
	public void hostUpdate(NodeHandle nh, boolean joined) {
		if(joined)System.out.println("LISTENER Node join : "+nh);
		else System.out.println("LISTENER Node leave : "+nh);
	}

}
