/*
 * Edits a date-time data field through a SwingX JXDatePicker. initComponents builds the picker,
 * whose commitEdit stores the chosen day at the current clock time, and forwards editor key events
 * to fieldEdit. setupPanel loads the field value, installs the accepted parse formats with the
 * value's own format first, and attaches a document listener that copies the editor text into the
 * field's uncommitted text. Typed text is matched against a strict list of locale date, date-time
 * and time formats, plus variants using other date separators, and commit stores the parsed date,
 * or clears the field when nothing parses. Focus gain and focus loss both remove the document
 * listener, and setupPanel adds it back, so it is never attached twice.
 */
package oracle.fieldedit;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.calendar.SingleDaySelectionModel;
import org.jdesktop.swingx.plaf.basic.SpinningCalendarHeaderHandler;

/**
 * Date Data Field Panel
 * 
 * This Date Data Field Panel is responsible for managing a Date Time Field
 * 
 * Data Points Of Type Date Time provide a different means of interacting with
 * the user as compared with more basic field types.
 * 
 * Fundamentally this field is created by/managed by This class. It manages user
 * interaction and ensures that commit/rollback tracking of the field is
 * maintained.
 * 
 * This implementation uses the SwingX JXDatePicker
 * 
 */
public class DateFieldPanel extends FieldPanel {
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Array of standard Date Time formats used to parse user entered dates
	 * mainly so that we can remove any ambiguity as to what date format we're
	 * using
	 */
	private static ArrayList<DateFormat> standardFormats = null;

	/**
	 * The Date Picker component
	 */
	private JXDatePicker datePicker;

	/**
	 * Possible date separators
	 */
	private final String[] dateSeparators = new String[] { "/", "-", "." };

	/**
	 * The document listener used to track changes to the Date Text
	 */
	private transient DocumentListener docListener;

	/**
	 * Constructor
	 * 
	 * Creates the document listener used to track changes to the Date Text
	 */
	public DateFieldPanel() {
		// The picker itself is built in initComponents, not here; this constructor only prepares
		// the document listener.
		super();
		// Created once and kept in a field, so the same instance can be added in setupPanel and
		// removed in unregisterListeners.
		docListener = createDocumentListener();
	}

	/**
	 * Create Document Listener
	 * 
	 * @return The DocumentListener to be added to the field
	 */
	protected DocumentListener createDocumentListener() {
		// Inserts and removals both copy the whole editor text into the data field, so the
		// uncommitted text always equals what is shown.
		return new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Reads the full editor text, not just the inserted part of the event.
				dataField.setUncommittedText(datePicker.getEditor().getText());
			}

			public void removeUpdate(DocumentEvent e) {
				// After a removal the remaining text, which may be empty, becomes the uncommitted
				// text.
				dataField.setUncommittedText(datePicker.getEditor().getText());
			}

