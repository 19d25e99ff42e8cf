/*
 * Base for a named, serializable form field. It keeps editing metadata such as the caption, lock
 * flag, display format, input mask, length limit and required flag, and leaves the typed value to
 * subclasses through getValue and setValue. The emptiness check and toString build on those
 * abstract accessors and the field name.
 */
package oracle.fieldedit.field;

import java.io.Serializable;
import java.text.Format;

public abstract class DataField implements Serializable {

	private static final long serialVersionUID = 1L;
	private String caption;
	private boolean lock;
	private String fieldName;
	private Format displayFormat;
	private String inputMask;
	private long maxLength;
	private boolean required;
	private String uncommittedText;

	/**
	 * Chains to the named constructor with an empty string, so a field starts with a name rather
	 * than null.
	 */
	public DataField() {
		this("");
	}

	public DataField(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean getFieldLock() {
		return lock;
	}

	public void setFieldLock(boolean lock) {
		this.lock = lock;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Format getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(Format displayFormat) {
		this.displayFormat = displayFormat;
	}

	public String getInputMask() {
		return inputMask;
	}

	public void setInputMask(String inputMask) {
		this.inputMask = inputMask;
	}

	public long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(long maxLength) {
		this.maxLength = maxLength;
	}

	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getUncommittedText() {
		return uncommittedText;
	}

	public void setUncommittedText(String uncommittedText) {
		this.uncommittedText = uncommittedText;
	}

	/**
	 * Subclasses narrow this return type to their own value class.
	 */
	public abstract Object getValue();

	/**
	 * Each subclass casts or converts the argument, so callers must pass a value the subclass
	 * accepts.
	 */
	public abstract void setValue(Object value);

	/**
	 * By default only a null value counts as empty; the text and picklist subclasses also treat
	 * blank content as empty.
	 */
	public boolean isValueEmpty() {
		Object value = getValue();
		return (value == null);
	}

	/**
	 * Prints the field's name rather than its value.
	 */
	@Override
	public String toString() {
		return fieldName;
	}

}
