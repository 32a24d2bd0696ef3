/*
 * Receives wheel selections and ignores them, changing no state.
 */
package app.onboarding;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

public final class NoopWheelListener implements OnItemSelectedListener {
	@Override
	public void onItemSelected(int index) {
	}
}
