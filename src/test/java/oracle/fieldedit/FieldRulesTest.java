/*
 * The rules FieldEdit rests on: the panels' input filters, parsing and commits, built by FieldEdit
 * as it builds them for a model, and the exit veto and picklist matching in a shown window.
 */
package oracle.fieldedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.Test;

import oracle.fieldedit.field.BigDecimalField;
import oracle.fieldedit.field.BigIntegerField;
import oracle.fieldedit.field.DataField;
import oracle.fieldedit.field.DateField;
import oracle.fieldedit.field.DoubleField;
import oracle.fieldedit.field.FloatField;
import oracle.fieldedit.field.IntegerField;
import oracle.fieldedit.field.LongField;
import oracle.fieldedit.field.PicklistField;
import oracle.fieldedit.field.TextField;
import oracle.fieldedit.field.picklist.DefaultPicklistEntry;
import oracle.fieldedit.field.picklist.PicklistEntry;

public class FieldRulesTest extends FieldEditTestBase {

	/**
	 * The panel built by the most recent editor call; assertCommits and the tests call commit on
	 * it.
	 */
	FieldPanel panel;

	/**
	 * Builds a panel without showing it; hasFocus chooses between the editing text and the
	 * display-format text the editor starts with.
	 */
	JTextComponent editor(DataField field, boolean hasFocus) {
		panel = new FieldEdit().createEditorPanel(field, hasFocus);
		return (JTextComponent) panel.getEditorComponent();
	}

	/** Inserts the characters one at a time at the end, as typing does. */
	static String typeInto(JTextComponent editor, String chars) throws BadLocationException {
		// Inserting through the Document runs the panel's filters once per character, so each
		// character is accepted or rejected against the text typed so far.
		Document document = editor.getDocument();
		for (char ch : chars.toCharArray())
			document.insertString(document.getLength(), String.valueOf(ch), null);
		return editor.getText();
	}

	void assertCommits(DataField field, String text, Object expected, boolean success) throws Exception {
		// Cleared first, so after a failed commit the assertion sees null and not a value left
		// from an earlier call.
		field.setValue(null);
		typeInto(editor(field, true), text);
		assertEquals(success, panel.commit());
		assertEquals(expected, field.getValue());
	}

	@Test
	public void numberPanelFiltersInputAndCommitsEachType() throws Exception {
		// A minus is kept only at the start and a dot only for decimal types, once: "-1a2.5" keeps
		// "-125" for an integer, "1-2." keeps "12" for a long, and "-1.5.2-" keeps "-1.52" for a
		// double.
		assertEquals("-125", typeInto(editor(new IntegerField(), true), "-1a2.5"));
		assertEquals("12", typeInto(editor(new LongField(), true), "1-2."));
		assertEquals("12", typeInto(editor(new BigIntegerField(), true), "1.2"));
		assertEquals("-1.52", typeInto(editor(new DoubleField(), true), "-1.5.2-"));

		assertCommits(new IntegerField(), "42", 42, true);
		assertCommits(new FloatField(), "1.5", 1.5f, true);
		assertCommits(new LongField(), "-7", -7L, true);
		assertCommits(new DoubleField(), "2.25", 2.25d, true);
		assertCommits(new BigIntegerField(), "123456789012345678901234567890",
				new BigInteger("123456789012345678901234567890"), true);
		assertCommits(new BigDecimalField(), "0.1", new BigDecimal("0.1"), true);
		// Empty text commits as null and succeeds; a lone minus or a number outside the type's
		// range fails and leaves null, e.g. 3000000000 is above Integer's maximum of 2147483647.
		assertCommits(new DoubleField(), "", null, true);
		assertCommits(new IntegerField(), "-", null, false);
		assertCommits(new IntegerField(), "3000000000", null, false);
		assertCommits(new LongField(), "99999999999999999999", null, false);

		DoubleField amount = new DoubleField();
		amount.setValue(1.0E7);
		// A focused double shows 1.0E7 as plain 10000000, with no exponent or grouping, so
		// committing it gives back the same value.
		assertEquals("10000000", editor(amount, true).getText());
		assertTrue(panel.commit());
		assertEquals(Double.valueOf(1.0E7), amount.getValue());
		Locale locale = Locale.getDefault();
		// The decimal separator follows the default locale, so under GERMANY 1.5 edits as "1,5"
		// and parses back; finally restores the locale for the tests that follow.
		Locale.setDefault(Locale.GERMANY);
		try {
			amount.setValue(1.5);
			assertEquals("1,5", editor(amount, true).getText());
			assertTrue(panel.commit());
			assertEquals(Double.valueOf(1.5), amount.getValue());
		} finally {
			Locale.setDefault(locale);
		}

		BigDecimalField price = new BigDecimalField();
		price.setValue(new BigDecimal("1234.5"));
		price.setDisplayFormat(new DecimalFormat("#,##0.00"));
		// Unfocused, the editor shows the display format; focused, it shows the plain value.
		assertEquals("1,234.50", editor(price, false).getText());
		assertEquals("1234.5", editor(price, true).getText());
		// With an input mask the focused editor shows the masked text "1,234.50" and rejects the
		// typed x; the commit gives a value equal to 1234.5 by compareTo, whatever its scale.
		price.setInputMask("#,##0.00");
		assertEquals("1,234.50", typeInto(editor(price, true), "x"));
		assertTrue(panel.commit());
		assertEquals(0, new BigDecimal("1234.5").compareTo(price.getValue()));
	}

