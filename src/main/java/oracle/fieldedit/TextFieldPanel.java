/*
 * Shows a DataField as a single-line formatted text field that reports each key event to the
 * owning FieldEdit and ignores a bare Enter. setupPanel rebuilds the editor for the focus state.
 * With focus and an input mask it installs the formatter from createFormatter. With focus and no
 * mask it installs a restricting document from createTextFieldDocument, plus a listener that
 * copies each edit into the field's uncommitted text. Without focus it uses a plain document.
 * Gaining focus removes the listener from the current document and reruns setupPanel(true); losing
 * focus and tearDown only remove it, and commit stores the text in the DataField.
 */
package oracle.fieldedit;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

public class TextFieldPanel extends FieldPanel {

    private static final long serialVersionUID = 1L;
    /**
     * This field initializer calls the overridable createFormattedTextField during construction,
     * so an override cannot rely on its subclass's own fields being set.
     */
    private transient FieldEditTextField txtFieldData = createFormattedTextField();

    /**
     * Create a FormattedTextField for the field panel. May be overridden by specialized subclasses.
     *
     * @return A FormattedTextField object
     */
    protected FieldEditTextField createFormattedTextField() {
        FieldEditTextField txtField = new FieldEditTextField();
        // don't allow direct Enter key in for the textfield
        txtField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        // PERSIST keeps the typed text on focus loss instead of reverting or committing it, so
        // storing the text is left to commit.
        txtField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        return txtField;
    }

    // Defining a DocumentListener for the JFormattedTextField
    // This listener fires updateUncommittedText() which sets the uncommitted text
    // Without this, the key strokes are not captured and the uncommitted text is not kept
    private transient DocumentListener docListener = createDocumentListener();

