/* Stand-in for the B4A runtime (anywheresoftware.b4a), which no registry serves: modal dialogs that run the main looper until answered. */
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Msgbox {
	public static boolean isDismissing;
	private static final ArrayList<Modal> open = new ArrayList<>();
	private static Method next;

	/**
	 * Thrown by a modal message box that dismiss closed (the activity paused): the sub that waited for the
	 * answer ends there, as when the app goes away; raiseEvent and resumed subs drop it.
	 */
	public static class DismissedException extends RuntimeException {
		public DismissedException() {
			super("Message box dismissed");
		}
	}

	/** One modal dialog and the state of its loop. */
	public static class Modal {
		public final Dialog dialog;
		public int result;
		public boolean done;
		boolean dismissed;

		public Modal(Dialog dialog, int defaultResult) {
			this.dialog = dialog;
			this.result = defaultResult;
		}

		public void finish(int result) {
			this.result = result;
			this.done = true;
		}
	}

	/** Shows the dialog and runs the main looper's messages until it is answered (or dismissed: DismissedException). */
	public static int showModal(Modal modal) {
		open.add(modal);
		try {
			modal.dialog.show();
			MessageQueue queue = Looper.myQueue();
			while (!modal.done) {
				Message msg = (Message) nextMethod().invoke(queue);
				if (msg == null)
					break;
				msg.getTarget().dispatchMessage(msg);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			open.remove(modal);
			if (modal.dialog.isShowing())
				modal.dialog.dismiss();
		}
		if (modal.dismissed)
			throw new DismissedException();
		return modal.result;
	}

	private static Method nextMethod() throws NoSuchMethodException {
		if (next == null) {
			next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
		}
		return next;
	}

	/** Closes every open modal dialog and ends its loop, as when the user leaves the app. */
	public static void dismiss(boolean force) {
		if (open.isEmpty())
			return;
		isDismissing = true;
		for (Modal m : new ArrayList<>(open)) {
			m.done = true;
			m.dismissed = true;
			if (m.dialog.isShowing())
				m.dialog.dismiss();
		}
	}
}
