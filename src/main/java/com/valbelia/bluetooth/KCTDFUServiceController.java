package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuServiceController;

/**
 * A firmware update started through the SDK; the Nordic controller pauses, resumes or aborts it.
 */
public class KCTDFUServiceController
{
	public final DfuServiceController controller;

	public KCTDFUServiceController(DfuServiceController controller)
	{
		this.controller = controller;
	}
}
