/*
 * Stores one Float as the value of a numeric field, with a typed setter beside the generic one.
 */
package oracle.fieldedit.field;

public class FloatField extends NumberField {

	private static final long serialVersionUID = 1L;
	private Float value;

	public FloatField() {
		this("");
	}

	public FloatField(String fieldName) {
		super(fieldName);
	}

	@Override
	public Float getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a boxed Double or other type throws ClassCastException.
	 */
	@Override
	public void setValue(Object value) {
		setValue((Float) value);
	}

	public void setValue(Float value) {
		this.value = value;
	}

}
