/*
 * Picks, for one file descriptor, the host that answers a TCP connect fastest among the hosts
 * holding all of the file's parts. The constructor filters the descriptor's distributed hosts and
 * measures each candidate once through getCost, caching the cost in a map keyed by host; calculate
 * then only scans that map.
 */
package cat.eaula.logic.pluggins;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.HostData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CostCalculator {
	
	private HashMap hosts;
	private int timeOut = 3000;
	private FileDescriptorData file;
	
	public CostCalculator(FileDescriptorData file){
		this.file = file;
		hosts = new HashMap();
		Iterator iter = file.getDistributedHosts().iterator();
		while(iter.hasNext()){
			HostData hostData = (HostData)iter.next();
			// Only hosts whose part list size equals the file's part count qualify, so a host
			// holding 3 of 4 parts is never measured.
			if(hostData.getParts().size()== file.getParts())addHost(hostData);
		}
	}
	
	private void addHost(HostData host){
		if(!hosts.containsKey(host)) hosts.put(host, getCost(host));
	}
	
	public HostData calculate(){
		// A single candidate is returned without looking at its cost.
		if(hosts.size()==1){
			Map.Entry pairs = (Map.Entry)hosts.entrySet().iterator().next();
			return (HostData)(pairs.getKey());
		}else{
			HostData host = null;
			// Costs above timeOut are never chosen, ties go to the host scanned later, and with no
			// candidates null is returned.
			long min = timeOut;
			Iterator it = hosts.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				if(((Long)pairs.getValue()).intValue()<=min){
					min = ((Long)pairs.getValue()).intValue();
					host = (HostData)(pairs.getKey());
				}
			}
			return host;
		}
	}
	
	/**
	 * Measures the connection time to the host; unreachable hosts cost the full time out.
	 */
	public Long getCost(HostData host){
		long start=-1, end = -1;
		long total = timeOut;
		Socket theSock = new Socket();

		try {
			InetAddress addr = InetAddress.getByName(host.getHost());
			SocketAddress sockaddr = new InetSocketAddress(addr, host.getPort());
			start = System.currentTimeMillis();
			theSock.connect(sockaddr, timeOut);
			end = System.currentTimeMillis();
		} catch (UnknownHostException e){
			start = -1;
			end = -1;
		} catch (SocketTimeoutException e3){
			start = -1;
			end = -1;
		} catch (IOException e2){
			start = -1;
			end = -1;
		}
		finally {
			if (( null != theSock)){
				try {theSock.close();}catch (IOException e){}
			}
			// Cost is the elapsed connect time only when both timestamps were taken; start 1000
			// and end 1042 give 42 ms.
			if ((start != -1) && (end != -1))total = end-start;
		}
		return total;
	}
	
	/**
	 * Costs for the constructor's hosts are already cached, so a new value only changes later
	 * getCost calls and the upper bound used by calculate.
	 */
	public void setTimeOut(int timeOut){
		this.timeOut = timeOut;
	}


}
