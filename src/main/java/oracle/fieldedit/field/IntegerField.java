/*
 * Stores one Integer as the value of a numeric field, with a typed setter beside the generic one.
 */
package oracle.fieldedit.field;

public class IntegerField extends NumberField {

	private static final long serialVersionUID = 1L;
	private Integer value;

	public IntegerField() {
		this("");
	}

	public IntegerField(String fieldName) {
		super(fieldName);
	}

	@Override
	public Integer getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a boxed Long or other type throws ClassCastException.
	 */
	@Override
	public void setValue(Object value) {
		setValue((Integer) value);
	}

	public void setValue(Integer value) {
		this.value = value;
	}

}
