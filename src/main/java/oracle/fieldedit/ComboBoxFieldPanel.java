/*
 * Edits a picklist data field through an editable Swing combo box with SwingX auto-completion. The
 * constructor wires three listeners: key events go to fieldEdit, choosing a PicklistEntry commits
 * and fires a picklist-selected notice, and edits to the editor's original document keep the
 * field's uncommitted text current. setupPanel refills the list from the PicklistField and
 * reselects the stored value while the initializing flag is set, so the item listener and commit
 * ignore the changes it causes; it runs again on every focus gain. commit writes the selection
 * back as a PicklistEntry, wrapping free text, and tearDown removes the document and key
 * listeners.
 */
package oracle.fieldedit;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import oracle.fieldedit.field.PicklistField;
import oracle.fieldedit.field.picklist.DefaultPicklistEntry;
import oracle.fieldedit.field.picklist.PicklistEntry;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.AutoCompleteDocument;

/**
 * 
 * ComboBox Field Panel
 * 
 * The ComboBoxFieldPanel is a variant on the FieldPanel that manages the Data
 * Field Value and an Combo Box based user entry object.
 * 
 */
public class ComboBoxFieldPanel extends FieldPanel {
	/**
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The Combo Box Field component
	 */
	private JComboBox cboFieldData;

	/**
	 * The Combo Box Model
	 */
	private DefaultComboBoxModel model;

	/**
	 * The Key Listener used to catch key events
	 */
	private transient KeyListener keyListener;

	/**
	 * The document listener used to track changes to text of the combobox
	 */
	private transient DocListener docListener;

	/**
	 * The editor's document as it was at construction time. docListener is attached to it,
	 * setupPanel puts it back on the editor if an AutoCompleteDocument is found there, and
	 * unregisterListeners detaches from it.
	 */
	private transient Document origDocument;

	/**
	 * Set once AutoCompleteDecorator has been applied, so later setupPanel calls neither decorate
	 * again nor reset the editable state.
	 */
	private boolean decorated = false;

	/**
	 * True only for the duration of setupPanel's try block. While set, the item listener returns
	 * early and commit leaves the data field untouched, so rebuilding the list cannot overwrite
	 * the stored value.
	 */
	private boolean initializing = false;

