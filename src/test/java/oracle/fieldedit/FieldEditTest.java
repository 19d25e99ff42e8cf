/*
 * One test for each thing that FieldEdit does for its callers, through a shown window as a caller
 * uses it.
 */
package oracle.fieldedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.Test;

import oracle.fieldedit.field.DataField;
import oracle.fieldedit.field.DateField;
import oracle.fieldedit.field.IntegerField;
import oracle.fieldedit.field.PicklistField;
import oracle.fieldedit.field.TextField;
import oracle.fieldedit.field.picklist.DefaultPicklistEntry;
import oracle.fieldedit.field.picklist.PicklistEntry;

public class FieldEditTest extends FieldEditTestBase {

	/**
	 * Captions the field with its name, so the caption label shows the name unless the test
	 * changes it; a null value gives an empty field.
	 */
	static TextField text(String name, String value) {
		TextField field = new TextField(name);
		field.setCaption(name);
		field.setValue(value);
		return field;
	}

	/**
	 * Reads the editor text through call, so the Swing component is read on the event thread.
	 */
	String text(final int index) throws Exception {
		return call(new Callable<String>() {
			public String call() {
				return ((JTextField) panel(index).getEditorComponent()).getText();
			}
		});
	}

	/**
	 * Sends the key to whatever component owns focus, then waits until a component inside the
	 * panel at index owns focus, failing after five seconds.
	 */
	void tabTo(int keyCode, int modifiers, int index) throws Exception {
		key(keyCode, modifiers);
		waitForFocus(index);
	}

	@Test
	public void showsOneCaptionedPanelPerFieldByClass() throws Exception {
		TextField name = text("name", null);
		name.setCaption("Name");
		name.setRequired(true);
		TextField code = text("code", "X1");
		code.setFieldLock(true);
		// Mixes field classes to check the panel type picked for each: exactly TextFieldPanel for
		// a TextField, and subclasses of FieldPanel for the others.
		show(new DateField("d"), new PicklistField("p"), new IntegerField("i"), name, code);

		assertTrue(panel(0) instanceof DateFieldPanel);
		assertTrue(panel(1) instanceof ComboBoxFieldPanel);
		assertTrue(panel(2) instanceof NumberFieldPanel);
		assertEquals(TextFieldPanel.class, panel(3).getClass());
		// A required field's caption gets a "* " prefix; the locked code field keeps its plain
		// caption and gets a non-editable editor.
		assertEquals("* Name", panel(3).lblFieldCaption.getText());
		assertEquals("code", panel(4).lblFieldCaption.getText());
		assertFalse(((JTextField) panel(4).getEditorComponent()).isEditable());
		assertTrue(((JTextField) panel(3).getEditorComponent()).isEditable());
	}

	@Test
	public void typedTextIsUncommittedUntilCommitted() throws Exception {
		TextField a = text("a", null);
		show(a, text("b", null));
		activate(0);
		type("hello");

		// Typing only changes the uncommitted text; the value stays null until commitEdits returns
		// true.
		assertEquals("hello", a.getUncommittedText());
		assertNull(a.getValue());
		assertTrue(call(new Callable<Boolean>() {
			public Boolean call() {
				return fieldEdit.commitEdits();
			}
		}));
		assertEquals("hello", a.getValue());
	}

	@Test
	public void typedNumberIsStoredAsItsTypeAndShownGrouped() throws Exception {
		IntegerField quantity = new IntegerField("quantity");
		show(quantity, text("b", null));
		activate(0);
		// The letter is filtered out while typing and the Tab exit commits the rest, so the value
		// is 12345 and the unfocused editor shows it grouped as 12,345.
		type("12a345");
		tabTo(KeyEvent.VK_TAB, 0, 1);

		assertEquals(Integer.valueOf(12345), quantity.getValue());
		assertEquals("12,345", text(0));
	}

