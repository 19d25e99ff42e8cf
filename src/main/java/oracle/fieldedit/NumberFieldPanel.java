/*
 * Specialises the text panel for numeric DataFields. While a field is edited without a mask, input
 * is filtered to digits, one locale decimal separator and one leading minus. The raw number is
 * shown while the field has focus and a formatted number otherwise. With an input mask, the
 * parent's setupPanel uses createFormatter here, which builds a DecimalFormat from the mask and
 * wraps it in a formatter that maps blank text to null. commit parses the editor text into the
 * Number subtype that matches the field class, and it writes a value to the DataField on every
 * call, null when the text is empty or will not parse.
 */
package oracle.fieldedit;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

import oracle.fieldedit.field.BigDecimalField;
import oracle.fieldedit.field.BigIntegerField;
import oracle.fieldedit.field.DoubleField;
import oracle.fieldedit.field.FloatField;
import oracle.fieldedit.field.IntegerField;
import oracle.fieldedit.field.LongField;
import oracle.fieldedit.field.NumberField;

/**
 * NumberFieldPanel class. Extends the TextFieldPanel class. Handles supported numeric data field types.
 */
public class NumberFieldPanel extends TextFieldPanel {

    private static final long serialVersionUID = 1L;

    /**
     * in a numberFieldPanel we must enforce that the doc can contain only numeric values and optionally a decimal
     * separator
     */
    @Override
    protected Document createTextFieldDocument() {
        // Replaces the parent's maximum-length document; the parent's setupPanel installs it only
        // while the field has focus and has no input mask.
        return new PlainDocument() {
            // Read once when the document is created, from the default locale.
            char decimalSep = DecimalFormatSymbols.getInstance().getDecimalSeparator();

            @Override
            public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
                // The whole current text is read so that a separator or minus already anywhere in
                // it blocks another one.
                String currentText = getText(0, getLength());
                // Only allow a single decimal separator, and only for non-integral field types
                String allowedChars = "0-9";
                // Integer, BigInteger and Long fields never accept a decimal separator; the other
                // numeric fields accept it only while the text has none.
                if (!(dataField instanceof IntegerField) && !(dataField instanceof BigIntegerField)
                        && !(dataField instanceof LongField)) {
                    if (currentText.indexOf(decimalSep) == -1) {
                        // Escaped before being placed inside the character class built below.
                        allowedChars += Matcher.quoteReplacement(String.valueOf(decimalSep));
                    }
                }
                // If there is no existing '-' and if we start the doc with '-' allow a single '-' to be entered at the
                // start of the doc
                if (currentText.indexOf("-") == -1 && offs == 0 && str.charAt(0) == '-') {
                    allowedChars += "-";
                }

                // Every character outside the allowed set is removed silently. Example: pasting
                // "1,234" into an IntegerField in a locale whose separator is '.' inserts "1234".
                str = str.replaceAll("[^" + allowedChars + "]", "");
                super.insertString(offs, str, attributes);
            }
        };
    }

    // In the NumberFieldPanel we must show the raw number while the field has focus. We can't rely on the Formatter
    // to convert it back to its original value

    @Override
    protected String getDataFieldValueAsString(boolean hasFocus) {
        // The parent's setupPanel calls this only when the value is non-null.
        String stringValue = "";
        NumberField numberField = (NumberField) dataField;
        Number value = numberField.getValue();

        if (hasFocus) {
            // toPlainString avoids exponent notation, so 1E+3 and a Double of 1.0E7 show as "1000"
            // and "10000000". The '.' is then swapped for the locale separator so that the input
            // filter and commit's parser accept it; for example "1234.5" becomes "1234,5" in a
            // comma locale.
            if (value instanceof BigDecimal
                    || (value instanceof Double || value instanceof Float) && Double.isFinite(value.doubleValue())) {
                stringValue = new BigDecimal(value.toString()).toPlainString();
                stringValue = stringValue.replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator());
            } else
                stringValue = value.toString();
        } else {
            // When the field is unfocused, a display format on the field wins; otherwise the
            // default-locale NumberFormat adds grouping, e.g. 1234567 becomes "1,234,567" in an
            // English locale.
            if (value instanceof Integer || value instanceof Long) {
                if (numberField.getDisplayFormat() != null) {
                    stringValue = numberField.getDisplayFormat().format(value);
                } else {
                    // longValue keeps Integer and Long values exact.
                    stringValue = NumberFormat.getInstance().format(value.longValue());
                }
            } else if (value instanceof BigInteger || value instanceof BigDecimal) {
                if (numberField.getDisplayFormat() != null) {
                    stringValue = numberField.getDisplayFormat().format(value);
                } else {
                    // BigInteger and BigDecimal are passed as they are, so they are not narrowed
                    // to long or double before formatting.
                    stringValue = NumberFormat.getInstance().format(value);
                }
            } else {
                if (numberField.getDisplayFormat() != null) {
                    stringValue = numberField.getDisplayFormat().format(value);
                } else {
                    // Float, Double and any other Number go through doubleValue, and the default
                    // format may round the fraction digits.
                    stringValue = NumberFormat.getInstance().format(value.doubleValue());
                }
            }

        }
        return stringValue;
    }

    @Override
    public boolean commit() {

        boolean success = true;
        // Reads the raw editor text, not the formatter's committed value.
        String text = ((JFormattedTextField) getEditorComponent()).getText();
        Object value = null;
        boolean empty;

        // If there is an input mask in the definition of the numeric field, when the text field contains only mask characters
        // the special case of empty will be assumed

        String inputMask = dataField.getInputMask();
        // A mask of only whitespace counts as no mask here.
        boolean hasInputMask = (inputMask != null && !inputMask.trim().isEmpty());
        // && binds tighter than ||. Example: a masked field whose text holds only mask characters,
        // such as " . ", contains no digit and so counts as empty, storing null with success true.
        empty = text.trim().isEmpty() || hasInputMask && !Pattern.matches(".*[0-9].*", text);
        if (!empty) {
            // success becomes true only after parsing completes without an exception.
            success = false;
            try {
                if (dataField instanceof IntegerField) {
                    // NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12, and
                    // longValue truncates, so "3.7" gives 3. A value outside the int range throws.
                    value = Math.toIntExact(NumberFormat.getInstance().parse(text).longValue());
                } else if (dataField instanceof FloatField) {
                    value = NumberFormat.getInstance().parse(text).floatValue();
                } else if (dataField instanceof LongField) {
                    // A value outside the long range parses as a Double and throws here.
                    value = new BigDecimal(NumberFormat.getInstance().parse(text).toString()).toBigInteger()
                            .longValueExact();
                } else if (dataField instanceof DoubleField) {
                    value = NumberFormat.getInstance().parse(text).doubleValue();
                } else if (dataField instanceof BigIntegerField) {
                    // The integer instance parses only the integer part, so "12.9" gives 12.
                    // Parsing as BigDecimal and then converting with toBigInteger keeps large
                    // values free of long overflow.
                    NumberFormat nf = NumberFormat.getIntegerInstance();
                    // If the format is not a DecimalFormat, value stays null while success still
                    // becomes true.
                    if (nf instanceof DecimalFormat) {
                        ((DecimalFormat) nf).setParseBigDecimal(true);
                        value = nf.parse(text);
                        value = ((BigDecimal) value).toBigInteger();
                    }
                } else if (dataField instanceof BigDecimalField) {
                    NumberFormat nf = NumberFormat.getInstance();
                    if (nf instanceof DecimalFormat) {
                        ((DecimalFormat) nf).setParseBigDecimal(true);
                        // Parsing as BigDecimal keeps every digit of the text instead of going
                        // through double.
                        value = nf.parse(text);
                    }
                }

                // Also reached when the field matches none of the types above, which leaves value
                // null.
                success = true;
            } catch (ParseException e) {
                // A failed parse clears the value to null and reports false, but the setValue
                // below still runs.
                value = null;
            } catch (NumberFormatException | ArithmeticException e) {
                value = null;
            }
        }

        // On every call the field's value is replaced, with null when the text was empty or failed
        // to parse.
        dataField.setValue(value);

        return success;
    }

    // Override same method from parent class to use our own formatter
    @Override
    protected JFormattedTextField.AbstractFormatter createFormatter() throws ParseException {

        // The input mask is used as a DecimalFormat pattern, e.g. "#,##0.00", rather than as a
        // MaskFormatter mask.
        DecimalFormat decimalFormat = new DecimalFormat(dataField.getInputMask());
        if (dataField instanceof BigDecimalField || dataField instanceof BigIntegerField) {
            // Makes the formatter produce BigDecimal values, so Big fields are not rounded through
            // double.
            decimalFormat.setParseBigDecimal(true);
        }
        // This formatter is not a MaskFormatter, so the parent's setupPanel sets its text without
        // the mask padding step.
        EmptyNumberFormatter formatter = new EmptyNumberFormatter(decimalFormat);

        // Edits that do not parse under the pattern are rejected as they are typed.
        formatter.setAllowsInvalid(false);
        return formatter;
    }

    // Custom NumberFormatter class to make it possible to use formatting mask and to allow null
    class EmptyNumberFormatter extends NumberFormatter {

        /**
         * Always null, so blank text maps to a null value and a null value is shown as blank.
         */
        private final Number emptyValue = null;

        public EmptyNumberFormatter(NumberFormat format) {
            super(format);
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            // Blank or whitespace-only text returns null instead of throwing, so clearing the
            // field is accepted.
            if (text != null && !text.trim().isEmpty()) {
                return super.stringToValue(text);
            }
            return emptyValue;
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            // Because emptyValue is null, only the second clause can hold: a null value renders as
            // "", and any other value is formatted by NumberFormatter.
            if (value != null && emptyValue != null && value.equals(emptyValue)
                    || value == null && emptyValue == null) {
                return "";
            }
            return super.valueToString(value);
        }
    }

}
