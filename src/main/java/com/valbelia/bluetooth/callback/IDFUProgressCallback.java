package com.valbelia.bluetooth.callback;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * Progress of a firmware update, as the Nordic DFU service reports it.
 */
public interface IDFUProgressCallback extends DfuProgressListener
{
}
