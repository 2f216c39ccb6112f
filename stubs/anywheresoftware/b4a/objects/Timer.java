/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: B4A's Timer, raising <event>_tick on the main handler. */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
	private BA ba;
	private String event;
	private long interval;
	private boolean enabled;
	private int generation;

	public void Initialize(BA ba, String eventName, long interval) {
		this.ba = ba;
		this.event = eventName.toLowerCase(BA.cul) + "_tick";
		this.interval = interval;
		setEnabled(false);
	}

	public boolean getEnabled() {
		return enabled;
	}

	/** Enabling starts a new interval; enabling a running timer changes nothing. */
	public void setEnabled(boolean enabled) {
		if (enabled == this.enabled)
			return;
		this.enabled = enabled;
		generation++;
		if (enabled)
			schedule(generation);
	}

	private void schedule(final int gen) {
		BA.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gen != generation || !enabled)
					return;
				schedule(gen);
				ba.raiseEvent(Timer.this, event);
			}
		}, interval);
	}
}
