/*
 * Checks CostCalculator on a FileDescriptorData. calculate picks a host that holds every part and
 * can be reached, and gives null when no host holds them all. getCost of a host that cannot be
 * reached equals the configured time-out.
 */
package cat.eaula.logic.pluggins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cat.eaula.logic.domain.FileDescriptorData;
import cat.eaula.logic.domain.FilePartData;
import cat.eaula.logic.domain.HostData;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

public class CostCalculatorTest {

	/**
	 * The parts are empty FilePartData, because only their count matters here.
	 */
	private static HostData host(int port, int parts) {
		HostData host = new HostData("127.0.0.1", port);
		for (int i = 0; i < parts; i++)
			host.addPart(new FilePartData());
		return host;
	}

	/**
	 * Binds port 0, keeps the number and closes the socket, so nothing listens there afterwards.
	 */
	private static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void theReachableHostHoldingEveryPartIsChosen() throws IOException {
		// The socket stays open for the whole test, so this host's port accepts connections.
		try (ServerSocket listening = new ServerSocket(0)) {
			FileDescriptorData file = new FileDescriptorData();
			file.setParts(2);
			HostData reachable = host(listening.getLocalPort(), 2);
			// The closed-port host also holds both parts and is added first, so reachability must
			// decide.
			file.addDistributedHost(host(closedPort(), 2));
			file.addDistributedHost(reachable);
			assertSame(reachable, new CostCalculator(file).calculate());
		}
	}

	@Test
	public void noHostHoldingEveryPartGivesNone() {
		FileDescriptorData file = new FileDescriptorData();
		// The only host holds 2 of 3 parts.
		file.setParts(3);
		file.addDistributedHost(host(1, 2));
		assertNull(new CostCalculator(file).calculate());
	}

	@Test
	public void anUnreachableHostCostsTheTimeOut() throws IOException {
		CostCalculator cost = new CostCalculator(new FileDescriptorData());
		cost.setTimeOut(500);
		assertEquals(500L, (long) cost.getCost(host(closedPort(), 0)));
	}
}
