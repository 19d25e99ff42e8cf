/*
 * Stores one Double as the value of a numeric field, with a typed setter beside the generic one.
 */
package oracle.fieldedit.field;

public class DoubleField extends NumberField {

	private static final long serialVersionUID = 1L;
	private Double value;

	public DoubleField() {
		this("");
	}

	public DoubleField(String fieldName) {
		super(fieldName);
	}

	@Override
	public Double getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a boxed Integer or other type throws ClassCastException.
	 */
	@Override
	public void setValue(Object value) {
		setValue((Double) value);
	}

	public void setValue(Double value) {
		this.value = value;
	}

}
