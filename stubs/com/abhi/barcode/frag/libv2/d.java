package com.abhi.barcode.frag.libv2;

import com.google.zxing.Result;

/**
 * Stand-in for the QR scanner library's scan result (no registry serves the library): it carries
 * the zxing result that was decoded.
 */
public class d {

	private final Result result;

	public d(Result result) {
		this.result = result;
	}

	public Result a() {
		return result;
	}
}
