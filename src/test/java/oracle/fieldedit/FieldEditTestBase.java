/*
 * Shared set-up for the tests: a caller's list model, a FieldEdit shown in a window with a button
 * after it, a listener that records every field event, and helpers that run on the event thread,
 * send keys to the focus owner and wait, with a bound, for focus to move.
 */
package oracle.fieldedit;

import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;

import oracle.fieldedit.field.DataField;

public abstract class FieldEditTestBase {

	static class ListModel extends AbstractFieldEditModel {
		final List<DataField> fields = new ArrayList<DataField>();

		public int getFieldCount() {
			return fields.size();
		}

		public DataField getField(int index) {
			return fields.get(index);
		}
	}

	ListModel model = new ListModel();
	FieldEdit fieldEdit;
	JFrame frame;
	JButton after;
	/** "enter name 1", "exit name 1", "picked name": field name and traversal direction */
	final List<String> events = new CopyOnWriteArrayList<String>();
	final List<KeyEvent> keys = new CopyOnWriteArrayList<KeyEvent>();
	volatile boolean vetoExit;

	void show(final int height, DataField... fields) throws Exception {
		model.fields.addAll(Arrays.asList(fields));
		run(new Runnable() {
			public void run() {
				fieldEdit = new FieldEdit();
				fieldEdit.setModel(model);
				fieldEdit.addFieldListener(new FieldAdapter() {
					public void fieldEnter(FieldEvent e) {
						events.add("enter " + e.getField().getFieldName() + " " + e.getTraversalDirection());
					}

					public void fieldExit(FieldEvent e) {
						events.add("exit " + e.getField().getFieldName() + " " + e.getTraversalDirection());
						e.setCancel(vetoExit);
					}

					public void fieldPicklistSelected(FieldEvent e) {
						events.add("picked " + e.getField().getFieldName());
					}

					public void fieldKeyEvent(FieldEvent e) {
						keys.add(e.getKeyEvent());
					}
				});
				frame = new JFrame("test");
				frame.add(new JScrollPane(fieldEdit));
				after = new JButton("after");
				frame.add(after, BorderLayout.SOUTH);
				frame.setSize(300, height);
				frame.setVisible(true);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return frame.isFocused();
			}
		});
	}

	void show(DataField... fields) throws Exception {
		show(600, fields);
	}

	@After
	public void dispose() throws Exception {
		run(new Runnable() {
			public void run() {
				if (frame != null)
					frame.dispose();
			}
		});
	}

	FieldPanel panel(int index) {
		return (FieldPanel) ((Container) fieldEdit.getComponent(0)).getComponent(index);
	}

	static Component focusOwner() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	static void run(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	static <T> T call(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Polls the condition on the event thread for at most five seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!call(condition)) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Waits until the editor of the field at index owns the focus. */
	void waitForFocus(final int index) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SwingUtilities.isDescendingFrom(focusOwner(), panel(index));
			}
		});
	}

	void activate(final int index) throws Exception {
		run(new Runnable() {
			public void run() {
				fieldEdit.setActiveField(index);
			}
		});
		waitForFocus(index);
	}

	/** Presses and releases a key on the focus owner, as the keyboard does. */
	static void key(final int keyCode, final int modifiers) throws Exception {
		run(new Runnable() {
			public void run() {
				Component c = focusOwner();
				long now = System.currentTimeMillis();
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	/** Types the characters into the focus owner. */
	static void type(final String text) throws Exception {
		run(new Runnable() {
			public void run() {
				Component c = focusOwner();
				for (char ch : text.toCharArray())
					c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
							KeyEvent.VK_UNDEFINED, ch));
			}
		});
	}
}
