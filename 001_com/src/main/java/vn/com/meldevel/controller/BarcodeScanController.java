/*
 * Serializable class holding one private result string, with an empty constructor.
 */
package vn.com.meldevel.controller;

import java.io.Serializable;

public class BarcodeScanController implements Serializable {

	private String mstrResult;

	public BarcodeScanController() throws Exception {

	}

}