	@Test
	public void typedDateGetsCurrentTimeAndPickedDayIsStored() throws Exception {
		DateField due = new DateField("due");
		due.setDisplayFormat(new SimpleDateFormat("yyyy-MM-dd"));
		show(due, text("b", null));
		activate(0);
		// Typed in month/day/year form; the stored Date carries the current time of day, which is
		// why the check allows a minute of difference instead of testing equality.
		type("12/24/2026");
		Calendar expected = Calendar.getInstance();
		expected.set(2026, Calendar.DECEMBER, 24);
		tabTo(KeyEvent.VK_TAB, 0, 1);

		assertTrue(Math.abs(due.getValue().getTime() - expected.getTimeInMillis()) < 60000);
		assertEquals("2026-12-24", text(0));

		activate(0);
		final JXDatePicker picker = (JXDatePicker) panel(0).getDataComponent();
		expected.set(2026, Calendar.DECEMBER, 3, 0, 0, 0);
		final Date day = expected.getTime();
		// Selecting a day in the picker's month view and committing that selection stores it
		// without tabbing out; the time here is midnight, and only the day is checked.
		run(new Runnable() {
			public void run() {
				picker.getMonthView().setSelectionDate(day);
				picker.getMonthView().commitSelection();
			}
		});
		Calendar stored = Calendar.getInstance();
		stored.setTime(due.getValue());
		assertEquals(3, stored.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void choosingPicklistEntryCommitsAndNotifies() throws Exception {
		PicklistField colour = new PicklistField("colour");
		final PicklistEntry green = new DefaultPicklistEntry("Green", "G");
		colour.getPickListEntries().add(new DefaultPicklistEntry("Red", "R"));
		colour.getPickListEntries().add(green);
		show(colour, text("b", null));
		activate(0);
		// Cleared so only events caused by the selection remain: choosing an entry commits it and
		// fires exactly one picked event, with no enter or exit.
		events.clear();
		run(new Runnable() {
			public void run() {
				((JComboBox) panel(0).getDataComponent()).setSelectedItem(green);
			}
		});

		assertSame(green, colour.getValue());
		assertEquals(Arrays.asList("picked colour"), events);
	}

	@Test
	public void tabAndShiftTabStepWrapAndReportDirection() throws Exception {
		TextField b = text("b", null);
		show(text("a", null), b, text("c", null));
		activate(0);
		events.clear();

		// Each event string is the name plus the traversal direction: 1 for Tab or Enter forward,
		// 2 for Shift+Tab back, and 0 for the entry after a wrap or a call to setActiveField.
		tabTo(KeyEvent.VK_TAB, 0, 1);
		type("x");
		// Enter moves forward like Tab and commits b's typed text on the way out.
		tabTo(KeyEvent.VK_ENTER, 0, 2);
		assertEquals("x", b.getValue());
		// Tab from the last field wraps to the first, so the expected list has "exit c 1" followed
		// by "enter a 0".
		tabTo(KeyEvent.VK_TAB, 0, 0);
		tabTo(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, 2);
		tabTo(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, 1);
		tabTo(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, 0);
		run(new Runnable() {
			public void run() {
				assertTrue(fieldEdit.setActiveField("c"));
			}
		});
		waitForFocus(2);
		assertEquals(Arrays.asList("exit a 1", "enter b 1", "exit b 1", "enter c 1", "exit c 1", "enter a 0",
				"exit a 2", "enter c 0", "exit c 2", "enter b 2", "exit b 2", "enter a 2", "exit a 0", "enter c 0"), events);

		// Ctrl+Tab leaves the control, moving focus to the button placed after it in the window.
		key(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return focusOwner() == after;
			}
		});
	}

	@Test
	public void keysOtherThanTabAndEnterReachListeners() throws Exception {
		show(text("a", null), text("b", null));
		activate(0);
		// Only the typed 'q' should reach fieldKeyEvent listeners; the Tab that moves on must not
		// be passed to them.
		type("q");
		tabTo(KeyEvent.VK_TAB, 0, 1);

		List<Object> seen = new ArrayList<Object>();
		// Typed events are recorded by character and the others by key code, so a leaked Tab press
		// would show up as its key code and fail the comparison.
		for (KeyEvent e : keys)
			seen.add(e.getID() == KeyEvent.KEY_TYPED ? (Object) e.getKeyChar() : (Object) e.getKeyCode());
		assertEquals(Arrays.asList((Object) 'q'), seen);
	}

	@Test
	public void modelNoticesRefreshAndRebuildPanels() throws Exception {
		TextField a = text("a", null);
		final TextField b = text("b", null);
		show(a, b);
		// Setting values directly doesn't update the editors: fireFieldValueChanged(0) refreshes
		// only panel 0, so b still shows "" until fireAllFieldValuesChanged.
		a.setValue("one");
		b.setValue("two");
		model.fireFieldValueChanged(0);
		assertEquals("one", text(0));
		assertEquals("", text(1));
		model.fireAllFieldValuesChanged();
		assertEquals("two", text(1));

		// Appends a second field named "a"; the structure change rebuilds the panels so index 2
		// appears, and getFieldIndex("a") still returns 0, the first match.
		final TextField c = text("a", "three");
		model.fields.add(c);
		run(new Runnable() {
			public void run() {
				model.fireFieldEditStructureChanged();
			}
		});
		assertEquals("three", text(2));
		assertEquals(0, model.getFieldIndex("a"));
		assertSame(b, model.getField("b"));
		assertNull(model.getField("z"));
	}

