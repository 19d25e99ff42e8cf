/*
 * Stores one java.util.Date as the field's value, set through either the generic Object setter or
 * the typed one.
 */
package oracle.fieldedit.field;

import java.io.Serializable;
import java.util.Date;

public class DateField extends DataField implements Serializable{

	private static final long serialVersionUID = 1L;
	private Date value;

	public DateField(String fieldName) {
		super(fieldName);
	}

	public DateField() {
	}

	@Override
	public Date getValue() {
		return value;
	}

	/**
	 * Casts to Date, so any other non-null type throws ClassCastException.
	 */
	@Override
	public void setValue(Object value) {
		setValue((Date) value);
	}

	public void setValue(Date value) {
		this.value = value;
	}
}