    /**
     * Create a DocumentListener for the field panel. May be overridden by specialized subclasses.
     *
     * @return A DocumentListener object
     */
    protected DocumentListener createDocumentListener() {
        // All three callbacks do the same work, so insertions, removals and attribute changes all
        // refresh the uncommitted text.
        return new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateUncommittedText();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateUncommittedText();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateUncommittedText();
            }
        };
    }

    /**
     * Function that updates the uncommitted text by getting the text from the text field and calling dataField.
     */
    protected void updateUncommittedText() {
        // Requires a bound DataField; the listener is added only in setupPanel after its null
        // check.
        String text = txtFieldData.getText();
        dataField.setUncommittedText(text);
    }

    @Override
    public void setDataFontSize(float fontSize) {
        // deriveFont keeps the family and style and changes only the size; with no font set,
        // nothing changes.
        Font font = txtFieldData.getFont();
        if (font != null) {
            font = font.deriveFont(fontSize);
            txtFieldData.setFont(font);
        }
    }

    @Override
    public boolean commit() {
        // store the text
        dataField.setValue(txtFieldData.getText());
        // Any text, including mask placeholder characters, is stored as a String, so this commit
        // reports success every time.
        return true;
    }

    @Override
    public JComponent getDataComponent() {
        // The same text field serves as both the display component and the editor.
        return txtFieldData;
    }

    @Override
    public JComponent getEditorComponent() {
        return txtFieldData;
    }

    @Override
    public void setupPanel(final boolean hasFocus) {
        // Runs the caption and colour setup first; the null check is repeated because super
        // returns early without telling the caller.
        super.setupPanel(hasFocus);
        if (dataField == null)
            return;

        // A locked field is read-only whether or not it has focus.
        txtFieldData.setEditable(!dataField.getFieldLock());

        // Any non-empty mask counts here, even one that is only whitespace.
        boolean hasInputMask = (dataField.getInputMask() != null && dataField.getInputMask().length() > 0);

        if (hasFocus && hasInputMask) {
            // A new plain document replaces any restricting document, so the formatter is the only
            // input filter in masked edit mode.
            txtFieldData.setDocument(new PlainDocument());
            try {
                txtFieldData.setFormatterFactory(new DefaultFormatterFactory(this.createFormatter()));
            } catch (ParseException ex) {
                // On an invalid mask a message is printed and the previous formatter factory stays
                // in place.
                System.out.println("Invalid mask in field " + dataField.getFieldName());
            }
        } else {
            // An empty factory removes any formatter left from an earlier focused pass with a
            // mask.
            txtFieldData.setFormatterFactory(new DefaultFormatterFactory());
            if (hasFocus) {
                // In edit mode use a document that restricts the input
                Document document = createTextFieldDocument();
                // The document listener is attached only here, so masked fields do not update the
                // uncommitted text while the user types.
                txtFieldData.setDocument(document);
                // adding a document listener to the text field's document
                document.addDocumentListener(docListener);
            } else {
                // no longer in edit mode set the document to the default
                txtFieldData.setDocument(new PlainDocument());
            }
        }

        // A null value is shown as empty text.
        String stringValue = "";
        if (dataField.getValue() != null) {
            stringValue = getDataFieldValueAsString(hasFocus);
        }

        JFormattedTextField.AbstractFormatter formatter = txtFieldData.getFormatter();
        // Only a MaskFormatter from createFormatter matches here; other formatters, such as
        // NumberFieldPanel's, go to the plain setText branch.
        if (formatter != null && formatter instanceof MaskFormatter) {
            MaskFormatter mf = (MaskFormatter) formatter;
            String mask = mf.getMask();
            boolean allowsInvalid = mf.getAllowsInvalid();

            // Invalid text is allowed for a moment so the mask does not reject the padded value;
            // the previous setting is restored right after.
            mf.setAllowsInvalid(true);

            // Fit the value to the length of the mask
            if (stringValue.length() > mask.length()) {
                // Example: with mask "##-##" (5 characters), "1234567" becomes "12345" and "12" is
                // padded on the right to "12   ".
                stringValue = stringValue.substring(0, mask.length());
            } else if (stringValue.length() < mask.length()) {
                stringValue = String.format("%1$-" + mask.length() + "s", stringValue);
            }

            txtFieldData.setText(stringValue);
            mf.setAllowsInvalid(allowsInvalid);
        } else {
            txtFieldData.setText(stringValue);
        }

        // Set the uncommitted text to the same string as before
        dataField.setUncommittedText(stringValue);

        // Selecting all text lets typing replace the whole value; locked fields skip this.
        if (hasFocus && !dataField.getFieldLock()) {
            txtFieldData.selectAll();
        }
    }

    // Converts the field value to the text shown in the text field.
    // This method is overridden in the NumberFieldPanel, which shows the raw value while the field has focus.

    protected String getDataFieldValueAsString(boolean hasFocus) {
        // Called only for a non-null value; subclasses may change the text shown while focused.
        return dataField.getValue().toString();
    }

    // When a data field has maxLength set this is done by defining its TextField Document class to ensure the
    // length is not exceeded.

    protected Document createTextFieldDocument() {
        return new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // A maxLength of 0 means no limit. Example: with a limit of 5 and 3 characters
                // already present, inserting "abc" would make 6, so the whole insertion is
                // dropped, not cut short.
                if (dataField.getMaxLength() == 0 || (getLength() + str.length()) <= dataField.getMaxLength()) {
                    super.insertString(offs, str, a);
                }
            }
        };
    }

    @Override
    protected void tearDown() {
        // The only cleanup here is removing the document listener.
        unregisterListeners();
    }

    @Override
    protected void fieldFocusGained() {
        super.fieldFocusGained();
        // Removing first means a repeated focus gain does not register the listener twice on the
        // same document before setupPanel(true) adds it again.
        unregisterListeners();
        setupPanel(true);
    }

    @Override
    protected void fieldFocusLost() {
        super.fieldFocusLost();
        // After focus loss, edits no longer update the uncommitted text.
        unregisterListeners();
    }

    private void unregisterListeners() {
        // Acts only on the document installed now; Swing ignores the call if the listener is not
        // registered there.
        txtFieldData.getDocument().removeDocumentListener(docListener);
    }

    /**
     * Create a masked formatter for the text field.
     *
     * @return An object inheriting from AbstractFormatter.
     * @throws ParseException Subclasses may throw this exception if the input mask contains an invalid value, which
     *         causes construction of the formatter to fail.
     */
    protected JFormattedTextField.AbstractFormatter createFormatter() throws ParseException {
        // MaskFormatter throws ParseException for an invalid mask, which setupPanel catches.
        return new MaskFormatter(dataField.getInputMask());
    }

    /**
     * Non-static, so it reaches the enclosing panel's fieldEdit; setFieldEdit must have been
     * called before key events arrive.
     */
    private class FieldEditTextField extends JFormattedTextField {
        /**
         * The FieldEdit is told about each key event before the text field's normal processing
         * runs.
         */
        @Override
        protected void processComponentKeyEvent(KeyEvent e) {
            // Provides the same functionality as parent class and also notifying
            // the event through the FieldEdit.fireFieldKeyEvent procedure.
            fieldEdit.fireFieldKeyEvent(e);

            // Process other KeyEvents normally
            super.processComponentKeyEvent(e);
        }
    }
}
