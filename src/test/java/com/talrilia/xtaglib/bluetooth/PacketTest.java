package com.talrilia.xtaglib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketTest {

	@Test
	public void aRelativeLineDoesNotMarkTheNextOne() {
		Packet packet = new Packet();
		assertTrue(packet.parse("R 5 1 6 ff 2"));
		assertEquals(Long.valueOf(2), packet.extra);
		assertFalse(packet.parse("R 5 1 6 ff"));

		assertTrue(packet.parse("5 1 6 a"));
		assertFalse(packet.relative);
		assertEquals(Long.valueOf(10), packet.value);
		assertEquals(Long.valueOf(-1), packet.extra);
	}
}
