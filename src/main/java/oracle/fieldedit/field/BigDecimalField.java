/*
 * Stores one BigDecimal as the value of a numeric field, which can be read and written through the
 * base type's generic accessors.
 */
package oracle.fieldedit.field;

import java.math.BigDecimal;

public class BigDecimalField extends NumberField {

	private static final long serialVersionUID = 1L;
	private BigDecimal value;

	public BigDecimalField() {
		this("");
	}

	public BigDecimalField(String fieldName) {
		super(fieldName);
	}

	@Override
	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a non-BigDecimal argument throws ClassCastException, while null is
	 * stored as given.
	 */
	@Override
	public void setValue(Object value) {
		setValue((BigDecimal) value);
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

}
