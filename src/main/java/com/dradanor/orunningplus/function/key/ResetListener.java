/*
 * Stateless shared click handler storing an empty TEST_KEY_VALUE, which KeyCheckActivity then
 * treats as no saved key.
 */
package com.dradanor.orunningplus.function.key;

import android.view.View;

import app.util.PreferenceHelper;

// Clears the saved test key
public final class ResetListener implements View.OnClickListener {
    public static final ResetListener INSTANCE = new ResetListener();

    @Override
    public final void onClick(View view) {
        PreferenceHelper.INSTANCE.putString("TEST_KEY_VALUE", "");
    }
}
