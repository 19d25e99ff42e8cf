/*
 * Stores one Long as the value of a numeric field, with a typed setter beside the generic one.
 */
package oracle.fieldedit.field;

public class LongField extends NumberField {

	private static final long serialVersionUID = 1L;
	private Long value;

	public LongField() {
		this("");
	}

	public LongField(String fieldName) {
		super(fieldName);
	}

	@Override
	public Long getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a boxed Integer or other type throws ClassCastException.
	 */
	@Override
	public void setValue(Object value) {
		setValue((Long) value);
	}

	public void setValue(Long value) {
		this.value = value;
	}

}