	@Test
	public void appearanceReachesEveryPanel() throws Exception {
		show(text("a", null), text("b", null));
		// Appearance is set once on the control and must reach each panel; after field 0 is
		// activated its caption takes the focused colour while field 1 keeps the normal one.
		run(new Runnable() {
			public void run() {
				fieldEdit.setCaptionTextColor(Color.red);
				fieldEdit.setCaptionTextFocusedColor(Color.green);
				fieldEdit.setBackground(Color.yellow);
				fieldEdit.setDataFontSize(20f);
			}
		});
		activate(0);

		assertEquals(Color.green, panel(0).lblFieldCaption.getForeground());
		assertEquals(Color.red, panel(1).lblFieldCaption.getForeground());
		assertEquals(Color.yellow, panel(1).getBackground());
		assertEquals(20f, panel(1).getEditorComponent().getFont().getSize2D(), 0f);
	}

	@Test
	public void selectionTextSelectsFirstMatchIgnoringCase() throws Exception {
		// WOR matches "Wor" at offset 6 ignoring case; only that first match is selected, not the
		// later "world".
		show(text("a", "Hello World, world"));
		activate(0);
		final JTextField editor = (JTextField) panel(0).getEditorComponent();
		run(new Runnable() {
			public void run() {
				fieldEdit.setSelectionText("WOR");
			}
		});

		assertEquals("Wor", editor.getSelectedText());
		assertEquals(6, editor.getSelectionStart());
	}

	@Test
	public void scrollsByPanelAndShowsActiveField() throws Exception {
		DataField[] fields = new DataField[10];
		for (int i = 0; i < fields.length; i++)
			fields[i] = text("f" + i, null);
		// Ten fields in a window only 200 pixels high, so activating field 9 has to scroll the
		// viewport to bring it into view.
		show(200, fields);
		activate(9);
		final JViewport viewport = (JViewport) fieldEdit.getParent();

		assertTrue(call(new Callable<Boolean>() {
			public Boolean call() {
				return viewport.getViewRect().contains(panel(9).getBounds());
			}
		}));
		int height = panel(0).getHeight();
		// With equal panels stacked from 0, a view two panels plus 5 pixels high scrolls down by
		// height - 5 so that its bottom meets the end of the third panel; at y 5, scrolling up by
		// 5 returns to the top of the first.
		Rectangle top = new Rectangle(0, 0, fieldEdit.getWidth(), height * 2 + 5);
		assertEquals(height - 5, fieldEdit.getScrollableUnitIncrement(top, SwingConstants.VERTICAL, 1));
		top.y = 5;
		assertEquals(5, fieldEdit.getScrollableUnitIncrement(top, SwingConstants.VERTICAL, -1));
	}

	@Test
	public void fieldModelRules() {
		// For text, null and "" are empty, but a single space is a value.
		TextField text = new TextField();
		assertTrue(text.isValueEmpty());
		text.setValue("");
		assertTrue(text.isValueEmpty());
		text.setValue(" ");
		assertFalse(text.isValueEmpty());

		// A picklist entry with an empty display value counts as empty whatever its code; one with
		// a display value counts as a value even with an empty code.
		PicklistField pick = new PicklistField();
		assertTrue(pick.isValueEmpty());
		pick.setValue(new DefaultPicklistEntry("", null));
		assertTrue(pick.isValueEmpty());
		pick.setValue(new DefaultPicklistEntry("Yes", ""));
		assertFalse(pick.isValueEmpty());

		DateField date = new DateField();
		assertTrue(date.isValueEmpty());
		date.setValue(new Date());
		assertFalse(date.isValueEmpty());

		// Entries compare equal by display value and code, nulls included, sort by display value,
		// and compareTo also accepts a plain String, so "A" against "B" is negative.
		assertEquals(new DefaultPicklistEntry("A", null), new DefaultPicklistEntry("A", null));
		assertEquals(new DefaultPicklistEntry("A", "1").hashCode(), new DefaultPicklistEntry("A", "1").hashCode());
		assertNotEquals(new DefaultPicklistEntry("A", "1"), new DefaultPicklistEntry("A", "2"));
		assertNotEquals(new DefaultPicklistEntry("A", "1"), new DefaultPicklistEntry(null, "1"));
		List<PicklistEntry> entries = new ArrayList<PicklistEntry>();
		entries.add(new DefaultPicklistEntry("b", "1"));
		entries.add(new DefaultPicklistEntry("a", "2"));
		Collections.sort(entries);
		assertEquals("a", entries.get(0).getDisplayValue());
		assertTrue(new DefaultPicklistEntry("A", "1").compareTo("B") < 0);
	}
}
