/*
 * A Serializable type with no fields beyond its serialVersionUID.
 */
package com.garvotia.Owner.Been;

import java.io.Serializable;

public class SavaCardDataBeen implements Serializable {

	private static final long serialVersionUID = 1L;

}