	/**
	 * Constructor
	 * 
	 * Builds the editable combo box and registers the key, item and document
	 * listeners on it.
	 */
	public ComboBoxFieldPanel() {
		super();
		// Editable so the user can type text that is not in the picklist; commit turns such text
		// into a new entry.
		cboFieldData = new JComboBox<>();
		cboFieldData.setEditable(true);
		model = new DefaultComboBoxModel<>();
		// The panel keeps its own reference to this model so setupPanel can clear and refill it
		// directly.
		cboFieldData.setModel(model);
		// Forward key events of the combo box editor to the field edit
		keyListener = new KeyListener() {
			public void keyTyped(KeyEvent e) {
				// Every key event from the editor is passed on unchanged to the field edit,
				// whatever the key.
				fieldEdit.fireFieldKeyEvent(e);
			}

			public void keyPressed(KeyEvent e) {
				fieldEdit.fireFieldKeyEvent(e);
			}

			public void keyReleased(KeyEvent e) {
				fieldEdit.fireFieldKeyEvent(e);
			}
		};
		// The listener goes on the editor component, not on the combo box, because typed keys
		// reach the editor.
		cboFieldData.getEditor().getEditorComponent().addKeyListener(keyListener);
		// Add a Change Listener to the combo box to detect when
		// the user has made a selection
		this.cboFieldData.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Ignore events fired as we populate the elements of the list
				if (initializing) {
					// Skips the selection events that removeAllElements, addElement and
					// setSelectedItem raise while setupPanel is running.
					return;
				}
				// Only a PicklistEntry triggers a commit. A plain String produced by typing in the
				// editor does not, so typed text waits for an explicit commit.
				if (e.getStateChange() == ItemEvent.SELECTED
						&& e.getItem() instanceof PicklistEntry) {
					// Commit runs before the notice is fired, so listeners see the new value
					// already stored in the data field.
					commit(); // save the selected item to the data field
					//
					fieldEdit.firePicklistEntrySelected();
				}
			}
		});
		// A single instance is created so that the same object can later be removed in
		// unregisterListeners.
		docListener = new DocListener();
		// If the combo box editor is a text component, track changes to its
		// document so that the uncommitted text is kept up to date
		Component editor = cboFieldData.getEditor().getEditorComponent();
		// The document listener is attached only when the editor is a JTextField; otherwise
		// origDocument stays null.
		if (editor instanceof JTextField) {
			origDocument = ((JTextField) editor).getDocument();
			origDocument.addDocumentListener(docListener);
		}
		
	}

	/**
	 * Save Data From Panel
	 * 
	 * The method is called when the field panel needs to be committed to the data
	 * record object (i.e. because it is being demolished or navigate off of the
	 * screen). The panel should be able to access it’s data details from the
	 * current DataField object.
	 */
	public boolean commit() {
		// check for initializing condition
		if (initializing) {
			// Returning true reports success without writing anything while the list is being
			// rebuilt.
			return true;
		}
		// Extract the display value from the combo box. Note that the selected
		// item will be
		// a PickListEntry so we need to extract the Display Value to assign to
		// the DataField
		String text = "";
		// Starts as an empty string so that a null selection stores a null value with empty
		// uncommitted text.
		Object selectedItem = cboFieldData.getSelectedItem();
		if (selectedItem != null) {
			if (selectedItem instanceof PicklistEntry) {
				PicklistEntry entry = (PicklistEntry) selectedItem;
				// A list entry is stored as it is, and its display value becomes the uncommitted
				// text.
				text = entry.getDisplayValue();
			} else {
				// Free text typed into the editor arrives as a String. It is wrapped with the same
				// text as both arguments, so typing "abc" stores an entry built from "abc" and
				// "abc".
				text = selectedItem.toString();
				// Turn String into a PickListEntry object to insert into the
				// DataField
				selectedItem = new DefaultPicklistEntry(text, text);
			}
		}
		// Assign the selected item to the data field
		dataField.setValue(selectedItem);
		// Store the text of the combo box as uncommitted text in
		// the DataField object. This will ensure that if the field changes focus
		// that we do not lose the text entered
		dataField.setUncommittedText(text);
		//
		return true;
	}

	/**
	 * Get Component To Be Placed Into Frame
	 */
	public JComponent getDataComponent() {
		// The combo box itself is the component placed into the frame.
		return cboFieldData;
	}

	/**
	 * Get Editable Component Of The Data Component
	 */
	public JComponent getEditorComponent() {
		// The cast assumes the editor component is a JComponent, as it is for the default Swing
		// combo box editor.
		return (JComponent) cboFieldData.getEditor().getEditorComponent();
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
		Font font = cboFieldData.getFont();
		if (font != null) {
			font = font.deriveFont(fontSize);
			cboFieldData.setFont(font);
		}
	}

	/**
	 * Setup Node Fields
	 * 
	 * This method is called when the Panel needs to display itself. Any Items
	 * that need to be initialized should occur here. The Focus parameter
	 * indicates that the Panel is responsible for managing it’s display or not
	 */
	public void setupPanel(boolean hasFocus) {

		// The superclass runs first; this method then fills in the combo-specific state.
		super.setupPanel(hasFocus);
		//
		// If the data field isn't set up yet then we cannot show anything
		if (dataField == null) {
			// Without a data field there are no entries to list, so the combo box is left as it
			// is.
			return;
		}

		// The try/finally block clears the initializing flag even if the picklist lookup or the
		// cast throws.
		try {
			// Toggle flag so that we ignore any change events due to us
			// populating the combo box list
			initializing = true;
			// Drop all of the elements from the list. Update above flag so
			// we don't pick up on this
			model.removeAllElements();

			// Add an empty selection to avoid picking the first value in the
			// list
			model.addElement(new DefaultPicklistEntry("", ""));

			// add the set of possible values
			List<PicklistEntry> entries = ((PicklistField) dataField)
					.getPickListEntries();
			// The data field must be a PicklistField; the casts here and in findItemToSelect throw
			// ClassCastException otherwise. The entries are added in the order the field returns
			// them, after the blank entry.
			for (PicklistEntry entry : entries) {
				model.addElement(entry);
			}
			//
			if (!this.decorated) {
				//
				// Set editability based on field lock
				cboFieldData.setEditable(!dataField.getFieldLock());
				// A locked field gets a non-editable combo box, and Ctrl+Delete is mapped to
				// "none" so that this key does nothing in it.
				if (!cboFieldData.isEditable()) {
					KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
							InputEvent.CTRL_MASK);
					cboFieldData.getInputMap().put(del, "none");
				}
				//
				JTextComponent editorComponent = (JTextComponent) cboFieldData
						.getEditor().getEditorComponent();
				// If an AutoCompleteDocument is already on the editor, origDocument is put back
				// first, so decoration works over the document that docListener watches.
				if (editorComponent.getDocument() instanceof AutoCompleteDocument) {
					editorComponent.setDocument(origDocument);
				}
				//
				// decorate the field with auto complete
				// capability
				AutoCompleteDecorator.decorate(cboFieldData);
				// Marked here so the block never runs twice, which would decorate the same combo
				// box again.
				this.decorated = true;
			}

			// select the item matching the field value
			cboFieldData.setSelectedItem(this
					.findItemToSelect(((PicklistField) dataField)
							.getValue()));
		} finally {
			initializing = false;
		}
	}

	/**
	 * Forget Node Fields
	 * 
	 * This method is called when the Panel has completed it’s job and should
	 * forget about the Data Field object that was being used.
	 */
	protected void tearDown() {
		unregisterListeners();
	}

	/**
	 * Unregister Document And Key Listeners
	 **/
	private void unregisterListeners() {
		//
		origDocument.removeDocumentListener(docListener);
		cboFieldData.getEditor().getEditorComponent()
				.removeKeyListener(keyListener);
	}

	/**
	 * Picks the list entry to show for the stored value. The stored entry is returned when no list
	 * entry matches, and null is returned for null.
	 */
	private PicklistEntry findItemToSelect(PicklistEntry searchEntry) {
		//
		if (searchEntry == null) {
			return null;
		}
		// by default use the same searchEntry as the object to select
		PicklistEntry entryToSelect = searchEntry;
		// search for a match
		for (PicklistEntry entry : ((PicklistField) dataField)
				.getPickListEntries()) {
			// Matches on display value, ignoring case. A stored "red" selects the list's own "Red"
			// entry, so the selection refers to the list object rather than a separate copy.
			if (entry.getDisplayValue().equalsIgnoreCase(
					searchEntry.getDisplayValue())) {
				// found a match
				entryToSelect = entry;
				// The first match wins when several entries share a display value.
				break;
			}
		}
		// An entry that is not in the list can still be selected, because the combo box is
		// editable.
		return entryToSelect;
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
		// The focus handling of the superclass runs before the panel is refreshed.
		super.fieldFocusGained();

		// Refresh field display
		//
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
		// Nothing is unregistered here, so the key and document listeners stay attached until
		// tearDown.
		super.fieldFocusLost();
	}

	/**
	 * Update Uncommitted Text Field From Combo-box Text
	 */
	protected void updateUncommittedText() {
		// Uses the editor's text, so typed text that is not yet a selection is kept too.
		String text = ((JTextComponent) getEditorComponent()).getText();
		// dataField must already be set; the document listener can call this before setupPanel has
		// run.
		dataField.setUncommittedText(text);
	}

	/**
	 * All three callbacks do the same thing, so any edit, insert or removal refreshes the
	 * uncommitted text.
	 */
	private class DocListener implements DocumentListener {
		//
		/**
		 * After Insert Data Handler
		 */
		public void insertUpdate(DocumentEvent e) {
			updateUncommittedText();
		}

		/**
		 * After Remove Data Handler
		 */
		public void removeUpdate(DocumentEvent e) {
			updateUncommittedText();
		}

		/**
		 * After Attribute Change Handler
		 */
		public void changedUpdate(DocumentEvent e) {
			updateUncommittedText();
		}
	}
}
