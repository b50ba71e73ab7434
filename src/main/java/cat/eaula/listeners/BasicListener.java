/*
 * Writes each anycast and each delivered cast message as one text line to the servlet output
 * stream given at construction, and logs node joins and leaves to standard output; write failures
 * are printed and swallowed, so the cast layer never sees them.
 */
package cat.eaula.listeners;

import easypastry.cast.CastContent;
import easypastry.cast.CastListener;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

import rice.p2p.commonapi.NodeHandle;

public class BasicListener implements CastListener {

	private ServletOutputStream out;
	
	public BasicListener(ServletOutputStream out){
		this.out = out; 
	}
	
	@Override
	public boolean contentAnycasting(CastContent content) {
		try {
			this.out.println("Anycasting : "+content);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// Returns true even when the write above failed.
		return true;
	}

	@Override
	public void contentDelivery(CastContent content) {
		try {
			this.out.println("Delivery : "+content);
		} catch (IOException e) {
			e.printStackTrace();
		} 	
	}

	@Override
	public void hostUpdate(NodeHandle nh, boolean joined) {
		if(joined)System.out.println("Node join : "+nh);
		else System.out.println("Node leave : "+nh);
	}

}
