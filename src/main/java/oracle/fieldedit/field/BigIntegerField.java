/*
 * Stores one BigInteger as the value of a numeric field, which can be read and written through the
 * base type's generic accessors.
 */
package oracle.fieldedit.field;

import java.math.BigInteger;

public class BigIntegerField extends NumberField {

	private static final long serialVersionUID = 1L;
	private BigInteger value;

	public BigIntegerField() {
		this("");
	}

	public BigIntegerField(String fieldName) {
		super(fieldName);
	}

	@Override
	public BigInteger getValue() {
		return value;
	}

	/**
	 * Casts and delegates, so a non-BigInteger argument throws ClassCastException, while null is
	 * stored as given.
	 */
	@Override
	public void setValue(Object value) {
		setValue((BigInteger) value);
	}

	public void setValue(BigInteger value) {
		this.value = value;
	}

}