			public void changedUpdate(DocumentEvent e) {
				// Plain text components don't use this event
			}
		};
	}

	/**
	 * Utility Method To Add Short Date Formats to permitted user entry formats
	 * 
	 * @param formats
	 * @param dateFormat
	 */
	private void addShortDateFormats(ArrayList<DateFormat> formats,
			DateFormat dateFormat, boolean includesTime) {

		//
		// Short Date Format may have a 2 digit year
		// so add that entry first
		if (includesTime) {
			// The format as the locale gives it, which may have a two-digit year, goes first so
			// that it is tried before its four-digit variant.
			addTimeFormats(formats, dateFormat);
		} else {
			// A date-only format is added as it is, without the AM/PM handling in addTimeFormats.
			formats.add(dateFormat);
		}
		//
		// Next we create a long year version when the short date format
		// doesn't specify 4 digit years explicitly
		String pattern = ((SimpleDateFormat) dateFormat).toPattern();
		// The cast assumes a SimpleDateFormat. A pattern that already has yyyy gets no extra
		// variant.
		if (pattern.indexOf("yyyy") == -1) {
			// Every "yy" becomes "yyyy", so for example "M/d/yy" becomes "M/d/yyyy".
			DateFormat longYearFormat = new SimpleDateFormat(pattern.replaceAll(
					"yy", "yyyy"));
			if (includesTime) {
				// The long-year variant of a date-time format also gets a 24-hour variant when it
				// has an AM/PM field.
				addTimeFormats(formats, longYearFormat);
			} else {
				formats.add(longYearFormat);
			}
		}
	}

	/**
	 * Utility Method To Add Time Formats - this method also adds a 24 hour
	 * variant of formats that use an AM/PM designator
	 * 
	 * @param formats
	 * @param timeFormat
	 */
	private void addTimeFormats(ArrayList<DateFormat> formats,
			DateFormat timeFormat) {
		//
		// Add format as implied by parameter
		formats.add(timeFormat);
		//
		String pattern = ((SimpleDateFormat) timeFormat).toPattern();
		// Does the pattern use an AM/PM designator
		if (pattern.indexOf('a') > -1) {
			// remove the AM/PM designator
			String newPattern = pattern.replaceAll("a", " ");
			// and tidy up double spaces
			newPattern = newPattern.replaceAll("  ", "");
			// and force hour to 24 hour version
			newPattern = newPattern.replaceAll("h", "H");
			// add to the list
			formats.add(new SimpleDateFormat(newPattern));
		}
	}

	/**
	 * Save Data From Panel
	 * 
	 * The method is called when the field panel needs to be committed to the data
	 * record object (i.e. because it is being demolished or navigate off of the
	 * screen).
	 * 
	 * The panel should be able to access it’s data details from the current
	 * DataField object.
	 */
	public boolean commit() {
		// Stays empty, and the value null, when the editor is blank, so a cleared editor clears
		// the field.
		String dateText = "";
		Date date = null;
		if (datePicker.getEditor().getText().length() > 0) {
			//
			// Replace data value of object
			dateText = this.datePicker.getEditor().getText();
			// Returns null for text that no allowed format can parse.
			date = parseDate(dateText);
			// For unparseable text both the value and the uncommitted text are cleared, so the
			// field never holds a half-parsed date.
			if (date == null) {
				// Buffer is invalid format, so don't replace field value
				// with bad data
				dateText = "";
			} else if (!dateText.contains(":")) {
				// No time part in entered buffer so add in current time
				date = replaceDateTimeWithCurrentTime(date);
			}
		}
		// The value and the uncommitted text are always written together, so they stay consistent.
		dataField.setValue(date);
		dataField.setUncommittedText(dateText);
		// This panel always reports success, even when the text could not be parsed.
		return true;
	}

	/**
	 * Get A Txt Buffer Representation Of The Date In System Locale
	 * 
	 * This method will compose a text buffer representing the date in system
	 * Locale
	 * 
	 * @param date
	 *            The date to format
	 * @return Date in system locale specific text buffer format
	 */
	protected String formatToSystemLocale(Date date) {
		// The SHORT date style gives a date without a time of day.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		return dateFormat.format(date);
	}

	/**
	 * Get The Default Possible Entry Formats
	 * 
	 * This method will create an array of permitted entry formats to pass to the
	 * Date Picker widget for use in parsing user entered text.
	 * 
	 * The formats are derived from the device default date and time formats.
	 * 
	 * @param preferredFormat
	 *            The preferred field format that is to be the default entry
	 *            format
	 * 
	 * @return The List of date formats that can be used to parse a text date
	 *         buffer into a Date
	 */
	protected DateFormat[] getAllowedEntryFormats(DateFormat preferredFormat) {
		//
		// check if we've already computed the set of allowed formats
		if (standardFormats != null) {
			// Return current array (with new prefered format as first option)
			if (preferredFormat == null) {
				// Without a preferred format the cached list is returned in its own order.
				DateFormat[] allowedFormats = new DateFormat[standardFormats
						.size()];
				return standardFormats.toArray(allowedFormats);
			} else {
				// One extra slot at position 0 holds the preferred format; each cached format i
				// goes to slot i+1, so the cached order is kept even though the loop runs
				// backwards.
				DateFormat[] allowedFormats = new DateFormat[standardFormats
						.size() + 1];
				// Add the preferred field format as the first allowed entry
				allowedFormats[0] = preferredFormat;
				// and populate the rest of the array using the standard formats
				// last to first
				for (int idx = standardFormats.size() - 1; idx >= 0; idx--) {
					allowedFormats[idx + 1] = standardFormats.get(idx);
				}
				return allowedFormats;
			}
		}
		// If not, compute the set of allowed formats based upon the device's
		// preferred date/time formats
		ArrayList<DateFormat> formats = new ArrayList<DateFormat>();

		//
		// Start with the preferred display format as the first option
		if (preferredFormat != null) {
			// The preferred format is tried before any locale format.
			formats.add(preferredFormat);
		}
		//
		// Add date time and date formats to parse against
		int dateStartingIndex = formats.size();
		//
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.FULL, DateFormat.FULL));
		// Formats are grouped by time style from FULL down to SHORT, with the date style going
		// from FULL down to SHORT inside each group, so the more detailed forms are tried first.
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.FULL));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.FULL));
		// The SHORT date style goes through addShortDateFormats, so it also gets a four-digit-year
		// variant.
		addShortDateFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.FULL), true);
		//
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.FULL, DateFormat.LONG));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.LONG));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.LONG));
		addShortDateFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.LONG), true);
		//
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.FULL, DateFormat.MEDIUM));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.MEDIUM));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM));
		addShortDateFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.MEDIUM), true);
		//
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.FULL, DateFormat.SHORT));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.SHORT));
		addTimeFormats(formats, DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.SHORT));
		addShortDateFormats(formats, DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT), true);
		//
		formats.add(DateFormat.getDateInstance(DateFormat.FULL));
		// Date-only formats follow the date-time ones, so text that includes a time is matched by
		// a date-time format first.
		formats.add(DateFormat.getDateInstance(DateFormat.LONG));
		formats.add(DateFormat.getDateInstance(DateFormat.MEDIUM));
		addShortDateFormats(formats, DateFormat.getDateInstance(
				DateFormat.SHORT), false);
		//
		int dateEndingIndex = formats.size() - 1;
		//
		addTimeFormats(formats, DateFormat.getTimeInstance(DateFormat.SHORT));
		// Time-only formats let a time on its own be parsed; each also gets a 24-hour variant when
		// it uses AM/PM.
		addTimeFormats(formats, DateFormat.getTimeInstance(DateFormat.MEDIUM));
		addTimeFormats(formats, DateFormat.getTimeInstance(DateFormat.LONG));
		addTimeFormats(formats, DateFormat.getTimeInstance(DateFormat.FULL));
		//
		// Finally add variants of date time
		// formats with alternative date separators
		//
		// Get the current separator being used in the formats parsed so far
		String dateSep = getDateSeparator();
		// For each possible separator
		for (int sepIndex = 0; sepIndex < dateSeparators.length; sepIndex++) {
			// Except for the one we already have formats for
			if (!dateSep.equals(dateSeparators[sepIndex])) {
				// For each date or variation of date parsed so far
				for (int formatIndex = dateStartingIndex; formatIndex <= dateEndingIndex; formatIndex++) {
					// Get date format
					DateFormat df = formats.get(formatIndex);
					// If the format is supported in derived class
					if (df instanceof SimpleDateFormat) {
						// Get it's pattern
						String pattern = ((SimpleDateFormat) df).toPattern();
						// Get replace the separator character
						// Add the "changed" format to the list
						String newPattern = pattern.replace(dateSep,
								dateSeparators[sepIndex]);
						// Non-SimpleDateFormat instances have no pattern to rewrite and are
						// skipped.
						formats.add(new SimpleDateFormat(newPattern));
					}
				}
			}
		}
		//
		// Make all format parsers strict
		for (int formatIndex = 0; formatIndex < formats.size(); formatIndex++) {
			DateFormat df = formats.get(formatIndex);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// into the next year, so a wrong format fails and the next one is tried.
			df.setLenient(false);
		}
		//
		// Populate the array
		DateFormat[] allowedFormats = new DateFormat[formats.size()];
		// The list order is kept in the array, and it decides which format parses a given text
		// first.
		return formats.toArray(allowedFormats);
	}

	/**
	 * Get Component To Be Placed Into Frame
	 */
	public JComponent getDataComponent() {
		// The whole picker, including its popup button, goes into the frame.
		return datePicker;
	}

	/**
	 * Get Editable Component Of The Data Component
	 */
	public JComponent getEditorComponent() {
		// The picker's formatted text field is where the user types.
		return datePicker.getEditor();
	}

	/**
	 * Get Date Separator
	 * 
	 * Find the Date separator that is being used on the Device.
	 * 
	 * Therefore, we need to generate the date first and search for a possible
	 * separator
	 * 
	 * @return The separator as a string
	 */
	protected String getDateSeparator() {
		// Stays null only if today's short date has no separator in the list and no non-digit
		// character at all.
		String separator = null;
		// Get Date and generate text buffer using system locale
		DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
		// The current date is formatted only to see which separator the locale puts between its
		// parts.
		String date = shortDate.format(new Date());
		for (int index = 0; index < dateSeparators.length; index++) {
			// See if we can locate separator from list of possiblities
			if (date.indexOf(dateSeparators[index]) > -1) {
				// yes, set the string separator and exit the loop
				separator = dateSeparators[index];
				// The list order decides when a date contains more than one of these characters:
				// "/" is checked before "-" and ".".
				break;
			}
		}
		if (separator == null) {
			// None of the default separators matched the default system locale,
			// so set it to the first non-digit character encountered
			for (int index = 0; index < date.length(); index++) {
				char c = date.charAt(index);
				if (!Character.isDigit(c)) {
					// For example, a locale printing the date with spaces between its parts yields
					// " " as the separator.
					separator = Character.toString(c);
					break;
				}
			}
		}
		return separator;
	}

	/**
	 * Interpret Text Buffer As A Date
	 * 
	 * This method is used to Parse provided text and extract the contents of the
	 * buffer as a date time
	 * 
	 * @param dateText
	 *            The text buffer to interpret
	 * 
	 * @return The valid solution of the text buffer as a date or null when unable
	 *         to interpret the text buffer as a date
	 */
	protected Date parseDate(String dateText) {
		//
		// Check parameters
		if ((dateText == null) || (dateText.length() == 0)) {
			// Null and empty text both mean no date.
			return null;
		}

		Date date = null;

		DateFormat dateFormat = getDateFormat(dateText);
		// getDateFormat returns a format that already parsed this text, so the second parse here
		// gives the same date.
		if (dateFormat != null) {
			try {
				date = dateFormat.parse(dateText);
			} catch (ParseException ex) {
				date = null;
			}
		}
		//
		return date;
	}

	/**
	 * Get Format Of A Text Buffer Containing A Date
	 * 
	 * This method is used to resolve an array or possible date formats to allow a
	 * date to be interpreted correctly
	 * 
	 * @param dateText
	 *            Text Of The Buffer Containing The Date
	 * @return The Date Format that was handled to interpret the date OR null when
	 *         the text buffer could not be interpreted as a date
	 */
	protected DateFormat getDateFormat(String dateText) {

		// Tracks whether a format has parsed the text yet.
		Date date = null;
		DateFormat dateFormat = null;

		boolean emptyText = (dateText == null) || (dateText.trim().length() == 0);
		//
		if (emptyText) {
			// Blank text gets the locale's default date-time format rather than null, so callers
			// such as setupPanel still receive a format to put first.
			return DateFormat.getDateTimeInstance();
		}

		//
		if (date == null) {

			// Get allowed entry formats
			DateFormat[] formats = getAllowedEntryFormats(null);

			// Iterate over entry formats in order trying to parse string
			for (DateFormat format : formats) {
				// If not successfull, try next format
				try {
					// DateFormat.parse(String) can succeed on a leading part of the text, so the
					// first format in the list that accepts the text wins, and the list order
					// matters.
					date = format.parse(dateText);
					dateFormat = format;
					// The loop stops at the first format that parses, and that format is returned.
					break;
				} catch (ParseException ex) {
					date = null;
				}
			}
		}
		// Null when no allowed format parses the text.
		return dateFormat;
	}

	/**
	 * Set Screen Data Point Font Size
	 * 
	 * This method is called when the application changes the font size
	 * preference and will ensure that the Font on the screen is refreshed
	 */
	public void setDataFontSize(float fontSize) {
		// The font size is changed with deriveFont, which keeps the family and style of the
		// current font.
		Font font = datePicker.getFont();
		if (font != null) {
			font = font.deriveFont(fontSize);
			datePicker.setFont(font);
		}
	}

	/**
	 * Setup Node Fields
	 * 
	 * This method is called when the Panel needs to display itself.
	 * 
	 * Any Items that need to be initialized should occur here. The Focus
	 * parameter indicates that the Panel is responsible for managing it’s display
	 * or not
	 * 
	 * If the field does not have focus, show the formatted data field value (if
	 * a format is available and the data field holds a date). This will ensure
	 * that you can correctly edit the field, but also get the benefit of
	 * display formatting
	 */
	public void setupPanel(boolean hasFocus) {

		super.setupPanel(hasFocus);
		//
		// If the data field isn't set up yet then we cannot show anything
		if (dataField == null) {
			// Without a data field there is nothing to load, and no listener is added.
			return;
		}
		// Initialize Date Picker So That We Can Edit Or Display The Field As A
		// Date TIME
		datePicker.setEditable(!dataField.getFieldLock());
		Document document = datePicker.getEditor().getDocument();
		// The listener is added on every call. fieldFocusGained removes it before calling back in,
		// which keeps it from being added twice.
		document.addDocumentListener(docListener);

		// Get any Date information from the data field
		Date date = null;
		String dateText = "";
		//
		Object objectValue = dataField.getValue();
		if (objectValue != null) {
			// A stored Date is used directly. Any other value is turned into text and parsed
			// below.
			if (objectValue instanceof Date) {
				date = (Date) objectValue;
			} else {
				// For example, a stored String value is carried as text to be matched against the
				// entry formats.
				dateText = objectValue.toString();
			}
		}
		//
		// Work out preferred data format from any data provided so that we can
		// use it for extra checking and parsing flexibility
		DateFormat preferredDateFormat = getDateFormat(dateText);
		//
		// Set the entry formats of the date picker, preferred format first
		datePicker.setFormats(getAllowedEntryFormats(preferredDateFormat));
		//
		//
		if (date == null) {
			// We don't have a date from the data field, so see if we can create
			// one from the existing text buffer
			if (preferredDateFormat != null) {
				try {
					// The stored text is parsed with the format that already matched it, so the
					// display can use a real date.
					date = preferredDateFormat.parse(dateText);
				} catch (ParseException e) {
					// Leaves the stored text to be shown as it is.
					date = null;
				}
			}
		}
		// Now get the field display format
		Format displayFormat = dataField.getDisplayFormat();

		// If we have any information about the field format & representation
		// then display it (assuming we do not have focus)
		if (!hasFocus && displayFormat != null && date != null) {
			//
			// Format Field Data Into Text For Draw On Screen
			dateText = displayFormat.format(date);
			// The editor text is set directly, so the picker's own format does not redraw the
			// formatted text.
			datePicker.getEditor().setText(dateText);
		} else {
			// No optional display formatting - display text buffer as is
			if (date != null) {
				// With focus, or with no display format, the picker shows the date using its own
				// formats.
				datePicker.setDate(date);
			} else {
				if (dateText == null) {
					dateText = "";
				}
				// Text that could not be parsed is shown unchanged, so no user input is lost.
				datePicker.getEditor().setText(dateText);
			}
		}
		//
		if (hasFocus && !dataField.getFieldLock()) {
			// Selecting all the text lets typing replace the whole value on focus gain; a locked
			// field is left unselected.
			datePicker.getEditor().selectAll();
		}
	}

	/**
	 * Forget Node Fields
	 * 
	 * This method is called when the Panel has completed it’s job and should
	 * forget about the Data Field object that was being used.
	 */
	protected void tearDown() {
		// Only the document listener is removed here; the key listener added in initComponents
		// stays attached.
		unregisterListeners();
	}

	/**
	 * Field Focus Gained Handler
	 * 
	 * This method is overridden by the panel class to handle the field gaining
	 * focus to dispatch/redispatch any common actions. This method is called at
	 * the very end of the Field Gain Focus event so that it is safe for the
	 * method to redraw the field objects (if it needs to)
	 */

	protected void fieldFocusGained() {
		// The listener is removed before setupPanel adds it again, so it is attached exactly once
		// while the field has focus.
		super.fieldFocusGained();
		unregisterListeners();
		setupPanel(true);
	}

	/**
	 * Field Focus Lost Handler
	 * 
	 * This method is overridden by the panel class to handle the field losing
	 * focus to dispatch/redispatch any common actions. This method is called at
	 * the very end of the Field Lost Focus event so that it is safe for the method
	 * to redraw the field objects (if it needs to). Also, if any clean up of
	 * listeners registered on the field has to be done, it can be here
	 */

	protected void fieldFocusLost() {
		super.fieldFocusLost();
		// After focus leaves, editor text changes no longer update the uncommitted text until
		// setupPanel runs again.
		unregisterListeners();
	}

	private void unregisterListeners() {
		// The listener is removed from the editor's current document, the same one setupPanel
		// added it to, as long as the document has not been replaced.
		Document document = datePicker.getEditor().getDocument();
		document.removeDocumentListener(docListener);
	}

	/**
	 * Initialize the fields components
	 */
	protected void initComponents() {

		/* Override calendar panel type to improve usability */
		UIManager.put("CalendarHeaderHandler",
				SpinningCalendarHeaderHandler.class.getName());
		/* Build the date picker component */
		datePicker = new JXDatePicker(Locale.getDefault()) {
			// Runs when the picker commits an edit. It stores the selected day at the current time
			// in the data field before the normal SwingX commit.
			public void commitEdit() throws ParseException {
				//
				// Work out current selected date from the calendar
				Date date = datePicker.getMonthView().getFirstSelectionDate();
				// Link current date with real time
				final Date commitDate = replaceDateTimeWithCurrentTime(date);
				// Assign to the associated data field
				if (commitDate != null && dataField != null) {
					// Nothing is stored when no day is selected or no data field is set up yet.
					dataField.setValue(commitDate);
				}
				// Tell framework to commit the date time
				super.commitEdit();
			}
		};

		// An optional system property. When set, it is used as the format of the picker's "today"
		// link.
		String linkFormat = System.getProperty("FieldEdit.JXDatePicker.linkFormat");
		//
		if (linkFormat != null) {
			datePicker.setLinkDay(new Date(), linkFormat);
		}
		// Limits the calendar to choosing a single day.
		datePicker.getMonthView().setSelectionModel(
				new SingleDaySelectionModel());
		datePicker.getMonthView().setZoomable(true);
		// PERSIST keeps the typed text when focus leaves, instead of committing or reverting it,
		// so commit can parse it later.
		datePicker.getEditor().setFocusLostBehavior(
				JFormattedTextField.PERSIST);
		//
		datePicker.getEditor().getInputMap(JComponent.WHEN_FOCUSED)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");

		// This listener stays for the life of the picker; unregisterListeners only removes the
		// document listener.
		datePicker.getEditor().addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				fieldEdit.fireFieldKeyEvent(e);
			}

			public void keyPressed(KeyEvent e) {
				fieldEdit.fireFieldKeyEvent(e);
			}

			public void keyReleased(KeyEvent e) {
				fieldEdit.fireFieldKeyEvent(e);
			}
		});

		// The picker is built before the superclass initialisation runs.
		super.initComponents();
	}

	/**
	 * Replace Current Date Time Using Same Date
	 * 
	 * This method will update the passed Date Field so that it represents the
	 * same date but using the system time
	 * 
	 * @param fieldDate
	 *            Original Date
	 */

	private Date replaceDateTimeWithCurrentTime(Date fieldDate) {

		// Nothing selected, so there is no date to combine with the time
		if (fieldDate == null) {
			// A null input gives a null result, so callers need no null check of their own.
			return null;
		}
		// Take the current calendar time, and link this with the
		// current date time
		GregorianCalendar timeCalendar = new GregorianCalendar();
		// Holds the chosen date so its day, month and year can be read.
		timeCalendar.setTime(fieldDate);
		// Starts at the current time, so the hours, minutes, seconds and milliseconds of now are
		// kept.
		Calendar cal = Calendar.getInstance();
		// Change the cal to match the selected date, but stick with the current
		// time
		cal.set(Calendar.DAY_OF_MONTH, timeCalendar.get(Calendar.DAY_OF_MONTH));
		cal.set(Calendar.MONTH, timeCalendar.get(Calendar.MONTH));
		cal.set(Calendar.YEAR, timeCalendar.get(Calendar.YEAR));
		// For example, a chosen day at midnight becomes that same day at the current clock time.
		return cal.getTime();
	}
}