	@Test
	public void datePanelParsesLocaleFormatsAndVariants() throws Exception {
		DateField due = new DateField();
		// Text is set on the JXDatePicker's own editor, which is what the date panel commits from.
		editor(due, true);
		JTextComponent editor = ((JXDatePicker) panel.getDataComponent()).getEditor();
		Calendar now = Calendar.getInstance();
		Calendar expected = Calendar.getInstance();

		// Date only, with dashes: the commit keeps the current time of day, hence the one-minute
		// tolerance.
		editor.setText("12-24-2026");
		assertTrue(panel.commit());
		expected.set(2026, Calendar.DECEMBER, 24);
		assertTrue(Math.abs(due.getValue().getTime() - expected.getTimeInMillis()) < 60000);

		// Short date with a time: stored to the second as 15:45 on 24 December.
		editor.setText("12/24/26, 3:45 PM");
		panel.commit();
		expected.set(2026, Calendar.DECEMBER, 24, 15, 45, 0);
		assertEquals(expected.getTimeInMillis() / 1000, due.getValue().getTime() / 1000);

		// Medium date without a time keeps the current hour; the check allows a difference of one
		// hour.
		editor.setText("Jan 2, 2027");
		panel.commit();
		Calendar stored = Calendar.getInstance();
		stored.setTime(due.getValue());
		assertEquals(2, stored.get(Calendar.DAY_OF_MONTH));
		assertEquals(now.get(Calendar.HOUR_OF_DAY), stored.get(Calendar.HOUR_OF_DAY), 1);

		// An invalid month and day still commits successfully, but it clears both the value and
		// the uncommitted text.
		editor.setText("13/45/2026");
		assertTrue(panel.commit());
		assertNull(due.getValue());
		assertEquals("", due.getUncommittedText());
	}

	@Test
	public void textPanelKeepsMaxLengthAndShapesMask() throws Exception {
		TextField name = new TextField();
		name.setMaxLength(5);
		JTextComponent editor = editor(name, true);
		// With a maximum of 5, inserting "def" into "abc" would make 6 characters, so the whole
		// insert is rejected rather than cut; "de" fits exactly.
		assertEquals("abc", typeInto(editor, "abc"));
		editor.getDocument().insertString(3, "def", null);
		assertEquals("abc", editor.getText());
		editor.getDocument().insertString(3, "de", null);
		assertEquals("abcde", editor.getText());

		TextField phone = new TextField();
		phone.setInputMask("###-####");
		// Text set from a value is cut or space-padded to the mask's 8 positions without adding
		// the dash: ten digits become "55512345" and "12" becomes "12" with six spaces.
		phone.setValue("5551234567");
		assertEquals("55512345", editor(phone, true).getText());
		phone.setValue("12");
		assertEquals("12      ", editor(phone, true).getText());
		phone.setValue(null);
		editor = editor(phone, true);
		for (char ch : "x5551234".toCharArray())
			editor.replaceSelection(String.valueOf(ch));
		assertEquals("555-1234", editor.getText());
		panel.commit();
		assertEquals("555-1234", phone.getValue());
	}

	@Test
	public void exitVetoKeepsFocusAndLockedFieldsAreSkipped() throws Exception {
		TextField locked = new TextField("b");
		locked.setFieldLock(true);
		// The locked b is skipped: from a the next focusable index is 2, and -1 means there is no
		// focusable field before a.
		show(new TextField("a"), locked, new TextField("c"));
		activate(0);
		assertEquals(2, fieldEdit.nextFocusableIndex());
		assertEquals(-1, fieldEdit.previousFocusableIndex());
		// With the veto on, Tab fires only the exit of a; focus and the active index stay on 0,
		// and c gets no enter event.
		vetoExit = true;
		events.clear();
		key(KeyEvent.VK_TAB, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !events.isEmpty() && SwingUtilities.isDescendingFrom(focusOwner(), panel(0));
			}
		});

		assertEquals(Arrays.asList("exit a 1"), events);
		assertEquals(0, fieldEdit.getActiveIndex());
		vetoExit = false;
		// From c, the previous focusable index skips b to 0, and -1 means no focusable field
		// follows c.
		activate(2);
		assertEquals(0, fieldEdit.previousFocusableIndex());
		assertEquals(-1, fieldEdit.nextFocusableIndex());
	}

	@Test
	public void picklistStoresFreeTextAndReselectsIgnoringCase() throws Exception {
		PicklistField colour = new PicklistField("colour");
		PicklistEntry green = new DefaultPicklistEntry("Green", "G");
		colour.getPickListEntries().add(green);
		// The stored entry matches Green by display value ignoring case, so the combo selects the
		// list's own Green object and not the stored one.
		colour.setValue(new DefaultPicklistEntry("GREEN", "x"));
		show(colour, new TextField("b"));
		final JComboBox combo = (JComboBox) panel(0).getDataComponent();
		assertSame(green, combo.getSelectedItem());

		activate(0);
		// Free text that matches no entry is stored on exit as a new entry with the text as both
		// display value and code.
		type("Purple");
		key(KeyEvent.VK_TAB, 0);
		waitForFocus(1);
		assertEquals(new DefaultPicklistEntry("Purple", "Purple"), colour.getValue());
	}
}
