package com.abhi.barcode.frag.libv2;

/**
 * Stand-in for the QR scanner library's result callback (no registry serves the library).
 */
public interface a {
	void a(d result);
}
